/*
 * Fills the injected fields of a ToolbarPlugin from providers. The constructor asserts that each
 * collaborator is non-null and stores it. injectMembers rejects a null instance, runs the
 * AmpMapPlugin injector and then takes one value from each provider for locationManager, ffManager
 * and navManager. The static create method wraps the constructor so callers need not name it.
 */
package com.zenvevia.amp.lib.map.gps_map.toolbar;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ToolbarPlugin_MembersInjector implements MembersInjector<ToolbarPlugin> {
  private final MembersInjector<AmpMapPlugin> supertypeInjector;
  private final Provider<AmpLocationManager> locationManagerProvider;
  private final Provider<FriendFinderManager> ffManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public ToolbarPlugin_MembersInjector(
      MembersInjector<AmpMapPlugin> supertypeInjector,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    // These asserts only check when Java assertions are enabled. Otherwise a null collaborator is
    // stored and fails later, when injection uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
    assert ffManagerProvider != null;
    this.ffManagerProvider = ffManagerProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(ToolbarPlugin instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype injector runs first, so inherited fields are filled before this class's own
    // fields.
    supertypeInjector.injectMembers(instance);
    // Each injection asks the provider again. Whether it returns a shared or a new object depends
    // on how that provider is bound.
    instance.locationManager = locationManagerProvider.get();
    instance.ffManager = ffManagerProvider.get();
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<ToolbarPlugin> create(
      MembersInjector<AmpMapPlugin> supertypeInjector,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new ToolbarPlugin_MembersInjector(
        supertypeInjector, locationManagerProvider, ffManagerProvider, navManagerProvider);
  }
}
