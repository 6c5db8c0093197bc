/*
 * Supplies ParkingService instances for dependency injection. get() runs the no-argument
 * constructor, which injects through the application component itself, then applies the stored
 * MembersInjector to set hostProvider and navManager again before returning.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import dagger.MembersInjector;
import dagger.internal.Factory;

/**
 * A {@code Factory} implementation for {@link ParkingService}.
 *
 */
public final class ParkingService_Factory implements Factory<ParkingService> {
  private final MembersInjector<ParkingService> membersInjector;

  public ParkingService_Factory(MembersInjector<ParkingService> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public ParkingService get() {
    ParkingService instance = new ParkingService();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ParkingService> create(MembersInjector<ParkingService> membersInjector) {
    return new ParkingService_Factory(membersInjector);
  }
}
