/*
 * Fills a HomeActivity's injectable fields from dependency providers. It is built through create
 * with one injector for the AbstractHomeActivity parent and four providers. injectMembers first
 * lets the parent injector fill the inherited fields. It then asks each provider for an object
 * with get() and writes the result straight into the matching field of the instance.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.sync.LoadingService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final MembersInjector<AbstractHomeActivity> supertypeInjector;
  private final Provider<ServiceManager> serviceManagerProvider;
  private final Provider<AmpBeaconManager> ampBeaconManagerProvider;
  private final Provider<LoadingService> loadingServiceProvider;
  private final Provider<NavigationManager> navManagerProvider;

  
  /**
   * The asserts reject null arguments only when the runtime has assertions enabled; otherwise the
   * arguments are stored as given.
   */
  public HomeActivity_MembersInjector(
      MembersInjector<AbstractHomeActivity> supertypeInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<AmpBeaconManager> ampBeaconManagerProvider,
      Provider<LoadingService> loadingServiceProvider,
      Provider<NavigationManager> navManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert serviceManagerProvider != null;
    this.serviceManagerProvider = serviceManagerProvider;
    assert ampBeaconManagerProvider != null;
    this.ampBeaconManagerProvider = ampBeaconManagerProvider;
    assert loadingServiceProvider != null;
    this.loadingServiceProvider = loadingServiceProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are filled before this class's own fields. Whether each get() below returns a
    // new or a shared object depends on how its provider is scoped.
    supertypeInjector.injectMembers(instance);
    instance.serviceManager = serviceManagerProvider.get();
    instance.ampBeaconManager = ampBeaconManagerProvider.get();
    instance.loadingService = loadingServiceProvider.get();
    instance.navManager = navManagerProvider.get();
  }

  /**
   * Static factory taking the same arguments as the constructor and returning the result as the
   * MembersInjector interface.
   */
  public static MembersInjector<HomeActivity> create(
      MembersInjector<AbstractHomeActivity> supertypeInjector,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<AmpBeaconManager> ampBeaconManagerProvider,
      Provider<LoadingService> loadingServiceProvider,
      Provider<NavigationManager> navManagerProvider) {  
    return new HomeActivity_MembersInjector(
        supertypeInjector,
        serviceManagerProvider,
        ampBeaconManagerProvider,
        loadingServiceProvider,
        navManagerProvider);
  }
}
