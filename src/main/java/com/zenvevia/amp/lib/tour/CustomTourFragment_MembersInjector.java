package com.zenvevia.amp.lib.tour;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects a CustomTourFragment: first the TourFragment members, then its adapter.
 */
public final class CustomTourFragment_MembersInjector implements MembersInjector<CustomTourFragment> {
  private final MembersInjector<TourFragment> supertypeInjector;
  private final Provider<CustomTourFragment.CustomTourAdapter> adapterProvider;

  public CustomTourFragment_MembersInjector(MembersInjector<TourFragment> supertypeInjector, Provider<CustomTourFragment.CustomTourAdapter> adapterProvider) {
    // Asserts only run with assertions enabled, so a null injector would fail later in
    // injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public void injectMembers(CustomTourFragment instance) {
    // A null fragment fails here with a clear message instead of later inside the supertype
    // injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members come first so the adapter set below is assigned last.
    supertypeInjector.injectMembers(instance);
    instance.adapter = adapterProvider.get();
  }

  public static MembersInjector<CustomTourFragment> create(MembersInjector<TourFragment> supertypeInjector, Provider<CustomTourFragment.CustomTourAdapter> adapterProvider) {
    return new CustomTourFragment_MembersInjector(supertypeInjector, adapterProvider);
  }
}
