/*
 * Dagger factory that builds a new SliderMenu on every get() from a SliderMenuMap provider and a
 * single Integer provider.
 */
package com.zenvevia.amp.lib.map;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SliderMenu_Factory implements Factory<SliderMenu> {
  private final Provider<SliderMenuMap> mapProvider;
  private final Provider<Integer> bgColorAndIconHeightProvider;

  public SliderMenu_Factory(Provider<SliderMenuMap> mapProvider, Provider<Integer> bgColorAndIconHeightProvider) {  
    assert mapProvider != null;
    this.mapProvider = mapProvider;
    assert bgColorAndIconHeightProvider != null;
    this.bgColorAndIconHeightProvider = bgColorAndIconHeightProvider;
  }

  @Override
  public SliderMenu get() {  
    // The one Integer provider is called twice and fills both the second and third constructor
    // arguments. The two values match only if that binding returns the same number on each call.
    return new SliderMenu(mapProvider.get(), bgColorAndIconHeightProvider.get().intValue(), bgColorAndIconHeightProvider.get().intValue());
  }

  public static Factory<SliderMenu> create(Provider<SliderMenuMap> mapProvider, Provider<Integer> bgColorAndIconHeightProvider) {  
    return new SliderMenu_Factory(mapProvider, bgColorAndIconHeightProvider);
  }
}
