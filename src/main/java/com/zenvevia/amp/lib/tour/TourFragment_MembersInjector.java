package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.menu.AbstractMenuFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects a TourFragment: first the AbstractMenuFragment members, then its adapter.
 */
public final class TourFragment_MembersInjector implements MembersInjector<TourFragment> {
  private final MembersInjector<AbstractMenuFragment> supertypeInjector;
  private final Provider<TourFragment.TourAdapter> adapterProvider;

  public TourFragment_MembersInjector(MembersInjector<AbstractMenuFragment> supertypeInjector, Provider<TourFragment.TourAdapter> adapterProvider) {  
    // Asserts only run with assertions enabled, so a null injector would fail later in
    // injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public void injectMembers(TourFragment instance) {  
    // A null fragment fails here with a clear message instead of later inside the supertype
    // injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members come first so the adapter set below is assigned last.
    supertypeInjector.injectMembers(instance);
    instance.adapter = adapterProvider.get();
  }

  public static MembersInjector<TourFragment> create(MembersInjector<AbstractMenuFragment> supertypeInjector, Provider<TourFragment.TourAdapter> adapterProvider) {  
    return new TourFragment_MembersInjector(supertypeInjector, adapterProvider);
  }
}
