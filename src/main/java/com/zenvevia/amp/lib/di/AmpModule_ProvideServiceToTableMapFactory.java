package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.ServiceToTableMap;
import dagger.internal.Factory;

/**
 * Supplies the ServiceToTableMap from the module, asking it again on every get().
 */
public final class AmpModule_ProvideServiceToTableMapFactory implements Factory<ServiceToTableMap> {
  private final AmpModule module;

  public AmpModule_ProvideServiceToTableMapFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceToTableMap get() {  
    ServiceToTableMap provided = module.provideServiceToTableMap();
    // A null map throws here, so consumers always receive a ServiceToTableMap instance.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceToTableMap> create(AmpModule module) {  
    return new AmpModule_ProvideServiceToTableMapFactory(module);
  }
}
