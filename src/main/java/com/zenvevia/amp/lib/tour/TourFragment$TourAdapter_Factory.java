/*
 * Builds TourFragment.TourAdapter instances for Dagger: get() constructs the adapter with the
 * Activity from the context provider, then passes it to the members injector so its injected
 * fields are filled before it is returned. The constructor and create() only store the two
 * collaborators.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TourFragment$TourAdapter_Factory implements Factory<TourFragment.TourAdapter> {
  private final MembersInjector<TourFragment.TourAdapter> membersInjector;
  private final Provider<Activity> contextProvider;

  public TourFragment$TourAdapter_Factory(
      MembersInjector<TourFragment.TourAdapter> membersInjector,
      Provider<Activity> contextProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public TourFragment.TourAdapter get() {
    // A new adapter is constructed on every get() call, and injection runs only after construction
    // because injectMembers needs a live instance.
    TourFragment.TourAdapter instance = new TourFragment.TourAdapter(contextProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<TourFragment.TourAdapter> create(
      MembersInjector<TourFragment.TourAdapter> membersInjector,
      Provider<Activity> contextProvider) {
    return new TourFragment$TourAdapter_Factory(membersInjector, contextProvider);
  }
}
