package com.zenvevia.amp.lib.base;

import android.widget.BaseAdapter;

import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmpAdapter_MembersInjector implements MembersInjector<AmpAdapter> {
  private final MembersInjector<BaseAdapter> supertypeInjector;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public AmpAdapter_MembersInjector(
      MembersInjector<BaseAdapter> supertypeInjector,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider surfaces
    // later, when members are injected.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert headerFactoryProvider != null;
    this.headerFactoryProvider = headerFactoryProvider;
    assert webClientProvider != null;
    this.webClientProvider = webClientProvider;
    assert formatterProvider != null;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public void injectMembers(AmpAdapter instance) {
    // A null instance fails at once with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members come first, then headerFactory, webClient and formatter. Each is taken
    // from its provider on every call, so it follows whatever scope that provider has.
    supertypeInjector.injectMembers(instance);
    instance.headerFactory = headerFactoryProvider.get();
    instance.webClient = webClientProvider.get();
    instance.formatter = formatterProvider.get();
  }

  /**
   * Factory taking the same arguments as the constructor.
   */
  public static MembersInjector<AmpAdapter> create(
      MembersInjector<BaseAdapter> supertypeInjector,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    return new AmpAdapter_MembersInjector(
        supertypeInjector,
        headerFactoryProvider,
        webClientProvider,
        formatterProvider);
  }
}
