package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills CustomMapSource's injected field from the provider.
 */
public final class CustomMapSource_MembersInjector implements MembersInjector<CustomMapSource> {
  private final Provider<AmpLocationManager> locationManagerProvider;

  public CustomMapSource_MembersInjector(Provider<AmpLocationManager> locationManagerProvider) {  
    // Only enforced with assertions on; a null provider otherwise fails on the first injection.
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public void injectMembers(CustomMapSource instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls the provider on every injection, so whether instances share one manager depends on the
    // provider's scoping.
    instance.locationManager = locationManagerProvider.get();
  }

  public static MembersInjector<CustomMapSource> create(Provider<AmpLocationManager> locationManagerProvider) {  
      return new CustomMapSource_MembersInjector(locationManagerProvider);
  }
}
