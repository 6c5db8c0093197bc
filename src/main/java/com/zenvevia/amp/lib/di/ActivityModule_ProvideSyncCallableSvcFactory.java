package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.SyncCallableService;
import dagger.internal.Factory;

/**
 * The binding is read through provideSyncCallableSvc. The AmpModule factory uses a different
 * module method for the same type.
 */
public final class ActivityModule_ProvideSyncCallableSvcFactory implements Factory<SyncCallableService> {
  private final ActivityModule module;

  public ActivityModule_ProvideSyncCallableSvcFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SyncCallableService get() {  
    SyncCallableService provided = module.provideSyncCallableSvc();
    // A null result fails at injection, so the missing instance shows up here and not at first
    // use.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SyncCallableService> create(ActivityModule module) {  
    return new ActivityModule_ProvideSyncCallableSvcFactory(module);
  }
}
