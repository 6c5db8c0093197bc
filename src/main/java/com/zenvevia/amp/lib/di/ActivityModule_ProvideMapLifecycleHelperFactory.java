package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import dagger.internal.Factory;

public final class ActivityModule_ProvideMapLifecycleHelperFactory implements Factory<MapLifecycleHelper> {
  private final ActivityModule module;

  public ActivityModule_ProvideMapLifecycleHelperFactory(ActivityModule module) {  
    // With assertions disabled a null module is stored as is, and the failure appears only when
    // get() calls provideMapLifecycleHelper.
    assert module != null;
    this.module = module;
  }

  @Override
  public MapLifecycleHelper get() {  
    MapLifecycleHelper provided = module.provideMapLifecycleHelper();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MapLifecycleHelper> create(ActivityModule module) {  
    return new ActivityModule_ProvideMapLifecycleHelperFactory(module);
  }
}
