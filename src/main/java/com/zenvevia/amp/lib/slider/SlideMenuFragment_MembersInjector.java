/*
 * Fills a SlideMenuFragment's injected fields: the AmpListFragment injector runs first for
 * inherited fields, then navManager is set from a single get call on its provider. For the image
 * loader the Provider itself is stored rather than a value, so the fragment calls get whenever it
 * needs one. A null instance throws NullPointerException, and create only wraps the constructor.
 */
package com.zenvevia.amp.lib.slider;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SlideMenuFragment_MembersInjector implements MembersInjector<SlideMenuFragment> {
  private final MembersInjector<AmpListFragment> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public SlideMenuFragment_MembersInjector(MembersInjector<AmpListFragment> supertypeInjector,
      Provider<NavigationManager> navManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) { 
    // These asserts run only when assertions are enabled; otherwise a null argument is stored.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override public void injectMembers(SlideMenuFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.navManager = navManagerProvider.get();
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  public static MembersInjector<SlideMenuFragment> create(
      MembersInjector<AmpListFragment> supertypeInjector,
      Provider<NavigationManager> navManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) { 
    return new SlideMenuFragment_MembersInjector(
        supertypeInjector, navManagerProvider, providerForImageLoaderProvider);
  }
}
