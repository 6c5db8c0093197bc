/*
 * Fills the injectable fields of an AmpMapView. The injector for AbstractMapView runs first, and
 * then navManager is taken from its provider. The static create method bundles the two
 * dependencies.
 */
package com.zenvevia.amp.lib.map;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmpMapView_MembersInjector implements MembersInjector<AmpMapView> {
  private final MembersInjector<AbstractMapView> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;

  public AmpMapView_MembersInjector(MembersInjector<AbstractMapView> supertypeInjector, Provider<NavigationManager> navManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(AmpMapView instance) {  
    // A null target throws instead of being ignored.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      supertypeInjector.injectMembers(instance);
      // The navigation manager is fetched from the provider on each injection, after the inherited
      // members have been filled.
      instance.navManager = navManagerProvider.get();
    }
  }

  public static MembersInjector<AmpMapView> create(MembersInjector<AbstractMapView> supertypeInjector, Provider<NavigationManager> navManagerProvider) {  
    return new AmpMapView_MembersInjector(supertypeInjector, navManagerProvider);
  }
}
