/*
 * Sets the hostProvider field of an AmpLocationManager, calling get on the Provider at each
 * injectMembers call; a null instance throws NullPointerException. create is a factory that does
 * the same as the constructor.
 */
package com.zenvevia.amp.lib.locations;

import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmpLocationManager_MembersInjector implements MembersInjector<AmpLocationManager> {
  private final Provider<HostProvider> hostProvider;

  public AmpLocationManager_MembersInjector(Provider<HostProvider> hostProvider) {  
    // This check runs only when the JVM has assertions enabled.
    assert hostProvider != null;
    this.hostProvider = hostProvider;
  }

  @Override
  public void injectMembers(AmpLocationManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.hostProvider = hostProvider.get();
  }

  public static MembersInjector<AmpLocationManager> create(Provider<HostProvider> hostProvider) {  
    return new AmpLocationManager_MembersInjector(hostProvider);
  }

}
