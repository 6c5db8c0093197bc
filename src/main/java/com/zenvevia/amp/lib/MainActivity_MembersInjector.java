/*
 * Fills the injectable fields of a MainActivity. The constructor or the static create method
 * stores a members injector for HomeActivity and one provider per dependency. injectMembers later
 * runs the HomeActivity injector first, then assigns each field of the activity. All fields but
 * the image loader get the object returned by their provider's get() at injection time; the image
 * loader field gets the provider itself. The class keeps no state beyond these final references,
 * so one instance can inject any number of activities.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final MembersInjector<HomeActivity> supertypeInjector;
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<CheckRevisionTask> checkRevisionTaskProvider;
  private final Provider<PostLaunchTask> postLaunchTaskProvider;
  private final Provider<BaseActivityHelper> helperProvider;
  private final Provider<SyncCallableService> callableSvcProvider;
  private final Provider<DownloadMessagesCallable> downloadMessageCallableProvider;
  private final Provider<HostProvider> hostProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;

  public MainActivity_MembersInjector(
      MembersInjector<HomeActivity> supertypeInjector,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<CheckRevisionTask> checkRevisionTaskProvider,
      Provider<PostLaunchTask> postLaunchTaskProvider,
      Provider<BaseActivityHelper> helperProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<DownloadMessagesCallable> downloadMessageCallableProvider,
      Provider<HostProvider> hostProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {  
    // These asserts run only when Java assertions are enabled. With assertions off, a null
    // argument is stored as is and surfaces only later, when injectMembers uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert sponsorServiceProvider != null;
    this.sponsorServiceProvider = sponsorServiceProvider;
    assert checkRevisionTaskProvider != null;
    this.checkRevisionTaskProvider = checkRevisionTaskProvider;
    assert postLaunchTaskProvider != null;
    this.postLaunchTaskProvider = postLaunchTaskProvider;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
    assert callableSvcProvider != null;
    this.callableSvcProvider = callableSvcProvider;    
    assert downloadMessageCallableProvider != null;
    this.downloadMessageCallableProvider = downloadMessageCallableProvider;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;    
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The explicit check fails with a clear message instead of failing somewhere inside the
    // HomeActivity injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited fields are injected first, so they are already set when the
    // MainActivity-specific fields are assigned below.
    supertypeInjector.injectMembers(instance);
    // get() is called once per injection. Whether two activities share an instance depends on how
    // each provider is scoped, not on this class.
    instance.sponsorService = sponsorServiceProvider.get();
    instance.checkRevisionTask = checkRevisionTaskProvider.get();
    instance.postLaunchTask = postLaunchTaskProvider.get();
    instance.helper = helperProvider.get();
    instance.callableSvc = callableSvcProvider.get();
    instance.downloadMessageCallable = downloadMessageCallableProvider.get();
    instance.hostProvider = hostProvider.get();
    instance.billingManager = billingManagerProvider.get();
    // The provider object itself is stored, not an instance from it, so no ImageLoader is obtained
    // during injection.
    instance.providerForImageLoader = providerForImageLoaderProvider;
    instance.navManager = navManagerProvider.get();
    instance.factory = factoryProvider.get();    
  }

  /**
   * Takes the same arguments in the same order as the constructor, and returns the injector typed
   * only as the MembersInjector interface.
   */
  public static MembersInjector<MainActivity> create(
      MembersInjector<HomeActivity> supertypeInjector,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<CheckRevisionTask> checkRevisionTaskProvider,
      Provider<PostLaunchTask> postLaunchTaskProvider,
      Provider<BaseActivityHelper> helperProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<DownloadMessagesCallable> downloadMessageCallableProvider,
      Provider<HostProvider> hostProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {  
    return new MainActivity_MembersInjector(supertypeInjector, sponsorServiceProvider,
        checkRevisionTaskProvider, postLaunchTaskProvider, helperProvider, callableSvcProvider, downloadMessageCallableProvider, hostProvider,
        billingManagerProvider, providerForImageLoaderProvider, navManagerProvider, factoryProvider);
  }
}
