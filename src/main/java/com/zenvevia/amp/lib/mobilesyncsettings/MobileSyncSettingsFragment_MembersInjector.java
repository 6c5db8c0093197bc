/*
 * Dagger members injector for the settings fragment. It first runs the injector for the
 * AmpFragment fields, then stores the image loader provider in the fragment's
 * providerForImageLoader field. create is a static factory that takes the same two collaborators
 * as the constructor.
 */
package com.zenvevia.amp.lib.mobilesyncsettings;

import com.zenvevia.amp.lib.base.AmpFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MobileSyncSettingsFragment_MembersInjector implements MembersInjector<MobileSyncSettingsFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public MobileSyncSettingsFragment_MembersInjector(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    // These asserts take effect only when assertions are enabled in the JVM.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public void injectMembers(MobileSyncSettingsFragment instance) {
    // A null instance is rejected with an exception rather than skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited fields are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    // Stores the Provider itself, so each ImageLoader is obtained only when get() is called on it.
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  public static MembersInjector<MobileSyncSettingsFragment> create(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    return new MobileSyncSettingsFragment_MembersInjector(
        supertypeInjector, providerForImageLoaderProvider);
  }
}
