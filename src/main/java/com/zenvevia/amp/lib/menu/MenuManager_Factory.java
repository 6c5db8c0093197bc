/*
 * Supplies MenuManager instances to Dagger. Each get() builds a new MenuManager from the current
 * activity, then passes it to the members injector so its injected fields are filled before it is
 * returned.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MenuManager_Factory implements Factory<MenuManager> {
  private final MembersInjector<MenuManager> membersInjector;

  private final Provider<Activity> activityProvider;

  public MenuManager_Factory(
      MembersInjector<MenuManager> membersInjector, 
      Provider<Activity> activityProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public MenuManager get() {  
    MenuManager instance =
        new MenuManager(activityProvider.get());
    // Runs after construction, so injected fields are not yet set while the constructor itself is
    // running.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<MenuManager> create(
      MembersInjector<MenuManager> membersInjector, 
      Provider<Activity> activityProvider) {  
    return new MenuManager_Factory(membersInjector, activityProvider);
  }

}
