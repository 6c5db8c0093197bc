/*
 * Fills an ImageMenuAdapter's injected fields: first the AmpAdapter fields through the supertype
 * injector, then the ImageLoader provider and the BillingManager. The BillingManager is resolved
 * once, at injection time. A null instance throws NullPointerException, while null providers
 * passed to the constructor are caught only by assertions.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageMenuAdapter_MembersInjector implements MembersInjector<ImageMenuAdapter> {
  private final MembersInjector<AmpAdapter> supertypeInjector;
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<BillingManager> billingManagerProvider;

  public ImageMenuAdapter_MembersInjector(MembersInjector<AmpAdapter> supertypeInjector, Provider<ImageLoader> providerForImageLoaderProvider, Provider<BillingManager> billingManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public void injectMembers(ImageMenuAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The Provider itself is stored, not an ImageLoader, and ImageMenuAdapter calls get() on it
    // each time it binds a tile.
    instance.providerForImageLoader = providerForImageLoaderProvider;
    instance.billingManager = billingManagerProvider.get();
  }

  public static MembersInjector<ImageMenuAdapter> create(MembersInjector<AmpAdapter> supertypeInjector, Provider<ImageLoader> providerForImageLoaderProvider, Provider<BillingManager> billingManagerProvider) {    return new ImageMenuAdapter_MembersInjector(supertypeInjector, providerForImageLoaderProvider, billingManagerProvider);
  }
}
