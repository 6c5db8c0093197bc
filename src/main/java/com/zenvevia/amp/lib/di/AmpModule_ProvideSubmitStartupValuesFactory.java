package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.sync.SubmitStartupValues;
import dagger.internal.Factory;

/**
 * Provides SubmitStartupValues via the module on every request, with no caching here.
 */
public final class AmpModule_ProvideSubmitStartupValuesFactory implements Factory<SubmitStartupValues> {
  private final AmpModule module;

  public AmpModule_ProvideSubmitStartupValuesFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SubmitStartupValues get() {  
    SubmitStartupValues provided = module.provideSubmitStartupValues();
    // The module must return an instance. A null fails here rather than later at the point of use.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SubmitStartupValues> create(AmpModule module) {  
    return new AmpModule_ProvideSubmitStartupValuesFactory(module);
  }
}
