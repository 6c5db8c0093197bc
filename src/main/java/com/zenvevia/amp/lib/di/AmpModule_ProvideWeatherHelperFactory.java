package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.weather.WeatherHelper;
import dagger.internal.Factory;

/**
 * Delegates to provideWeatherHelper for every injection of WeatherHelper.
 */
public final class AmpModule_ProvideWeatherHelperFactory implements Factory<WeatherHelper> {
  private final AmpModule module;

  public AmpModule_ProvideWeatherHelperFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public WeatherHelper get() {  
    WeatherHelper provided = module.provideWeatherHelper();
    // A null helper throws at injection instead of surfacing in weather code.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<WeatherHelper> create(AmpModule module) {  
    return new AmpModule_ProvideWeatherHelperFactory(module);
  }
}
