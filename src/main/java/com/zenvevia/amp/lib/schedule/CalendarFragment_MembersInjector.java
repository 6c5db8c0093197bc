package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.base.AmpFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalendarFragment_MembersInjector implements MembersInjector<CalendarFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<EventService> eventSvcProvider;

  public CalendarFragment_MembersInjector(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<EventService> eventSvcProvider) {
    // Checked only when assertions are enabled. Otherwise a null is stored and fails at injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eventSvcProvider != null;
    this.eventSvcProvider = eventSvcProvider;
  }

  @Override
  public void injectMembers(CalendarFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The AmpFragment fields are injected before eventSvc, in the same order as the schedule
    // fragment's injector.
    supertypeInjector.injectMembers(instance);
    instance.eventSvc = eventSvcProvider.get();
  }

  public static MembersInjector<CalendarFragment> create(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<EventService> eventSvcProvider) {
    return new CalendarFragment_MembersInjector(supertypeInjector, eventSvcProvider);
  }
}
