package com.zenvevia.amp.lib.web;

import android.webkit.WebViewClient;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmpWebViewClient_MembersInjector implements MembersInjector<AmpWebViewClient> {
  private final MembersInjector<WebViewClient> supertypeInjector;
  private final Provider<AmpLocationManager> locationManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public AmpWebViewClient_MembersInjector(
      MembersInjector<WebViewClient> supertypeInjector,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    // These asserts run only with assertions enabled; otherwise a null provider fails at injection
    // time.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(AmpWebViewClient instance) {
    // Fails at once with a clear message instead of partway through injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members come first, then this class's fields; every call asks the providers
    // afresh.
    supertypeInjector.injectMembers(instance);
    instance.locationManager = locationManagerProvider.get();
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<AmpWebViewClient> create(
      MembersInjector<WebViewClient> supertypeInjector,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new AmpWebViewClient_MembersInjector(
        supertypeInjector,
        locationManagerProvider,
        navManagerProvider);
  }
}
