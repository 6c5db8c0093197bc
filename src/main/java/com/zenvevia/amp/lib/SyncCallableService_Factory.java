/*
 * Dagger factory whose get() constructs a SyncCallableService and then runs the members injector
 * on it. The injector's contentSyncer therefore replaces the one the field initializer set.
 */
package com.zenvevia.amp.lib;

import dagger.MembersInjector;

public final class SyncCallableService_Factory implements dagger.internal.Factory<SyncCallableService> {
  private final MembersInjector<SyncCallableService> membersInjector;

  public SyncCallableService_Factory(MembersInjector<SyncCallableService> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public SyncCallableService get() {  
    SyncCallableService instance = new SyncCallableService();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static dagger.internal.Factory<SyncCallableService> create(MembersInjector<SyncCallableService> membersInjector) {
    return new SyncCallableService_Factory(membersInjector);
  }
}
