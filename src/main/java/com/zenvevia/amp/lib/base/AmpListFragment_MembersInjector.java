/*
 * Fills the injectable fields of an AmpListFragment from a fixed set of Dagger providers, after
 * first letting the ListFragment supertype injector handle inherited members. The providers are
 * supplied once, either through the constructor or the static create method, and kept for the
 * injector's whole life. Each injectMembers call therefore pulls values from the same providers
 * again. Six fields receive the object returned by their provider's get(). The image-loader field
 * receives the provider itself, so the fragment resolves a loader only when it asks for one.
 */
package com.zenvevia.amp.lib.base;

import android.support.v4.app.ListFragment;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmpListFragment_MembersInjector implements MembersInjector<AmpListFragment> {
  /**
   * Handles the members declared on ListFragment; it runs before any of this class's own fields
   * are set.
   */
  private final MembersInjector<ListFragment> supertypeInjector;
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BillingManager> billingManagerProvider;
  /**
   * Passed on unresolved, unlike the other providers whose get() result is what the fragment
   * stores.
   */
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;

  public AmpListFragment_MembersInjector(
      MembersInjector<ListFragment> supertypeInjector,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {  
    // These asserts only check when Java assertions are enabled; otherwise a null provider is
    // stored and only fails with a NullPointerException at the first injectMembers call.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert sponsorServiceProvider != null;
    this.sponsorServiceProvider = sponsorServiceProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    assert staticHeaderManagerProvider != null;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    assert headerFactoryProvider != null;
    this.headerFactoryProvider = headerFactoryProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public void injectMembers(AmpListFragment instance) {
    // A null target is rejected before any provider is touched, so no provider's get() runs for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype injection goes first so inherited fields are set before the subclass fields; the
    // following lines then ask each provider in the order written.
    supertypeInjector.injectMembers(instance);
    instance.sponsorService = sponsorServiceProvider.get();
    instance.billingManager = billingManagerProvider.get();
    // The fragment holds the provider itself, so when and how often an ImageLoader is obtained is
    // decided inside the fragment.
    instance.providerForImageLoader = providerForImageLoaderProvider;
    instance.staticHeaderManager = staticHeaderManagerProvider.get();
    instance.headerFactory = headerFactoryProvider.get();
    instance.navManager = navManagerProvider.get();
    instance.factory = factoryProvider.get();
  }

  /**
   * Same result as calling the constructor; the argument order must match it exactly, since
   * several parameters share the Provider type shape and a swap would not be caught for same-typed
   * providers.
   */
  public static MembersInjector<AmpListFragment> create(
      MembersInjector<ListFragment> supertypeInjector,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {  
    return new AmpListFragment_MembersInjector(
        supertypeInjector,
        sponsorServiceProvider,
        billingManagerProvider,
        providerForImageLoaderProvider,
        staticHeaderManagerProvider,
        headerFactoryProvider,
        navManagerProvider,
        factoryProvider);
  }
}
