/*
 * Builds ChallengesDirectionsPlugin instances with the no-argument constructor, then passes each
 * one through the members injector, so ampBeaconManager is set before the instance is returned.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class ChallengesDirectionsPlugin_Factory implements Factory<ChallengesDirectionsPlugin> {
  private final MembersInjector<ChallengesDirectionsPlugin> membersInjector;

  public ChallengesDirectionsPlugin_Factory(MembersInjector<ChallengesDirectionsPlugin> membersInjector) {  
    // Needs a non-null injector; the assert only fires when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public ChallengesDirectionsPlugin get() {
    ChallengesDirectionsPlugin instance = new ChallengesDirectionsPlugin();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ChallengesDirectionsPlugin> create(MembersInjector<ChallengesDirectionsPlugin> membersInjector) {    
    return new ChallengesDirectionsPlugin_Factory(membersInjector);
  }
}
