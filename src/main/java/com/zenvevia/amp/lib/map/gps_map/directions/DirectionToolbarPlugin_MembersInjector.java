/*
 * Dagger members injector that fills the injected fields of a DirectionToolbarPlugin.
 * injectMembers runs the ToolbarPlugin injector first, then assigns locationManager and
 * directionsPlugin from their providers, calling get() on each injection. A null instance throws
 * NullPointerException. The constructor's asserts check its arguments only when assertions are
 * enabled, and create is a static factory for that constructor.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DirectionToolbarPlugin_MembersInjector implements MembersInjector<DirectionToolbarPlugin> {
  private final MembersInjector<ToolbarPlugin> supertypeInjector;
  private final Provider<AmpLocationManager> locationManagerProvider;
  private final Provider<DirectionsPlugin> directionsPluginProvider;

  public DirectionToolbarPlugin_MembersInjector(MembersInjector<ToolbarPlugin> supertypeInjector,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<DirectionsPlugin> directionsPluginProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
    assert directionsPluginProvider != null;
    this.directionsPluginProvider = directionsPluginProvider;
  }

  @Override
  public void injectMembers(DirectionToolbarPlugin instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled first, so the ToolbarPlugin part is complete before this
    // class's fields are set.
    supertypeInjector.injectMembers(instance);
    instance.locationManager = locationManagerProvider.get();
    instance.directionsPlugin = directionsPluginProvider.get();
  }

  public static MembersInjector<DirectionToolbarPlugin> create(
      MembersInjector<ToolbarPlugin> supertypeInjector,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<DirectionsPlugin> directionsPluginProvider) {  
    return new DirectionToolbarPlugin_MembersInjector(
        supertypeInjector, locationManagerProvider, directionsPluginProvider);
  }
}
