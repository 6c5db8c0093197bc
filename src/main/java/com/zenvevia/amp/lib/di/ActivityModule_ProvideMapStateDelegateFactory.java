package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import dagger.internal.Factory;

/**
 * Hands out the module's MapStateDelegate. A null from the module fails in get() rather than
 * reaching the injected field.
 */
public final class ActivityModule_ProvideMapStateDelegateFactory implements Factory<MapStateDelegate> {
  private final ActivityModule module;

  public ActivityModule_ProvideMapStateDelegateFactory(ActivityModule module) {  
    // Asserts only run when enabled. Otherwise a null module passes here and fails on the first
    // get().
    assert module != null;
    this.module = module;
  }

  @Override
  public MapStateDelegate get() {  
    MapStateDelegate provided = module.provideMapStateDelegate();
    // The module must never return null here. A null stops injection with this exception instead
    // of being handed on.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MapStateDelegate> create(ActivityModule module) {  
    return new ActivityModule_ProvideMapStateDelegateFactory(module);
  }
}
