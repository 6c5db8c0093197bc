/*
 * Sets MarkerCardPlugin's injected fields: after rejecting a null target with
 * NullPointerException, it lets the AmpMapPlugin injector fill inherited fields, then assigns
 * navManager from its provider; create() just pairs the two dependencies.
 */
package com.zenvevia.amp.lib.map.gps_map.locations;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MarkerCardPlugin_MembersInjector implements MembersInjector<MarkerCardPlugin> {
  private final MembersInjector<AmpMapPlugin> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;

  public MarkerCardPlugin_MembersInjector(MembersInjector<AmpMapPlugin> supertypeInjector, Provider<NavigationManager> navManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(MarkerCardPlugin instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled first, so superclass members are ready before the subclass field
    // is set.
    supertypeInjector.injectMembers(instance);
    // navManager has package access, which is why this class lives in the same package.
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<MarkerCardPlugin> create(MembersInjector<AmpMapPlugin> supertypeInjector, Provider<NavigationManager> navManagerProvider) {  
    return new MarkerCardPlugin_MembersInjector(supertypeInjector, navManagerProvider);
  }
}
