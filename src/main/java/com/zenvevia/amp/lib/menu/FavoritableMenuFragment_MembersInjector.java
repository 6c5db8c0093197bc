/*
 * Injects a FavoritableMenuFragment's fields: the MenuFragment injector runs first, then the
 * adapter and the NavigationManager are each taken from their provider once per injectMembers
 * call.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavoritableMenuFragment_MembersInjector implements MembersInjector<FavoritableMenuFragment> {
  private final MembersInjector<MenuFragment> supertypeInjector;
  private final Provider<FavoritableMenuFragment.FavoritableMenuAdapter> adapterProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public FavoritableMenuFragment_MembersInjector(MembersInjector<MenuFragment> supertypeInjector, Provider<FavoritableMenuFragment.FavoritableMenuAdapter> adapterProvider, Provider<NavigationManager> navManagerProvider) {  
    // Each assert catches a missing dependency only when Java assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(FavoritableMenuFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled before the subclass's own.
    supertypeInjector.injectMembers(instance);
    // Unlike the adapter's ImageLoader field, which keeps its Provider, these two fields receive
    // objects resolved now.
    instance.adapter = adapterProvider.get();
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<FavoritableMenuFragment> create(MembersInjector<MenuFragment> supertypeInjector, Provider<FavoritableMenuFragment.FavoritableMenuAdapter> adapterProvider, Provider<NavigationManager> navManagerProvider) {  
    return new FavoritableMenuFragment_MembersInjector(supertypeInjector, adapterProvider, navManagerProvider);
  }
}
