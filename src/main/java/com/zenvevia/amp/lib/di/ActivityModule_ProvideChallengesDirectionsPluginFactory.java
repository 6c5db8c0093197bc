package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import dagger.internal.Factory;

public final class ActivityModule_ProvideChallengesDirectionsPluginFactory implements Factory<ChallengesDirectionsPlugin> {
  private final ActivityModule module;

  public ActivityModule_ProvideChallengesDirectionsPluginFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ChallengesDirectionsPlugin get() {  
    ChallengesDirectionsPlugin provided = module.provideChallengesDirectionsPlugin();
    // A null plugin is rejected here, so anything injected with a ChallengesDirectionsPlugin can
    // rely on a non-null value.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ChallengesDirectionsPlugin> create(ActivityModule module) {  
    return new ActivityModule_ProvideChallengesDirectionsPluginFactory(module);
  }
}
