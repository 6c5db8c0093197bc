/*
 * Fills the injected fields of an ArMapFragment: the AmpFragment injector handles the inherited
 * fields first, then locMan is taken from its provider, so one injectMembers call readies the
 * fragment.
 */
package com.zenvevia.amp.lib.map.ar;

import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArMapFragment_MembersInjector implements MembersInjector<ArMapFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<AmpLocationManager> locManProvider;

  /**
   * The null checks are Java assert statements, so they only run when assertions are enabled.
   */
  public ArMapFragment_MembersInjector(MembersInjector<AmpFragment> supertypeInjector, Provider<AmpLocationManager> locManProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert locManProvider != null;
    this.locManProvider = locManProvider;
  }

  @Override
  public void injectMembers(ArMapFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are injected before this class's own, keeping base-class state ready
    // first.
    supertypeInjector.injectMembers(instance);
    // Provider.get() is called on each injection.
    instance.locMan = locManProvider.get();
  }

  public static MembersInjector<ArMapFragment> create(MembersInjector<AmpFragment> supertypeInjector, Provider<AmpLocationManager> locManProvider) {  
      return new ArMapFragment_MembersInjector(supertypeInjector, locManProvider);
  }
}
