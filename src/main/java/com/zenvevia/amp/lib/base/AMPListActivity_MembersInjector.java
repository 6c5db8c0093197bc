package com.zenvevia.amp.lib.base;

import android.app.ListActivity;

import com.zenvevia.amp.lib.ServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AMPListActivity_MembersInjector implements MembersInjector<AMPListActivity> {
  private final MembersInjector<ListActivity> supertypeInjector;
  private final Provider<ServiceManager> serviceManagerProvider;
  private final Provider<BaseActivityHelper> helperProvider;

  public AMPListActivity_MembersInjector(
      MembersInjector<ListActivity> supertypeInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<BaseActivityHelper> helperProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider fails later,
    // during injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert serviceManagerProvider != null;
    this.serviceManagerProvider = serviceManagerProvider;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public void injectMembers(AMPListActivity instance) {
    // A null instance fails here with a clear message, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members come first, then serviceManager, then helper, each taken from its provider
    // per call.
    supertypeInjector.injectMembers(instance);
    instance.serviceManager = serviceManagerProvider.get();
    instance.helper = helperProvider.get();
  }

  /**
   * Factory taking the same arguments as the constructor.
   */
  public static MembersInjector<AMPListActivity> create(
      MembersInjector<ListActivity> supertypeInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<BaseActivityHelper> helperProvider) {
    return new AMPListActivity_MembersInjector(
        supertypeInjector,
        serviceManagerProvider,
        helperProvider);
  }
}
