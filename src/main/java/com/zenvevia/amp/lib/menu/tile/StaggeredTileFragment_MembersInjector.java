/*
 * Fills StaggeredTileFragment's two injected fields through dagger's MembersInjector:
 * injectMembers first runs the AmpFragment injector, then takes a MenuManager and a
 * StaggeredTileAdapter from their providers. The constructor asserts that each argument is
 * non-null, and create is a static shortcut to it.
 */
package com.zenvevia.amp.lib.menu.tile;

import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.menu.MenuManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StaggeredTileFragment_MembersInjector implements MembersInjector<StaggeredTileFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<MenuManager> menuManagerProvider;
  private final Provider<StaggeredTileAdapter> adapterProvider;

  public StaggeredTileFragment_MembersInjector(
      MembersInjector<AmpFragment> supertypeInjector,       Provider<MenuManager> menuManagerProvider,       Provider<StaggeredTileAdapter> adapterProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;  
    assert menuManagerProvider != null;
    this.menuManagerProvider = menuManagerProvider;  
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;  
  }

  @Override
  public void injectMembers(StaggeredTileFragment instance) {
    // A null fragment fails at once with a message rather than later inside a provider call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled first, so AmpFragment's injected state is set before the
    // subclass's fields.
    supertypeInjector.injectMembers(instance);
    instance.menuManager = menuManagerProvider.get();
    instance.adapter = adapterProvider.get();
  }

  public static MembersInjector<StaggeredTileFragment> create(
      MembersInjector<AmpFragment> supertypeInjector,       Provider<MenuManager> menuManagerProvider,       Provider<StaggeredTileAdapter> adapterProvider) {  
    return new StaggeredTileFragment_MembersInjector(supertypeInjector, menuManagerProvider, adapterProvider);
  }
}
