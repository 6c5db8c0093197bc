/*
 * Builds CustomTourAdapter instances: each get call constructs a new adapter from the Activity its
 * provider supplies, then runs the members injector on it before returning it.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomTourFragment$CustomTourAdapter_Factory implements Factory<CustomTourFragment.CustomTourAdapter> {
  private final MembersInjector<CustomTourFragment.CustomTourAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public CustomTourFragment$CustomTourAdapter_Factory(MembersInjector<CustomTourFragment.CustomTourAdapter> membersInjector, Provider<Activity> activityProvider) {  
    // Both dependencies must be non-null; these checks are active only with assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public CustomTourFragment.CustomTourAdapter get() {
    // Constructor injection happens first, so any injected fields are filled only after the
    // constructor has run.
    CustomTourFragment.CustomTourAdapter instance = new CustomTourFragment.CustomTourAdapter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<CustomTourFragment.CustomTourAdapter> create(MembersInjector<CustomTourFragment.CustomTourAdapter> membersInjector, Provider<Activity> activityProvider) {  
    return new CustomTourFragment$CustomTourAdapter_Factory(membersInjector, activityProvider);
  }
}
