/*
 * Sets the field-injected members of a BaseActivityHelper from eight Dagger providers.
 * BaseActivityHelper_Factory calls this after constructing the helper with its Activity. No
 * supertype injector is run here, so only the fields listed in injectMembers are set. Seven fields
 * get the result of their provider's get(); the image-loader field gets the provider itself.
 */
package com.zenvevia.amp.lib.base;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.weather.WeatherHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivityHelper_MembersInjector implements MembersInjector<BaseActivityHelper> {
  private final Provider<WeatherHelper> weatherHelperProvider;
  private final Provider<ServiceManager> serviceManagerProvider;
  private final Provider<MapController> mapControllerProvider;
  /**
   * Handed over as a provider, not resolved, so the helper decides when to obtain an ImageLoader.
   */
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<MessageManager> messageManagerProvider;
  private final Provider<EventService> eventSvcProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;

  public BaseActivityHelper_MembersInjector(
      Provider<WeatherHelper> weatherHelperProvider,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<MapController> mapControllerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<EventService> eventSvcProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {  
    // Checked only when assertions are enabled; a null provider otherwise shows up as a
    // NullPointerException inside injectMembers.
    assert weatherHelperProvider != null;
    this.weatherHelperProvider = weatherHelperProvider;
    assert serviceManagerProvider != null;
    this.serviceManagerProvider = serviceManagerProvider;
    assert mapControllerProvider != null;
    this.mapControllerProvider = mapControllerProvider;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    assert messageManagerProvider != null;
    this.messageManagerProvider = messageManagerProvider;
    assert eventSvcProvider != null;
    this.eventSvcProvider = eventSvcProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public void injectMembers(BaseActivityHelper instance) {
    // A null target fails fast, before any provider's get() is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are asked in this written order on each call; the helper's constructor has already
    // run by the time these fields are set.
    instance.weatherHelper = weatherHelperProvider.get();
    instance.serviceManager = serviceManagerProvider.get();
    instance.mapController = mapControllerProvider.get();
    // Unlike the other lines, this stores the provider, so no ImageLoader is created during
    // injection.
    instance.providerForImageLoader = providerForImageLoaderProvider;
    instance.messageManager = messageManagerProvider.get();
    instance.eventSvc = eventSvcProvider.get();
    instance.navManager = navManagerProvider.get();
    instance.factory = factoryProvider.get();
  }

  /**
   * Shortcut for the constructor; arguments must be passed in the constructor's order.
   */
  public static MembersInjector<BaseActivityHelper> create(
      Provider<WeatherHelper> weatherHelperProvider,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<MapController> mapControllerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<EventService> eventSvcProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {  
    return new BaseActivityHelper_MembersInjector(
        weatherHelperProvider,
        serviceManagerProvider,
        mapControllerProvider,
        providerForImageLoaderProvider,
        messageManagerProvider,
        eventSvcProvider,
        navManagerProvider,
        factoryProvider);
  }
}
