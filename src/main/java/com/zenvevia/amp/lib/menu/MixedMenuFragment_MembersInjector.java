/*
 * Fills the fields of a MixedMenuFragment. injectMembers first hands the instance to the injector
 * for AbstractMenuFragment, then sets navManager from its provider, so the fragment's own field is
 * assigned after the inherited ones. create is a static factory for the same constructor.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MixedMenuFragment_MembersInjector implements MembersInjector<MixedMenuFragment> {
  private final MembersInjector<AbstractMenuFragment> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;

  public MixedMenuFragment_MembersInjector(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {
    // These asserts check for null only when the JVM runs with assertions enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(MixedMenuFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<MixedMenuFragment> create(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {
    return new MixedMenuFragment_MembersInjector(supertypeInjector, navManagerProvider);
  }
}
