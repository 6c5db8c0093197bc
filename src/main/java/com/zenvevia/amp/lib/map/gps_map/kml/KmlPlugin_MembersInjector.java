/*
 * Fills KmlPlugin's injected fields. injectMembers first runs the AmpMapPlugin injector for
 * inherited fields, then takes a KmlUiManager and a NavigationManager from their providers. It
 * assigns them directly, which works because those fields are package-private in the same package.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KmlPlugin_MembersInjector implements MembersInjector<KmlPlugin> {
  private final MembersInjector<AmpMapPlugin> supertypeInjector;
  private final Provider<KmlUiManager> gisUiManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public KmlPlugin_MembersInjector(MembersInjector<AmpMapPlugin> supertypeInjector, Provider<KmlUiManager> gisUiManagerProvider, Provider<NavigationManager> navManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert gisUiManagerProvider != null;
    this.gisUiManagerProvider = gisUiManagerProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(KmlPlugin instance) {  
    // A null instance fails fast with an explicit NullPointerException before any provider is
    // consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are injected first, so the superclass is ready before the subclass's own
    // fields are set.
    supertypeInjector.injectMembers(instance);
    // Each provider's get is called on every injection, so the providers decide whether instances
    // are shared.
    instance.gisUiManager = gisUiManagerProvider.get();
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<KmlPlugin> create(MembersInjector<AmpMapPlugin> supertypeInjector, Provider<KmlUiManager> gisUiManagerProvider, Provider<NavigationManager> navManagerProvider) {  
      return new KmlPlugin_MembersInjector(supertypeInjector, gisUiManagerProvider, navManagerProvider);
  }
}
