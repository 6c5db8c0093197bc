/*
 * Sets AbstractTileAdapter's injected field for Dagger. injectMembers first runs the AmpAdapter
 * injector and then assigns billingManager, with one get() call on its provider for each
 * injection. The constructor and the static create take the same two arguments.
 */
package com.zenvevia.amp.lib.menu.tile;

import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.billing.BillingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractTileAdapter_MembersInjector
    implements MembersInjector<AbstractTileAdapter> {
  private final MembersInjector<AmpAdapter> supertypeInjector;
  private final Provider<BillingManager> billingManagerProvider;

  public AbstractTileAdapter_MembersInjector(
      MembersInjector<AmpAdapter> supertypeInjector,
      Provider<BillingManager> billingManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public void injectMembers(AbstractTileAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are injected before this class's own billingManager field.
    supertypeInjector.injectMembers(instance);
    instance.billingManager = billingManagerProvider.get();
  }

  /**
   * Static equivalent of the constructor.
   */
  public static MembersInjector<AbstractTileAdapter> create(
      MembersInjector<AmpAdapter> supertypeInjector,
      Provider<BillingManager> billingManagerProvider) {  
      return new AbstractTileAdapter_MembersInjector(supertypeInjector, billingManagerProvider);
  }
}
