package com.zenvevia.amp.mrn.di;

import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.di.AmpModule;
import com.zennotia.android.di.ZennoTiaApplicationComponent;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = AmpModule.class)
public interface MRNApplicationComponent extends ZennoTiaApplicationComponent {

  /**
   * Lets code fetch the billing manager directly from the component.
   */
  BillingManager billingManager();
}
