/*
 * Sets a DownloadMessagesCallable's injected fields: it first runs the injector for
 * SyncCallableService.StartupCallable on the instance, then assigns hostProvider and
 * messageManager from their providers. create is a static shortcut for the constructor.
 */
package com.zenvevia.amp.lib.messaging;

import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadMessagesCallable_MembersInjector
    implements MembersInjector<DownloadMessagesCallable> {
  private final MembersInjector<SyncCallableService.StartupCallable> supertypeInjector;
  private final Provider<HostProvider> hostProvider;
  private final Provider<MessageManager> messageManagerProvider;

  public DownloadMessagesCallable_MembersInjector(
      MembersInjector<SyncCallableService.StartupCallable> supertypeInjector,
      Provider<HostProvider> hostProvider,
      Provider<MessageManager> messageManagerProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is caught only
    // when injectMembers uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert messageManagerProvider != null;
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public void injectMembers(DownloadMessagesCallable instance) {
    // A null instance is rejected with a NullPointerException before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are injected before this class's own fields, and each call asks the
    // providers again for their values.
    supertypeInjector.injectMembers(instance);
    instance.hostProvider = hostProvider.get();
    instance.messageManager = messageManagerProvider.get();
  }

  public static MembersInjector<DownloadMessagesCallable> create(
      MembersInjector<SyncCallableService.StartupCallable> supertypeInjector,
      Provider<HostProvider> hostProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new DownloadMessagesCallable_MembersInjector(
        supertypeInjector, hostProvider, messageManagerProvider);
  }
}
