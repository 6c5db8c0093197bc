/*
 * Stateless factory held as a single enum constant: create returns that constant, while get builds
 * a new GoogleMapController every call.
 */
package com.zenvevia.amp.lib.map.gps_map.controller;

import dagger.internal.Factory;

/**
 * {@link Factory} for {@link GoogleMapController}.
 */
public enum GoogleMapController_Factory implements Factory<GoogleMapController>
{
    INSTANCE;

    @Override
    public GoogleMapController get()
    {
        return new GoogleMapController();
    }

    public static Factory<GoogleMapController> create()
    {
        return INSTANCE;
    }
}
