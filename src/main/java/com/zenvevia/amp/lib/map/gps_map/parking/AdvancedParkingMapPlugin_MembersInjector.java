/*
 * Fills the injected fields of an AdvancedParkingMapPlugin for Dagger. The superclass injector
 * runs first for AmpMapPlugin's fields, then parkingService and navManager are taken from their
 * providers. create is the static entry point that wires the three dependencies together.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdvancedParkingMapPlugin_MembersInjector implements MembersInjector<AdvancedParkingMapPlugin> {
  private final MembersInjector<AmpMapPlugin> supertypeInjector;
  private final Provider<ParkingService> parkingServiceProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public AdvancedParkingMapPlugin_MembersInjector(MembersInjector<AmpMapPlugin> supertypeInjector, Provider<ParkingService> parkingServiceProvider, Provider<NavigationManager> navManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert parkingServiceProvider != null;
    this.parkingServiceProvider = parkingServiceProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(AdvancedParkingMapPlugin instance) {  
    // A null instance fails fast with NullPointerException before any injector or provider is
    // called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are injected before this class's own fields.
    supertypeInjector.injectMembers(instance);
    // Each call asks the provider again, so whether instances are shared depends on how that
    // provider is scoped.
    instance.parkingService = parkingServiceProvider.get();
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<AdvancedParkingMapPlugin> create(MembersInjector<AmpMapPlugin> supertypeInjector, Provider<ParkingService> parkingServiceProvider, Provider<NavigationManager> navManagerProvider) {  
    return new AdvancedParkingMapPlugin_MembersInjector(supertypeInjector, parkingServiceProvider, navManagerProvider);
  }
}
