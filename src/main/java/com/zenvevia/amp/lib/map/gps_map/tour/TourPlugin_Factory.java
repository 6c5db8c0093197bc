/*
 * Supplies TourPlugin instances for injection: every get() makes a new plugin with the empty
 * constructor and passes it to the stored members injector, which sets navManager and the
 * inherited fields, before returning it.
 */
package com.zenvevia.amp.lib.map.gps_map.tour;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class TourPlugin_Factory implements Factory<TourPlugin> {
  private final MembersInjector<TourPlugin> membersInjector;

  public TourPlugin_Factory(MembersInjector<TourPlugin> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public TourPlugin get() {
    TourPlugin instance = new TourPlugin();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<TourPlugin> create(MembersInjector<TourPlugin> membersInjector) {
    return new TourPlugin_Factory(membersInjector);
  }
}
