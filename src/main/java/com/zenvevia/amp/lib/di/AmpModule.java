/*
 * Dagger module that builds the app-wide services, most of them through a pair of methods: an
 * @Provides method that Dagger calls and a protected get hook that does the construction, so a
 * subclass can override the hook to swap an implementation without touching the bindings. Bindings
 * marked @Singleton are built once per component and then reused, while the unscoped ones
 * (HeaderFactory, SendLocationService, SyncCallableService, DownloadMessagesCallable) are built
 * anew on each request. The application passed in is kept in one field and handed out as the
 * Context, to the location and event managers, and to the image loader setup.
 */
package com.zenvevia.amp.lib.di;

import android.content.Context;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.PostLoadingService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.beacon.InitializeBeacons;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.image.AmpImageDownloader;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.GoogleLocationManager;
import com.zenvevia.amp.lib.locations.SendLocationService;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.messaging.MessageReceiver;
import com.zenvevia.amp.lib.messaging.MessagingBroadcastReceiver;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.schedule.EventManager;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.subscriptions.HandleTags;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.lib.sync.AbstractLoadingService;
import com.zenvevia.amp.lib.sync.ContentSyncer;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.sync.SubmitStartupValues;
import com.zenvevia.amp.lib.weather.WeatherHelper;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dagger.Provides;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Singleton;

/**
 * Listed in ApplicationComponent's modules, so the component calls these methods to satisfy its
 * provision and injection requests.
 */
@dagger.Module
public class AmpModule {

    /**
     * Protected so that subclass overrides of the get hooks can pass the application to the
     * objects they build.
     */
    final protected LibraryApplication application;

