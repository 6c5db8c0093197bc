package com.zenvevia.amp.lib.map.gps_map;

import dagger.internal.Factory;

/**
 * A single-instance enum: the factory holds no state, and each get() builds a new plugin.
 */
public enum GpsMapDebugPlugin_Factory implements Factory<GpsMapDebugPlugin> {
  INSTANCE;

  @Override
  public GpsMapDebugPlugin get() {  
    return new GpsMapDebugPlugin();
  }

  public static Factory<GpsMapDebugPlugin> create() {  
    return INSTANCE;
  }
}
