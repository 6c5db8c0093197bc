/*
 * Fills a ShiftedCalendarFragment's injected fields. The CalendarFragment injector runs first,
 * then eventSvc is set from this injector's provider, so that value is the one left in the field.
 * A null instance throws NullPointerException. The constructor's assert checks run only with Java
 * assertions enabled, and create just calls the constructor.
 */
package com.zenvevia.amp.lib.schedule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShiftedCalendarFragment_MembersInjector implements
    MembersInjector<ShiftedCalendarFragment> {
  private final MembersInjector<CalendarFragment> supertypeInjector;
  private final Provider<EventService> eventSvcProvider;

  public ShiftedCalendarFragment_MembersInjector(
      MembersInjector<CalendarFragment> supertypeInjector,
      Provider<EventService> eventSvcProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eventSvcProvider != null;
    this.eventSvcProvider = eventSvcProvider;
  }

  @Override
  public void injectMembers(ShiftedCalendarFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.eventSvc = eventSvcProvider.get();
  }

  public static MembersInjector<ShiftedCalendarFragment> create(
      MembersInjector<CalendarFragment> supertypeInjector,
      Provider<EventService> eventSvcProvider) {    
    return new ShiftedCalendarFragment_MembersInjector(supertypeInjector, eventSvcProvider);
  }
}
