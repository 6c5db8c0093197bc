package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.menu.MenuAdapter;
import dagger.internal.Factory;

/**
 * Each get() asks the module again. Whether callers share one MenuAdapter depends only on what
 * provideMenuAdapter returns.
 */
public final class ActivityModule_ProvideMenuAdapterFactory implements Factory<MenuAdapter> {
  private final ActivityModule module;

  public ActivityModule_ProvideMenuAdapterFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public MenuAdapter get() {  
    MenuAdapter provided = module.provideMenuAdapter();
    // Null is rejected because the binding is not marked nullable. The module method must always
    // return an adapter.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MenuAdapter> create(ActivityModule module) {  
    return new ActivityModule_ProvideMenuAdapterFactory(module);
  }
}
