package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import dagger.internal.Factory;

public final class ActivityModule_ProvideMapControllerFactory implements Factory<MapController> {
  private final ActivityModule module;

  public ActivityModule_ProvideMapControllerFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public MapController get() {  
    // Returns whatever provideMapController gives on each call, with no caching; a null stops
    // injection with a NullPointerException.
    MapController provided = module.provideMapController();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MapController> create(ActivityModule module) {  
    return new ActivityModule_ProvideMapControllerFactory(module);
  }
}
