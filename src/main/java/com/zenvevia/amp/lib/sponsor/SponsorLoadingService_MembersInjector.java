/*
 * Sets the four injected fields of a SponsorLoadingService (serviceToTableMap, callableSvc,
 * hostProvider and sponsorService), each from its own provider. Unlike the activity injector, it
 * runs no supertype step. The constructor asserts that each provider is non-null, a check that
 * runs only when Java assertions are enabled.
 */
package com.zenvevia.amp.lib.sponsor;

import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SponsorLoadingService_MembersInjector implements MembersInjector<SponsorLoadingService> {
  private final Provider<ServiceToTableMap> serviceToTableMapProvider;
  private final Provider<SyncCallableService> callableSvcProvider;
  private final Provider<HostProvider> hostProvider;
  private final Provider<SponsorService> sponsorServiceProvider;

  public SponsorLoadingService_MembersInjector(Provider<ServiceToTableMap> serviceToTableMapProvider, Provider<SyncCallableService> callableSvcProvider, Provider<HostProvider> hostProvider, Provider<SponsorService> sponsorServiceProvider) {  
    assert serviceToTableMapProvider != null;
    this.serviceToTableMapProvider = serviceToTableMapProvider;
    assert callableSvcProvider != null;
    this.callableSvcProvider = callableSvcProvider;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert sponsorServiceProvider != null;
    this.sponsorServiceProvider = sponsorServiceProvider;
  }

  @Override
  public void injectMembers(SponsorLoadingService instance) {  
    // A null service fails with NullPointerException before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get() runs once per injection, in this order. All four fields must be set
    // before launchSponsorshipSync, which reads serviceToTableMap, hostProvider and callableSvc.
    instance.serviceToTableMap = serviceToTableMapProvider.get();
    instance.callableSvc = callableSvcProvider.get();
    instance.hostProvider = hostProvider.get();
    instance.sponsorService = sponsorServiceProvider.get();
  }

  public static MembersInjector<SponsorLoadingService> create(Provider<ServiceToTableMap> serviceToTableMapProvider, Provider<SyncCallableService> callableSvcProvider, Provider<HostProvider> hostProvider, Provider<SponsorService> sponsorServiceProvider) {  
      return new SponsorLoadingService_MembersInjector(serviceToTableMapProvider, callableSvcProvider, hostProvider, sponsorServiceProvider);
  }
}
