/*
 * Dagger members injector for RotatingImageMenuFragment. It first runs the AbstractMenuFragment
 * injector on the instance, then stores the ImageLoader Provider in providerForImageLoader.
 * Storing the Provider rather than a resolved loader means the fragment gets whatever the binding
 * yields each time it calls get().
 */
package com.zenvevia.amp.lib.menu;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RotatingImageMenuFragment_MembersInjector implements MembersInjector<RotatingImageMenuFragment> {
  private final MembersInjector<AbstractMenuFragment> supertypeInjector;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public RotatingImageMenuFragment_MembersInjector(MembersInjector<AbstractMenuFragment> supertypeInjector, Provider<ImageLoader> providerForImageLoaderProvider) {  
    // Java asserts run only when assertions are enabled, so these null checks may not run.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;  
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;  
  }

  @Override
  public void injectMembers(RotatingImageMenuFragment instance) {  
    if (instance == null) {
      // Rejects a null instance before any supertype injection happens.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  public static MembersInjector<RotatingImageMenuFragment> create(MembersInjector<AbstractMenuFragment> supertypeInjector, Provider<ImageLoader> providerForImageLoaderProvider) {  
    return new RotatingImageMenuFragment_MembersInjector(supertypeInjector, providerForImageLoaderProvider);
  }
}
