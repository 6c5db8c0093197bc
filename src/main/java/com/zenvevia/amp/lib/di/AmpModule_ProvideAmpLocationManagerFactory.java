package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.locations.AmpLocationManager;
import dagger.internal.Factory;

/**
 * Every get() calls provideAmpLocationManager. Any sharing of one manager is up to the module.
 */
public final class AmpModule_ProvideAmpLocationManagerFactory implements Factory<AmpLocationManager> {
  private final AmpModule module;

  public AmpModule_ProvideAmpLocationManagerFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public AmpLocationManager get() {  
    AmpLocationManager provided = module.provideAmpLocationManager();
    // Null is refused, so the location manager is always present once injection has succeeded.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AmpLocationManager> create(AmpModule module) {  
    return new AmpModule_ProvideAmpLocationManagerFactory(module);
  }
}
