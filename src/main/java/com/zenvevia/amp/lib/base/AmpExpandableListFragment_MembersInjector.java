package com.zenvevia.amp.lib.base;

import android.support.v4.app.Fragment;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for AmpExpandableListFragment. It fills the fragment's injected fields
 * after the Fragment supertype's injector has run.
 */
public final class AmpExpandableListFragment_MembersInjector implements MembersInjector<AmpExpandableListFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public AmpExpandableListFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<BillingManager> billingManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    // The asserts only check for null when assertions are enabled at runtime. Otherwise a null
    // provider is stored and fails on the first injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    assert staticHeaderManagerProvider != null;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(AmpExpandableListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members go first, so the fields declared on this fragment type are written last.
    supertypeInjector.injectMembers(instance);
    instance.billingManager = billingManagerProvider.get();
    // The Provider itself is stored, not an instance, so the fragment asks it for an image loader
    // each time it needs one.
    instance.providerForImageLoader = providerForImageLoaderProvider;
    instance.staticHeaderManager = staticHeaderManagerProvider.get();
    instance.navManager = navManagerProvider.get();
  }

  /**
   * Static factory. Its arguments are in the same order as the constructor's.
   */
  public static MembersInjector<AmpExpandableListFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<BillingManager> billingManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new AmpExpandableListFragment_MembersInjector(
        supertypeInjector,
        billingManagerProvider,
        providerForImageLoaderProvider,
        staticHeaderManagerProvider,
        navManagerProvider);
  }
}
