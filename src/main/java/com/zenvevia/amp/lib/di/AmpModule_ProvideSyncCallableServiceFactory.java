package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.SyncCallableService;
import dagger.internal.Factory;

/**
 * Reads SyncCallableService through provideSyncCallableService, separate from the activity
 * module's provideSyncCallableSvc.
 */
public final class AmpModule_ProvideSyncCallableServiceFactory implements Factory<SyncCallableService> {
  private final AmpModule module;

  public AmpModule_ProvideSyncCallableServiceFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SyncCallableService get() {  
    SyncCallableService provided = module.provideSyncCallableService();
    // Null is rejected, so the sync service is always present after injection.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SyncCallableService> create(AmpModule module) {  
    return new AmpModule_ProvideSyncCallableServiceFactory(module);
  }
}
