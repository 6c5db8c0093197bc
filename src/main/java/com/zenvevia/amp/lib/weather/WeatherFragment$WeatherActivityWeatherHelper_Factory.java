package com.zenvevia.amp.lib.weather;

import dagger.internal.Factory;

/**
 * The helper has no dependencies, so one shared factory builds a new instance on each get.
 */
public enum WeatherFragment$WeatherActivityWeatherHelper_Factory implements Factory<WeatherFragment.WeatherActivityWeatherHelper> {
  INSTANCE;

  @Override
  public WeatherFragment.WeatherActivityWeatherHelper get() {
    return new WeatherFragment.WeatherActivityWeatherHelper();
  }

  public static Factory<WeatherFragment.WeatherActivityWeatherHelper> create() {
    return INSTANCE;
  }
}
