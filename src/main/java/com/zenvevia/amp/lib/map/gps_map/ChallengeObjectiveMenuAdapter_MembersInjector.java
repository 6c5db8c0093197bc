/*
 * Fills the adapter's injected field: injectMembers first runs the BaseAdapter injector on the
 * instance, then stores a NavigationManager taken from the provider in navManager. Both
 * dependencies are checked for null with asserts, which run only when assertions are enabled, and
 * a null instance throws NullPointerException. create is a static factory that calls the same
 * constructor.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.widget.BaseAdapter;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChallengeObjectiveMenuAdapter_MembersInjector implements MembersInjector<ChallengeObjectiveMenuAdapter> {
  private final MembersInjector<BaseAdapter> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;

  public ChallengeObjectiveMenuAdapter_MembersInjector(MembersInjector<BaseAdapter> supertypeInjector, Provider<NavigationManager> navManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(ChallengeObjectiveMenuAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked again on each injection, so whether adapters share one
    // NavigationManager depends on how the provider is bound.
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<ChallengeObjectiveMenuAdapter> create(MembersInjector<BaseAdapter> supertypeInjector, Provider<NavigationManager> navManagerProvider) {  
      return new ChallengeObjectiveMenuAdapter_MembersInjector(supertypeInjector, navManagerProvider);
  }
}
