/*
 * Dagger factory held as a single enum constant; get() returns a new Factory on each call.
 */
package com.zenvevia.amp.lib;

public enum Factory_Factory implements dagger.internal.Factory<Factory> {
  INSTANCE;

  @Override
  public Factory get() {  
    return new Factory();
  }

  public static dagger.internal.Factory<Factory> create() {    return INSTANCE;
  }
}
