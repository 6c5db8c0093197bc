/*
 * Fills a FullScreenSponsorActivity's injected fields. It first runs the injector for the Activity
 * supertype, then sets navManager and sponsorService from their providers. The asserts reject null
 * providers only when Java assertions are enabled.
 */
package com.zenvevia.amp.lib.sponsor;

import android.app.Activity;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FullScreenSponsorActivity_MembersInjector implements MembersInjector<FullScreenSponsorActivity> {
  private final MembersInjector<Activity> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<SponsorService> sponsorServiceProvider;

  public FullScreenSponsorActivity_MembersInjector(MembersInjector<Activity> supertypeInjector, Provider<NavigationManager> navManagerProvider, Provider<SponsorService> sponsorServiceProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
    assert sponsorServiceProvider != null;
    this.sponsorServiceProvider = sponsorServiceProvider;
  }

  @Override
  public void injectMembers(FullScreenSponsorActivity instance) {  
    // A null activity fails here with NullPointerException before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each injection calls get() again, so whether an instance is reused depends on the provider's
    // scope.
    instance.navManager = navManagerProvider.get();
    instance.sponsorService = sponsorServiceProvider.get();
  }

  public static MembersInjector<FullScreenSponsorActivity> create(MembersInjector<Activity> supertypeInjector, Provider<NavigationManager> navManagerProvider, Provider<SponsorService> sponsorServiceProvider) {  
      return new FullScreenSponsorActivity_MembersInjector(supertypeInjector, navManagerProvider, sponsorServiceProvider);
  }
}
