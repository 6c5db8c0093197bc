/*
 * Single-instance factory; each get call builds a fresh HostProvider through its no-argument
 * constructor.
 */
package com.zenvevia.amp.lib.host;

import dagger.internal.Factory;

public enum HostProvider_Factory implements Factory<HostProvider> {
  INSTANCE;

  @Override
  public HostProvider get() {
    return new HostProvider();
  }

  public static Factory<HostProvider> create() {
    return INSTANCE;
  }
}
