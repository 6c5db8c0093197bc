/*
 * Builds MapLifecycleHelper objects for Dagger by taking four dependencies from providers, passing
 * them to the constructor, and then handing the new object to a members injector that fills its
 * remaining fields. Every get() call creates a fresh instance and asks each provider again.
 * Construction always comes before member injection.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.challenge.ChallengeTileMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.slider.SliderPlugin;
import com.zenvevia.amp.lib.map.gps_map.tile.TileMapPlugin;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapLifecycleHelper_Factory implements Factory<MapLifecycleHelper> {
  private final MembersInjector<MapLifecycleHelper> membersInjector;

  private final Provider<TileMapPlugin> tileMapPluginProvider;

  private final Provider<SliderPlugin> sliderPluginProvider;

  private final Provider<ChallengeTileMapPlugin> challengeTileMapPluginProvider;

  private final Provider<MapController> mapControllerProvider;

  public MapLifecycleHelper_Factory(
      MembersInjector<MapLifecycleHelper> membersInjector,
      Provider<TileMapPlugin> tileMapPluginProvider,
      Provider<SliderPlugin> sliderPluginProvider,
      Provider<ChallengeTileMapPlugin> challengeTileMapPluginProvider,
      Provider<MapController> mapControllerProvider) {
    // These asserts run only when the JVM has assertions enabled. Without them, a null provider is
    // stored silently and only fails when get() first calls it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert tileMapPluginProvider != null;
    this.tileMapPluginProvider = tileMapPluginProvider;
    assert sliderPluginProvider != null;
    this.sliderPluginProvider = sliderPluginProvider;
    assert challengeTileMapPluginProvider != null;
    this.challengeTileMapPluginProvider = challengeTileMapPluginProvider;
    assert mapControllerProvider != null;
    this.mapControllerProvider = mapControllerProvider;
  }

  @Override
  public MapLifecycleHelper get() {
    // The argument order must match the MapLifecycleHelper constructor parameters: tile plugin,
    // slider plugin, challenge tile plugin, then controller.
    MapLifecycleHelper instance =
        new MapLifecycleHelper(
            tileMapPluginProvider.get(),
            sliderPluginProvider.get(),
            challengeTileMapPluginProvider.get(),
            mapControllerProvider.get());
    // Injection happens after the constructor returns, so fields set by the members injector are
    // still unset while the constructor body runs and must not be used there.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point that only wraps the constructor, returning it typed as the Factory
   * interface so callers depend on the interface alone.
   */
  public static Factory<MapLifecycleHelper> create(
      MembersInjector<MapLifecycleHelper> membersInjector,
      Provider<TileMapPlugin> tileMapPluginProvider,
      Provider<SliderPlugin> sliderPluginProvider,
      Provider<ChallengeTileMapPlugin> challengeTileMapPluginProvider,
      Provider<MapController> mapControllerProvider) {
    return new MapLifecycleHelper_Factory(
        membersInjector,
        tileMapPluginProvider,
        sliderPluginProvider,
        challengeTileMapPluginProvider,
        mapControllerProvider);
  }
}
