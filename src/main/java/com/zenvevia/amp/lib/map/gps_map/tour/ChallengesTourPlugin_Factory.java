/*
 * Supplies ChallengesTourPlugin instances for injection: every get() builds a new plugin with its
 * no-argument constructor, runs the stored members injector on it to fill its injected fields, and
 * returns it; create wraps the injector in a new factory.
 */
package com.zenvevia.amp.lib.map.gps_map.tour;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class ChallengesTourPlugin_Factory implements Factory<ChallengesTourPlugin> {
  private final MembersInjector<ChallengesTourPlugin> membersInjector;

  public ChallengesTourPlugin_Factory(MembersInjector<ChallengesTourPlugin> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public ChallengesTourPlugin get() {
    ChallengesTourPlugin instance = new ChallengesTourPlugin();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ChallengesTourPlugin> create(MembersInjector<ChallengesTourPlugin> membersInjector) {
    return new ChallengesTourPlugin_Factory(membersInjector);
  }
}
