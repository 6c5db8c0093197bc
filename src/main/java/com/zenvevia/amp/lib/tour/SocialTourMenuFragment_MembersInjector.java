/*
 * Fills SocialTourMenuFragment's injected fields: injectMembers rejects a null target, runs the
 * TourFragment injector first so inherited fields are set, then assigns adapter and
 * locationManager from their providers. Each call asks the providers again, so whether instances
 * are shared depends on how those providers are bound. create() is the static entry point that
 * wraps the three dependencies.
 */
package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocialTourMenuFragment_MembersInjector implements MembersInjector<SocialTourMenuFragment> {
  private final MembersInjector<TourFragment> supertypeInjector;
  private final Provider<SocialTourMenuFragment.SocialTourAdapter> adapterProvider;
  private final Provider<AmpLocationManager> locationManagerProvider;

  public SocialTourMenuFragment_MembersInjector(MembersInjector<TourFragment> supertypeInjector,
      Provider<SocialTourMenuFragment.SocialTourAdapter> adapterProvider, Provider<AmpLocationManager> locationManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public void injectMembers(SocialTourMenuFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are injected before this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.adapter = adapterProvider.get();
    instance.locationManager = locationManagerProvider.get();
  }

  public static MembersInjector<SocialTourMenuFragment> create(MembersInjector<TourFragment> supertypeInjector, Provider<SocialTourMenuFragment.SocialTourAdapter> adapterProvider, Provider<AmpLocationManager> locationManagerProvider) {  
    return new SocialTourMenuFragment_MembersInjector(supertypeInjector, adapterProvider, locationManagerProvider);
  }
}
