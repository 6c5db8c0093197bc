/*
 * Fills a SearchActivity's injected fields: injectMembers first runs the AMPActivity injector for
 * inherited fields, then sets helper by calling get on its provider. A null instance throws
 * NullPointerException, and create only wraps the constructor.
 */
package com.zenvevia.amp.lib.search;

import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.base.BaseActivityHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final MembersInjector<AMPActivity> supertypeInjector;
  private final Provider<BaseActivityHelper> helperProvider;

  public SearchActivity_MembersInjector(MembersInjector<AMPActivity> supertypeInjector,
      Provider<BaseActivityHelper> helperProvider) { 
    // These asserts run only when assertions are enabled; otherwise a null argument is stored.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override public void injectMembers(SearchActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.helper = helperProvider.get();
  }

  public static MembersInjector<SearchActivity> create(
      MembersInjector<AMPActivity> supertypeInjector,
      Provider<BaseActivityHelper> helperProvider) { 
    return new SearchActivity_MembersInjector(supertypeInjector, helperProvider);
  }
}
