/*
 * Builds ChallengeDetailMenuAdapter instances for a Dagger graph: get() constructs one with the
 * Activity from the provider, then runs member injection on it.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChallengeDetailMenuAdapter_Factory implements Factory<ChallengeDetailMenuAdapter> {
  private final MembersInjector<ChallengeDetailMenuAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public ChallengeDetailMenuAdapter_Factory(
      MembersInjector<ChallengeDetailMenuAdapter> membersInjector,
      Provider<Activity> activityProvider) {  
    // These null checks run only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;  
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public ChallengeDetailMenuAdapter get() {
    // The constructor runs first, so injected members are not yet set while it executes.
    ChallengeDetailMenuAdapter instance = new ChallengeDetailMenuAdapter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ChallengeDetailMenuAdapter> create(
      MembersInjector<ChallengeDetailMenuAdapter> membersInjector,
      Provider<Activity> activityProvider) {    
    return new ChallengeDetailMenuAdapter_Factory(membersInjector, activityProvider);
  }
}
