/*
 * Sets ParkingMapView's injected field. injectMembers first runs the AmpMapView injector on the
 * same instance, then assigns navManager from its provider on each call. create is a static
 * factory equal to calling the constructor.
 */
package com.zenvevia.amp.lib.map.parking;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.map.AmpMapView;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParkingMapView_MembersInjector implements MembersInjector<ParkingMapView> {
  private final MembersInjector<AmpMapView> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;

  public ParkingMapView_MembersInjector(
      MembersInjector<AmpMapView> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {  
    // These asserts check only when assertions are enabled; otherwise a null provider is stored
    // and fails when first used.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(ParkingMapView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are filled before navManager.
    supertypeInjector.injectMembers(instance);
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<ParkingMapView> create(
      MembersInjector<AmpMapView> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {  
      return new ParkingMapView_MembersInjector(supertypeInjector, navManagerProvider);
  }
}
