/*
 * Fills the @Inject fields of a FriendFinderPlugin. The AmpMapPlugin injector runs first for the
 * inherited fields, and then ffManager and friendMarkers are set from their providers.
 */
package com.zenvevia.amp.lib.map.gps_map.friend;

import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendFinderPlugin_MembersInjector implements MembersInjector<FriendFinderPlugin> {
  private final MembersInjector<AmpMapPlugin> supertypeInjector;
  private final Provider<FriendFinderManager> ffManagerProvider;
  private final Provider<FriendMarkers> friendMarkersProvider;

  public FriendFinderPlugin_MembersInjector(MembersInjector<AmpMapPlugin> supertypeInjector,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<FriendMarkers> friendMarkersProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert ffManagerProvider != null;
    this.ffManagerProvider = ffManagerProvider;
    assert friendMarkersProvider != null;
    this.friendMarkersProvider = friendMarkersProvider;
  }

  @Override
  public void injectMembers(FriendFinderPlugin instance) {
    // A null instance fails fast with NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are set before this class's own, so the parent's state is in place first.
    supertypeInjector.injectMembers(instance);
    // Each field takes whatever its provider's get returns; whether that is a new object or a
    // shared one depends on the provider.
    instance.ffManager = ffManagerProvider.get();
    instance.friendMarkers = friendMarkersProvider.get();
  }

  public static MembersInjector<FriendFinderPlugin> create(MembersInjector<AmpMapPlugin> supertypeInjector,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<FriendMarkers> friendMarkersProvider) {
    return new FriendFinderPlugin_MembersInjector(supertypeInjector, ffManagerProvider, friendMarkersProvider);
  }
}
