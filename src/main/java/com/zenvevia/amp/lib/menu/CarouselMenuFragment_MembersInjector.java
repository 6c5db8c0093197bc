package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the base fragment's members, then navManager.
 */
public final class CarouselMenuFragment_MembersInjector implements MembersInjector<CarouselMenuFragment> {
  private final MembersInjector<AbstractMenuFragment> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;

  public CarouselMenuFragment_MembersInjector(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {
    // assert only runs when assertions are enabled; otherwise a null provider is accepted here.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(CarouselMenuFragment instance) {
    // A null instance fails at once with a message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected first, so the base fragment's fields are set before this
    // class's own field.
    supertypeInjector.injectMembers(instance);
    // get() is called on every injection; whether it yields a new object depends on the provider.
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<CarouselMenuFragment> create(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {
    return new CarouselMenuFragment_MembersInjector(supertypeInjector, navManagerProvider);
  }
}
