/*
 * A stateless singleton factory whose get builds a fresh ServiceToTableMap on each call, so
 * callers do not share maps through it.
 */
package com.zenvevia.amp.lib;

public enum ServiceToTableMap_Factory implements dagger.internal.Factory<ServiceToTableMap> {
  INSTANCE;

  @Override
  public ServiceToTableMap get() {
    return new ServiceToTableMap();
  }

  public static dagger.internal.Factory<ServiceToTableMap> create() {
    return INSTANCE;
  }
}
