/*
 * Fills the three injected fields of an AbstractLoadingService (serviceToTableMap, hostProvider
 * and callableSvc) from Providers held since construction or create. injectMembers calls each
 * provider's get once per call and writes the results directly into the instance's fields, so they
 * are replaced on every injection. Whether instances are shared across services depends on each
 * provider's scope. A null instance is rejected with a NullPointerException before any field is
 * written.
 */
package com.zenvevia.amp.lib.sync;

import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractLoadingService_MembersInjector implements MembersInjector<AbstractLoadingService> {
  private final Provider<ServiceToTableMap> serviceToTableMapProvider;
  private final Provider<HostProvider> hostProvider;
  private final Provider<SyncCallableService> callableSvcProvider;

  public AbstractLoadingService_MembersInjector(Provider<ServiceToTableMap> serviceToTableMapProvider, Provider<HostProvider> hostProvider, Provider<SyncCallableService> callableSvcProvider) {  
    assert serviceToTableMapProvider != null;
    this.serviceToTableMapProvider = serviceToTableMapProvider;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert callableSvcProvider != null;
    this.callableSvcProvider = callableSvcProvider;
  }

  @Override
  public void injectMembers(AbstractLoadingService instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.serviceToTableMap = serviceToTableMapProvider.get();
    instance.hostProvider = hostProvider.get();
    // callableSvc must be set here before the service's reset, killServices or launchWebServices
    // are used, since they call it without a null check.
    instance.callableSvc = callableSvcProvider.get();
  }

  public static MembersInjector<AbstractLoadingService> create(Provider<ServiceToTableMap> serviceToTableMapProvider, Provider<HostProvider> hostProvider, Provider<SyncCallableService> callableSvcProvider) {  
      return new AbstractLoadingService_MembersInjector(serviceToTableMapProvider, hostProvider, callableSvcProvider);
  }
}
