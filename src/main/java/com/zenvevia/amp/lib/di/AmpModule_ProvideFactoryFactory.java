/*
 * Dagger factory for the Factory binding: each get() calls AmpModule.provideFactory and rejects a
 * null result.
 */
package com.zenvevia.amp.lib.di;

import dagger.internal.Factory;

/**
 * Here Factory means dagger.internal.Factory; the app's own Factory class is written fully
 * qualified to avoid the clash.
 */
public final class AmpModule_ProvideFactoryFactory implements Factory<com.zenvevia.amp.lib.Factory> {
  private final AmpModule module;

  public AmpModule_ProvideFactoryFactory(AmpModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public com.zenvevia.amp.lib.Factory get() {  
    com.zenvevia.amp.lib.Factory provided = module.provideFactory();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<com.zenvevia.amp.lib.Factory> create(AmpModule module) {    
    return new AmpModule_ProvideFactoryFactory(module);  
  }
}
