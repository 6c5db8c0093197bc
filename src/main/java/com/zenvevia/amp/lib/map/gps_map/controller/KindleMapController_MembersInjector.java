/*
 * Dagger members injector that fills KindleMapController's locationManager field from a provider.
 * It is used after construction. A null target throws NullPointerException before the provider is
 * touched.
 */
package com.zenvevia.amp.lib.map.gps_map.controller;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * {@link MembersInjector} for {@link KindleMapController}.
 */
public final class KindleMapController_MembersInjector implements MembersInjector<KindleMapController>
{
    private final Provider<AmpLocationManager> locationManagerProvider;

    public KindleMapController_MembersInjector(Provider<AmpLocationManager> locationManagerProvider)
    {
        assert locationManagerProvider != null;
        this.locationManagerProvider = locationManagerProvider;
    }

    @Override
    public void injectMembers(KindleMapController instance)
    {
        if (instance == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is queried on every injection; whether each controller gets its own manager
        // or a shared one depends on how the provider is bound.
        instance.locationManager = locationManagerProvider.get();
    }

    public static MembersInjector<KindleMapController> create(Provider<AmpLocationManager> locationManagerProvider)
    {
        return new KindleMapController_MembersInjector(locationManagerProvider);
    }
}
