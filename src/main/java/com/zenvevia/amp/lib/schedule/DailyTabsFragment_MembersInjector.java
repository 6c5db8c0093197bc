/*
 * Fills the injected fields of a DailyTabsFragment in a fixed order: the AbstractMenuFragment
 * fields through the supertype injector, then eventSvc, then scheduleAdapter. The constructor
 * stores the three dependencies, and the static create builds an injector from them. Each
 * injection pulls fresh values from the providers.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.menu.AbstractMenuFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DailyTabsFragment_MembersInjector implements MembersInjector<DailyTabsFragment> {
  private final MembersInjector<AbstractMenuFragment> supertypeInjector;
  private final Provider<EventService> eventSvcProvider;
  /**
   * Supplies the fragment's scheduleAdapter field. It is asked once per injection.
   */
  private final Provider<DailyTabsFragment.ScheduleAdapter> scheduleAdapterProvider;

  public DailyTabsFragment_MembersInjector(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<EventService> eventSvcProvider,
      Provider<DailyTabsFragment.ScheduleAdapter> scheduleAdapterProvider) {  
    // These checks only act when assertions are enabled at runtime.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eventSvcProvider != null;
    this.eventSvcProvider = eventSvcProvider;
    assert scheduleAdapterProvider != null;
    this.scheduleAdapterProvider = scheduleAdapterProvider;
  }

  @Override
  public void injectMembers(DailyTabsFragment instance) {
    // A null target is rejected before any provider is called, so no dependency is created for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled before this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.eventSvc = eventSvcProvider.get();
    // The adapter is requested last, after eventSvc is set on the instance.
    instance.scheduleAdapter = scheduleAdapterProvider.get();
  }

  public static MembersInjector<DailyTabsFragment> create(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<EventService> eventSvcProvider,
      Provider<DailyTabsFragment.ScheduleAdapter> scheduleAdapterProvider) {  
    return new DailyTabsFragment_MembersInjector(supertypeInjector, eventSvcProvider, scheduleAdapterProvider);
  }
}
