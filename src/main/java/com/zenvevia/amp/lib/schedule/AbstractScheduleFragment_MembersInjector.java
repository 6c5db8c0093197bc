package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the schedule fragment's injected fields. One injector instance serves every fragment it is
 * given.
 */
public final class AbstractScheduleFragment_MembersInjector implements MembersInjector<AbstractScheduleFragment> {
  private final MembersInjector<AmpListFragment> supertypeInjector;
  private final Provider<EventService> eventSvcProvider;
  private final Provider<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterProvider;
  private final Provider<MenuAdapter> menuAdapterProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  public AbstractScheduleFragment_MembersInjector(
      MembersInjector<AmpListFragment> supertypeInjector,
      Provider<EventService> eventSvcProvider,
      Provider<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterProvider,
      Provider<MenuAdapter> menuAdapterProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider is stored and
    // fails on the first injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eventSvcProvider != null;
    this.eventSvcProvider = eventSvcProvider;
    assert scheduleAdapterProvider != null;
    this.scheduleAdapterProvider = scheduleAdapterProvider;
    assert menuAdapterProvider != null;
    this.menuAdapterProvider = menuAdapterProvider;
    assert staticHeaderManagerProvider != null;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
  }

  @Override
  public void injectMembers(AbstractScheduleFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields come first, so AmpListFragment's members are set before the schedule
    // fields below.
    supertypeInjector.injectMembers(instance);
    // Each injection calls get() again. Whether fragments share one instance depends on each
    // provider.
    instance.eventSvc = eventSvcProvider.get();
    instance.scheduleAdapter = scheduleAdapterProvider.get();
    instance.menuAdapter = menuAdapterProvider.get();
    instance.staticHeaderManager = staticHeaderManagerProvider.get();
  }

  public static MembersInjector<AbstractScheduleFragment> create(
      MembersInjector<AmpListFragment> supertypeInjector,
      Provider<EventService> eventSvcProvider,
      Provider<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterProvider,
      Provider<MenuAdapter> menuAdapterProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider) {
    return new AbstractScheduleFragment_MembersInjector(supertypeInjector, eventSvcProvider, scheduleAdapterProvider, menuAdapterProvider, staticHeaderManagerProvider);
  }
}
