package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.billing.BillingManager;
import dagger.internal.Factory;

/**
 * Delegates to provideBillingManager on each request. The factory holds nothing but the module.
 */
public final class AmpModule_ProvideBillingManagerFactory implements Factory<BillingManager> {
  private final AmpModule module;

  public AmpModule_ProvideBillingManagerFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public BillingManager get() {  
    BillingManager provided = module.provideBillingManager();
    // A null billing manager fails injection immediately instead of failing later on some billing
    // call.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BillingManager> create(AmpModule module) {  
    return new AmpModule_ProvideBillingManagerFactory(module);
  }
}
