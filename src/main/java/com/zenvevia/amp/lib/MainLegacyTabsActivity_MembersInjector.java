/*
 * Fills the injectable fields of a MainLegacyTabsActivity from one provider per field, after first
 * letting the AppCompatActivity injector handle the superclass's members. The constructor stores
 * that injector and five providers. injectMembers then asks each provider for a value at injection
 * time, so whether activities share instances or get new ones depends on how those providers were
 * built. The static create method wires the same arguments into a new injector.
 */
package com.zenvevia.amp.lib;

import android.support.v7.app.AppCompatActivity;

import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainLegacyTabsActivity_MembersInjector implements MembersInjector<MainLegacyTabsActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<ServiceManager> serviceManagerProvider;
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<FriendFinderManager> ffManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;

  public MainLegacyTabsActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {
    // These null checks are Java assertions, so they only run when assertions are enabled.
    // Otherwise a null provider is stored and fails later, when injectMembers calls get on it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert serviceManagerProvider != null;
    this.serviceManagerProvider = serviceManagerProvider;
    assert sponsorServiceProvider != null;
    this.sponsorServiceProvider = sponsorServiceProvider;
    assert ffManagerProvider != null;
    this.ffManagerProvider = ffManagerProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public void injectMembers(MainLegacyTabsActivity instance) {
    // A null target is rejected up front with a NullPointerException, before any provider is asked
    // for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, so they are in place before the subclass fields are
    // assigned.
    supertypeInjector.injectMembers(instance);
    // The activity's fields are package-visible, which is what lets this class in the same package
    // assign them directly.
    instance.serviceManager = serviceManagerProvider.get();
    instance.sponsorService = sponsorServiceProvider.get();
    instance.ffManager = ffManagerProvider.get();
    instance.navManager = navManagerProvider.get();
    instance.factory = factoryProvider.get();
  }

  public static MembersInjector<MainLegacyTabsActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {
    return new MainLegacyTabsActivity_MembersInjector(supertypeInjector, serviceManagerProvider, sponsorServiceProvider, ffManagerProvider, navManagerProvider, factoryProvider);
  }
}
