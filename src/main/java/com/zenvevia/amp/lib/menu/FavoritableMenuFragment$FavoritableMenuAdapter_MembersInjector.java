/*
 * Fills the injected fields of a FavoritableMenuAdapter: MenuAdapter's fields go first through the
 * supertype injector, then the adapter's own ImageLoader provider is set.
 */
package com.zenvevia.amp.lib.menu;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavoritableMenuFragment$FavoritableMenuAdapter_MembersInjector implements MembersInjector<FavoritableMenuFragment.FavoritableMenuAdapter> {
  private final MembersInjector<MenuAdapter> supertypeInjector;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public FavoritableMenuFragment$FavoritableMenuAdapter_MembersInjector(MembersInjector<MenuAdapter> supertypeInjector, Provider<ImageLoader> providerForImageLoaderProvider) {  
    // These asserts reject null dependencies only when Java assertions are enabled; otherwise a
    // null is stored as is.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public void injectMembers(FavoritableMenuFragment.FavoritableMenuAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The Provider itself is stored, not an ImageLoader, so the adapter obtains one each time it
    // calls get().
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  public static MembersInjector<FavoritableMenuFragment.FavoritableMenuAdapter> create(MembersInjector<MenuAdapter> supertypeInjector, Provider<ImageLoader> providerForImageLoaderProvider) {  
    return new FavoritableMenuFragment$FavoritableMenuAdapter_MembersInjector(supertypeInjector, providerForImageLoaderProvider);
  }
}
