/*
 * Single-element enum factory: every get() builds a new AmpBeaconManager, while create() always
 * returns the same factory.
 */
package com.zenvevia.amp.lib.beacon;

import dagger.internal.Factory;

public enum AmpBeaconManager_Factory implements Factory<AmpBeaconManager> {
  INSTANCE;

  @Override
  public AmpBeaconManager get() {  
    return new AmpBeaconManager();  }

  public static Factory<AmpBeaconManager> create() {  
    return INSTANCE;
  }
}
