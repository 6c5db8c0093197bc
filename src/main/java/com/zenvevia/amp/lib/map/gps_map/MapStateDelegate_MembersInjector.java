/*
 * Fills the two @Inject fields of a MapStateDelegate, lm and debugPlugin, from their providers.
 * Each call to injectMembers calls get() on both providers, so whether instances are shared
 * depends on how those providers are scoped.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapStateDelegate_MembersInjector implements MembersInjector<MapStateDelegate> {
  private final Provider<AmpLocationManager> lmProvider;
  private final Provider<GpsMapDebugPlugin> debugPluginProvider;

  public MapStateDelegate_MembersInjector(Provider<AmpLocationManager> lmProvider, Provider<GpsMapDebugPlugin> debugPluginProvider) {  
    assert lmProvider != null;
    this.lmProvider = lmProvider;
    assert debugPluginProvider != null;
    this.debugPluginProvider = debugPluginProvider;
  }

  @Override
  public void injectMembers(MapStateDelegate instance) {  
    // Rejects null before any field is touched, so no provider is called for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.lm = lmProvider.get();
    instance.debugPlugin = debugPluginProvider.get();
  }

  public static MembersInjector<MapStateDelegate> create(Provider<AmpLocationManager> lmProvider, Provider<GpsMapDebugPlugin> debugPluginProvider) {  
    return new MapStateDelegate_MembersInjector(lmProvider, debugPluginProvider);
  }
}
