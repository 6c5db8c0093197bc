/*
 * Fills GridMenuFragment's adapter and billingManager fields, first letting the AmpFragment
 * injector fill the inherited fields. Each injectMembers call asks its providers again, so whether
 * instances are shared depends on how those providers are scoped. Null providers are caught in the
 * constructor only when Java assertions are enabled.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.billing.BillingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GridMenuFragment_MembersInjector implements MembersInjector<GridMenuFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<ImageMenuAdapter> adapterProvider;
  private final Provider<BillingManager> billingManagerProvider;

  public GridMenuFragment_MembersInjector(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<ImageMenuAdapter> adapterProvider,
      Provider<BillingManager> billingManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public void injectMembers(GridMenuFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled before the subclass's own, matching the order of class
    // construction.
    supertypeInjector.injectMembers(instance);
    instance.adapter = adapterProvider.get();
    instance.billingManager = billingManagerProvider.get();
  }

  public static MembersInjector<GridMenuFragment> create(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<ImageMenuAdapter> adapterProvider,
      Provider<BillingManager> billingManagerProvider) {
    return new GridMenuFragment_MembersInjector(
        supertypeInjector, adapterProvider, billingManagerProvider);
  }
}
