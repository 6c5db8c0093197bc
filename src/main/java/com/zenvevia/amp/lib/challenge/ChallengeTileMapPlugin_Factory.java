/*
 * Builds ChallengeTileMapPlugin instances: get() calls the no-argument constructor and then hands
 * the new object to the members injector, so each call returns a new, injected plugin.
 */
package com.zenvevia.amp.lib.challenge;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class ChallengeTileMapPlugin_Factory implements Factory<ChallengeTileMapPlugin> {
  private final MembersInjector<ChallengeTileMapPlugin> membersInjector;

  public ChallengeTileMapPlugin_Factory(MembersInjector<ChallengeTileMapPlugin> membersInjector) {  
      assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public ChallengeTileMapPlugin get() {  
    ChallengeTileMapPlugin instance = new ChallengeTileMapPlugin();
    // Fields are injected after construction, so the constructor itself cannot use them.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ChallengeTileMapPlugin> create(MembersInjector<ChallengeTileMapPlugin> membersInjector) {  
      return new ChallengeTileMapPlugin_Factory(membersInjector);
  }
}
