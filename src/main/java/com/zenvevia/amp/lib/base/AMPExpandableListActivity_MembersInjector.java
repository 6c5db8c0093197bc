package com.zenvevia.amp.lib.base;

import android.app.ExpandableListActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AMPExpandableListActivity_MembersInjector implements MembersInjector<AMPExpandableListActivity> {
  private final MembersInjector<ExpandableListActivity> supertypeInjector;
  private final Provider<BaseActivityHelper> helperProvider;

  public AMPExpandableListActivity_MembersInjector(
      MembersInjector<ExpandableListActivity> supertypeInjector,
      Provider<BaseActivityHelper> helperProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider fails when
    // members are injected.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public void injectMembers(AMPExpandableListActivity instance) {
    // A null instance fails at once with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members come first, then helper, which is taken from its provider on each call.
    supertypeInjector.injectMembers(instance);
    instance.helper = helperProvider.get();
  }

  public static MembersInjector<AMPExpandableListActivity> create(
      MembersInjector<ExpandableListActivity> supertypeInjector,
      Provider<BaseActivityHelper> helperProvider) {
    return new AMPExpandableListActivity_MembersInjector(
        supertypeInjector,
        helperProvider);
  }
}
