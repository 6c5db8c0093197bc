package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.base.AmpAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the AmpAdapter fields first, then eventSvc, asking the provider on each call.
 */
public final class AbstractScheduleAdapter_MembersInjector implements MembersInjector<AbstractScheduleAdapter> {
  private final MembersInjector<AmpAdapter> supertypeInjector;
  private final Provider<EventService> eventSvcProvider;

  public AbstractScheduleAdapter_MembersInjector(
      MembersInjector<AmpAdapter> supertypeInjector,
      Provider<EventService> eventSvcProvider) {
    // The asserts only check when assertions are enabled; otherwise a null provider fails later,
    // at injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eventSvcProvider != null;
    this.eventSvcProvider = eventSvcProvider;
  }

  @Override
  public void injectMembers(AbstractScheduleAdapter instance) {
    // A null instance fails at once, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.eventSvc = eventSvcProvider.get();
  }

  public static MembersInjector<AbstractScheduleAdapter> create(
      MembersInjector<AmpAdapter> supertypeInjector,
      Provider<EventService> eventSvcProvider) {
    return new AbstractScheduleAdapter_MembersInjector(supertypeInjector, eventSvcProvider);
  }
}
