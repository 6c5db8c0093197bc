/*
 * Dagger members injector for LocalRssFragment. It first lets the PageFragment injector fill the
 * inherited members, then stores the ImageLoader provider in the fragment's field.
 */
package com.zenvevia.amp.lib.rss;

import com.zenvevia.amp.lib.web.PageFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalRssFragment_MembersInjector implements MembersInjector<LocalRssFragment> {

  private final MembersInjector<PageFragment> supertypeInjector;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public LocalRssFragment_MembersInjector(
      MembersInjector<PageFragment> supertypeInjector,
      Provider<ImageLoader> providerForImageLoaderProvider) {  
    // These assertions only run when the JVM has assertions enabled; otherwise null arguments are
    // stored as given.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public void injectMembers(LocalRssFragment instance) {
    // A null fragment fails fast with a message instead of failing inside the supertype injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, so PageFragment's fields are set before this
    // subclass's field.
    supertypeInjector.injectMembers(instance);
    // The provider itself is stored, not an ImageLoader, so the loader is obtained later through
    // get().
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  /**
   * Static factory that only forwards to the constructor.
   */
  public static MembersInjector<LocalRssFragment> create(
      MembersInjector<PageFragment> supertypeInjector,
      Provider<ImageLoader> providerForImageLoaderProvider) {  
    return new LocalRssFragment_MembersInjector(supertypeInjector, providerForImageLoaderProvider);
  }
}
