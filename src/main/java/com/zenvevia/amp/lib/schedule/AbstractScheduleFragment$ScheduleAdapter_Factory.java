package com.zenvevia.amp.lib.schedule;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds each ScheduleAdapter with an activity from the provider, then injects its fields. Every
 * get() makes a new adapter.
 */
public final class AbstractScheduleFragment$ScheduleAdapter_Factory implements Factory<AbstractScheduleFragment.ScheduleAdapter> {
  private final MembersInjector<AbstractScheduleFragment.ScheduleAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public AbstractScheduleFragment$ScheduleAdapter_Factory(
      MembersInjector<AbstractScheduleFragment.ScheduleAdapter> membersInjector,
      Provider<Activity> activityProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public AbstractScheduleFragment.ScheduleAdapter get() {
    AbstractScheduleFragment.ScheduleAdapter instance =
        new AbstractScheduleFragment.ScheduleAdapter(activityProvider.get());
    // Fields are injected after the constructor runs, so the constructor cannot use them.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<AbstractScheduleFragment.ScheduleAdapter> create(
      MembersInjector<AbstractScheduleFragment.ScheduleAdapter> membersInjector,
      Provider<Activity> activityProvider) {
    return new AbstractScheduleFragment$ScheduleAdapter_Factory(membersInjector, activityProvider);
  }
}
