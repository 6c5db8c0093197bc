/*
 * Fills WeatherFragment's two injected fields for the DI framework, which supplies the base class
 * injector and one provider for each field. injectMembers runs the base class injector first, then
 * assigns the helper and the location manager from their providers. WeatherFragment.onCreate
 * reaches this through the activity component's inject call.
 */
package com.zenvevia.amp.lib.weather;

import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WeatherFragment_MembersInjector implements MembersInjector<WeatherFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<WeatherFragment.WeatherActivityWeatherHelper> weatherHelperProvider;
  private final Provider<AmpLocationManager> locationManagerProvider;

  public WeatherFragment_MembersInjector(MembersInjector<AmpFragment> supertypeInjector,
      Provider<WeatherFragment.WeatherActivityWeatherHelper> weatherHelperProvider,
      Provider<AmpLocationManager> locationManagerProvider) {  
    // These assertions are checked only when the JVM runs with assertions enabled; otherwise a
    // null argument shows up later as a NullPointerException in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;  
    assert weatherHelperProvider != null;
    this.weatherHelperProvider = weatherHelperProvider;  
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public void injectMembers(WeatherFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class fields are filled first, then this class's fields, so fields of AmpFragment
    // are set before the weather-specific ones.
    supertypeInjector.injectMembers(instance);
    instance.weatherHelper = weatherHelperProvider.get();
    instance.locationManager = locationManagerProvider.get();
  }

  public static MembersInjector<WeatherFragment> create(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<WeatherFragment.WeatherActivityWeatherHelper> weatherHelperProvider,
      Provider<AmpLocationManager> locationManagerProvider) {  
    return new WeatherFragment_MembersInjector(supertypeInjector, weatherHelperProvider, locationManagerProvider);
  }
}
