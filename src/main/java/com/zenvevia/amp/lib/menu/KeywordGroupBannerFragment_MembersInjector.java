package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.menu.tile.TileAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the base fragment's members, then adapter.
 */
public final class KeywordGroupBannerFragment_MembersInjector implements MembersInjector<KeywordGroupBannerFragment> {
  private final MembersInjector<AbstractMenuFragment> supertypeInjector;
  private final Provider<TileAdapter> adapterProvider;

  public KeywordGroupBannerFragment_MembersInjector(MembersInjector<AbstractMenuFragment> supertypeInjector, Provider<TileAdapter> adapterProvider) {
    // assert only runs when assertions are enabled; otherwise a null provider is accepted here.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public void injectMembers(KeywordGroupBannerFragment instance) {
    // A null instance fails at once with a message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected first, so the base fragment's fields are set before this
    // class's own field.
    supertypeInjector.injectMembers(instance);
    // get() is called on every injection; whether it yields a new object depends on the provider.
    instance.adapter = adapterProvider.get();
  }

  public static MembersInjector<KeywordGroupBannerFragment> create(MembersInjector<AbstractMenuFragment> supertypeInjector, Provider<TileAdapter> adapterProvider) {
    return new KeywordGroupBannerFragment_MembersInjector(supertypeInjector, adapterProvider);
  }
}
