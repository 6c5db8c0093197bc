/*
 * Fills the dependency fields of a NavigationManagerImpl after it is constructed. It first runs
 * the injector for the NavigationManager supertype, then assigns the event service, billing
 * manager and host provider, each fetched from its Provider at injection time. The four
 * collaborators are fixed when the object is built through create().
 */
package com.zenvevia.amp.lib.nav;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.schedule.EventService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavigationManagerImpl_MembersInjector implements MembersInjector<NavigationManagerImpl> {
  private final MembersInjector<NavigationManager> supertypeInjector;
  private final Provider<EventService> eventSvcProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<HostProvider> hostProvider;

  public NavigationManagerImpl_MembersInjector(MembersInjector<NavigationManager> supertypeInjector, Provider<EventService> eventSvcProvider, Provider<BillingManager> billingManagerProvider, Provider<HostProvider> hostProvider) {  
    // These assert checks only run when Java assertions are enabled; otherwise a null argument is
    // stored and fails once injectMembers uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eventSvcProvider != null;
    this.eventSvcProvider = eventSvcProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
  }

  @Override
  public void injectMembers(NavigationManagerImpl instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each injection asks every Provider anew, so whether instances are shared depends on the
    // providers, not on this class.
    instance.eventSvc = eventSvcProvider.get();
    instance.billingManager = billingManagerProvider.get();
    instance.hostProvider = hostProvider.get();
  }

  public static MembersInjector<NavigationManagerImpl> create(MembersInjector<NavigationManager> supertypeInjector, Provider<EventService> eventSvcProvider, Provider<BillingManager> billingManagerProvider, Provider<HostProvider> hostProvider) {    
    return new NavigationManagerImpl_MembersInjector(supertypeInjector, eventSvcProvider, billingManagerProvider, hostProvider);
  }
}
