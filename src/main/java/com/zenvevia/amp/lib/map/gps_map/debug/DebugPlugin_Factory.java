/*
 * Creates DebugPlugin instances for dependency injection. Each get call builds a new plugin
 * through its no-argument constructor, then lets the supplied members injector fill its injected
 * fields before returning it.
 */
package com.zenvevia.amp.lib.map.gps_map.debug;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DebugPlugin_Factory implements Factory<DebugPlugin> {
  private final MembersInjector<DebugPlugin> membersInjector;

  public DebugPlugin_Factory(
      MembersInjector<DebugPlugin> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public DebugPlugin get() {
    DebugPlugin instance = new DebugPlugin();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DebugPlugin> create(
      MembersInjector<DebugPlugin> membersInjector) {
    return new DebugPlugin_Factory(membersInjector);
  }
}
