/*
 * Fills UrlFragment's injected fields in the shape of a dagger MembersInjector. It first runs the
 * AmpFragment injector for inherited fields, then sets webViewClient from its provider.
 */
package com.zenvevia.amp.lib.web;

import com.zenvevia.amp.lib.base.AmpFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UrlFragment_MembersInjector implements MembersInjector<UrlFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<AmpWebViewClient> webViewClientProvider;

  public UrlFragment_MembersInjector(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<AmpWebViewClient> webViewClientProvider) {
    // The assert only runs when assertions are enabled in the VM.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert webViewClientProvider != null;
    this.webViewClientProvider = webViewClientProvider;
  }

  @Override
  public void injectMembers(UrlFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled before the subclass field, so the parent injector cannot
    // overwrite webViewClient.
    supertypeInjector.injectMembers(instance);
    instance.webViewClient = webViewClientProvider.get();
  }

  public static MembersInjector<UrlFragment> create(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<AmpWebViewClient> webViewClientProvider) {
    return new UrlFragment_MembersInjector(supertypeInjector, webViewClientProvider);
  }
}
