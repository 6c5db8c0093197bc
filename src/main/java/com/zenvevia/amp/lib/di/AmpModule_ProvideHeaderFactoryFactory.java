package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.menu.HeaderFactory;
import dagger.internal.Factory;

/**
 * Supplies the HeaderFactory binding. The repeated Factory in the class name comes from the bound
 * type's own name.
 */
public final class AmpModule_ProvideHeaderFactoryFactory implements Factory<HeaderFactory> {
  private final AmpModule module;

  public AmpModule_ProvideHeaderFactoryFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public HeaderFactory get() {  
    HeaderFactory provided = module.provideHeaderFactory();
    // Null is rejected, so the menu code always receives a HeaderFactory.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<HeaderFactory> create(AmpModule module) {  
    return new AmpModule_ProvideHeaderFactoryFactory(module);
  }
}
