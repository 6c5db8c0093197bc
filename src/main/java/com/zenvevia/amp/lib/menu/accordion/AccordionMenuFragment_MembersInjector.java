/*
 * Fills the injectable fields of an AccordionMenuFragment for Dagger. The constructor, or the
 * equivalent static create, stores an injector for the superclass and five providers.
 * injectMembers first runs the superclass injector and then sets this class's fields. Four of
 * those fields get an instance from their provider's get(). The image loader field instead
 * receives the provider itself, so the fragment decides when to obtain an ImageLoader.
 */
package com.zenvevia.amp.lib.menu.accordion;

import com.zenvevia.amp.lib.base.AmpExpandableListFragment;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccordionMenuFragment_MembersInjector
    implements MembersInjector<AccordionMenuFragment> {
  /**
   * Handles the fields declared on AmpExpandableListFragment, which are set before this class's
   * own.
   */
  private final MembersInjector<AmpExpandableListFragment> supertypeInjector;
  private final Provider<MenuManager> menuManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<AdapterFormatter> formatterProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public AccordionMenuFragment_MembersInjector(
      MembersInjector<AmpExpandableListFragment> supertypeInjector,
      Provider<MenuManager> menuManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    // These asserts only run when Java assertions are enabled. Without them a null argument is
    // stored and only fails later, inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert menuManagerProvider != null;
    this.menuManagerProvider = menuManagerProvider;
    assert headerFactoryProvider != null;
    this.headerFactoryProvider = headerFactoryProvider;
    assert staticHeaderManagerProvider != null;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    assert formatterProvider != null;
    this.formatterProvider = formatterProvider;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public void injectMembers(AccordionMenuFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are set first, so anything the subclass fields depend on from the base
    // class is already in place.
    supertypeInjector.injectMembers(instance);
    instance.menuManager = menuManagerProvider.get();
    instance.headerFactory = headerFactoryProvider.get();
    instance.staticHeaderManager = staticHeaderManagerProvider.get();
    instance.formatter = formatterProvider.get();
    // No get() call here: the fragment holds the provider and can obtain an ImageLoader lazily or
    // more than once.
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  /**
   * Static equivalent of the constructor, with the same argument order.
   */
  public static MembersInjector<AccordionMenuFragment> create(
      MembersInjector<AmpExpandableListFragment> supertypeInjector,
      Provider<MenuManager> menuManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {  
      return new AccordionMenuFragment_MembersInjector(supertypeInjector, menuManagerProvider, headerFactoryProvider, staticHeaderManagerProvider, formatterProvider, providerForImageLoaderProvider);
  }
}
