/*
 * Fills the two @Inject fields of a MyLocationDelegate. mapSource receives one instance taken from
 * its provider at injection time. providerForImageLoader receives the provider itself, so the
 * delegate calls get() each time it loads an icon.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyLocationDelegate_MembersInjector implements MembersInjector<MyLocationDelegate> {
  private final Provider<CustomMapSource> mapSourceProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public MyLocationDelegate_MembersInjector(Provider<CustomMapSource> mapSourceProvider, Provider<ImageLoader> providerForImageLoaderProvider) {  
    assert mapSourceProvider != null;
    this.mapSourceProvider = mapSourceProvider;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public void injectMembers(MyLocationDelegate instance) {  
    // Rejects null before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mapSource = mapSourceProvider.get();
    // The provider is stored, not an instance, matching the field's Provider<ImageLoader> type.
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  public static MembersInjector<MyLocationDelegate> create(Provider<CustomMapSource> mapSourceProvider, Provider<ImageLoader> providerForImageLoaderProvider) {  
    return new MyLocationDelegate_MembersInjector(mapSourceProvider, providerForImageLoaderProvider);
  }
}
