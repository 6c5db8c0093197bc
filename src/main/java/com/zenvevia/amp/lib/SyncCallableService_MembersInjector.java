/*
 * Dagger members injector that sets contentSyncer on a constructed SyncCallableService from its
 * provider and rejects a null instance.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.sync.AbstractContentSyncer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncCallableService_MembersInjector implements MembersInjector<SyncCallableService> {
  private final Provider<AbstractContentSyncer> contentSyncerProvider;

  public SyncCallableService_MembersInjector(Provider<AbstractContentSyncer> contentSyncerProvider) {  
    assert contentSyncerProvider != null;
    this.contentSyncerProvider = contentSyncerProvider;
  }

  @Override
  public void injectMembers(SyncCallableService instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Overwrites the value the field initializer took from the application component.
    instance.contentSyncer = contentSyncerProvider.get();
  }

  public static MembersInjector<SyncCallableService> create(Provider<AbstractContentSyncer> contentSyncerProvider) {
    return new SyncCallableService_MembersInjector(contentSyncerProvider);
  }
}
