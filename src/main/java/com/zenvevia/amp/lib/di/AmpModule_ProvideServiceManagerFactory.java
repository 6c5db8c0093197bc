package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.ServiceManager;
import dagger.internal.Factory;

/**
 * Delegates to provideServiceManager each time. Any single instance is the module's concern.
 */
public final class AmpModule_ProvideServiceManagerFactory implements Factory<ServiceManager> {
  private final AmpModule module;

  public AmpModule_ProvideServiceManagerFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceManager get() {  
    ServiceManager provided = module.provideServiceManager();
    // The module must not return null for this binding, or injection stops here.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceManager> create(AmpModule module) {  
    return new AmpModule_ProvideServiceManagerFactory(module);
  }
}
