/*
 * Builds a NavigationManagerImpl with the no-argument constructor on each get() call and then
 * hands it to the stored members injector, so every returned instance is new and fully injected;
 * create() is the static entry point.
 */
package com.zenvevia.amp.lib.nav;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class NavigationManagerImpl_Factory implements Factory<NavigationManagerImpl> {
  private final MembersInjector<NavigationManagerImpl> membersInjector;

  public NavigationManagerImpl_Factory(MembersInjector<NavigationManagerImpl> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public NavigationManagerImpl get() {  
    NavigationManagerImpl instance = new NavigationManagerImpl();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<NavigationManagerImpl> create(MembersInjector<NavigationManagerImpl> membersInjector) {    
    return new NavigationManagerImpl_Factory(membersInjector);
  }
}
