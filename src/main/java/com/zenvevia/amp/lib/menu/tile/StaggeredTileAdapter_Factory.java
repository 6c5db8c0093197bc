/*
 * Builds StaggeredTileAdapter instances for Dagger. Each get() constructs a new adapter with the
 * Activity from its provider, then runs the members injector so the injected fields are filled.
 * The adapter still needs init before it can show items.
 */
package com.zenvevia.amp.lib.menu.tile;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class StaggeredTileAdapter_Factory implements Factory<StaggeredTileAdapter> {
  private final MembersInjector<StaggeredTileAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public StaggeredTileAdapter_Factory(
      MembersInjector<StaggeredTileAdapter> membersInjector,
      Provider<Activity> activityProvider) {    
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public StaggeredTileAdapter get() {    
    // The adapter's injected fields stay null until injectMembers runs on the next line.
    StaggeredTileAdapter instance = new StaggeredTileAdapter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static equivalent of the constructor.
   */
  public static Factory<StaggeredTileAdapter> create(
      MembersInjector<StaggeredTileAdapter> membersInjector,
      Provider<Activity> activityProvider) {    
    return new StaggeredTileAdapter_Factory(membersInjector, activityProvider);
  }
}
