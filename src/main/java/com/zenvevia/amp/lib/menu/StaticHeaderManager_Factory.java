/*
 * Dagger factory for StaticHeaderManager: each get() builds a new instance with the no-argument
 * constructor, then fills its injected fields through the members injector before returning it.
 */
package com.zenvevia.amp.lib.menu;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class StaticHeaderManager_Factory implements Factory<StaticHeaderManager> {
  private final MembersInjector<StaticHeaderManager> membersInjector;

  public StaticHeaderManager_Factory(MembersInjector<StaticHeaderManager> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public StaticHeaderManager get() {  
    StaticHeaderManager instance = new StaticHeaderManager();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<StaticHeaderManager> create(MembersInjector<StaticHeaderManager> membersInjector) {  
    return new StaticHeaderManager_Factory(membersInjector);
  }
}
