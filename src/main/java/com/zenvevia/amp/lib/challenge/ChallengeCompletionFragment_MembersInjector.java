/*
 * Fills the injected fields of ChallengeCompletionFragment. The AmpFragment injector runs first,
 * then the beacon manager, web client and factory are taken from their providers. For the image
 * loader the provider itself is stored, so the fragment can ask it for instances later. create
 * builds an injector from the same five dependencies.
 */
package com.zenvevia.amp.lib.challenge;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChallengeCompletionFragment_MembersInjector implements MembersInjector<ChallengeCompletionFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<AmpBeaconManager> ampBeaconManagerProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<Factory> factoryProvider;

  public ChallengeCompletionFragment_MembersInjector(MembersInjector<AmpFragment> supertypeInjector,
      Provider<AmpBeaconManager> ampBeaconManagerProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<Factory> factoryProvider) {  
    // These null checks run only when assertions are enabled; otherwise a null dependency shows up
    // only when injectMembers uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert ampBeaconManagerProvider != null;
    this.ampBeaconManagerProvider = ampBeaconManagerProvider;
    assert webClientProvider != null;
    this.webClientProvider = webClientProvider;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public void injectMembers(ChallengeCompletionFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields come first, so AmpFragment state is in place before this class's fields
    // are set.
    supertypeInjector.injectMembers(instance);
    instance.ampBeaconManager = ampBeaconManagerProvider.get();
    instance.webClient = webClientProvider.get();
    // Stores the Provider rather than an ImageLoader, so no loader is obtained at injection time.
    instance.providerForImageLoader = providerForImageLoaderProvider;
    instance.factory = factoryProvider.get();
  }

  public static MembersInjector<ChallengeCompletionFragment> create(MembersInjector<AmpFragment> supertypeInjector,
      Provider<AmpBeaconManager> ampBeaconManagerProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<Factory> factoryProvider) {  
      return new ChallengeCompletionFragment_MembersInjector(supertypeInjector, ampBeaconManagerProvider, webClientProvider, providerForImageLoaderProvider, factoryProvider);
  }
}
