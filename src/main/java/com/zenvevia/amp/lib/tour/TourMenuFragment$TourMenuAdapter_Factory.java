/*
 * Builds TourMenuAdapter instances for dagger. Each get() constructs an adapter around the
 * Activity from the provider, then runs the members injector on it, so field injection always
 * follows construction.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TourMenuFragment$TourMenuAdapter_Factory implements Factory<TourMenuFragment.TourMenuAdapter> {
  private final MembersInjector<TourMenuFragment.TourMenuAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public TourMenuFragment$TourMenuAdapter_Factory(MembersInjector<TourMenuFragment.TourMenuAdapter> membersInjector, Provider<Activity> activityProvider) {  
    // These asserts only check for null when assertions are enabled at runtime.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public TourMenuFragment.TourMenuAdapter get() {
    TourMenuFragment.TourMenuAdapter instance = new TourMenuFragment.TourMenuAdapter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<TourMenuFragment.TourMenuAdapter> create(MembersInjector<TourMenuFragment.TourMenuAdapter> membersInjector, Provider<Activity> activityProvider) {  
    return new TourMenuFragment$TourMenuAdapter_Factory(membersInjector, activityProvider);
  }
}
