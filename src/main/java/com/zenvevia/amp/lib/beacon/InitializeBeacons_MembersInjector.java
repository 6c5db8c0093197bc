/*
 * Sets the navManager field of an InitializeBeacons instance from a NavigationManager provider,
 * calling get() once per injectMembers call. No supertype injector runs, and a null instance is
 * rejected with a NullPointerException before the provider is used.
 */
package com.zenvevia.amp.lib.beacon;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InitializeBeacons_MembersInjector implements MembersInjector<InitializeBeacons> {
  private final Provider<NavigationManager> navManagerProvider;

  public InitializeBeacons_MembersInjector(Provider<NavigationManager> navManagerProvider) {  
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(InitializeBeacons instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<InitializeBeacons> create(Provider<NavigationManager> navManagerProvider) {  
    return new InitializeBeacons_MembersInjector(navManagerProvider);
  }
}
