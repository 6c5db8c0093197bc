/*
 * Fills the @Inject field of a FriendMarkers after the LocationMarkers injector has set the
 * inherited fields.
 */
package com.zenvevia.amp.lib.map.gps_map.friend;

import com.zenvevia.amp.lib.map.gps_map.LocationMarkers;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendMarkers_MembersInjector implements MembersInjector<FriendMarkers> {
  private final MembersInjector<LocationMarkers> supertypeInjector;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public FriendMarkers_MembersInjector(MembersInjector<LocationMarkers> supertypeInjector,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public void injectMembers(FriendMarkers instance) {
    // Rejects a null instance before any injector or provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Stores the provider itself rather than a value taken from it. Each
    // providerForImageLoader.get() in redrawFriends therefore asks the provider for an ImageLoader
    // at that moment.
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  public static MembersInjector<FriendMarkers> create(MembersInjector<LocationMarkers> supertypeInjector,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    return new FriendMarkers_MembersInjector(supertypeInjector, providerForImageLoaderProvider);
  }
}
