package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import dagger.internal.Factory;

/**
 * Supplies the AbstractContentSyncer binding, which is kept apart from the ContentSyncer factory's
 * binding.
 */
public final class AmpModule_ProvideAbstractContentSyncerFactory implements Factory<AbstractContentSyncer> {
  private final AmpModule module;

  public AmpModule_ProvideAbstractContentSyncerFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public AbstractContentSyncer get() {  
    AbstractContentSyncer provided = module.provideAbstractContentSyncer();
    // The module method must return an instance. Null here throws rather than injecting an empty
    // field.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AbstractContentSyncer> create(AmpModule module) {  
    return new AmpModule_ProvideAbstractContentSyncerFactory(module);
  }
}
