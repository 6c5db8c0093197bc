/*
 * Sets AbstractParkingMapActivity's injected field. injectMembers first runs the AmpMapActivity
 * injector on the same instance, then assigns parkingService from its provider, which is asked
 * again on each call. create is a static factory equal to calling the constructor.
 */
package com.zenvevia.amp.lib.map.parking;

import com.zenvevia.amp.lib.map.AmpMapActivity;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractParkingMapActivity_MembersInjector
    implements MembersInjector<AbstractParkingMapActivity> {
  private final MembersInjector<AmpMapActivity> supertypeInjector;
  private final Provider<ParkingService> parkingServiceProvider;

  public AbstractParkingMapActivity_MembersInjector(
      MembersInjector<AmpMapActivity> supertypeInjector,
      Provider<ParkingService> parkingServiceProvider) {  
    // These asserts check only when assertions are enabled; otherwise a null provider is stored
    // and fails with a NullPointerException when first used.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert parkingServiceProvider != null;
    this.parkingServiceProvider = parkingServiceProvider;
  }

  @Override
  public void injectMembers(AbstractParkingMapActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are filled before this class's own field.
    supertypeInjector.injectMembers(instance);
    instance.parkingService = parkingServiceProvider.get();
  }

  public static MembersInjector<AbstractParkingMapActivity> create(
      MembersInjector<AmpMapActivity> supertypeInjector,
      Provider<ParkingService> parkingServiceProvider) {  
      return new AbstractParkingMapActivity_MembersInjector(supertypeInjector, parkingServiceProvider);
  }
}
