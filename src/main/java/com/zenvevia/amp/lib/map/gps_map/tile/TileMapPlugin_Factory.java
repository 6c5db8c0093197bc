/*
 * Supplies TileMapPlugin instances: get builds one with the no-argument constructor and then has
 * the members injector fill its injected fields; create just wraps the injector.
 */
package com.zenvevia.amp.lib.map.gps_map.tile;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class TileMapPlugin_Factory implements Factory<TileMapPlugin> {
  private final MembersInjector<TileMapPlugin> membersInjector;

  public TileMapPlugin_Factory(MembersInjector<TileMapPlugin> membersInjector) {  
    // Only checked when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public TileMapPlugin get() {
    TileMapPlugin instance = new TileMapPlugin();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<TileMapPlugin> create(MembersInjector<TileMapPlugin> membersInjector) {
    return new TileMapPlugin_Factory(membersInjector);
  }
}
