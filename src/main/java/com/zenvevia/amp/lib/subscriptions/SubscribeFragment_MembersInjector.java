/*
 * Fills SubscribeFragment's injected fields. injectMembers runs the AbstractTopicsFragment
 * injector for inherited fields, then assigns hostProvider, eventSvc, callableSvc and
 * downloadMessageCallable from their providers. Each call takes a new get() from every provider,
 * so whether instances are shared depends on how those providers are bound. The constructor only
 * stores the five providers, and create() builds the injector from them.
 */
package com.zenvevia.amp.lib.subscriptions;

import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.schedule.EventService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscribeFragment_MembersInjector implements MembersInjector<SubscribeFragment>
{
    private final MembersInjector<AbstractTopicsFragment> supertypeInjector;
    private final Provider<HostProvider> hostProvider;
    private final Provider<EventService> eventSvcProvider;
    private final Provider<SyncCallableService> callableSvcProvider;
    private final Provider<DownloadMessagesCallable> downloadMessageCallableProvider;

    public SubscribeFragment_MembersInjector(MembersInjector<AbstractTopicsFragment> supertypeInjector, Provider<HostProvider> hostProvider,
            Provider<EventService> eventSvcProvider, Provider<SyncCallableService> callableSvcProvider,
            Provider<DownloadMessagesCallable> downloadMessageCallableProvider)
    {
        // These checks are Java assert statements, so they run only when assertions are enabled;
        // otherwise a null provider fails later in injectMembers with a NullPointerException.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert hostProvider != null;
        this.hostProvider = hostProvider;
        assert eventSvcProvider != null;
        this.eventSvcProvider = eventSvcProvider;
        assert callableSvcProvider != null;
        this.callableSvcProvider = callableSvcProvider;
        assert downloadMessageCallableProvider != null;
        this.downloadMessageCallableProvider = downloadMessageCallableProvider;
    }

    @Override
    public void injectMembers(SubscribeFragment instance)
    {
        // A null target is rejected before any provider is asked for a value.
        if (instance == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Inherited fields are injected first, then this class's four fields in declaration order.
        supertypeInjector.injectMembers(instance);
        instance.hostProvider = hostProvider.get();
        instance.eventSvc = eventSvcProvider.get();
        instance.callableSvc = callableSvcProvider.get();
        instance.downloadMessageCallable = downloadMessageCallableProvider.get();
    }

    public static MembersInjector<SubscribeFragment> create(MembersInjector<AbstractTopicsFragment> supertypeInjector, Provider<HostProvider> hostProvider,
            Provider<EventService> eventSvcProvider, Provider<SyncCallableService> callableSvcProvider,
            Provider<DownloadMessagesCallable> downloadMessageCallableProvider)
    {
        return new SubscribeFragment_MembersInjector(supertypeInjector, hostProvider, eventSvcProvider, callableSvcProvider, downloadMessageCallableProvider);
    }
}
