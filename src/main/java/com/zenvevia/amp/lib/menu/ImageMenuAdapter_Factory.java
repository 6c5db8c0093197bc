/*
 * Builds an ImageMenuAdapter from the provided Activity, then runs the members injector on it, so
 * the injected fields are filled after construction. Null arguments to the constructor are caught
 * only when Java assertions are enabled.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageMenuAdapter_Factory implements Factory<ImageMenuAdapter> {
  private final MembersInjector<ImageMenuAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public ImageMenuAdapter_Factory(MembersInjector<ImageMenuAdapter> membersInjector, Provider<Activity> activityProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public ImageMenuAdapter get() {
    ImageMenuAdapter instance = new ImageMenuAdapter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ImageMenuAdapter> create(MembersInjector<ImageMenuAdapter> membersInjector, Provider<Activity> activityProvider) {    return new ImageMenuAdapter_Factory(membersInjector, activityProvider);
  }
}
