/*
 * Builds DropPinPlugin instances for Dagger: get creates a plugin with the no-argument constructor
 * and then runs the member injector on it, so each call returns a new, injected plugin.
 */
package com.zenvevia.amp.lib.map.gps_map.drop_pin;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DropPinPlugin_Factory implements Factory<DropPinPlugin> {
  private final MembersInjector<DropPinPlugin> membersInjector;

  public DropPinPlugin_Factory(MembersInjector<DropPinPlugin> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public DropPinPlugin get() {  
    DropPinPlugin instance = new DropPinPlugin();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DropPinPlugin> create(MembersInjector<DropPinPlugin> membersInjector) {  
    return new DropPinPlugin_Factory(membersInjector);
  }
}
