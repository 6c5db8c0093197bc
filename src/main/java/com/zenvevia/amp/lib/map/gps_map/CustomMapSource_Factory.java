package com.zenvevia.amp.lib.map.gps_map;

import dagger.MembersInjector;
import dagger.internal.Factory;

/**
 * Builds a new CustomMapSource on every get() and injects its fields before handing it out.
 */
public final class CustomMapSource_Factory implements Factory<CustomMapSource> {
  private final MembersInjector<CustomMapSource> membersInjector;

  public CustomMapSource_Factory(MembersInjector<CustomMapSource> membersInjector) {  
    // Checked only when assertions are enabled; otherwise a null injector fails later, in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public CustomMapSource get() {  
    CustomMapSource instance = new CustomMapSource();
    // Must run before the instance is returned, or locationManager is still unset when the caller
    // uses it.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<CustomMapSource> create(MembersInjector<CustomMapSource> membersInjector) {  
    return new CustomMapSource_Factory(membersInjector);
  }
}
