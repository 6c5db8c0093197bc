/*
 * Fills the injected fields of a CategoriesFragment. The AbstractMenuFragment fields are filled
 * first through the supertype injector, then eventSvc from its provider. create is the static way
 * to build one from those two dependencies.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.menu.AbstractMenuFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoriesFragment_MembersInjector implements MembersInjector<CategoriesFragment> {
  private final MembersInjector<AbstractMenuFragment> supertypeInjector;
  private final Provider<EventService> eventSvcProvider;

  public CategoriesFragment_MembersInjector(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<EventService> eventSvcProvider) {  
    // These checks only run when Java assertions are enabled. Otherwise a null dependency is
    // stored and fails later, when it is used.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eventSvcProvider != null;
    this.eventSvcProvider = eventSvcProvider;
  }

  @Override
  public void injectMembers(CategoriesFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled before this class's own field.
    supertypeInjector.injectMembers(instance);
    // The provider is called again on every injection. Whether instances are shared depends on
    // that provider.
    instance.eventSvc = eventSvcProvider.get();
  }

  public static MembersInjector<CategoriesFragment> create(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<EventService> eventSvcProvider) {  
    return new CategoriesFragment_MembersInjector(supertypeInjector, eventSvcProvider);
  }
}
