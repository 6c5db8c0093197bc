/*
 * Builds a MapStateDelegate with its no-argument constructor and then lets the members injector
 * fill its lm and debugPlugin fields. The returned instance still needs init before use.
 */
package com.zenvevia.amp.lib.map.gps_map;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class MapStateDelegate_Factory implements Factory<MapStateDelegate> {
  private final MembersInjector<MapStateDelegate> membersInjector;

  public MapStateDelegate_Factory(MembersInjector<MapStateDelegate> membersInjector) {  
    // Checked only when the JVM runs with assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public MapStateDelegate get() {  
    MapStateDelegate instance = new MapStateDelegate();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<MapStateDelegate> create(MembersInjector<MapStateDelegate> membersInjector) {  
    return new MapStateDelegate_Factory(membersInjector);
  }
}
