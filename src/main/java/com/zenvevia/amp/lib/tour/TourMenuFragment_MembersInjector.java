package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.menu.AbstractMenuFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects a TourMenuFragment: first the AbstractMenuFragment members, then its menu adapter.
 */
public final class TourMenuFragment_MembersInjector implements MembersInjector<TourMenuFragment> {
  private final MembersInjector<AbstractMenuFragment> supertypeInjector;
  private final Provider<TourMenuFragment.TourMenuAdapter> adapterProvider;

  public TourMenuFragment_MembersInjector(MembersInjector<AbstractMenuFragment> supertypeInjector, Provider<TourMenuFragment.TourMenuAdapter> adapterProvider) {
    // Asserts only run with assertions enabled, so a null injector would fail later in
    // injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public void injectMembers(TourMenuFragment instance) {
    // A null menu fragment fails here with a clear message instead of later inside the supertype
    // injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members come first so the adapter set below is assigned last.
    supertypeInjector.injectMembers(instance);
    instance.adapter = adapterProvider.get();
  }

  public static MembersInjector<TourMenuFragment> create(MembersInjector<AbstractMenuFragment> supertypeInjector, Provider<TourMenuFragment.TourMenuAdapter> adapterProvider) {
    return new TourMenuFragment_MembersInjector(supertypeInjector, adapterProvider);
  }
}
