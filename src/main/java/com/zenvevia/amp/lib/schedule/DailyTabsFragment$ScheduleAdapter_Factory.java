/*
 * Creates DailyTabsFragment.ScheduleAdapter objects. Each get() builds a new adapter around the
 * Activity from its provider, then fills the adapter's injected fields through the members
 * injector. create wraps both dependencies in a new factory.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DailyTabsFragment$ScheduleAdapter_Factory implements Factory<DailyTabsFragment.ScheduleAdapter> {
  private final MembersInjector<DailyTabsFragment.ScheduleAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public DailyTabsFragment$ScheduleAdapter_Factory(
      MembersInjector<DailyTabsFragment.ScheduleAdapter> membersInjector,
      Provider<Activity> activityProvider) {  
    // Checked only when Java assertions are enabled; otherwise null is stored and fails at the
    // first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public DailyTabsFragment.ScheduleAdapter get() {
    // Every call makes a new adapter and asks the provider for the Activity again. Nothing is
    // cached here.
    DailyTabsFragment.ScheduleAdapter instance =
        new DailyTabsFragment.ScheduleAdapter(activityProvider.get());
    // Field injection follows construction, so the returned adapter has both its constructor
    // argument and its injected fields set.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DailyTabsFragment.ScheduleAdapter> create(
      MembersInjector<DailyTabsFragment.ScheduleAdapter> membersInjector,
      Provider<Activity> activityProvider) {  
    return new DailyTabsFragment$ScheduleAdapter_Factory(membersInjector, activityProvider);
  }
}
