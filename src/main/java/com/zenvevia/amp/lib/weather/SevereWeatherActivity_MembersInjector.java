/*
 * Dagger members injector for SevereWeatherActivity: it first runs the AMPActivity injector on the
 * instance, then sets the package-visible sponsorService field from its provider, asking the
 * provider on each injection. The constructor asserts take effect only when Java assertions are
 * enabled, and create is a static factory for the same constructor.
 */
package com.zenvevia.amp.lib.weather;

import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SevereWeatherActivity_MembersInjector implements MembersInjector<SevereWeatherActivity> {
  private final MembersInjector<AMPActivity> supertypeInjector;
  private final Provider<SponsorService> sponsorServiceProvider;

  public SevereWeatherActivity_MembersInjector(
      MembersInjector<AMPActivity> supertypeInjector,
      Provider<SponsorService> sponsorServiceProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert sponsorServiceProvider != null;
    this.sponsorServiceProvider = sponsorServiceProvider;
  }

  @Override
  public void injectMembers(SevereWeatherActivity instance) {
    // A null target fails here, before the supertype injector or the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.sponsorService = sponsorServiceProvider.get();
  }

  public static MembersInjector<SevereWeatherActivity> create(
      MembersInjector<AMPActivity> supertypeInjector,
      Provider<SponsorService> sponsorServiceProvider) {
    return new SevereWeatherActivity_MembersInjector(supertypeInjector, sponsorServiceProvider);
  }
}
