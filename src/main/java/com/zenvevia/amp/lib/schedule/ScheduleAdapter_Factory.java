/*
 * Builds ScheduleAdapter instances. get constructs one with the Activity from activityProvider,
 * then passes it to membersInjector, so injected fields are filled only after the constructor has
 * run. create is a static shortcut to the constructor. The assert null checks run only when Java
 * assertions are enabled.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScheduleAdapter_Factory implements Factory<ScheduleAdapter> {
  private final MembersInjector<ScheduleAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public ScheduleAdapter_Factory(
      MembersInjector<ScheduleAdapter> membersInjector, Provider<Activity> activityProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public ScheduleAdapter get() {    
    ScheduleAdapter instance = new ScheduleAdapter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ScheduleAdapter> create(
      MembersInjector<ScheduleAdapter> membersInjector, Provider<Activity> activityProvider) {    
    return new ScheduleAdapter_Factory(membersInjector, activityProvider);
  }
}
