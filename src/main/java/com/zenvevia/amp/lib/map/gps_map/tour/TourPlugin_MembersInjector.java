/*
 * Fills the injected fields of a TourPlugin: injectMembers rejects a null instance with
 * NullPointerException, runs the DirectionsPlugin injector for inherited fields, then sets
 * navManager from its provider. Both collaborators are required at construction but checked only
 * by assertions, which run only when assertions are enabled.
 */
package com.zenvevia.amp.lib.map.gps_map.tour;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionsPlugin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TourPlugin_MembersInjector implements MembersInjector<TourPlugin> {
  private final MembersInjector<DirectionsPlugin> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;

  public TourPlugin_MembersInjector(
      MembersInjector<DirectionsPlugin> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(TourPlugin instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are injected first, so they are in place before this class's own field is
    // set.
    supertypeInjector.injectMembers(instance);
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<TourPlugin> create(
      MembersInjector<DirectionsPlugin> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {
    return new TourPlugin_MembersInjector(supertypeInjector, navManagerProvider);
  }
}
