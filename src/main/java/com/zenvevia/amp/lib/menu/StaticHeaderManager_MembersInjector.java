/*
 * Dagger members injector for StaticHeaderManager. It handles the two fields differently:
 * providerForImageLoader receives the Provider itself, so each get() is resolved when the manager
 * uses it. navManager is resolved once, at injection, and keeps that instance afterward.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.NavigationManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StaticHeaderManager_MembersInjector implements MembersInjector<StaticHeaderManager> {
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public StaticHeaderManager_MembersInjector(Provider<ImageLoader> providerForImageLoaderProvider, Provider<NavigationManager> navManagerProvider) {  
    // Java asserts run only when assertions are enabled.
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;  
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;  
  }

  @Override
  public void injectMembers(StaticHeaderManager instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.providerForImageLoader = providerForImageLoaderProvider;
    // Resolved here, once per injection, unlike the image loader provider above.
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<StaticHeaderManager> create(Provider<ImageLoader> providerForImageLoaderProvider, Provider<NavigationManager> navManagerProvider) {  
    return new StaticHeaderManager_MembersInjector(providerForImageLoaderProvider, navManagerProvider);
  }
}
