package com.zenvevia.amp.lib.web;

import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.menu.MenuManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PageFragment_MembersInjector implements MembersInjector<PageFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<MenuManager> menuManagerProvider;

  public PageFragment_MembersInjector(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<MenuManager> menuManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert menuManagerProvider != null;
    this.menuManagerProvider = menuManagerProvider;
  }

  @Override
  public void injectMembers(PageFragment instance) {
    // Fails at once with a clear message instead of partway through injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fragment members are injected before menuManager, so AmpFragment's fields are set
    // first.
    supertypeInjector.injectMembers(instance);
    instance.menuManager = menuManagerProvider.get();
  }

  public static MembersInjector<PageFragment> create(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<MenuManager> menuManagerProvider) {
    return new PageFragment_MembersInjector(supertypeInjector, menuManagerProvider);
  }
}
