/*
 * Builds a MyLocationDelegate with its no-argument constructor and then lets the members injector
 * fill mapSource and the image loader provider; init is still required before use.
 */
package com.zenvevia.amp.lib.map.gps_map;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class MyLocationDelegate_Factory implements Factory<MyLocationDelegate> {
  private final MembersInjector<MyLocationDelegate> membersInjector;

  public MyLocationDelegate_Factory(MembersInjector<MyLocationDelegate> membersInjector) {  
    // Checked only when the JVM runs with assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public MyLocationDelegate get() {  
    MyLocationDelegate instance = new MyLocationDelegate();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<MyLocationDelegate> create(MembersInjector<MyLocationDelegate> membersInjector) {  
    return new MyLocationDelegate_Factory(membersInjector);
  }
}
