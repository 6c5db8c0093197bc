/*
 * Supplies MarkerCardPlugin objects for Dagger: get() calls the empty constructor, then runs the
 * members injector so injected fields are set before the object is returned; create() only wraps
 * the injector.
 */
package com.zenvevia.amp.lib.map.gps_map.locations;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class MarkerCardPlugin_Factory implements Factory<MarkerCardPlugin> {
  private final MembersInjector<MarkerCardPlugin> membersInjector;
  
  public MarkerCardPlugin_Factory(MembersInjector<MarkerCardPlugin> membersInjector) {  
    // The assert checks only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public MarkerCardPlugin get() {  
    MarkerCardPlugin instance = new MarkerCardPlugin();
    membersInjector.injectMembers(instance);
    return instance; 
  }

  public static Factory<MarkerCardPlugin> create(MembersInjector<MarkerCardPlugin> membersInjector) {  
    return new MarkerCardPlugin_Factory(membersInjector); 
  }
}
