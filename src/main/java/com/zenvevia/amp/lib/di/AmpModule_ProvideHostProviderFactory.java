package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.host.HostProvider;
import dagger.internal.Factory;

/**
 * Returns whatever provideHostProvider gives, asking the module on each call.
 */
public final class AmpModule_ProvideHostProviderFactory implements Factory<HostProvider> {
  private final AmpModule module;

  public AmpModule_ProvideHostProviderFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public HostProvider get() {  
    HostProvider provided = module.provideHostProvider();
    // A null host provider fails here with a clear message instead of failing later.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<HostProvider> create(AmpModule module) {  
    return new AmpModule_ProvideHostProviderFactory(module);
  }
}
