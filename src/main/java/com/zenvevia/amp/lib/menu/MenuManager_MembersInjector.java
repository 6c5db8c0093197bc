/*
 * Sets MenuManager's injected staticHeaderManager field from its provider, taking a fresh get() on
 * every injectMembers call. A null instance throws NullPointerException.
 */
package com.zenvevia.amp.lib.menu;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuManager_MembersInjector implements MembersInjector<MenuManager> {
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  public MenuManager_MembersInjector(
      Provider<StaticHeaderManager> staticHeaderManagerProvider) {  
    assert staticHeaderManagerProvider != null;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
  }

  @Override
  public void injectMembers(MenuManager instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.staticHeaderManager = staticHeaderManagerProvider.get();
  }

  public static MembersInjector<MenuManager> create(
      Provider<StaticHeaderManager> staticHeaderManagerProvider) {  
      return new MenuManager_MembersInjector(staticHeaderManagerProvider);
  }

}
