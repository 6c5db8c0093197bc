/*
 * Builds a TileAdapter through dagger: get constructs it with the Activity from the provider, then
 * runs the members injector on the new instance before returning it, so every call gives a new
 * adapter. The constructor asserts that both arguments are non-null.
 */
package com.zenvevia.amp.lib.menu.tile;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TileAdapter_Factory implements Factory<TileAdapter> {
  private final MembersInjector<TileAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public TileAdapter_Factory(
      MembersInjector<TileAdapter> membersInjector,       Provider<Activity> activityProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;  
    assert activityProvider != null;
    this.activityProvider = activityProvider;  
  }

  @Override
  public TileAdapter get() {  
    TileAdapter instance = new TileAdapter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;  
  }

  public static Factory<TileAdapter> create(
      MembersInjector<TileAdapter> membersInjector,       Provider<Activity> activityProvider) {  
    return new TileAdapter_Factory(membersInjector, activityProvider);
  }
}
