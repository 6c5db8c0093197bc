/*
 * Dagger component built from AmpModule and scoped @Singleton, so each singleton binding is
 * created once per component instance and shared by every provision call and injection. Provision
 * methods hand out shared services directly, while the inject methods fill the @Inject members of
 * objects that Dagger does not construct itself, such as activities, tasks and services.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.beacon.InitializeBeacons;
import com.zenvevia.amp.lib.datacollection.SubmitFormTask;
import com.zenvevia.amp.lib.ff.FriendFinderService;
import com.zenvevia.amp.lib.image.AmpImageDownloader;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.SendLocationService;
import com.zenvevia.amp.lib.map.SliderMenu;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinMarkers;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.messaging.MessageReceiver;
import com.zenvevia.amp.lib.messaging.NotificationActivity;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.schedule.EventManager;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.score.RegisterUser;
import com.zenvevia.amp.lib.sponsor.FullScreenSponsorActivity;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.subscriptions.HandleTags;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.lib.sync.AbstractLoadingService;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.weather.WeatherAlertService;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = AmpModule.class)
public interface ApplicationComponent {

    /**
     * The first call runs AmpModule's ImageLoader method, which also configures the library's
     * global loader.
     */
    ImageLoader imageLoader();

    NavigationManager navigationManager();

    EventService eventService();

    /**
     * Returns the GoogleLocationManager that AmpModule creates, unless a module subclass overrides
     * its hook.
     */
    AmpLocationManager locationManager();

    /**
     * HeaderFactory is unscoped, so each call returns a new instance.
     */
    HeaderFactory getHeaderFactory();

    /**
     * Typed as the abstract syncer; the object behind it is a ContentSyncer distinct from the one
     * bound under ContentSyncer.
     */
    AbstractContentSyncer contentSyncer();

    void inject(CheckRevisionTask checkRevisionTask);

    void inject(Factory factory);

    void inject(LibraryApplication libraryApplication);

    void inject(LoadingActivity loadingActivity);

    void inject(SyncCallableService syncCallableService);

    void inject(AnalyticsHolder analyticsHolder);

    void inject(InitializeBeacons initializeBeacons);

    void inject(SubmitFormTask submitFormTask);

    void inject(FriendFinderService friendFinderService);

    void inject(AmpImageDownloader ampImageDownloader);

    void inject(AmpLocationManager ampLocationManager);

    void inject(SendLocationService sendLocationService);

    void inject(SliderMenu sliderMenu);

    void inject(CustomMapSource customMapSource);

    void inject(DropPinMarkers dropPinMarkers);

    void inject(FriendMarkers friendMarkers);

    void inject(ParkingService parkingService);

    void inject(AdapterFormatter adapterFormatter);

    void inject(HeaderFactory headerFactory);

    void inject(StaticHeaderManager staticHeaderManager);

    void inject(DownloadMessagesCallable downloadMessagesCallable);

    void inject(MessageManager messageManager);

    void inject(MessageReceiver messageReceiver);

    void inject(NotificationActivity notificationActivity);

    void inject(NavigationManagerImpl navigationManagerImpl);

    void inject(EventManager eventManager);

    void inject(RegisterUser registerUser);

    void inject(FullScreenSponsorActivity fullScreenSponsorActivity);

    void inject(SponsorService sponsorService);

    void inject(HandleTags handleTags);

    /**
     * Passing a subclass through this overload injects only members declared in
     * AbstractContentSyncer and its supertypes, not those the subclass adds.
     */
    void inject(AbstractContentSyncer contentSyncer);

    void inject(AbstractLoadingService loadingService);

    /**
     * Separate from the AbstractLoadingService overload: calling with a LoadingService reference
     * also fills members declared in LoadingService itself.
     */
    void inject(LoadingService loadingService);

    void inject(WebViewManager webViewManager);

    void inject(WeatherAlertService weatherAlertService);
}
