/*
 * Builds FavoritableMenuAdapter instances for Dagger. Each get() call constructs a new adapter
 * from the current Activity and then fills its injected fields through the supplied members
 * injector.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoritableMenuFragment$FavoritableMenuAdapter_Factory implements Factory<FavoritableMenuFragment.FavoritableMenuAdapter> {
  private final MembersInjector<FavoritableMenuFragment.FavoritableMenuAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public FavoritableMenuFragment$FavoritableMenuAdapter_Factory(MembersInjector<FavoritableMenuFragment.FavoritableMenuAdapter> membersInjector, Provider<Activity> activityProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public FavoritableMenuFragment.FavoritableMenuAdapter get() {  
    // Constructor injection comes first, with the Activity taken from the provider at this moment;
    // field injection can only follow once the object exists.
    FavoritableMenuFragment.FavoritableMenuAdapter instance = new FavoritableMenuFragment.FavoritableMenuAdapter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Only wraps the two dependencies; nothing is resolved until get() is called.
   */
  public static Factory<FavoritableMenuFragment.FavoritableMenuAdapter> create(MembersInjector<FavoritableMenuFragment.FavoritableMenuAdapter> membersInjector, Provider<Activity> activityProvider) {  
    return new FavoritableMenuFragment$FavoritableMenuAdapter_Factory(membersInjector, activityProvider);
  }
}
