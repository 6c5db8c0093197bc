/*
 * Dagger factory held as one enum constant; each get() returns a new SubmitStartupValues.
 */
package com.zenvevia.amp.lib.sync;

import dagger.internal.Factory;

public enum SubmitStartupValues_Factory implements Factory<SubmitStartupValues> {
  INSTANCE;

  @Override
  public SubmitStartupValues get() {
    return new SubmitStartupValues();
  }

  public static Factory<SubmitStartupValues> create() {
    return INSTANCE;
  }
}
