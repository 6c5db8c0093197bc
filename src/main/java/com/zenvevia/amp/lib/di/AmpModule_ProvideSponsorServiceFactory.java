package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.sponsor.SponsorService;
import dagger.internal.Factory;

/**
 * Each get() calls provideSponsorService. This factory holds only the module reference.
 */
public final class AmpModule_ProvideSponsorServiceFactory implements Factory<SponsorService> {
  private final AmpModule module;

  public AmpModule_ProvideSponsorServiceFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SponsorService get() {  
    SponsorService provided = module.provideSponsorService();
    // A null sponsor service fails at injection, not later when sponsors are loaded.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SponsorService> create(AmpModule module) {  
    return new AmpModule_ProvideSponsorServiceFactory(module);
  }
}
