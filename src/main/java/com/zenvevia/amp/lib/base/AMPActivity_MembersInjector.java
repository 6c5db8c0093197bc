package com.zenvevia.amp.lib.base;

import android.support.v7.app.AppCompatActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AMPActivity_MembersInjector implements MembersInjector<AMPActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<BaseActivityHelper> helperProvider;

  public AMPActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<BaseActivityHelper> helperProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider fails later,
    // at injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public void injectMembers(AMPActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members come first, then helper, taken from its provider on every call.
    supertypeInjector.injectMembers(instance);
    instance.helper = helperProvider.get();
  }

  public static MembersInjector<AMPActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<BaseActivityHelper> helperProvider) {
    return new AMPActivity_MembersInjector(
        supertypeInjector,
        helperProvider);
  }
}
