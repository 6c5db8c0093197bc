/*
 * Fills the injected fields of a ChallengesDirectionToolbarPlugin. It first applies the
 * ToolbarPlugin injector, then sets the location manager and the challenges directions plugin,
 * each fetched from its provider on every call. The plugin's init runs this through the activity
 * component, so both fields are set before init uses them.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChallengesDirectionToolbarPlugin_MembersInjector
    implements MembersInjector<ChallengesDirectionToolbarPlugin> {
  private final MembersInjector<ToolbarPlugin> supertypeInjector;
  private final Provider<AmpLocationManager> locationManagerProvider;
  private final Provider<ChallengesDirectionsPlugin> directionsPluginProvider;

  public ChallengesDirectionToolbarPlugin_MembersInjector(
      MembersInjector<ToolbarPlugin> supertypeInjector,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<ChallengesDirectionsPlugin> directionsPluginProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider fails
    // later, inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
    assert directionsPluginProvider != null;
    this.directionsPluginProvider = directionsPluginProvider;
  }

  @Override
  public void injectMembers(ChallengesDirectionToolbarPlugin instance) {
    // Rejects a null target explicitly instead of failing partway through injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.locationManager = locationManagerProvider.get();
    instance.directionsPlugin = directionsPluginProvider.get();
  }

  public static MembersInjector<ChallengesDirectionToolbarPlugin> create(
      MembersInjector<ToolbarPlugin> supertypeInjector,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<ChallengesDirectionsPlugin> directionsPluginProvider) {  
      return new ChallengesDirectionToolbarPlugin_MembersInjector(supertypeInjector, locationManagerProvider, directionsPluginProvider);
  }
}
