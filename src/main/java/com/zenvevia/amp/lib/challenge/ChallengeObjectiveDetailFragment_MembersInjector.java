/*
 * Fills the injectable fields of a ChallengeObjectiveDetailFragment through Dagger's
 * MembersInjector contract. The constructor, or the static create method, stores one injector for
 * the AmpFragment supertype and a Provider for each of four fields. injectMembers first runs the
 * supertype injector and then assigns each field from its provider's get(). Every injectMembers
 * call asks each provider again, so whether two fragments share an instance depends on how that
 * provider is bound.
 */
package com.zenvevia.amp.lib.challenge;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.map.gps_map.ChallengeDetailMenuAdapter;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChallengeObjectiveDetailFragment_MembersInjector implements
    MembersInjector<ChallengeObjectiveDetailFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<AmpBeaconManager> ampBeaconManagerProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<ChallengeDetailMenuAdapter> adapterProvider;
  private final Provider<Factory> factoryProvider;

  public ChallengeObjectiveDetailFragment_MembersInjector(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<AmpBeaconManager> ampBeaconManagerProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<ChallengeDetailMenuAdapter> adapterProvider,
      Provider<Factory> factoryProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null argument is
    // stored unchecked.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert ampBeaconManagerProvider != null;
    this.ampBeaconManagerProvider = ampBeaconManagerProvider;
    assert webClientProvider != null;
    this.webClientProvider = webClientProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public void injectMembers(ChallengeObjectiveDetailFragment instance) {
    // Rejects a null target before any provider is touched, so no get() call happens for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // AmpFragment's members are injected before this class's four fields, so the supertype's state
    // is in place first.
    supertypeInjector.injectMembers(instance);
    instance.ampBeaconManager = ampBeaconManagerProvider.get();
    instance.webClient = webClientProvider.get();
    instance.adapter = adapterProvider.get();
    instance.factory = factoryProvider.get();
  }

  /**
   * Static factory that passes its arguments to the constructor unchanged.
   */
  public static MembersInjector<ChallengeObjectiveDetailFragment> create(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<AmpBeaconManager> ampBeaconManagerProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<ChallengeDetailMenuAdapter> adapterProvider,
      Provider<Factory> factoryProvider) {  
    return new ChallengeObjectiveDetailFragment_MembersInjector(
        supertypeInjector, ampBeaconManagerProvider, webClientProvider, adapterProvider, factoryProvider);
  }
}
