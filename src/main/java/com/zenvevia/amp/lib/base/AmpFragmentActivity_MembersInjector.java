package com.zenvevia.amp.lib.base;

import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.PostLaunchTask;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for AmpFragmentActivity. The HomeActivity members are injected first by
 * the supertype injector, then the fields declared on AmpFragmentActivity.
 */
public final class AmpFragmentActivity_MembersInjector implements MembersInjector<AmpFragmentActivity> {
  private final MembersInjector<HomeActivity> supertypeInjector;
  private final Provider<ServiceManager> serviceManagerProvider;
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BaseActivityHelper> helperProvider;
  private final Provider<CheckRevisionTask> checkRevisionTaskProvider;
  private final Provider<PostLaunchTask> postLaunchTaskProvider;
  private final Provider<SyncCallableService> callableSvcProvider;
  private final Provider<DownloadMessagesCallable> downloadMessageCallableProvider;
  private final Provider<HostProvider> hostProviderProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<AmpLocationManager> locationManagerProvider;
  private final Provider<Factory> factoryProvider;

  public AmpFragmentActivity_MembersInjector(
      MembersInjector<HomeActivity> supertypeInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BaseActivityHelper> helperProvider,
      Provider<CheckRevisionTask> checkRevisionTaskProvider,
      Provider<PostLaunchTask> postLaunchTaskProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<DownloadMessagesCallable> downloadMessageCallableProvider,
      Provider<HostProvider> hostProviderProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<Factory> factoryProvider) {
    // These asserts only check for null when assertions are enabled at runtime. Otherwise a null
    // provider is accepted here and fails on the first injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert serviceManagerProvider != null;
    this.serviceManagerProvider = serviceManagerProvider;
    assert sponsorServiceProvider != null;
    this.sponsorServiceProvider = sponsorServiceProvider;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
    assert checkRevisionTaskProvider != null;
    this.checkRevisionTaskProvider = checkRevisionTaskProvider;
    assert postLaunchTaskProvider != null;
    this.postLaunchTaskProvider = postLaunchTaskProvider;
    assert callableSvcProvider != null;
    this.callableSvcProvider = callableSvcProvider;
    assert downloadMessageCallableProvider != null;
    this.downloadMessageCallableProvider = downloadMessageCallableProvider;
    assert hostProviderProvider != null;
    this.hostProviderProvider = hostProviderProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public void injectMembers(AmpFragmentActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype first, so every HomeActivity field is set before the subclass fields. The subclass
    // onCreate injects only after super.onCreate, so both sets are in place before the fragment is
    // chosen.
    supertypeInjector.injectMembers(instance);
    // Each provider is asked once per injection. Whether that yields a new or a shared object
    // depends on its binding, not on this class.
    instance.serviceManager = serviceManagerProvider.get();
    instance.sponsorService = sponsorServiceProvider.get();
    instance.helper = helperProvider.get();
    instance.checkRevisionTask = checkRevisionTaskProvider.get();
    instance.postLaunchTask = postLaunchTaskProvider.get();
    instance.callableSvc = callableSvcProvider.get();
    instance.downloadMessageCallable = downloadMessageCallableProvider.get();
    instance.hostProvider = hostProviderProvider.get();
    instance.billingManager = billingManagerProvider.get();
    instance.locationManager = locationManagerProvider.get();
    instance.factory = factoryProvider.get();
  }

  /**
   * Static factory used by the component. Its argument order must match the constructor's, because
   * the providers are passed on by position.
   */
  public static MembersInjector<AmpFragmentActivity> create(
      MembersInjector<HomeActivity> supertypeInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BaseActivityHelper> helperProvider,
      Provider<CheckRevisionTask> checkRevisionTaskProvider,
      Provider<PostLaunchTask> postLaunchTaskProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<DownloadMessagesCallable> downloadMessageCallableProvider,
      Provider<HostProvider> hostProviderProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<Factory> factoryProvider) {
    return new AmpFragmentActivity_MembersInjector(
        supertypeInjector,
        serviceManagerProvider,
        sponsorServiceProvider,
        helperProvider,
        checkRevisionTaskProvider,
        postLaunchTaskProvider,
        callableSvcProvider,
        downloadMessageCallableProvider,
        hostProviderProvider,
        billingManagerProvider,
        locationManagerProvider,
        factoryProvider);
  }
}
