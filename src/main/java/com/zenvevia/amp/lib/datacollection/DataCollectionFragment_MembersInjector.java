/*
 * Fills the injected fields of a DataCollectionFragment, first the AmpFragment-level members
 * through the supertype injector, then menuManager from its provider.
 */
package com.zenvevia.amp.lib.datacollection;

import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.menu.MenuManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataCollectionFragment_MembersInjector implements MembersInjector<DataCollectionFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<MenuManager> menuManagerProvider;

  /**
   * The asserts run only when Java assertions are enabled; otherwise null arguments are stored and
   * surface later, when injectMembers uses them.
   */
  public DataCollectionFragment_MembersInjector(
      MembersInjector<AmpFragment> supertypeInjector, Provider<MenuManager> menuManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert menuManagerProvider != null;
    this.menuManagerProvider = menuManagerProvider;
  }

  @Override
  public void injectMembers(DataCollectionFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Calls get() on each injection, so whether fragments share one MenuManager depends on how the
    // provider is bound.
    instance.menuManager = menuManagerProvider.get();
  }

  public static MembersInjector<DataCollectionFragment> create(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<MenuManager> menuManagerProvider) {
    return new DataCollectionFragment_MembersInjector(supertypeInjector, menuManagerProvider);
  }
}
