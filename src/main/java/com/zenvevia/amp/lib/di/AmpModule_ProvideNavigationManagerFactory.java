package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.NavigationManager;
import dagger.internal.Factory;

/**
 * Provides the NavigationManager injected into activities such as HomeActivity, calling the module
 * on each get().
 */
public final class AmpModule_ProvideNavigationManagerFactory implements Factory<NavigationManager> {
  private final AmpModule module;

  public AmpModule_ProvideNavigationManagerFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public NavigationManager get() {  
    NavigationManager provided = module.provideNavigationManager();
    // Null is refused, so activities can call navigation methods without checking first.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<NavigationManager> create(AmpModule module) {  
    return new AmpModule_ProvideNavigationManagerFactory(module);
  }
}
