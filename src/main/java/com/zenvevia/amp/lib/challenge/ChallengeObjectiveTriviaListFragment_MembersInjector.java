/*
 * Fills the injected fields of ChallengeObjectiveTriviaListFragment. It first runs the AmpFragment
 * injector for the inherited fields, then sets ampBeaconManager from its provider, and create is a
 * static shortcut for the constructor.
 */
package com.zenvevia.amp.lib.challenge;

import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.beacon.AmpBeaconManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChallengeObjectiveTriviaListFragment_MembersInjector implements MembersInjector<ChallengeObjectiveTriviaListFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<AmpBeaconManager> ampBeaconManagerProvider;

  public ChallengeObjectiveTriviaListFragment_MembersInjector(MembersInjector<AmpFragment> supertypeInjector, Provider<AmpBeaconManager> ampBeaconManagerProvider) {  
    // These asserts only run when assertions are enabled; otherwise null arguments are stored as
    // given.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert ampBeaconManagerProvider != null;
    this.ampBeaconManagerProvider = ampBeaconManagerProvider;
  }

  @Override
  public void injectMembers(ChallengeObjectiveTriviaListFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype injector runs first, so inherited fields are set before this class's own
    // field.
    supertypeInjector.injectMembers(instance);
    // One provider get() per injection; whether instances are shared depends on the provider.
    instance.ampBeaconManager = ampBeaconManagerProvider.get();
  }

  public static MembersInjector<ChallengeObjectiveTriviaListFragment> create(MembersInjector<AmpFragment> supertypeInjector, Provider<AmpBeaconManager> ampBeaconManagerProvider) {  
      return new ChallengeObjectiveTriviaListFragment_MembersInjector(supertypeInjector, ampBeaconManagerProvider);
  }
}
