/*
 * Supplies ToolbarPlugin instances to the injection framework. get builds a plugin with the
 * no-argument constructor, then has the stored members injector fill its injected fields before
 * returning it.
 */
package com.zenvevia.amp.lib.map.gps_map.toolbar;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class ToolbarPlugin_Factory implements Factory<ToolbarPlugin> {
  private final MembersInjector<ToolbarPlugin> membersInjector;

  public ToolbarPlugin_Factory(MembersInjector<ToolbarPlugin> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public ToolbarPlugin get() {
    ToolbarPlugin instance = new ToolbarPlugin();
    // The plugin's dependencies are filled here, after construction, so the constructor itself
    // takes none.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ToolbarPlugin> create(MembersInjector<ToolbarPlugin> membersInjector) {
    return new ToolbarPlugin_Factory(membersInjector);
  }
}
