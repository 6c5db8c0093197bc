/*
 * Sets LocationDelegate's injected field: injectMembers throws NullPointerException for a null
 * target, then assigns locationManager from the provider, asking it again on every call; create()
 * just wraps the provider.
 */
package com.zenvevia.amp.lib.map.gps_map.locations;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationDelegate_MembersInjector implements MembersInjector<LocationDelegate> {
  private final Provider<AmpLocationManager> locationManagerProvider;

  public LocationDelegate_MembersInjector(Provider<AmpLocationManager> locationManagerProvider) {  
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public void injectMembers(LocationDelegate instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment works because locationManager has package access and this class shares
    // LocationDelegate's package.
    instance.locationManager = locationManagerProvider.get();
  }

  public static MembersInjector<LocationDelegate> create(Provider<AmpLocationManager> locationManagerProvider) {  
    return new LocationDelegate_MembersInjector(locationManagerProvider);
  }
}
