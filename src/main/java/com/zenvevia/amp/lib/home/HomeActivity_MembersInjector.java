/*
 * Fills the injectable fields of a HomeActivity: the AMPActivity injector runs first on the same
 * instance, then navManager is set from its provider.
 */
package com.zenvevia.amp.lib.home;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AMPActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final MembersInjector<AMPActivity> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;

  public HomeActivity_MembersInjector(
      MembersInjector<AMPActivity> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // A null activity fails fast with NullPointerException before either injector touches it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members go in first, so fields set by the AMPActivity injector are ready before
    // navManager.
    supertypeInjector.injectMembers(instance);
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<HomeActivity> create(
      MembersInjector<AMPActivity> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {
    return new HomeActivity_MembersInjector(supertypeInjector, navManagerProvider);
  }
}
