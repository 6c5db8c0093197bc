/*
 * Dagger factory that builds a LoadingService with its no-argument constructor and passes it
 * through the members injector before returning it, so each get() yields a new instance.
 */
package com.zenvevia.amp.lib.sync;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class LoadingService_Factory implements Factory<LoadingService> {
  private final MembersInjector<LoadingService> membersInjector;

  public LoadingService_Factory(MembersInjector<LoadingService> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public LoadingService get() {
    LoadingService instance = new LoadingService();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<LoadingService> create(MembersInjector<LoadingService> membersInjector) {
    return new LoadingService_Factory(membersInjector);
  }
}
