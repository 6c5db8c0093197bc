package com.zenvevia.amp.lib.locations;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class NearestLocationMenuFragment$NearestLocationMenuAdapter_Factory implements Factory<NearestLocationMenuFragment.NearestLocationMenuAdapter> {
  private final MembersInjector<NearestLocationMenuFragment.NearestLocationMenuAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public NearestLocationMenuFragment$NearestLocationMenuAdapter_Factory(
      MembersInjector<NearestLocationMenuFragment.NearestLocationMenuAdapter> membersInjector,
      Provider<Activity> activityProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public NearestLocationMenuFragment.NearestLocationMenuAdapter get() {  
    NearestLocationMenuFragment.NearestLocationMenuAdapter instance =
        new NearestLocationMenuFragment.NearestLocationMenuAdapter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<NearestLocationMenuFragment.NearestLocationMenuAdapter> create(
      MembersInjector<NearestLocationMenuFragment.NearestLocationMenuAdapter> membersInjector,
      Provider<Activity> activityProvider) {  
    return new NearestLocationMenuFragment$NearestLocationMenuAdapter_Factory(membersInjector, activityProvider);
  }
}
