package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import dagger.internal.Factory;

public final class ActivityModule_ProvideMapSettingsFactory implements Factory<MapSettings> {
  private final ActivityModule module;

  public ActivityModule_ProvideMapSettingsFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public MapSettings get() {  
    MapSettings provided = module.provideMapSettings();
    // A null MapSettings never reaches the injected class; it fails here with a
    // NullPointerException instead.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MapSettings> create(ActivityModule module) {  
    return new ActivityModule_ProvideMapSettingsFactory(module);
  }
}
