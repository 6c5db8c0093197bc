/*
 * Injects a SyncSettingsActivity's dependencies in two steps: members declared in AMPActivity
 * through the supertype injector first, then the loadingService field from its provider.
 */
package com.zenvevia.amp.lib.sync;

import com.zenvevia.amp.lib.base.AMPActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncSettingsActivity_MembersInjector implements MembersInjector<SyncSettingsActivity> {
  private final MembersInjector<AMPActivity> supertypeInjector;
  private final Provider<LoadingService> loadingServiceProvider;

  public SyncSettingsActivity_MembersInjector(MembersInjector<AMPActivity> supertypeInjector,
      Provider<LoadingService> loadingServiceProvider) {  
    // Both collaborators are required, but these checks only run when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert loadingServiceProvider != null;
    this.loadingServiceProvider = loadingServiceProvider;
  }

  @Override
  public void injectMembers(SyncSettingsActivity instance) {
    // A null target is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked again on every injection, so each activity instance gets whatever the
    // provider hands out at that moment.
    instance.loadingService = loadingServiceProvider.get();
  }

  public static MembersInjector<SyncSettingsActivity> create(MembersInjector<AMPActivity> supertypeInjector, Provider<LoadingService> loadingServiceProvider) {  
    return new SyncSettingsActivity_MembersInjector(supertypeInjector, loadingServiceProvider);
  }
}
