/*
 * Builds SocialTourAdapter instances for Dagger: get() constructs the adapter with the Activity
 * from activityProvider, then runs the members injector on it before returning it, and create() is
 * the static entry point that wraps the two dependencies.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SocialTourMenuFragment$SocialTourAdapter_Factory implements Factory<SocialTourMenuFragment.SocialTourAdapter> {
  private final MembersInjector<SocialTourMenuFragment.SocialTourAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public SocialTourMenuFragment$SocialTourAdapter_Factory(MembersInjector<SocialTourMenuFragment.SocialTourAdapter> membersInjector, Provider<Activity> activityProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public SocialTourMenuFragment.SocialTourAdapter get() {  
    // Constructor injection comes first because injectMembers needs an existing instance; field
    // injection is applied to it before anyone receives it.
    SocialTourMenuFragment.SocialTourAdapter instance = new SocialTourMenuFragment.SocialTourAdapter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SocialTourMenuFragment.SocialTourAdapter> create(MembersInjector<SocialTourMenuFragment.SocialTourAdapter> membersInjector, Provider<Activity> activityProvider) {  
    return new SocialTourMenuFragment$SocialTourAdapter_Factory(membersInjector, activityProvider);
  }
}
