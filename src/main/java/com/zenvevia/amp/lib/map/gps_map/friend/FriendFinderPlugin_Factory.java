/*
 * Builds FriendFinderPlugin instances for the dependency graph. get calls the no-argument
 * constructor and then lets the members injector fill the @Inject fields, so each instance it
 * returns is already injected.
 */
package com.zenvevia.amp.lib.map.gps_map.friend;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class FriendFinderPlugin_Factory implements Factory<FriendFinderPlugin> {
  private final MembersInjector<FriendFinderPlugin> membersInjector;

  public FriendFinderPlugin_Factory(MembersInjector<FriendFinderPlugin> membersInjector) {
    // The assert only checks when assertions are enabled at runtime.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public FriendFinderPlugin get() {
    FriendFinderPlugin instance = new FriendFinderPlugin();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<FriendFinderPlugin> create(MembersInjector<FriendFinderPlugin> membersInjector) {
    return new FriendFinderPlugin_Factory(membersInjector);
  }
}
