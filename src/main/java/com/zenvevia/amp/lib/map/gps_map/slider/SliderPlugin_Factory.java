/*
 * Dagger factory that creates a SliderPlugin through its no-argument constructor, then runs the
 * members injector on it, returning a new instance on every get() call.
 */
package com.zenvevia.amp.lib.map.gps_map.slider;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class SliderPlugin_Factory implements Factory<SliderPlugin> {
  private final MembersInjector<SliderPlugin> membersInjector;

  public SliderPlugin_Factory(MembersInjector<SliderPlugin> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public SliderPlugin get() {  
    SliderPlugin instance = new SliderPlugin();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SliderPlugin> create(MembersInjector<SliderPlugin> membersInjector) {
    return new SliderPlugin_Factory(membersInjector);
  }
}
