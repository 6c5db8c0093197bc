/*
 * Fills the injected fields of a FriendFinderFragment, following Dagger's members-injector
 * pattern. create, or the constructor directly, takes the superclass injector and four providers.
 * Each injectMembers call first lets the AmpListFragment injector fill the inherited fields. It
 * then calls get() on every provider and writes each result straight into the fragment's matching
 * field.
 */
package com.zenvevia.amp.lib.ff;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendFinderFragment_MembersInjector implements MembersInjector<FriendFinderFragment> {
  private final MembersInjector<AmpListFragment> supertypeInjector;
  private final Provider<AmpLocationManager> mLocationManagerProvider;
  private final Provider<FriendFinderManager> ffManagerProvider;
  private final Provider<HostProvider> hostProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public FriendFinderFragment_MembersInjector(
      MembersInjector<AmpListFragment> supertypeInjector,
      Provider<AmpLocationManager> mLocationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<HostProvider> hostProvider,
      Provider<NavigationManager> navManagerProvider) {  
    // These asserts check only when assertions are enabled at runtime; otherwise a null provider
    // is stored and throws a NullPointerException once injectMembers calls get() on it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;  
    assert mLocationManagerProvider != null;
    this.mLocationManagerProvider = mLocationManagerProvider;  
    assert ffManagerProvider != null;
    this.ffManagerProvider = ffManagerProvider;  
    assert hostProvider != null;
    this.hostProvider = hostProvider;  
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(FriendFinderFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs first so inherited fields are set before the fragment's own four.
    supertypeInjector.injectMembers(instance);
    // Direct field writes require these fields to be non-private and visible from this package.
    instance.mLocationManager = mLocationManagerProvider.get();
    instance.ffManager = ffManagerProvider.get();
    instance.hostProvider = hostProvider.get();
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<FriendFinderFragment> create(
      MembersInjector<AmpListFragment> supertypeInjector,
      Provider<AmpLocationManager> mLocationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<HostProvider> hostProvider,
      Provider<NavigationManager> navManagerProvider) {  
    return new FriendFinderFragment_MembersInjector(supertypeInjector, mLocationManagerProvider, ffManagerProvider, hostProvider, navManagerProvider);
  }
}
