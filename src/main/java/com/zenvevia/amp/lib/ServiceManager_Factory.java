/*
 * A single enum instance serves as the factory, and each get call constructs a new ServiceManager
 * rather than reusing one.
 */
package com.zenvevia.amp.lib;

public enum ServiceManager_Factory implements dagger.internal.Factory<ServiceManager> {
  INSTANCE;

  @Override
  public ServiceManager get() {
    return new ServiceManager();
  }

  public static dagger.internal.Factory<ServiceManager> create() {
    return INSTANCE;
  }
}
