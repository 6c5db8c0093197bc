/*
 * Dagger factory singleton that builds each KmlUiManager through its no-argument constructor.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import dagger.internal.Factory;

public enum KmlUiManager_Factory implements Factory<KmlUiManager> {
  INSTANCE;

  @Override public KmlUiManager get() {  
    return new KmlUiManager();
  }

  public static Factory<KmlUiManager> create() {
    return INSTANCE;
  }
}
