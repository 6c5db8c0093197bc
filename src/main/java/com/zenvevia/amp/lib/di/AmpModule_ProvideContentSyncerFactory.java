package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.sync.ContentSyncer;
import dagger.internal.Factory;

/**
 * Provides ContentSyncer via provideContentSyncer. Each call may or may not return the same
 * object, depending on the module.
 */
public final class AmpModule_ProvideContentSyncerFactory implements Factory<ContentSyncer> {
  private final AmpModule module;

  public AmpModule_ProvideContentSyncerFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ContentSyncer get() {  
    ContentSyncer provided = module.provideContentSyncer();
    // Null is not allowed for this binding and throws here at injection time.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ContentSyncer> create(AmpModule module) {  
    return new AmpModule_ProvideContentSyncerFactory(module);
  }
}