    /**
     * If null, the Context binding fails when first requested, because Dagger rejects a null
     * result from a provides method.
     */
    public AmpModule(final LibraryApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    NavigationManager provideNavigationManager() {
        // Going through the hook lets a subclass return its own NavigationManager while Dagger
        // still caches the one result for the component's life.
        return this.getNavigationManager();
    }

    protected NavigationManager getNavigationManager() {
        return new NavigationManagerImpl();
    }

    @Provides
    @Singleton
    Context provideContext() {
        // The application object itself serves as the Context binding, so every consumer gets a
        // context that outlives any activity.
        return this.application;
    }

    @Provides
    HeaderFactory provideHeaderFactory() {
        return this.getHeaderFactory();
    }

    protected HeaderFactory getHeaderFactory() {
        return new HeaderFactory();
    }

    /**
     * Unscoped: a fresh SendLocationService is built for each request.
     */
    @Provides
    SendLocationService provideSendLocationService() {
        return this.getSendLocationService();
    }

    protected SendLocationService getSendLocationService() {
        return new SendLocationService();
    }

    @Provides
    @Singleton
    BillingManager provideBillingManager() {
        return this.getBillingManager();
    }

    protected BillingManager getBillingManager() {
        return new BillingManager();
    }

    @Provides
    @Singleton
    SponsorService provideSponsorService() {
        return this.getSponsorService();
    }

    protected SponsorService getSponsorService() {
        return new SponsorService();
    }

    @Provides
    @Singleton
    ServiceManager provideServiceManager() {
        return this.getServiceManager();
    }

    protected ServiceManager getServiceManager() {
        return new ServiceManager();
    }

    @Provides
    @Singleton
    AmpBeaconManager provideAmpBeaconManager() {
        return this.getAmpBeaconManager();
    }

    protected AmpBeaconManager getAmpBeaconManager() {
        return new AmpBeaconManager();
    }

    @Provides
    @Singleton
    Factory provideFactory() {
        return this.getFactory();
    }

    protected Factory getFactory() {
        return new Factory();
    }

    @Provides
    @Singleton
    ItemManager provideItemManager() {
        return this.getItemManager();
    }

    protected ItemManager getItemManager() {
        return new ItemManager();
    }

    @Provides
    @Singleton
    MessageReceiver provideMessageReceiver() {
        return this.getMessageReceiver();
    }

    protected MessageReceiver getMessageReceiver() {
        return new MessageReceiver();
    }

    @Provides
    @Singleton
    MessageManager provideMessageManager() {
        return this.getMessageManager();
    }

    protected MessageManager getMessageManager() {
        return new MessageManager();
    }

    /**
     * Unscoped, so each request yields a new SyncCallableService rather than a shared one.
     */
    @Provides
    SyncCallableService provideSyncCallableService() {
        return this.getSyncCallableService();
    }

    protected SyncCallableService getSyncCallableService() {
        return new SyncCallableService();
    }

    @Provides
    @Singleton
    ServiceToTableMap provideServiceToTableMap() {
        return this.getServiceToTableMap();
    }

    protected ServiceToTableMap getServiceToTableMap() {
        return new ServiceToTableMap();
    }

    @Provides
    @Singleton
    HostProvider provideHostProvider() {
        return this.getHostProvider();
    }

    protected HostProvider getHostProvider() {
        return new HostProvider();
    }

    @Provides
    @Singleton
    AbstractContentSyncer provideAbstractContentSyncer() {
        // This binding and the ContentSyncer one below each call getContentSyncer and are scoped
        // separately, so the component holds two distinct ContentSyncer objects, one per binding
        // type, and overriding getContentSyncer changes both.
        return this.getAbstractContentSyncer();
    }

    protected AbstractContentSyncer getAbstractContentSyncer() {
        return this.getContentSyncer();
    }

    @Provides
    @Singleton
    ContentSyncer provideContentSyncer() {
        return this.getContentSyncer();
    }

    protected ContentSyncer getContentSyncer() {
        return new ContentSyncer();
    }

    @Provides
    @Singleton
    SubmitStartupValues provideSubmitStartupValues() {
        return this.getSubmitStartupValues();
    }

    protected SubmitStartupValues getSubmitStartupValues() {
        return new SubmitStartupValues();
    }

    @Provides
    @Singleton
    AmpLocationManager provideAmpLocationManager() {
        return this.getAmpLocationManager();
    }

    /**
     * The location binding is backed by GoogleLocationManager, built with the application as its
     * context.
     */
    protected AmpLocationManager getAmpLocationManager() {
        return new GoogleLocationManager(this.application);
    }

    @Provides
    @Singleton
    LoadingService provideLoadingService() {
        return this.getLoadingService();
    }

    protected LoadingService getLoadingService() {
        return new LoadingService();
    }

    @Provides
    @Singleton
    AbstractLoadingService provideAbstractLoadingService() {
        // Calls getLoadingService, so it yields a LoadingService separate from the one cached for
        // the LoadingService binding, and overriding getLoadingService changes both.
        return this.getLoadingService();
    }

    protected AbstractLoadingService getAbstractLoadingService() {
        return new LoadingService();
    }

    /**
     * Unscoped: each request builds a new DownloadMessagesCallable.
     */
    @Provides
    DownloadMessagesCallable provideDownloadMessagesCallable() {
        return this.getDownloadMessagesCallable();
    }

    protected DownloadMessagesCallable getDownloadMessagesCallable() {
        return new DownloadMessagesCallable();
    }

    @Provides
    @Singleton
    EventService provideEventService() {
        return this.getEventService();
    }

    protected EventService getEventService() {
        // The EventService binding is an EventManager constructed with the application.
        return new EventManager(this.application);
    }

    @Provides
    @Singleton
    WeatherHelper provideWeatherHelper() {
        return this.getWeatherHelper();
    }

    protected WeatherHelper getWeatherHelper() {
        return new WeatherHelper();
    }

    @Provides
    @Singleton
    PostLoadingService providePostLoadingService() {
        return this.getPostLoadingService();
    }

    protected PostLoadingService getPostLoadingService() {
        return new PostLoadingService();
    }

    @Provides
    @Singleton
    HomeActivity provideHomeActivity() {
        return this.getHomeActivity();
    }

    protected HomeActivity getHomeActivity() {
        return new HomeActivity();
    }

    @Provides
    @Singleton
    MessagingBroadcastReceiver provideMessagingBroadcastReceiver() {
        return this.getMessagingBroadcastReceiver();
    }

    protected MessagingBroadcastReceiver getMessagingBroadcastReceiver() {
        return new MessagingBroadcastReceiver();
    }

    @Provides
    @Singleton
    InitializeBeacons provideInitializeBeacons() {
        return this.getInitializeBeacons();
    }

    protected InitializeBeacons getInitializeBeacons() {
        return new InitializeBeacons();
    }

    @Provides
    @Singleton
    HandleTags provideHandleTags() {
        return this.getHandleTags();
    }

    protected HandleTags getHandleTags() {
        return new HandleTags();
    }

    @Provides
    @Singleton
    AnalyticsHolder provideAnalyticsHolder() {
        return this.getAnalyticsHolder();
    }

    protected AnalyticsHolder getAnalyticsHolder() {
        return new AnalyticsHolder();
    }

    @Provides
    @Singleton
    ImageLoader ImageLoader() {
        // Extra downloader data attached to every display request through extraForDownloader, so
        // AmpImageDownloader receives these params by default.
        final ImageParams params = new ImageParams(-1, -1, false);

        // Defaults for every display call: keep decoded bitmaps in memory and show the placeholder
        // drawable while the real image loads.
        final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory()
                .showStubImage(R.drawable.placeholder).extraForDownloader(params).build();
        // Three download threads at priority NORM_PRIORITY - 2, which is 5 - 2 = 3, so image work
        // yields to the UI thread; the memory cache evicts least recently used bitmaps once their
        // total passes about 1,500,000 bytes.
        final ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this.application)
                .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new LRULimitedMemoryCache(1500000))
                .imageDownloader(new AmpImageDownloader(this.application))
                .defaultDisplayImageOptions(defaultOptions);

        final ImageLoaderConfiguration config = builder.build();
        // ImageLoader is a library-wide singleton, so this init sets the configuration for every
        // user of getInstance in the process, not just those injected by Dagger.
        ImageLoader.getInstance().init(config);

        return ImageLoader.getInstance();
    }

    /**
     * Annotation with no members, retained at run time so it can be read through reflection.
     */
    @Retention(RetentionPolicy.RUNTIME) public @interface MapTiles {
    }
}
