/*
 * Hands Dagger a fresh WeatherHelper on each get call, using one shared enum constant as the
 * factory.
 */
package com.zenvevia.amp.lib.weather;

import dagger.internal.Factory;

/**
 * Factory for building WeatherHelpers
 * @see com.zenvevia.amp.lib.weather.WeatherHelper
 */
public enum WeatherHelper_Factory implements Factory<WeatherHelper>
{
    INSTANCE;

    @Override
    public WeatherHelper get()
    {
        // Each new helper starts with no alert tracked, so its isNewWeatherAlert reports any alert
        // as new.
        return new WeatherHelper();
    }

    public static Factory<WeatherHelper> create()
    {
        return INSTANCE;
    }
}
