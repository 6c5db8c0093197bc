/*
 * Sets a SponsorService's hostProvider and navManager from their providers and gives it the
 * ImageLoader provider itself. The constructor catches null providers only when Java assertions
 * are enabled.
 */
package com.zenvevia.amp.lib.sponsor;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SponsorService_MembersInjector implements MembersInjector<SponsorService> {
  private final Provider<HostProvider> hostProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public SponsorService_MembersInjector(Provider<HostProvider> hostProvider, Provider<NavigationManager> navManagerProvider, Provider<ImageLoader> providerForImageLoaderProvider) {  
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public void injectMembers(SponsorService instance) {  
    // A null service throws NullPointerException before any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.hostProvider = hostProvider.get();
    instance.navManager = navManagerProvider.get();
    // The provider is stored without calling get(), so no ImageLoader is obtained here. One is
    // produced only when the service calls get() on it.
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  public static MembersInjector<SponsorService> create(Provider<HostProvider> hostProvider, Provider<NavigationManager> navManagerProvider, Provider<ImageLoader> providerForImageLoaderProvider) {  
      return new SponsorService_MembersInjector(hostProvider, navManagerProvider, providerForImageLoaderProvider);
  }
}
