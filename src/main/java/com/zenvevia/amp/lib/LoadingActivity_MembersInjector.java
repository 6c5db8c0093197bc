/*
 * Fills the injectable fields of a LoadingActivity. It is built through create with the
 * Activity-level injector and ten providers. injectMembers runs the parent injector first, then
 * sets each field from its provider in a fixed order. The ImageLoader provider is used twice: once
 * stored as a provider and once to produce an ImageLoader instance.
 */
package com.zenvevia.amp.lib;

import android.app.Activity;

import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.sync.SubmitStartupValues;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoadingActivity_MembersInjector implements MembersInjector<LoadingActivity> {
  private final MembersInjector<Activity> supertypeInjector;
  private final Provider<ServiceManager> serviceManagerProvider;
  private final Provider<AmpLocationManager> mLocationManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<LoadingService> loadingServiceProvider;
  private final Provider<HostProvider> hostProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<SyncCallableService> callableSvcProvider;
  private final Provider<DownloadMessagesCallable> downloadMessageCallableProvider;
  private final Provider<ImageLoader> imageLoaderAndProviderForImageLoaderProvider;
  /**
   * Each field holds a provider rather than a value, so no dependency is obtained until
   * injectMembers asks for it.
   */
  private final Provider<SubmitStartupValues> submitValuesProvider;

  
  /**
   * Each argument is stored in the field of the same name; the asserts reject nulls only when the
   * runtime has assertions enabled.
   */
  public LoadingActivity_MembersInjector(
      MembersInjector<Activity> supertypeInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<AmpLocationManager> mLocationManagerProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<LoadingService> loadingServiceProvider,
      Provider<HostProvider> hostProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<DownloadMessagesCallable> downloadMessageCallableProvider,
      Provider<ImageLoader> imageLoaderAndProviderForImageLoaderProvider,
      Provider<SubmitStartupValues> submitValuesProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert serviceManagerProvider != null;
    this.serviceManagerProvider = serviceManagerProvider;
    assert mLocationManagerProvider != null;
    this.mLocationManagerProvider = mLocationManagerProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
    assert loadingServiceProvider != null;
    this.loadingServiceProvider = loadingServiceProvider;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert callableSvcProvider != null;
    this.callableSvcProvider = callableSvcProvider;
    assert downloadMessageCallableProvider != null;
    this.downloadMessageCallableProvider = downloadMessageCallableProvider;
    assert imageLoaderAndProviderForImageLoaderProvider != null;
    this.imageLoaderAndProviderForImageLoaderProvider = imageLoaderAndProviderForImageLoaderProvider;
    assert submitValuesProvider != null;
    this.submitValuesProvider = submitValuesProvider;
  }

  @Override
  public void injectMembers(LoadingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent injector goes first, so fields set higher up the class hierarchy are in place
    // before this class's own fields.
    supertypeInjector.injectMembers(instance);
    // Each injection calls get() once per field in this order; whether a call returns a new or a
    // shared object depends on the provider's scope.
    instance.serviceManager = serviceManagerProvider.get();
    instance.mLocationManager = mLocationManagerProvider.get();
    instance.navManager = navManagerProvider.get();
    instance.loadingService = loadingServiceProvider.get();
    instance.hostProvider = hostProvider.get();
    instance.billingManager = billingManagerProvider.get();
    instance.callableSvc = callableSvcProvider.get();
    instance.downloadMessageCallable = downloadMessageCallableProvider.get();
    // The provider itself is stored so the activity can call get() again later. The same provider
    // is also called once to fill imageLoader directly.
    instance.providerForImageLoader = imageLoaderAndProviderForImageLoaderProvider;
    instance.imageLoader = imageLoaderAndProviderForImageLoaderProvider.get();
    instance.submitValues = submitValuesProvider.get();
  }

  /**
   * Static factory taking the same eleven arguments as the constructor and returning the result as
   * the MembersInjector interface.
   */
  public static MembersInjector<LoadingActivity> create(
      MembersInjector<Activity> supertypeInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<AmpLocationManager> mLocationManagerProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<LoadingService> loadingServiceProvider,
      Provider<HostProvider> hostProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<DownloadMessagesCallable> downloadMessageCallableProvider,
      Provider<ImageLoader> imageLoaderAndProviderForImageLoaderProvider,
      Provider<SubmitStartupValues> submitValuesProvider) {  
    return new LoadingActivity_MembersInjector(
        supertypeInjector,
        serviceManagerProvider,
        mLocationManagerProvider,
        navManagerProvider,
        loadingServiceProvider,
        hostProvider,
        billingManagerProvider,
        callableSvcProvider,
        downloadMessageCallableProvider,
        imageLoaderAndProviderForImageLoaderProvider,
        submitValuesProvider);
  }
}
