/*
 * Fills the injected fields of an AbstractMenuFragment from the Dagger providers it was built
 * with. injectMembers first runs the supertype injector for the AmpListFragment fields. Then it
 * sets adapter, menuManager, headerFactory and staticHeaderManager, each from its own provider, in
 * that order. The static create method only forwards its arguments to the constructor. The
 * constructor's null checks are Java assertions, so they run only when assertions are enabled.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.base.AmpListFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractMenuFragment_MembersInjector implements MembersInjector<AbstractMenuFragment> {
  private final MembersInjector<AmpListFragment> supertypeInjector;
  private final Provider<MenuAdapter> adapterProvider;
  private final Provider<MenuManager> menuManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  public AbstractMenuFragment_MembersInjector(
      MembersInjector<AmpListFragment> supertypeInjector,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider) {  
    // With assertions disabled, a null argument is stored as is and is only reached when
    // injectMembers uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert menuManagerProvider != null;
    this.menuManagerProvider = menuManagerProvider;
    assert headerFactoryProvider != null;
    this.headerFactoryProvider = headerFactoryProvider;
    assert staticHeaderManagerProvider != null;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
  }

  @Override
  public void injectMembers(AbstractMenuFragment instance) {
    // A null instance is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before this class's own, so base-class fields are already
    // set when these are assigned.
    supertypeInjector.injectMembers(instance);
    // get is called on each injection; whether it returns a new or shared object depends on how
    // the provider is scoped.
    instance.adapter = adapterProvider.get();
    instance.menuManager = menuManagerProvider.get();
    instance.headerFactory = headerFactoryProvider.get();
    instance.staticHeaderManager = staticHeaderManagerProvider.get();
  }

  public static MembersInjector<AbstractMenuFragment> create(
      MembersInjector<AmpListFragment> supertypeInjector,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider) {  
    return new AbstractMenuFragment_MembersInjector(supertypeInjector, adapterProvider, menuManagerProvider, headerFactoryProvider, staticHeaderManagerProvider);
  }
}
