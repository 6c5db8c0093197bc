/*
 * Supplies LocationDelegate objects for Dagger: get() calls the empty constructor, then runs the
 * members injector so locationManager is set before the object is returned; create() only wraps
 * the injector.
 */
package com.zenvevia.amp.lib.map.gps_map.locations;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class LocationDelegate_Factory implements Factory<LocationDelegate> {
  private final MembersInjector<LocationDelegate> membersInjector;
  
  public LocationDelegate_Factory(MembersInjector<LocationDelegate> membersInjector) {  
    // The assert checks only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public LocationDelegate get() {  
    LocationDelegate instance = new LocationDelegate();
    membersInjector.injectMembers(instance);
    return instance; 
  }

  public static Factory<LocationDelegate> create(MembersInjector<LocationDelegate> membersInjector) {  
    return new LocationDelegate_Factory(membersInjector); 
  }
}
