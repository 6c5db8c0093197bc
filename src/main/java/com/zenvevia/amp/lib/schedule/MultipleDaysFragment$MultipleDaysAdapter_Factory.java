package com.zenvevia.amp.lib.schedule;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. It builds the adapter with the provider's Activity, then fills its injected
 * members.
 */
public final class MultipleDaysFragment$MultipleDaysAdapter_Factory implements Factory<MultipleDaysFragment.MultipleDaysAdapter> {
  private final MembersInjector<MultipleDaysFragment.MultipleDaysAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public MultipleDaysFragment$MultipleDaysAdapter_Factory(
      MembersInjector<MultipleDaysFragment.MultipleDaysAdapter> membersInjector,
      Provider<Activity> activityProvider) {
    // These asserts check only when assertions are enabled. Otherwise a null shows up as an
    // exception in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public MultipleDaysFragment.MultipleDaysAdapter get() {
    MultipleDaysFragment.MultipleDaysAdapter instance =
        new MultipleDaysFragment.MultipleDaysAdapter(activityProvider.get());
    // Members are injected after the constructor returns, so the constructor cannot use injected
    // fields.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point that wraps the two providers in a new factory.
   */
  public static Factory<MultipleDaysFragment.MultipleDaysAdapter> create(
      MembersInjector<MultipleDaysFragment.MultipleDaysAdapter> membersInjector,
      Provider<Activity> activityProvider) {
    return new MultipleDaysFragment$MultipleDaysAdapter_Factory(membersInjector, activityProvider);
  }
}
