/*
 * Fills the injected fields of a DayEventFragment. The AbstractScheduleFragment fields come first
 * through the supertype injector, then eventSvc from its provider. create builds the injector from
 * those two dependencies.
 */
package com.zenvevia.amp.lib.schedule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DayEventFragment_MembersInjector implements MembersInjector<DayEventFragment> {
  private final MembersInjector<AbstractScheduleFragment> supertypeInjector;
  private final Provider<EventService> eventSvcProvider;

  public DayEventFragment_MembersInjector(
      MembersInjector<AbstractScheduleFragment> supertypeInjector,
      Provider<EventService> eventSvcProvider) {  
    // Enforced only when Java assertions are on; otherwise a null is kept until first use.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eventSvcProvider != null;
    this.eventSvcProvider = eventSvcProvider;
  }

  @Override
  public void injectMembers(DayEventFragment instance) {
    // A null target fails immediately, before any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are filled before eventSvc.
    supertypeInjector.injectMembers(instance);
    instance.eventSvc = eventSvcProvider.get();
  }

  public static MembersInjector<DayEventFragment> create(
      MembersInjector<AbstractScheduleFragment> supertypeInjector,
      Provider<EventService> eventSvcProvider) {  
    return new DayEventFragment_MembersInjector(supertypeInjector, eventSvcProvider);
  }
}
