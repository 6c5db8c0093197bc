/*
 * Dagger factory whose single enum instance returns a new MapSettings on every get call.
 */
package com.zenvevia.amp.lib.map.gps_map;

import dagger.internal.Factory;

public enum MapSettings_Factory implements Factory<MapSettings> {
    INSTANCE;

    @Override
    public MapSettings get() {
        return new MapSettings();
    }

    public static Factory<MapSettings> create() {
        return INSTANCE;
    }

}
