/*
 * Fills TileMapActivity's injected fields. The AMPActivity injector runs first for inherited
 * members, then sponsorService is taken from its provider. create builds an instance from the same
 * two dependencies.
 */
package com.zenvevia.amp.lib.map.tiled;

import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TileMapActivity_MembersInjector implements MembersInjector<TileMapActivity> {
  private final MembersInjector<AMPActivity> supertypeInjector;
  private final Provider<SponsorService> sponsorServiceProvider;

  public TileMapActivity_MembersInjector(
      MembersInjector<AMPActivity> supertypeInjector,
      Provider<SponsorService> sponsorServiceProvider) {
    // These asserts are checked only when the JVM runs with assertions enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert sponsorServiceProvider != null;
    this.sponsorServiceProvider = sponsorServiceProvider;
  }

  @Override
  public void injectMembers(TileMapActivity instance) {
    // Rejects a null target before either injection step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // A new get call is made on the provider for each injection.
    instance.sponsorService = sponsorServiceProvider.get();
  }

  public static MembersInjector<TileMapActivity> create(
      MembersInjector<AMPActivity> supertypeInjector,
      Provider<SponsorService> sponsorServiceProvider) {
    return new TileMapActivity_MembersInjector(supertypeInjector, sponsorServiceProvider);
  }
}
