/*
 * Injects a NotificationActivity2 by first running the Activity supertype injector and then
 * setting navManager from its provider. A null instance throws a NullPointerException before
 * either step runs. The static create method is a shortcut for the constructor and takes the same
 * two arguments in the same order.
 */
package com.zenvevia.amp.lib.beacon;

import android.app.Activity;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationActivity2_MembersInjector implements MembersInjector<NotificationActivity2> {
  private final MembersInjector<Activity> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;

  public NotificationActivity2_MembersInjector(
      MembersInjector<Activity> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(NotificationActivity2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype goes first so inherited members are set before the subclass field.
    supertypeInjector.injectMembers(instance);
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<NotificationActivity2> create(
      MembersInjector<Activity> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {  
    return new NotificationActivity2_MembersInjector(supertypeInjector, navManagerProvider);
  }
}
