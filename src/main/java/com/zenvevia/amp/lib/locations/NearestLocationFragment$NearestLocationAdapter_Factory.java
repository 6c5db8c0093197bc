package com.zenvevia.amp.lib.locations;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class NearestLocationFragment$NearestLocationAdapter_Factory implements Factory<NearestLocationFragment.NearestLocationAdapter> {
  private final MembersInjector<NearestLocationFragment.NearestLocationAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public NearestLocationFragment$NearestLocationAdapter_Factory(
      MembersInjector<NearestLocationFragment.NearestLocationAdapter> membersInjector,
      Provider<Activity> activityProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public NearestLocationFragment.NearestLocationAdapter get() {  
    NearestLocationFragment.NearestLocationAdapter instance =
        new NearestLocationFragment.NearestLocationAdapter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<NearestLocationFragment.NearestLocationAdapter> create(
      MembersInjector<NearestLocationFragment.NearestLocationAdapter> membersInjector,
      Provider<Activity> activityProvider) {  
    return new NearestLocationFragment$NearestLocationAdapter_Factory(membersInjector, activityProvider);
  }
}
