/*
 * Fills sixteen fields of an already constructed MapLifecycleHelper, one per stored provider, by
 * assigning the result of each provider's get(). The constructor only stores the providers and
 * resolves nothing. Resolution happens on every injectMembers call, so injecting two instances
 * asks each provider twice. The factory in this package calls injectMembers right after running
 * the MapLifecycleHelper constructor, which makes these fields unavailable inside that
 * constructor.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.map.gps_map.action_buttons.ActionButtonsPlugin;
import com.zenvevia.amp.lib.map.gps_map.debug.DebugPlugin;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinPlugin;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.ChallengesTourPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapLifecycleHelper_MembersInjector
    implements MembersInjector<MapLifecycleHelper> {
  /**
   * Providers are kept rather than their values so that each injection pulls current objects at
   * that time instead of at construction.
   */
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<LocationDelegate> locationDelegateProvider;

  private final Provider<MapSettings> mapSettingsProvider;

  private final Provider<TourPlugin> tourPluginProvider;

  private final Provider<DropPinPlugin> dropPinPluginProvider;

  private final Provider<ActionButtonsPlugin> actionButtonsPluginProvider;

  private final Provider<ChallengesTourPlugin> challengesTourPluginProvider;

  private final Provider<MapStateDelegate> mapStateDelegateProvider;

  private final Provider<ToolbarPlugin> toolbarPluginProvider;

  /**
   * The provider's type is AdvancedParkingMapPlugin, but it fills the field named
   * parkingMapPlugin, so that field must accept this type.
   */
  private final Provider<AdvancedParkingMapPlugin> parkingMapPluginProvider;

  private final Provider<FriendFinderPlugin> friendFinderPluginProvider;

  private final Provider<MyLocationDelegate> myLocationDelegateProvider;

  private final Provider<KmlPlugin> kmlPluginProvider;

  private final Provider<MarkerCardPlugin> markerCardPluginProvider;

  private final Provider<DebugPlugin> debugPluginProvider;

  /**
   * Feeds the field navManager. The last provider in the list is also the last one assigned during
   * injection.
   */
  private final Provider<NavigationManager> navManagerProvider;

  public MapLifecycleHelper_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<LocationDelegate> locationDelegateProvider,
      Provider<MapSettings> mapSettingsProvider,
      Provider<TourPlugin> tourPluginProvider,
      Provider<DropPinPlugin> dropPinPluginProvider,
      Provider<ActionButtonsPlugin> actionButtonsPluginProvider,
      Provider<ChallengesTourPlugin> challengesTourPluginProvider,
      Provider<MapStateDelegate> mapStateDelegateProvider,
      Provider<ToolbarPlugin> toolbarPluginProvider,
      Provider<AdvancedParkingMapPlugin> parkingMapPluginProvider,
      Provider<FriendFinderPlugin> friendFinderPluginProvider,
      Provider<MyLocationDelegate> myLocationDelegateProvider,
      Provider<KmlPlugin> kmlPluginProvider,
      Provider<MarkerCardPlugin> markerCardPluginProvider,
      Provider<DebugPlugin> debugPluginProvider,
      Provider<NavigationManager> navManagerProvider) {
    // Like Java asserts in general, these checks run only when assertions are enabled. Otherwise a
    // null provider is stored and fails with a NullPointerException at its get() call during
    // injection.
    assert sponsorServiceProvider != null;
    this.sponsorServiceProvider = sponsorServiceProvider;
    assert locationDelegateProvider != null;
    this.locationDelegateProvider = locationDelegateProvider;
    assert mapSettingsProvider != null;
    this.mapSettingsProvider = mapSettingsProvider;
    assert tourPluginProvider != null;
    this.tourPluginProvider = tourPluginProvider;
    assert dropPinPluginProvider != null;
    this.dropPinPluginProvider = dropPinPluginProvider;
    assert actionButtonsPluginProvider != null;
    this.actionButtonsPluginProvider = actionButtonsPluginProvider;
    assert challengesTourPluginProvider != null;
    this.challengesTourPluginProvider = challengesTourPluginProvider;
    assert mapStateDelegateProvider != null;
    this.mapStateDelegateProvider = mapStateDelegateProvider;
    assert toolbarPluginProvider != null;
    this.toolbarPluginProvider = toolbarPluginProvider;
    assert parkingMapPluginProvider != null;
    this.parkingMapPluginProvider = parkingMapPluginProvider;
    assert friendFinderPluginProvider != null;
    this.friendFinderPluginProvider = friendFinderPluginProvider;
    assert myLocationDelegateProvider != null;
    this.myLocationDelegateProvider = myLocationDelegateProvider;
    assert kmlPluginProvider != null;
    this.kmlPluginProvider = kmlPluginProvider;
    assert markerCardPluginProvider != null;
    this.markerCardPluginProvider = markerCardPluginProvider;
    assert debugPluginProvider != null;
    this.debugPluginProvider = debugPluginProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(MapLifecycleHelper instance) {
    // Rejects a null target up front with an explicit message, before any provider is touched, so
    // no provider is resolved for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written directly, so each of these fields in MapLifecycleHelper must be visible
    // to this class in the same package. Assignments run top to bottom. If a provider throws, for
    // example the fifth one, the first four fields are already set and the rest stay unset.
    instance.sponsorService = sponsorServiceProvider.get();
    instance.locationDelegate = locationDelegateProvider.get();
    instance.mapSettings = mapSettingsProvider.get();
    instance.tourPlugin = tourPluginProvider.get();
    instance.dropPinPlugin = dropPinPluginProvider.get();
    instance.actionButtonsPlugin = actionButtonsPluginProvider.get();
    instance.challengesTourPlugin = challengesTourPluginProvider.get();
    instance.mapStateDelegate = mapStateDelegateProvider.get();
    instance.toolbarPlugin = toolbarPluginProvider.get();
    instance.parkingMapPlugin = parkingMapPluginProvider.get();
    instance.friendFinderPlugin = friendFinderPluginProvider.get();
    instance.myLocationDelegate = myLocationDelegateProvider.get();
    instance.kmlPlugin = kmlPluginProvider.get();
    instance.markerCardPlugin = markerCardPluginProvider.get();
    instance.debugPlugin = debugPluginProvider.get();
    instance.navManager = navManagerProvider.get();
  }

  /**
   * Static entry point mirroring the constructor. Each parameter's Provider type argument is
   * distinct, and generic types are invariant, so passing two providers in swapped positions fails
   * to compile rather than injecting the wrong object.
   */
  public static MembersInjector<MapLifecycleHelper> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<LocationDelegate> locationDelegateProvider,
      Provider<MapSettings> mapSettingsProvider,
      Provider<TourPlugin> tourPluginProvider,
      Provider<DropPinPlugin> dropPinPluginProvider,
      Provider<ActionButtonsPlugin> actionButtonsPluginProvider,
      Provider<ChallengesTourPlugin> challengesTourPluginProvider,
      Provider<MapStateDelegate> mapStateDelegateProvider,
      Provider<ToolbarPlugin> toolbarPluginProvider,
      Provider<AdvancedParkingMapPlugin> parkingMapPluginProvider,
      Provider<FriendFinderPlugin> friendFinderPluginProvider,
      Provider<MyLocationDelegate> myLocationDelegateProvider,
      Provider<KmlPlugin> kmlPluginProvider,
      Provider<MarkerCardPlugin> markerCardPluginProvider,
      Provider<DebugPlugin> debugPluginProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new MapLifecycleHelper_MembersInjector(
        sponsorServiceProvider,
        locationDelegateProvider,
        mapSettingsProvider,
        tourPluginProvider,
        dropPinPluginProvider,
        actionButtonsPluginProvider,
        challengesTourPluginProvider,
        mapStateDelegateProvider,
        toolbarPluginProvider,
        parkingMapPluginProvider,
        friendFinderPluginProvider,
        myLocationDelegateProvider,
        kmlPluginProvider,
        markerCardPluginProvider,
        debugPluginProvider,
        navManagerProvider);
  }
}
