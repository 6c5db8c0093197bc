/*
 * Fills the injected fields of a TourFragment.TourAdapter: injectMembers first hands the instance
 * to the AmpAdapter injector for inherited fields, then sets locationManager and navManager from
 * their providers. The three collaborators are fixed at construction, and create() is a plain
 * wrapper around the constructor.
 */
package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TourFragment$TourAdapter_MembersInjector implements MembersInjector<TourFragment.TourAdapter> {
  private final MembersInjector<AmpAdapter> supertypeInjector;
  private final Provider<AmpLocationManager> locationManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public TourFragment$TourAdapter_MembersInjector(MembersInjector<AmpAdapter> supertypeInjector,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<NavigationManager> navManagerProvider) {  
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later as a NullPointerException inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(TourFragment.TourAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are injected first, so the AmpAdapter part is filled before this subclass's
    // own fields are set.
    supertypeInjector.injectMembers(instance);
    instance.locationManager = locationManagerProvider.get();
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<TourFragment.TourAdapter> create(
      MembersInjector<AmpAdapter> supertypeInjector,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new TourFragment$TourAdapter_MembersInjector(supertypeInjector, locationManagerProvider, navManagerProvider);
  }
}
