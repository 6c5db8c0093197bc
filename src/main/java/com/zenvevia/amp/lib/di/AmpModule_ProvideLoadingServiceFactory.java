package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.sync.LoadingService;
import dagger.internal.Factory;

/**
 * Delegates every request to provideLoadingService. This class caches nothing.
 */
public final class AmpModule_ProvideLoadingServiceFactory implements Factory<LoadingService> {
  private final AmpModule module;

  public AmpModule_ProvideLoadingServiceFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public LoadingService get() {  
    LoadingService provided = module.provideLoadingService();
    // The binding is non-null. A null from the module throws at this point.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<LoadingService> create(AmpModule module) {  
    return new AmpModule_ProvideLoadingServiceFactory(module);
  }
}
