/*
 * Fills EventFragment's injected fields: it first runs the PageFragment injector for inherited
 * members, then sets eventSvc with one provider get() per injection.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.web.PageFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventFragment_MembersInjector implements MembersInjector<EventFragment> {
  private final MembersInjector<PageFragment> supertypeInjector;
  private final Provider<EventService> eventSvcProvider;

  public EventFragment_MembersInjector(
      MembersInjector<PageFragment> supertypeInjector,
      Provider<EventService> eventSvcProvider) {  
    // The assert checks run only when Java assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eventSvcProvider != null;
    this.eventSvcProvider = eventSvcProvider;
  }

  @Override
  public void injectMembers(EventFragment instance) {  
    // A null target is rejected before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    instance.eventSvc = eventSvcProvider.get();
  }

  public static MembersInjector<EventFragment> create(
      MembersInjector<PageFragment> supertypeInjector,
      Provider<EventService> eventSvcProvider) {  
    return new EventFragment_MembersInjector(supertypeInjector, eventSvcProvider);
  }
}
