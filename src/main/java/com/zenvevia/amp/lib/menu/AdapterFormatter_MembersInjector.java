/*
 * Dagger members injector that fills AdapterFormatter's image-loader provider and billing manager
 * from the providers given at creation. A factory obtains it through the static create method.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.billing.BillingManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdapterFormatter_MembersInjector implements MembersInjector<AdapterFormatter> {
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<BillingManager> billingManagerProvider;

  public AdapterFormatter_MembersInjector(Provider<ImageLoader> providerForImageLoaderProvider, Provider<BillingManager> billingManagerProvider) {  
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public void injectMembers(AdapterFormatter instance) {  
    // A null target is rejected with NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field takes the Provider itself, so each image load resolves a loader at call time,
    // while the billing manager is fetched once here.
    instance.providerForImageLoader = providerForImageLoaderProvider;
    instance.billingManager = billingManagerProvider.get();
  }

  public static MembersInjector<AdapterFormatter> create(Provider<ImageLoader> providerForImageLoaderProvider, 
      Provider<BillingManager> billingManagerProvider) {    
    return new AdapterFormatter_MembersInjector(providerForImageLoaderProvider, billingManagerProvider);
  }
}
