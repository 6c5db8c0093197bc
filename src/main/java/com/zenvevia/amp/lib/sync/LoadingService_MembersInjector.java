/*
 * Fills LoadingService's injected fields: the AbstractLoadingService injector runs first for
 * inherited members, then eventSvc and hostProvider are set by calling get() on their providers on
 * every injectMembers call. The constructor asserts reject null dependencies only when assertions
 * are enabled, while injectMembers always throws NullPointerException for a null instance.
 */
package com.zenvevia.amp.lib.sync;

import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.schedule.EventService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoadingService_MembersInjector implements MembersInjector<LoadingService> {
  private final MembersInjector<AbstractLoadingService> supertypeInjector;
  private final Provider<EventService> eventSvcProvider;
  private final Provider<HostProvider> hostProvider;

  public LoadingService_MembersInjector(
      MembersInjector<AbstractLoadingService> supertypeInjector,
      Provider<EventService> eventSvcProvider,
      Provider<HostProvider> hostProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eventSvcProvider != null;
    this.eventSvcProvider = eventSvcProvider;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
  }

  @Override
  public void injectMembers(LoadingService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before the subclass fields.
    supertypeInjector.injectMembers(instance);
    instance.eventSvc = eventSvcProvider.get();
    instance.hostProvider = hostProvider.get();
  }

  public static MembersInjector<LoadingService> create(
      MembersInjector<AbstractLoadingService> supertypeInjector,
      Provider<EventService> eventSvcProvider,
      Provider<HostProvider> hostProvider) {
    return new LoadingService_MembersInjector(supertypeInjector, eventSvcProvider, hostProvider);
  }
}
