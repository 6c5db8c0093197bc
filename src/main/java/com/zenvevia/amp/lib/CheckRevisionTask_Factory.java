/*
 * Dagger factory that builds a CheckRevisionTask with new, then runs the members injector on it,
 * which sets loadingService.
 */
package com.zenvevia.amp.lib;

import dagger.MembersInjector;

public final class CheckRevisionTask_Factory implements dagger.internal.Factory<CheckRevisionTask> {
  private final MembersInjector<CheckRevisionTask> membersInjector;

  public CheckRevisionTask_Factory(MembersInjector<CheckRevisionTask> membersInjector) {  
    // A Java assert checks only when assertions are enabled; otherwise a null injector is stored.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public CheckRevisionTask get() {  
    CheckRevisionTask instance = new CheckRevisionTask();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static dagger.internal.Factory<CheckRevisionTask> create(MembersInjector<CheckRevisionTask> membersInjector) {    return new CheckRevisionTask_Factory(membersInjector);
  }
}
