/*
 * Single-constant enum Dagger factory; each get returns a new KmlDataManager from its empty
 * constructor.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import dagger.internal.Factory;

public enum KmlDataManager_Factory implements Factory<KmlDataManager> {
  INSTANCE;

    @Override public KmlDataManager get(
  ) {
    return new KmlDataManager(      );
  }

  public static Factory<KmlDataManager> create() {
    return INSTANCE;
  }
}
