/*
 * Dagger members injector for WeatherAlertService: injectMembers runs the Service supertype
 * injector first, then fills the location manager and weather helper fields from their providers,
 * asking each provider again on every injection. The constructor asserts reject null arguments
 * only when Java assertions are enabled. create is a static factory that wraps the constructor.
 */
package com.zenvevia.amp.lib.weather;

import android.app.Service;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WeatherAlertService_MembersInjector implements MembersInjector<WeatherAlertService> {
  private final MembersInjector<Service> supertypeInjector;
  private final Provider<AmpLocationManager> mLocationManagerProvider;
  private final Provider<WeatherHelper> weatherHelperProvider;

  public WeatherAlertService_MembersInjector(
      MembersInjector<Service> supertypeInjector,
      Provider<AmpLocationManager> mLocationManagerProvider,
      Provider<WeatherHelper> weatherHelperProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mLocationManagerProvider != null;
    this.mLocationManagerProvider = mLocationManagerProvider;
    assert weatherHelperProvider != null;
    this.weatherHelperProvider = weatherHelperProvider;
  }

  @Override
  public void injectMembers(WeatherAlertService instance) {
    // A null target is rejected before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The service fields are package-visible, so this class in the same package can assign them
    // directly.
    instance.mLocationManager = mLocationManagerProvider.get();
    instance.weatherHelper = weatherHelperProvider.get();
  }

  public static MembersInjector<WeatherAlertService> create(
      MembersInjector<Service> supertypeInjector,
      Provider<AmpLocationManager> mLocationManagerProvider,
      Provider<WeatherHelper> weatherHelperProvider) {
    return new WeatherAlertService_MembersInjector(supertypeInjector, mLocationManagerProvider, weatherHelperProvider);
  }
}
