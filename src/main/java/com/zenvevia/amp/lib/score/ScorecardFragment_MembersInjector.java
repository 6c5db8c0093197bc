/*
 * Fills the injected fields of a ScorecardFragment, using Dagger's MembersInjector interface.
 * injectMembers first runs the injector for the AmpFragment supertype, then sets hostProvider and
 * registerUser from their providers. create only forwards its three arguments to the constructor.
 */
package com.zenvevia.amp.lib.score;

import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScorecardFragment_MembersInjector implements MembersInjector<ScorecardFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<HostProvider> hostProvider;
  private final Provider<RegisterUser> registerUserProvider;

  public ScorecardFragment_MembersInjector(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<HostProvider> hostProvider,
      Provider<RegisterUser> registerUserProvider) {  
    // These assertions are checked only when the JVM has assertions enabled; otherwise null
    // providers are stored as given.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert registerUserProvider != null;
    this.registerUserProvider = registerUserProvider;
  }

  @Override
  public void injectMembers(ScorecardFragment instance) {
    // A null fragment is rejected before any field, including the supertype's, is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() is called on each injection; whether it returns a fresh or a shared object depends on
    // how the provider was bound.
    instance.hostProvider = hostProvider.get();
    instance.registerUser = registerUserProvider.get();
  }

  public static MembersInjector<ScorecardFragment> create(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<HostProvider> hostProvider,
      Provider<RegisterUser> registerUserProvider) {  
    return new ScorecardFragment_MembersInjector(supertypeInjector, hostProvider, registerUserProvider);
  }
}
