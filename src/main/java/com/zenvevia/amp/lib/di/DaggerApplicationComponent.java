/*
 * Builds the application-wide object graph from a single AmpModule and hands its objects out,
 * either through accessor methods or by filling the injectable fields of objects created
 * elsewhere. The Builder insists on a module, the constructor runs initialize once, and initialize
 * turns each module method into a Provider. Most of these providers are wrapped in ScopedProvider,
 * so one instance is shared for the life of the component. The providers are then passed into
 * per-type MembersInjectors, and each inject method delegates to one of those injectors or to the
 * no-op injector, so all shared state lives in the provider fields.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.CheckRevisionTask_MembersInjector;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LibraryApplication_MembersInjector;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.LoadingActivity_MembersInjector;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.SyncCallableService_MembersInjector;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.beacon.InitializeBeacons;
import com.zenvevia.amp.lib.beacon.InitializeBeacons_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.datacollection.SubmitFormTask;
import com.zenvevia.amp.lib.datacollection.SubmitFormTask_MembersInjector;
import com.zenvevia.amp.lib.ff.FriendFinderService;
import com.zenvevia.amp.lib.ff.FriendFinderService_MembersInjector;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.image.AmpImageDownloader;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager_MembersInjector;
import com.zenvevia.amp.lib.locations.SendLocationService;
import com.zenvevia.amp.lib.locations.SendLocationService_MembersInjector;
import com.zenvevia.amp.lib.map.SliderMenu;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinMarkers;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.AdapterFormatter_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.HeaderFactory_MembersInjector;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager_MembersInjector;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable_MembersInjector;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.messaging.MessageManager_MembersInjector;
import com.zenvevia.amp.lib.messaging.MessageReceiver;
import com.zenvevia.amp.lib.messaging.MessageReceiver_MembersInjector;
import com.zenvevia.amp.lib.messaging.NotificationActivity;
import com.zenvevia.amp.lib.messaging.NotificationActivity_MembersInjector;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl_MembersInjector;
import com.zenvevia.amp.lib.schedule.EventManager;
import com.zenvevia.amp.lib.schedule.EventManager_MembersInjector;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.score.RegisterUser;
import com.zenvevia.amp.lib.score.RegisterUser_MembersInjector;
import com.zenvevia.amp.lib.sponsor.FullScreenSponsorActivity;
import com.zenvevia.amp.lib.sponsor.FullScreenSponsorActivity_MembersInjector;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.sponsor.SponsorService_MembersInjector;
import com.zenvevia.amp.lib.subscriptions.HandleTags;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer_MembersInjector;
import com.zenvevia.amp.lib.sync.AbstractLoadingService;
import com.zenvevia.amp.lib.sync.AbstractLoadingService_MembersInjector;
import com.zenvevia.amp.lib.sync.ContentSyncer;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.sync.LoadingService_MembersInjector;
import com.zenvevia.amp.lib.sync.SubmitStartupValues;
import com.zenvevia.amp.lib.weather.WeatherAlertService;
import com.zenvevia.amp.lib.weather.WeatherAlertService_MembersInjector;
import com.zenvevia.amp.lib.weather.WeatherHelper;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.AmpWebViewClient_Factory;
import com.zenvevia.amp.lib.web.AmpWebViewClient_MembersInjector;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

/**
 * Instances can only be obtained through builder().build(), because the constructor is private.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Each Provider field holds one of two kinds of object, and initialize decides which. A
   * ScopedProvider creates its object on the first get() and returns that same object afterwards.
   * A bare module factory calls the module method again on every get().
   */
  private Provider<AbstractContentSyncer> provideAbstractContentSyncerProvider;
  
  private Provider<NavigationManager> provideNavigationManagerProvider;
  
  private Provider<ImageLoader> ImageLoaderProvider;
  
  private Provider<AmpLocationManager> provideAmpLocationManagerProvider;
  
  private Provider<EventService> provideEventServiceProvider;
  
  /**
   * Unscoped, so every get(), and therefore every getHeaderFactory() call, asks the module for a
   * HeaderFactory again.
   */
  private Provider<HeaderFactory> provideHeaderFactoryProvider;
  
  private Provider<ServiceManager> provideServiceManagerProvider;
  
  private Provider<LoadingService> provideLoadingServiceProvider;
  
  /**
   * Scoped, so all thirteen injectors that take it share one HostProvider. That is more injectors
   * than any other binding here.
   */
  private Provider<HostProvider> provideHostProvider;
  
  private Provider<BillingManager> provideBillingManagerProvider;
  
  /**
   * Unscoped: each get() calls the module method again rather than reusing an earlier result.
   */
  private Provider<SyncCallableService> provideSyncCallableServiceProvider;
  
  /**
   * Unscoped like the sync callable service, so no DownloadMessagesCallable instance is shared
   * between requests.
   */
  private Provider<DownloadMessagesCallable> provideDownloadMessagesCallableProvider;
  
  private Provider<SubmitStartupValues> provideSubmitStartupValuesProvider;
  
  private MembersInjector<LoadingActivity> loadingActivityMembersInjector;
  
  private Provider<MessageManager> provideMessageManagerProvider;
  
  private MembersInjector<NotificationActivity> notificationActivityMembersInjector;
  
  private Provider<SponsorService> provideSponsorServiceProvider;
  
  private MembersInjector<FullScreenSponsorActivity> fullScreenSponsorActivityMembersInjector;
  
  private MembersInjector<AmpWebViewClient> ampWebViewClientMembersInjector;
  
  /**
   * Built from ampWebViewClientMembersInjector without ScopedProvider, so each get() constructs a
   * new AmpWebViewClient and injects its location and navigation managers.
   */
  private Provider<AmpWebViewClient> ampWebViewClientProvider;
  
  private MembersInjector<HeaderFactory> headerFactoryMembersInjector;
  
  private MembersInjector<RegisterUser> registerUserMembersInjector;
  
  private MembersInjector<MessageManager> messageManagerMembersInjector;
  
  private Provider<Factory> provideFactoryProvider;
  
  private Provider<ContentSyncer> provideContentSyncerProvider;
  
  private MembersInjector<EventManager> eventManagerMembersInjector;
  
  private MembersInjector<DownloadMessagesCallable> downloadMessagesCallableMembersInjector;
  
  private MembersInjector<StaticHeaderManager> staticHeaderManagerMembersInjector;
  
  private MembersInjector<FriendMarkers> friendMarkersMembersInjector;
  
  private Provider<ServiceToTableMap> provideServiceToTableMapProvider;
  
  private MembersInjector<AbstractLoadingService> abstractLoadingServiceMembersInjector;
  
  private MembersInjector<SyncCallableService> syncCallableServiceMembersInjector;
  
  private MembersInjector<LoadingService> loadingServiceMembersInjector;
  
  private MembersInjector<SendLocationService> sendLocationServiceMembersInjector;
  
  private MembersInjector<SubmitFormTask> submitFormTaskMembersInjector;
  
  private MembersInjector<LibraryApplication> libraryApplicationMembersInjector;
  
  private MembersInjector<MessageReceiver> messageReceiverMembersInjector;
  
  private MembersInjector<FriendFinderService> friendFinderServiceMembersInjector;
  
  private MembersInjector<AmpLocationManager> ampLocationManagerMembersInjector;
  
  private MembersInjector<CheckRevisionTask> checkRevisionTaskMembersInjector;
  
  private MembersInjector<ParkingService> parkingServiceMembersInjector;
  
  private MembersInjector<CustomMapSource> customMapSourceMembersInjector;
  
  private MembersInjector<AdapterFormatter> adapterFormatterMembersInjector;
  
  private MembersInjector<AbstractContentSyncer> abstractContentSyncerMembersInjector;
  
  private MembersInjector<NavigationManagerImpl> navigationManagerImplMembersInjector;
  
  private MembersInjector<SponsorService> sponsorServiceMembersInjector;
  
  private MembersInjector<InitializeBeacons> initializeBeaconsMembersInjector;
  
  private Provider<WeatherHelper> provideWeatherHelperProvider;
  
  private MembersInjector<WeatherAlertService> weatherAlertServiceMembersInjector;
  
  /**
   * Only build() calls this, after it has checked the module. The assert fires only when the JVM
   * runs with assertions enabled.
   */
  private DaggerApplicationComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }
  
  /**
   * Returns a fresh Builder on each call. Separate builds therefore produce separate components,
   * each with its own scoped instances, even when they share one AmpModule.
   */
  public static Builder builder() {  
    return new Builder();
  }
  
  /**
   * Assignment order matters here. Each create call receives the current value of the fields it
   * names, so a provider or injector must be assigned before any later line passes it on. For
   * example, moving ampWebViewClientProvider below headerFactoryMembersInjector would hand a null
   * into HeaderFactory's injector.
   */
  private void initialize(final Builder builder) {  
    // ScopedProvider.create memoizes the module factory, which makes this content syncer a single
    // instance per component.
    this.provideAbstractContentSyncerProvider = ScopedProvider.create(AmpModule_ProvideAbstractContentSyncerFactory.create(builder.ampModule));
    this.provideNavigationManagerProvider = ScopedProvider.create(AmpModule_ProvideNavigationManagerFactory.create(builder.ampModule));
    this.ImageLoaderProvider = ScopedProvider.create(AmpModule_ImageLoaderFactory.create(builder.ampModule));
    this.provideAmpLocationManagerProvider = ScopedProvider.create(AmpModule_ProvideAmpLocationManagerFactory.create(builder.ampModule));
    this.provideEventServiceProvider = ScopedProvider.create(AmpModule_ProvideEventServiceFactory.create(builder.ampModule));
    // Not wrapped, unlike its neighbours, so the module method runs for each request.
    this.provideHeaderFactoryProvider = AmpModule_ProvideHeaderFactoryFactory.create(builder.ampModule);
    this.provideServiceManagerProvider = ScopedProvider.create(AmpModule_ProvideServiceManagerFactory.create(builder.ampModule));
    this.provideLoadingServiceProvider = ScopedProvider.create(AmpModule_ProvideLoadingServiceFactory.create(builder.ampModule));
    this.provideHostProvider = ScopedProvider.create(AmpModule_ProvideHostProviderFactory.create(builder.ampModule));
    this.provideBillingManagerProvider = ScopedProvider.create(AmpModule_ProvideBillingManagerFactory.create(builder.ampModule));
    this.provideSyncCallableServiceProvider = AmpModule_ProvideSyncCallableServiceFactory.create(builder.ampModule);
    this.provideDownloadMessagesCallableProvider = AmpModule_ProvideDownloadMessagesCallableFactory.create(builder.ampModule);
    this.provideSubmitStartupValuesProvider = ScopedProvider.create(AmpModule_ProvideSubmitStartupValuesFactory.create(builder.ampModule));
    // The first argument is the superclass injector; noOp means nothing above LoadingActivity is
    // injected. The ten providers that follow fill LoadingActivity's own fields, and they must all
    // be assigned before this line.
    this.loadingActivityMembersInjector = LoadingActivity_MembersInjector.create(MembersInjectors.noOp(), this.provideServiceManagerProvider, this.provideAmpLocationManagerProvider, this.provideNavigationManagerProvider, this.provideLoadingServiceProvider, this.provideHostProvider, this.provideBillingManagerProvider, this.provideSyncCallableServiceProvider, this.provideDownloadMessagesCallableProvider, this.ImageLoaderProvider, this.provideSubmitStartupValuesProvider);
    this.provideMessageManagerProvider = ScopedProvider.create(AmpModule_ProvideMessageManagerFactory.create(builder.ampModule));
    this.notificationActivityMembersInjector = NotificationActivity_MembersInjector.create(MembersInjectors.noOp(), this.provideMessageManagerProvider);
    this.provideSponsorServiceProvider = ScopedProvider.create(AmpModule_ProvideSponsorServiceFactory.create(builder.ampModule));
    this.fullScreenSponsorActivityMembersInjector = FullScreenSponsorActivity_MembersInjector.create(MembersInjectors.noOp(), this.provideNavigationManagerProvider, this.provideSponsorServiceProvider);
    this.ampWebViewClientMembersInjector = AmpWebViewClient_MembersInjector.create(MembersInjectors.noOp(), this.provideAmpLocationManagerProvider, this.provideNavigationManagerProvider);
    // The factory constructs an AmpWebViewClient and then runs the injector from the previous line
    // on it, so that injector must already exist.
    this.ampWebViewClientProvider = AmpWebViewClient_Factory.create(this.ampWebViewClientMembersInjector);
    // This injector is used only by inject(HeaderFactory). HeaderFactory objects handed out by
    // provideHeaderFactoryProvider never pass through it.
    this.headerFactoryMembersInjector = HeaderFactory_MembersInjector.create(this.ampWebViewClientProvider, this.ImageLoaderProvider, this.provideNavigationManagerProvider);
    this.registerUserMembersInjector = RegisterUser_MembersInjector.create(this.provideHostProvider);
    this.messageManagerMembersInjector = MessageManager_MembersInjector.create(this.provideNavigationManagerProvider);
    // Factory is a scoped instance supplied to EventManager, even though inject(Factory) below
    // fills nothing.
    this.provideFactoryProvider = ScopedProvider.create(AmpModule_ProvideFactoryFactory.create(builder.ampModule));
    // ContentSyncer has its own scoped binding, separate from
    // provideAbstractContentSyncerProvider, and only EventManager's injector uses it.
    this.provideContentSyncerProvider = ScopedProvider.create(AmpModule_ProvideContentSyncerFactory.create(builder.ampModule));
    this.eventManagerMembersInjector = EventManager_MembersInjector.create(this.provideHostProvider, this.provideFactoryProvider, this.provideContentSyncerProvider);
    this.downloadMessagesCallableMembersInjector = DownloadMessagesCallable_MembersInjector.create(MembersInjectors.noOp(), this.provideHostProvider, this.provideMessageManagerProvider);
    this.staticHeaderManagerMembersInjector = StaticHeaderManager_MembersInjector.create(this.ImageLoaderProvider, this.provideNavigationManagerProvider);
    this.friendMarkersMembersInjector = FriendMarkers_MembersInjector.create(MembersInjectors.noOp(), this.ImageLoaderProvider);
    this.provideServiceToTableMapProvider = ScopedProvider.create(AmpModule_ProvideServiceToTableMapFactory.create(builder.ampModule));
    // Must be assigned before loadingServiceMembersInjector, which takes it as its superclass
    // injector.
    this.abstractLoadingServiceMembersInjector = AbstractLoadingService_MembersInjector.create(this.provideServiceToTableMapProvider, this.provideHostProvider, this.provideSyncCallableServiceProvider);
    this.syncCallableServiceMembersInjector = SyncCallableService_MembersInjector.create(this.provideAbstractContentSyncerProvider);
    // Chains the AbstractLoadingService injector as the superclass step. Injecting a
    // LoadingService therefore first fills the three inherited fields (service-to-table map, host
    // and sync callable service) and then its own event service and host.
    this.loadingServiceMembersInjector = LoadingService_MembersInjector.create(abstractLoadingServiceMembersInjector, this.provideEventServiceProvider, this.provideHostProvider);
    this.sendLocationServiceMembersInjector = SendLocationService_MembersInjector.create(MembersInjectors.noOp(), this.provideAmpLocationManagerProvider);
    this.submitFormTaskMembersInjector = SubmitFormTask_MembersInjector.create(MembersInjectors.noOp(), this.provideHostProvider);
    this.libraryApplicationMembersInjector = LibraryApplication_MembersInjector.create(MembersInjectors.noOp(), this.provideNavigationManagerProvider);
    this.messageReceiverMembersInjector = MessageReceiver_MembersInjector.create(MembersInjectors.noOp(), this.provideHostProvider, this.provideMessageManagerProvider);
    this.friendFinderServiceMembersInjector = FriendFinderService_MembersInjector.create(MembersInjectors.noOp(), this.provideAmpLocationManagerProvider, this.provideHostProvider);
    this.ampLocationManagerMembersInjector = AmpLocationManager_MembersInjector.create(this.provideHostProvider);
    this.checkRevisionTaskMembersInjector = CheckRevisionTask_MembersInjector.create(MembersInjectors.noOp(), this.provideLoadingServiceProvider);
    this.parkingServiceMembersInjector = ParkingService_MembersInjector.create(this.provideHostProvider, this.provideNavigationManagerProvider);
    this.customMapSourceMembersInjector = CustomMapSource_MembersInjector.create(this.provideAmpLocationManagerProvider);
    this.adapterFormatterMembersInjector = AdapterFormatter_MembersInjector.create(this.ImageLoaderProvider, this.provideBillingManagerProvider);
    this.abstractContentSyncerMembersInjector = AbstractContentSyncer_MembersInjector.create(this.provideServiceToTableMapProvider);
    this.navigationManagerImplMembersInjector = NavigationManagerImpl_MembersInjector.create(MembersInjectors.noOp(), this.provideEventServiceProvider, this.provideBillingManagerProvider, this.provideHostProvider);
    this.sponsorServiceMembersInjector = SponsorService_MembersInjector.create(this.provideHostProvider, this.provideNavigationManagerProvider, this.ImageLoaderProvider);
    this.initializeBeaconsMembersInjector = InitializeBeacons_MembersInjector.create(this.provideNavigationManagerProvider);
    // Nothing earlier in this method uses the weather helper, so its only ordering requirement is
    // to come before the weather alert injector.
    this.provideWeatherHelperProvider = ScopedProvider.create(AmpModule_ProvideWeatherHelperFactory.create(builder.ampModule));
    this.weatherAlertServiceMembersInjector = WeatherAlertService_MembersInjector.create(MembersInjectors.noOp(), provideAmpLocationManagerProvider, provideWeatherHelperProvider);
  }

  @Override
  public AbstractContentSyncer contentSyncer() {  
    // Repeated calls return the same AbstractContentSyncer because its provider is scoped.
    return provideAbstractContentSyncerProvider.get();
  }

  @Override
  public NavigationManager navigationManager() {  
    // Scoped, so every caller and every injector that takes the navigation manager sees one shared
    // object.
    return provideNavigationManagerProvider.get();
  }

  @Override
  public ImageLoader imageLoader() {  
    return ImageLoaderProvider.get();
  }

  @Override
  public AmpLocationManager locationManager() {  
    return provideAmpLocationManagerProvider.get();
  }

  @Override
  public EventService eventService() {  
    return provideEventServiceProvider.get();
  }

  @Override
  public HeaderFactory getHeaderFactory() {  
    // Unlike the other accessors, each call may yield a different HeaderFactory. The object comes
    // straight from the module, without headerFactoryMembersInjector being applied.
    return provideHeaderFactoryProvider.get();
  }

  @Override
  public void inject(LoadingActivity loadingActivity) {  
    // Fills the activity's injectable fields from the providers set up in initialize. Fields stay
    // unset until this is called.
    loadingActivityMembersInjector.injectMembers(loadingActivity);
  }

  @Override
  public void inject(NotificationActivity notificationActivity) {  
    notificationActivityMembersInjector.injectMembers(notificationActivity);
  }

  @Override
  public void inject(FullScreenSponsorActivity fullScreenSponsorActivity) {  
    fullScreenSponsorActivityMembersInjector.injectMembers(fullScreenSponsorActivity);
  }

  @Override
  public void inject(HeaderFactory headerFactory) {  
    // Fills a HeaderFactory the caller created. It supplies the AmpWebViewClient source, the image
    // loader and the navigation manager.
    headerFactoryMembersInjector.injectMembers(headerFactory);
  }

  @Override
  public void inject(RegisterUser registerUser) {  
    registerUserMembersInjector.injectMembers(registerUser);
  }

  @Override
  public void inject(MessageManager messageManager) {  
    messageManagerMembersInjector.injectMembers(messageManager);
  }

  @Override
  public void inject(EventManager manager) {  
    eventManagerMembersInjector.injectMembers(manager);
  }

  @Override
  public void inject(DownloadMessagesCallable callable) {  
    downloadMessagesCallableMembersInjector.injectMembers(callable);
  }

  @Override
  public void inject(StaticHeaderManager staticHeaderManager) {  
    staticHeaderManagerMembersInjector.injectMembers(staticHeaderManager);
  }

  @Override
  public void inject(FriendMarkers friendMarkers) {  
    friendMarkersMembersInjector.injectMembers(friendMarkers);
  }

  @Override
  public void inject(DropPinMarkers markers) {  
    // The no-op injector returns the markers object untouched, so this call changes none of its
    // fields.
    MembersInjectors.noOp().injectMembers(markers);
  }

  @Override
  public void inject(WebViewManager webViewManager) {  
    // Also a no-op: no provider is wired for WebViewManager, so calling this has no effect.
    MembersInjectors.noOp().injectMembers(webViewManager);
  }

  @Override
  public void inject(AbstractLoadingService abstractLoadingService) {  
    // Overload choice follows the static type. A LoadingService held as an AbstractLoadingService
    // reaches this method and gets only the three inherited fields, not the LoadingService ones.
    abstractLoadingServiceMembersInjector.injectMembers(abstractLoadingService);
  }

  @Override
  public void inject(SyncCallableService syncCallableService) {  
    syncCallableServiceMembersInjector.injectMembers(syncCallableService);
  }

  @Override
  public void inject(LoadingService loadingService) {  
    // Runs the AbstractLoadingService step before LoadingService's own fields, through the chain
    // built in initialize.
    loadingServiceMembersInjector.injectMembers(loadingService);
  }

  @Override
  public void inject(SendLocationService sendLocationService) {  
    sendLocationServiceMembersInjector.injectMembers(sendLocationService);
  }

  @Override
  public void inject(AmpImageDownloader ampImageDownloader) {  
    // No-op: the downloader is left exactly as passed in.
    MembersInjectors.noOp().injectMembers(ampImageDownloader);
  }

  @Override
  public void inject(SubmitFormTask submitFormTask) {  
    submitFormTaskMembersInjector.injectMembers(submitFormTask);
  }

  @Override
  public void inject(LibraryApplication libraryApplication) {  
    libraryApplicationMembersInjector.injectMembers(libraryApplication);
  }

  @Override
  public void inject(MessageReceiver messageReceiver) {  
    messageReceiverMembersInjector.injectMembers(messageReceiver);
  }

  @Override
  public void inject(Factory factory) {  
    // No-op, even though a scoped Factory is provided to EventManager elsewhere in this component.
    MembersInjectors.noOp().injectMembers(factory);
  }

  @Override
  public void inject(FriendFinderService friendFinderService) {  
    friendFinderServiceMembersInjector.injectMembers(friendFinderService);
  }

  @Override
  public void inject(AmpLocationManager ampLocationManager) {  
    ampLocationManagerMembersInjector.injectMembers(ampLocationManager);
  }

  @Override
  public void inject(CheckRevisionTask checkRevisionTask) {  
    checkRevisionTaskMembersInjector.injectMembers(checkRevisionTask);
  }

  @Override
  public void inject(ParkingService parkingService) {  
    parkingServiceMembersInjector.injectMembers(parkingService);
  }

  @Override
  public void inject(CustomMapSource customMapSource) {  
    customMapSourceMembersInjector.injectMembers(customMapSource);
  }

  @Override
  public void inject(AdapterFormatter adapterFormatter) {  
    adapterFormatterMembersInjector.injectMembers(adapterFormatter);
  }

  @Override
  public void inject(AbstractContentSyncer abstractContentSyncer) {  
    // Fills only the service-to-table map at this level. The same static-type rule as for
    // AbstractLoadingService applies to subclasses passed here.
    abstractContentSyncerMembersInjector.injectMembers(abstractContentSyncer);
  }

  @Override
  public void inject(NavigationManagerImpl navigationManagerImpl) {  
    navigationManagerImplMembersInjector.injectMembers(navigationManagerImpl);
  }

  @Override
  public void inject(SponsorService sponsorService) {  
    sponsorServiceMembersInjector.injectMembers(sponsorService);
  }

  @Override
  public void inject(InitializeBeacons initializeBeacons) {  
    initializeBeaconsMembersInjector.injectMembers(initializeBeacons);
  }

  @Override
  public void inject(SliderMenu sliderMenu) {  
    // No-op for the slider menu; nothing is injected.
    MembersInjectors.noOp().injectMembers(sliderMenu);
  }

  @Override
  public void inject(HandleTags handletags) {  
    // No-op for the tag handler; nothing is injected.
    MembersInjectors.noOp().injectMembers(handletags);
  }

  @Override
  public void inject(AnalyticsHolder analyticsHolder) {  
    // No-op for the analytics holder; nothing is injected.
    MembersInjectors.noOp().injectMembers(analyticsHolder);
  }

  @Override
  public void inject(WeatherAlertService weatherAlertService) {
    // Injects the shared location manager and the scoped weather helper.
    weatherAlertServiceMembersInjector.injectMembers(weatherAlertService);
  }

  /**
   * Collects the one required module; call ampModule before build.
   */
  public static final class Builder {
    private AmpModule ampModule;
    
    private Builder() {  
    }
    
    /**
     * Throws IllegalStateException when ampModule was never set, so initialize never runs with a
     * null module.
     */
    public ApplicationComponent build() {  
      if (ampModule == null) {
        throw new IllegalStateException("ampModule must be set");
      }
      return new DaggerApplicationComponent(this);
    }
    
    /**
     * Rejects null immediately with NullPointerException. A second call replaces the module stored
     * by the first.
     */
    public Builder ampModule(AmpModule ampModule) {  
      if (ampModule == null) {
        throw new NullPointerException("ampModule");
      }
      this.ampModule = ampModule;
      return this;
    }
  }
}
