/*
 * Dagger members injector for PostcardManager: it keeps the ImageLoader provider given at
 * construction and assigns that same provider to each instance passed in.
 */
package com.zenvevia.amp.lib.postcard;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostcardManager_MembersInjector implements MembersInjector<PostcardManager> {
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public PostcardManager_MembersInjector(Provider<ImageLoader> providerForImageLoaderProvider) {  
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public void injectMembers(PostcardManager instance) {  
    // A null instance fails fast with an exception rather than being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigns the provider itself, not an ImageLoader; PostcardManager calls get() on it when
    // loading the frame.
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  public static MembersInjector<PostcardManager> create(Provider<ImageLoader> providerForImageLoaderProvider) {      return new PostcardManager_MembersInjector(providerForImageLoaderProvider);
  }
}
