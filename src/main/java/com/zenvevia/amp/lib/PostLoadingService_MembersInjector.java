/*
 * Fills PostLoadingService's four package-visible fields from one provider each: the
 * service-to-table map, the sync service, the message manager and the message download callable.
 * Unlike the other injectors here it takes no supertype injector. Each injectMembers call asks
 * every provider for a value, and create simply wraps the providers in a new injector.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.MessageManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostLoadingService_MembersInjector implements MembersInjector<PostLoadingService> {
  private final Provider<ServiceToTableMap> serviceToTableMapProvider;
  private final Provider<SyncCallableService> callableSvcProvider;
  private final Provider<MessageManager> messageManagerProvider;
  private final Provider<DownloadMessagesCallable> downloadMessagesCallableProvider;

  public PostLoadingService_MembersInjector(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DownloadMessagesCallable> downloadMessagesCallableProvider) {
    // Java assertions only run when enabled. Otherwise a null provider is stored and fails at the
    // first get call.
    assert serviceToTableMapProvider != null;
    this.serviceToTableMapProvider = serviceToTableMapProvider;
    assert callableSvcProvider != null;
    this.callableSvcProvider = callableSvcProvider;
    assert messageManagerProvider != null;
    this.messageManagerProvider = messageManagerProvider;
    assert downloadMessagesCallableProvider != null;
    this.downloadMessagesCallableProvider = downloadMessagesCallableProvider;
  }

  @Override
  public void injectMembers(PostLoadingService instance) {
    // A null target is rejected before any provider is asked for a value, so no field is
    // half-assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.serviceToTableMap = serviceToTableMapProvider.get();
    instance.callableSvc = callableSvcProvider.get();
    instance.messageManager = messageManagerProvider.get();
    instance.downloadMessagesCallable = downloadMessagesCallableProvider.get();
  }

  public static MembersInjector<PostLoadingService> create(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DownloadMessagesCallable> downloadMessagesCallableProvider) {
    return new PostLoadingService_MembersInjector(serviceToTableMapProvider, callableSvcProvider, messageManagerProvider, downloadMessagesCallableProvider);
  }
}
