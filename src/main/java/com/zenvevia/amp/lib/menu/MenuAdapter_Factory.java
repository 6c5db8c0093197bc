/*
 * Dagger factory that builds MenuAdapter instances: each get() call takes an Activity from the
 * provider, passes it to the constructor, then has the members injector fill the injected fields
 * and methods on the new instance.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MenuAdapter_Factory implements Factory<MenuAdapter> {
  private final MembersInjector<MenuAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public MenuAdapter_Factory(
      MembersInjector<MenuAdapter> membersInjector, 
      Provider<Activity> activityProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public MenuAdapter get() {
    MenuAdapter instance = new MenuAdapter(activityProvider.get());
    // Member injection runs only after construction, so injected fields are not yet set while the
    // MenuAdapter constructor runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<MenuAdapter> create(
      MembersInjector<MenuAdapter> membersInjector, 
      Provider<Activity> activityProvider) {
    return new MenuAdapter_Factory(membersInjector, activityProvider);
  }
}
