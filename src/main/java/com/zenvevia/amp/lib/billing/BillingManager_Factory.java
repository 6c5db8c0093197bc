/*
 * Dagger factory whose single enum instance returns a new BillingManager from each get call.
 */
package com.zenvevia.amp.lib.billing;

import dagger.internal.Factory;

public enum BillingManager_Factory implements Factory<BillingManager> {
  INSTANCE;

  @Override 
  public BillingManager get() {  
    return new BillingManager();
  }

  public static Factory<BillingManager> create() {
    return INSTANCE;
  }
}
