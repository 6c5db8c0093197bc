/*
 * Fills the injected fields of a ChallengesDirectionsPlugin: first the AmpMapPlugin fields through
 * the supertype injector, then ampBeaconManager from its provider. The factory calls injectMembers
 * on each new instance right after construction.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChallengesDirectionsPlugin_MembersInjector implements MembersInjector<ChallengesDirectionsPlugin> {
  private final MembersInjector<AmpMapPlugin> supertypeInjector;
  private final Provider<AmpBeaconManager> ampBeaconManagerProvider;

  public ChallengesDirectionsPlugin_MembersInjector(MembersInjector<AmpMapPlugin> supertypeInjector, Provider<AmpBeaconManager> ampBeaconManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert ampBeaconManagerProvider != null;
    this.ampBeaconManagerProvider = ampBeaconManagerProvider;
  }

  @Override
  public void injectMembers(ChallengesDirectionsPlugin instance) {
    // A null instance is rejected at once, before either injector touches it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are injected before the subclass field, so AmpMapPlugin state is in place
    // first.
    supertypeInjector.injectMembers(instance);
    // The provider is asked once per injected instance; whether instances share one
    // AmpBeaconManager depends on that provider.
    instance.ampBeaconManager = ampBeaconManagerProvider.get();
  }

  public static MembersInjector<ChallengesDirectionsPlugin> create(MembersInjector<AmpMapPlugin> supertypeInjector, Provider<AmpBeaconManager> ampBeaconManagerProvider) {    
    return new ChallengesDirectionsPlugin_MembersInjector(supertypeInjector, ampBeaconManagerProvider);
  }
}
