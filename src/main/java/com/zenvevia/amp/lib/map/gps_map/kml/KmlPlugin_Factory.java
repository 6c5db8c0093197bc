/*
 * Dagger factory that builds each KmlPlugin with its empty constructor and then runs the members
 * injector to fill its injected fields.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class KmlPlugin_Factory implements Factory<KmlPlugin> {
  private final MembersInjector<KmlPlugin> membersInjector;

  public KmlPlugin_Factory(MembersInjector<KmlPlugin> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public KmlPlugin get() {  
    KmlPlugin instance = new KmlPlugin();
    // Injection must follow construction; without it gisUiManager and navManager stay null.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<KmlPlugin> create(MembersInjector<KmlPlugin> membersInjector) {  
      return new KmlPlugin_Factory(membersInjector);
  }
}
