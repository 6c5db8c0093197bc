/*
 * Fills MenuFragment's injected fields for Dagger. It runs the AbstractMenuFragment injector
 * first, so inherited fields are set, then assigns navManager from its provider. The asserts check
 * the providers only when assertions are enabled, and a null instance throws NullPointerException.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuFragment_MembersInjector implements MembersInjector<MenuFragment> {
  private final MembersInjector<AbstractMenuFragment> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;

  public MenuFragment_MembersInjector(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(MenuFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are injected before navManager, matching the order of the class hierarchy.
    supertypeInjector.injectMembers(instance);
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<MenuFragment> create(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {  
      return new MenuFragment_MembersInjector(supertypeInjector, navManagerProvider);
  }

}
