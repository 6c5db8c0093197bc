/*
 * Fills the injectable fields of a SendLocationService. The Service-level injector runs first,
 * then locationManager is taken from its provider. The static create method simply wraps the two
 * dependencies for the generated component.
 */
package com.zenvevia.amp.lib.locations;

import android.app.Service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendLocationService_MembersInjector implements MembersInjector<SendLocationService> {
  private final MembersInjector<Service> supertypeInjector;
  private final Provider<AmpLocationManager> locationManagerProvider;

  public SendLocationService_MembersInjector(MembersInjector<Service> supertypeInjector, Provider<AmpLocationManager> locationManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public void injectMembers(SendLocationService instance) {  
    // A null target fails at once with an exception instead of being skipped quietly.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // Inherited Service members are filled before this class's own field. The provider is asked
      // again on every injection, so whether services share one manager depends on how that
      // provider is bound.
      supertypeInjector.injectMembers(instance);
      instance.locationManager = locationManagerProvider.get();
    }
  }

  public static MembersInjector<SendLocationService> create(MembersInjector<Service> supertypeInjector, Provider<AmpLocationManager> locationManagerProvider) {  
    return new SendLocationService_MembersInjector(supertypeInjector, locationManagerProvider);
  }
}
