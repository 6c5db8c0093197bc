/*
 * Builds BaseActivityHelper objects in two steps: construct one with the Activity taken from the
 * provider, then run the members injector on it. Every get() call creates a new helper and runs a
 * new injection pass; nothing is cached.
 */
package com.zenvevia.amp.lib.base;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseActivityHelper_Factory implements Factory<BaseActivityHelper> {
  private final MembersInjector<BaseActivityHelper> membersInjector;
  private final Provider<Activity> activityProvider;

  public BaseActivityHelper_Factory(
      MembersInjector<BaseActivityHelper> membersInjector,
      Provider<Activity> activityProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public BaseActivityHelper get() {
    // Constructor injection comes first, so the field-injected members are still unset while the
    // constructor body runs.
    BaseActivityHelper instance = new BaseActivityHelper(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<BaseActivityHelper> create(
      MembersInjector<BaseActivityHelper> membersInjector,
      Provider<Activity> activityProvider) {  
    return new BaseActivityHelper_Factory(membersInjector, activityProvider);
  }
}
