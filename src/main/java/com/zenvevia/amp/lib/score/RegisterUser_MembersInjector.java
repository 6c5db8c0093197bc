/*
 * Dagger MembersInjector that sets RegisterUser's hostProvider field from a Provider each time
 * injectMembers runs, looking the value up anew on each call.
 */
package com.zenvevia.amp.lib.score;

import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterUser_MembersInjector implements MembersInjector<RegisterUser> {
  private final Provider<HostProvider> hostProvider;

  public RegisterUser_MembersInjector(Provider<HostProvider> hostProvider) {  
    assert hostProvider != null;
    this.hostProvider = hostProvider;
  }

  @Override
  public void injectMembers(RegisterUser instance) {
    // A null instance is rejected with NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.hostProvider = hostProvider.get();
  }

  public static MembersInjector<RegisterUser> create(Provider<HostProvider> hostProvider) {  
    return new RegisterUser_MembersInjector(hostProvider);
  }
}
