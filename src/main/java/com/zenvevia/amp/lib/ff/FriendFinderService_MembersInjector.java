/*
 * Dagger members injector for FriendFinderService. It holds an injector for the Service supertype
 * plus providers for the location manager and the host provider. injectMembers first runs the
 * supertype injection, then assigns a fresh value from each provider to the service's
 * locationManager and hostProvider fields. create is a static factory that builds it from the same
 * three arguments.
 */
package com.zenvevia.amp.lib.ff;

import android.app.Service;

import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendFinderService_MembersInjector implements MembersInjector<FriendFinderService> {
  private final MembersInjector<Service> supertypeInjector;
  private final Provider<AmpLocationManager> locationManagerProvider;
  private final Provider<HostProvider> hostProvider;

  public FriendFinderService_MembersInjector(MembersInjector<Service> supertypeInjector,
      Provider<AmpLocationManager> locationManagerProvider, Provider<HostProvider> hostProvider) {  
    // These asserts are checked only when the JVM has assertions enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
  }

  @Override
  public void injectMembers(FriendFinderService instance) {
    // A null target is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.locationManager = locationManagerProvider.get();
    instance.hostProvider = hostProvider.get();
  }

  public static MembersInjector<FriendFinderService> create(
      MembersInjector<Service> supertypeInjector,
      Provider<AmpLocationManager> locationManagerProvider, Provider<HostProvider> hostProvider) {  
    return new FriendFinderService_MembersInjector(
        supertypeInjector, locationManagerProvider, hostProvider);
  }
}
