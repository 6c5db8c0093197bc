/*
 * Fills the injectable fields of an AmpMapActivity. The AMPActivity-level injector runs first, and
 * then the location manager, friend finder manager and host provider are each taken from their own
 * provider. The static create method bundles the four dependencies for the generated component.
 */
package com.zenvevia.amp.lib.map;

import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmpMapActivity_MembersInjector implements MembersInjector<AmpMapActivity> {
  private final MembersInjector<AMPActivity> supertypeInjector;
  private final Provider<AmpLocationManager> locationManagerProvider;
  private final Provider<FriendFinderManager> ffManagerProvider;
  private final Provider<HostProvider> hostProvider;

  public AmpMapActivity_MembersInjector(MembersInjector<AMPActivity> supertypeInjector, Provider<AmpLocationManager> locationManagerProvider, Provider<FriendFinderManager> ffManagerProvider, Provider<HostProvider> hostProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
    assert ffManagerProvider != null;
    this.ffManagerProvider = ffManagerProvider;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
  }

  @Override
  public void injectMembers(AmpMapActivity instance) {  
    // A null target throws at once, so no field is half-filled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // The superclass members go first, so anything inherited from AMPActivity is in place before
      // the map-specific fields are assigned.
      supertypeInjector.injectMembers(instance);
      // Each provider is asked again on every injection. Whether activities share these managers
      // depends on how each provider is bound.
      instance.locationManager = locationManagerProvider.get();
      instance.ffManager = ffManagerProvider.get();
      instance.hostProvider = hostProvider.get();
    }
  }

  public static MembersInjector<AmpMapActivity> create(MembersInjector<AMPActivity> supertypeInjector, Provider<AmpLocationManager> locationManagerProvider, Provider<FriendFinderManager> ffManagerProvider, Provider<HostProvider> hostProvider) {  
    return new AmpMapActivity_MembersInjector(supertypeInjector, locationManagerProvider, ffManagerProvider, hostProvider);
  }
}
