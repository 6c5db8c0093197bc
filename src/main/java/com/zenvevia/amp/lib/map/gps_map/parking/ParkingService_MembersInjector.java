/*
 * Sets the two injected fields of ParkingService from a HostProvider provider and a
 * NavigationManager provider. Each injectMembers call asks the providers for a value; because
 * navManager is static, every call replaces the one value that all ParkingService instances share.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@code MembersInjector} implementation for {@link ParkingService}.
 *
 */
public final class ParkingService_MembersInjector implements MembersInjector<ParkingService> {
  private final Provider<HostProvider> hostProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public ParkingService_MembersInjector(
      Provider<HostProvider> hostProvider, Provider<NavigationManager> navManagerProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, inside injectMembers.
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  @SuppressWarnings("static-access")
  public void injectMembers(ParkingService instance) {
    // A null target is rejected with NullPointerException before either provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.hostProvider = hostProvider.get();
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<ParkingService> create(
      Provider<HostProvider> hostProvider, Provider<NavigationManager> navManagerProvider) {
    return new ParkingService_MembersInjector(hostProvider, navManagerProvider);
  }
}
