/*
 * Sets three fields of EventManager (hostProvider, factory and syncer) from their providers,
 * calling get() on each provider every time injectMembers runs. The Factory here is the app's own
 * com.zenvevia.amp.lib.Factory, not Dagger's factory type. The class adds no field injection for a
 * supertype.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.sync.ContentSyncer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventManager_MembersInjector implements MembersInjector<EventManager> {
  private final Provider<HostProvider> hostProvider;
  private final Provider<Factory> factoryProvider;
  private final Provider<ContentSyncer> syncerProvider;

  public EventManager_MembersInjector(
      Provider<HostProvider> hostProvider,
      Provider<Factory> factoryProvider,
      Provider<ContentSyncer> syncerProvider) {  
    // The assert checks run only when Java assertions are enabled.
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
    assert syncerProvider != null;
    this.syncerProvider = syncerProvider;
  }

  @Override
  public void injectMembers(EventManager instance) {  
    // A null target is rejected before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.hostProvider = hostProvider.get();
    instance.factory = factoryProvider.get();
    instance.syncer = syncerProvider.get();
  }

  public static MembersInjector<EventManager> create(
      Provider<HostProvider> hostProvider,
      Provider<Factory> factoryProvider,
      Provider<ContentSyncer> syncerProvider) {  
    return new EventManager_MembersInjector(hostProvider, factoryProvider, syncerProvider);
  }
}
