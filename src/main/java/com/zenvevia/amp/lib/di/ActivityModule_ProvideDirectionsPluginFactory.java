package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.map.gps_map.directions.DirectionsPlugin;
import dagger.internal.Factory;

public final class ActivityModule_ProvideDirectionsPluginFactory implements Factory<DirectionsPlugin> {
  private final ActivityModule module;

  public ActivityModule_ProvideDirectionsPluginFactory(ActivityModule module) {  
    // The assert guards only in builds with assertions enabled; a null module is otherwise noticed
    // only on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public DirectionsPlugin get() {  
    DirectionsPlugin provided = module.provideDirectionsPlugin();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DirectionsPlugin> create(ActivityModule module) {  
    return new ActivityModule_ProvideDirectionsPluginFactory(module);
  }
}
