package com.zenvevia.amp.lib.subscriptions;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a TopicArrayAdapter with an Activity from the provider.
 */
public final class FilterEventsFragment$TopicArrayAdapter_Factory implements Factory<FilterEventsFragment.TopicArrayAdapter> {
  private final MembersInjector<FilterEventsFragment.TopicArrayAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public FilterEventsFragment$TopicArrayAdapter_Factory(MembersInjector<FilterEventsFragment.TopicArrayAdapter> membersInjector, Provider<Activity> activityProvider) {
    // Asserts only run with assertions enabled. Otherwise a null provider is stored and fails
    // later in get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public FilterEventsFragment.TopicArrayAdapter get() {
    // Each get call asks the provider for an Activity and builds a new adapter.
    FilterEventsFragment.TopicArrayAdapter instance = new FilterEventsFragment.TopicArrayAdapter(activityProvider.get());
    // Field injection runs after the constructor, so injected fields are still unset inside the
    // constructor.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<FilterEventsFragment.TopicArrayAdapter> create(MembersInjector<FilterEventsFragment.TopicArrayAdapter> membersInjector, Provider<Activity> activityProvider) {
    return new FilterEventsFragment$TopicArrayAdapter_Factory(membersInjector, activityProvider);
  }
}
