/*
 * Builds the per-activity object graph from two inputs: an ActivityModule and the
 * application-level MRNApplicationComponent, both handed in through the nested Builder. The
 * constructor turns them into a network of Provider and MembersInjector objects kept in fields.
 * Objects the application component owns, such as navigation, image loading, location, events,
 * billing, content syncing and the header factory, are reached through small Factory wrappers that
 * call back into it on every request and reject null. Activity-level objects come from
 * ActivityModule factories, and many of these are wrapped in ScopedProvider so that one component
 * instance hands out a single copy. The three initialize passes must run in order, because later
 * steps pass along fields that earlier steps set. Callers then use the inject overloads, each of
 * which hands its argument to a prepared injector, and a few getters that read straight from the
 * providers.
 */
package com.zenvevia.amp.mrn.di;

import android.app.Activity;

import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.CheckRevisionTask_MembersInjector;
import com.zenvevia.amp.lib.Factory_Factory;
import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.HomeActivity_MembersInjector;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LibraryApplication_MembersInjector;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.LoadingActivity_MembersInjector;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.MainActivity_MembersInjector;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.PostLaunchTask;
import com.zenvevia.amp.lib.PostLaunchTask_MembersInjector;
import com.zenvevia.amp.lib.PostLoadingService;
import com.zenvevia.amp.lib.PostLoadingService_Factory;
import com.zenvevia.amp.lib.PostLoadingService_MembersInjector;
import com.zenvevia.amp.lib.ServiceManager_Factory;
import com.zenvevia.amp.lib.ServiceToTableMap_Factory;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.SyncCallableService_MembersInjector;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.base.AMPActivity_MembersInjector;
import com.zenvevia.amp.lib.base.AMPExpandableListActivity;
import com.zenvevia.amp.lib.base.AMPExpandableListActivity_MembersInjector;
import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.base.AMPListActivity_MembersInjector;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.base.AmpExpandableListFragment;
import com.zenvevia.amp.lib.base.AmpExpandableListFragment_MembersInjector;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.base.AmpFragmentActivity_MembersInjector;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.base.BaseActivityHelper_MembersInjector;
import com.zenvevia.amp.lib.beacon.AmpBeaconManager_Factory;
import com.zenvevia.amp.lib.beacon.InitializeBeacons;
import com.zenvevia.amp.lib.beacon.InitializeBeacons_MembersInjector;
import com.zenvevia.amp.lib.beacon.NotificationActivity2;
import com.zenvevia.amp.lib.beacon.NotificationActivity2_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.challenge.ChallengeCompletionFragment;
import com.zenvevia.amp.lib.challenge.ChallengeCompletionFragment_MembersInjector;
import com.zenvevia.amp.lib.challenge.ChallengeInstructionsFragment;
import com.zenvevia.amp.lib.challenge.ChallengeInstructionsFragment_MembersInjector;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDetailFragment;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDetailFragment_MembersInjector;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveTriviaListFragment;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveTriviaListFragment_MembersInjector;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment_MembersInjector;
import com.zenvevia.amp.lib.datacollection.SubmitFormTask;
import com.zenvevia.amp.lib.datacollection.SubmitFormTask_MembersInjector;
import com.zenvevia.amp.lib.di.ActivityModule;
import com.zenvevia.amp.lib.di.ActivityModule_ActivityFactory;
import com.zenvevia.amp.lib.di.ActivityModule_MenuManagerFactory;
import com.zenvevia.amp.lib.di.ActivityModule_ProvideActivityHelperFactory;
import com.zenvevia.amp.lib.di.ActivityModule_ProvideAmpWebViewClientFactory;
import com.zenvevia.amp.lib.di.ActivityModule_ProvideChallengesDirectionsPluginFactory;
import com.zenvevia.amp.lib.di.ActivityModule_ProvideCheckRevisionTaskFactory;
import com.zenvevia.amp.lib.di.ActivityModule_ProvideDirectionsPluginFactory;
import com.zenvevia.amp.lib.di.ActivityModule_ProvideDownloadMessageCallableFactory;
import com.zenvevia.amp.lib.di.ActivityModule_ProvideImageMenuAdapterFactory;
import com.zenvevia.amp.lib.di.ActivityModule_ProvideMapControllerFactory;
import com.zenvevia.amp.lib.di.ActivityModule_ProvideMapLifecycleHelperFactory;
import com.zenvevia.amp.lib.di.ActivityModule_ProvideMapSettingsFactory;
import com.zenvevia.amp.lib.di.ActivityModule_ProvideMapStateDelegateFactory;
import com.zenvevia.amp.lib.di.ActivityModule_ProvideMenuAdapterFactory;
import com.zenvevia.amp.lib.di.ActivityModule_ProvidePostLaunchTaskFactory;
import com.zenvevia.amp.lib.di.ActivityModule_ProvideSyncCallableSvcFactory;
import com.zenvevia.amp.lib.ff.FriendFinderFragment;
import com.zenvevia.amp.lib.ff.FriendFinderFragment_MembersInjector;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.ff.FriendFinderManager_Factory;
import com.zenvevia.amp.lib.ff.FriendFinderManager_MembersInjector;
import com.zenvevia.amp.lib.ff.FriendFinderService;
import com.zenvevia.amp.lib.ff.FriendFinderService_MembersInjector;
import com.zenvevia.amp.lib.gallery.GalleryAdapter;
import com.zenvevia.amp.lib.gallery.GalleryAdapter_Factory;
import com.zenvevia.amp.lib.gallery.GalleryAdapter_MembersInjector;
import com.zenvevia.amp.lib.gallery.GalleryFragment;
import com.zenvevia.amp.lib.gallery.GalleryFragment_MembersInjector;
import com.zenvevia.amp.lib.host.HostProvider_Factory;
import com.zenvevia.amp.lib.image.AmpImageDownloader;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager_MembersInjector;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.locations.LocationsActivity_MembersInjector;
import com.zenvevia.amp.lib.locations.NearestLocationFragment;
import com.zenvevia.amp.lib.locations.NearestLocationFragment$NearestLocationAdapter_Factory;
import com.zenvevia.amp.lib.locations.NearestLocationFragment_MembersInjector;
import com.zenvevia.amp.lib.locations.NearestLocationMenuFragment;
import com.zenvevia.amp.lib.locations.NearestLocationMenuFragment$NearestLocationMenuAdapter_Factory;
import com.zenvevia.amp.lib.locations.NearestLocationMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.locations.SendLocationService;
import com.zenvevia.amp.lib.locations.SendLocationService_MembersInjector;
import com.zenvevia.amp.lib.map.AmpMapActivity;
import com.zenvevia.amp.lib.map.AmpMapActivity_MembersInjector;
import com.zenvevia.amp.lib.map.AmpMapView;
import com.zenvevia.amp.lib.map.AmpMapView_MembersInjector;
import com.zenvevia.amp.lib.map.SliderMenu;
import com.zenvevia.amp.lib.map.ar.ArMapFragment;
import com.zenvevia.amp.lib.map.ar.ArMapFragment_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.ChallengeDetailMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.ChallengeDetailMenuAdapter_Factory;
import com.zenvevia.amp.lib.map.gps_map.ChallengeObjectiveMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.ChallengeObjectiveMenuAdapter_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource_Factory;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.GpsMapDebugPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.MyLocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.MyLocationDelegate_Factory;
import com.zenvevia.amp.lib.map.gps_map.MyLocationDelegate_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.action_buttons.ActionButtonsPlugin;
import com.zenvevia.amp.lib.map.gps_map.action_buttons.ActionButtonsPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.controller.KindleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.KindleMapController_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.debug.DebugPlugin;
import com.zenvevia.amp.lib.map.gps_map.debug.DebugPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionToolbarPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionToolbarPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinMarkers;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinPlugin;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers_Factory;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlUiManager_Factory;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate_Factory;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService_Factory;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.tour.ChallengesTourPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.ChallengesTourPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.parking.AbstractParkingMapActivity;
import com.zenvevia.amp.lib.map.parking.AbstractParkingMapActivity_MembersInjector;
import com.zenvevia.amp.lib.map.parking.ParkingMapView;
import com.zenvevia.amp.lib.map.parking.ParkingMapView_MembersInjector;
import com.zenvevia.amp.lib.map.tiled.TileMapActivity;
import com.zenvevia.amp.lib.map.tiled.TileMapActivity_MembersInjector;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.AdapterFormatter_Factory;
import com.zenvevia.amp.lib.menu.AdapterFormatter_MembersInjector;
import com.zenvevia.amp.lib.menu.CarouselMenuFragment;
import com.zenvevia.amp.lib.menu.CarouselMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.FavoritableMenuFragment;
import com.zenvevia.amp.lib.menu.FavoritableMenuFragment$FavoritableMenuAdapter_Factory;
import com.zenvevia.amp.lib.menu.FavoritableMenuFragment$FavoritableMenuAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.FavoritableMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.GridMenuFragment;
import com.zenvevia.amp.lib.menu.GridMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.HeaderFactory_MembersInjector;
import com.zenvevia.amp.lib.menu.ImageMenuAdapter;
import com.zenvevia.amp.lib.menu.ImageMenuAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.KeywordGroupBannerFragment;
import com.zenvevia.amp.lib.menu.KeywordGroupBannerFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.MenuFragment;
import com.zenvevia.amp.lib.menu.MenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.MenuManager_MembersInjector;
import com.zenvevia.amp.lib.menu.MixedMenuFragment;
import com.zenvevia.amp.lib.menu.MixedMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.RotatingImageMenuFragment;
import com.zenvevia.amp.lib.menu.RotatingImageMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager_Factory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager_MembersInjector;
import com.zenvevia.amp.lib.menu.ToggleMenuActivity;
import com.zenvevia.amp.lib.menu.ToggleMenuFragment;
import com.zenvevia.amp.lib.menu.ToggleMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuFragment;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.tile.AbstractTileAdapter;
import com.zenvevia.amp.lib.menu.tile.AbstractTileAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileAdapter;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileAdapter_Factory;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileFragment;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.tile.TileAdapter;
import com.zenvevia.amp.lib.menu.tile.TileAdapter_Factory;
import com.zenvevia.amp.lib.messaging.DaggerMRNActivityComponent_PackageProxy;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable_MembersInjector;
import com.zenvevia.amp.lib.messaging.MessageInboxFragment;
import com.zenvevia.amp.lib.messaging.MessageInboxFragment$MessageAdapter_Factory;
import com.zenvevia.amp.lib.messaging.MessageInboxFragment_MembersInjector;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.messaging.MessageManager_Factory;
import com.zenvevia.amp.lib.messaging.MessageManager_MembersInjector;
import com.zenvevia.amp.lib.messaging.MessageReceiver;
import com.zenvevia.amp.lib.messaging.MessageReceiver_MembersInjector;
import com.zenvevia.amp.lib.messaging.NotificationActivity;
import com.zenvevia.amp.lib.messaging.NotificationActivity_MembersInjector;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl_MembersInjector;
import com.zenvevia.amp.lib.photoshare.AbstractPhotoFragment;
import com.zenvevia.amp.lib.postcard.PostcardFragment;
import com.zenvevia.amp.lib.postcard.PostcardFragment_MembersInjector;
import com.zenvevia.amp.lib.postcard.PostcardManager;
import com.zenvevia.amp.lib.postcard.PostcardManager_Factory;
import com.zenvevia.amp.lib.postcard.PostcardManager_MembersInjector;
import com.zenvevia.amp.lib.rss.LocalRssFragment;
import com.zenvevia.amp.lib.rss.LocalRssFragment_MembersInjector;
import com.zenvevia.amp.lib.rss.LocalRssMenuFragment;
import com.zenvevia.amp.lib.rss.LocalRssMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.AbstractScheduleAdapter;
import com.zenvevia.amp.lib.schedule.AbstractScheduleAdapter_MembersInjector;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment$ScheduleAdapter_Factory;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.CalendarFragment;
import com.zenvevia.amp.lib.schedule.CalendarFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.CategoriesFragment;
import com.zenvevia.amp.lib.schedule.CategoriesFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.DailyTabsFragment;
import com.zenvevia.amp.lib.schedule.DailyTabsFragment$ScheduleAdapter_Factory;
import com.zenvevia.amp.lib.schedule.DailyTabsFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.DayEventFragment;
import com.zenvevia.amp.lib.schedule.DayEventFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.EventFragment;
import com.zenvevia.amp.lib.schedule.EventFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.EventManager;
import com.zenvevia.amp.lib.schedule.EventManager_MembersInjector;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.schedule.MultipleDaysFragment;
import com.zenvevia.amp.lib.schedule.MultipleDaysFragment$MultipleDaysAdapter_Factory;
import com.zenvevia.amp.lib.schedule.MultipleDaysFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.ScheduleFragment;
import com.zenvevia.amp.lib.schedule.ScheduleSearchResultsFragment;
import com.zenvevia.amp.lib.schedule.ScheduleSearchResultsFragment_MembersInjector;
import com.zenvevia.amp.lib.score.RegisterUser;
import com.zenvevia.amp.lib.score.RegisterUser_Factory;
import com.zenvevia.amp.lib.score.RegisterUser_MembersInjector;
import com.zenvevia.amp.lib.score.ScorecardFragment;
import com.zenvevia.amp.lib.score.ScorecardFragment_MembersInjector;
import com.zenvevia.amp.lib.search.SearchActivity;
import com.zenvevia.amp.lib.search.SearchActivity_MembersInjector;
import com.zenvevia.amp.lib.slider.SlideMenuFragment;
import com.zenvevia.amp.lib.slider.SlideMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.sn.AbstractProfileFragment;
import com.zenvevia.amp.lib.sn.PbnProfileFragment;
import com.zenvevia.amp.lib.sn.ProfilePostFragment;
import com.zenvevia.amp.lib.sn.ProfilePostModFragment;
import com.zenvevia.amp.lib.sn.twitter.TwitterFragment;
import com.zenvevia.amp.lib.sponsor.FullScreenSponsorActivity;
import com.zenvevia.amp.lib.sponsor.FullScreenSponsorActivity_MembersInjector;
import com.zenvevia.amp.lib.sponsor.SponsorLoadingService;
import com.zenvevia.amp.lib.sponsor.SponsorLoadingService_Factory;
import com.zenvevia.amp.lib.sponsor.SponsorLoadingService_MembersInjector;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.sponsor.SponsorService_Factory;
import com.zenvevia.amp.lib.sponsor.SponsorService_MembersInjector;
import com.zenvevia.amp.lib.subscriptions.AbstractTopicsFragment;
import com.zenvevia.amp.lib.subscriptions.FilterEventsFragment;
import com.zenvevia.amp.lib.subscriptions.FilterEventsFragment$TopicArrayAdapter_Factory;
import com.zenvevia.amp.lib.subscriptions.FilterEventsFragment_MembersInjector;
import com.zenvevia.amp.lib.subscriptions.FilterRSSFragment;
import com.zenvevia.amp.lib.subscriptions.FilterRSSFragment$TopicArrayAdapter_Factory;
import com.zenvevia.amp.lib.subscriptions.FilterRSSFragment_MembersInjector;
import com.zenvevia.amp.lib.subscriptions.HandleTags;
import com.zenvevia.amp.lib.subscriptions.SubscribeFragment;
import com.zenvevia.amp.lib.subscriptions.SubscribeFragment_MembersInjector;
import com.zenvevia.amp.lib.survey.SurveyFragment;
import com.zenvevia.amp.lib.survey.SurveyFragment_MembersInjector;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer_MembersInjector;
import com.zenvevia.amp.lib.sync.AbstractLoadingService;
import com.zenvevia.amp.lib.sync.AbstractLoadingService_MembersInjector;
import com.zenvevia.amp.lib.sync.ContentSyncer;
import com.zenvevia.amp.lib.sync.ContentSyncer_Factory;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.sync.LoadingService_Factory;
import com.zenvevia.amp.lib.sync.LoadingService_MembersInjector;
import com.zenvevia.amp.lib.sync.SubmitStartupValues_Factory;
import com.zenvevia.amp.lib.sync.SyncSettingsActivity;
import com.zenvevia.amp.lib.sync.SyncSettingsActivity_MembersInjector;
import com.zenvevia.amp.lib.tour.CustomTourFragment;
import com.zenvevia.amp.lib.tour.CustomTourFragment$CustomTourAdapter_Factory;
import com.zenvevia.amp.lib.tour.CustomTourFragment_MembersInjector;
import com.zenvevia.amp.lib.tour.SocialTourIntroFragment;
import com.zenvevia.amp.lib.tour.SocialTourIntroFragment_MembersInjector;
import com.zenvevia.amp.lib.tour.SocialTourMenuFragment;
import com.zenvevia.amp.lib.tour.SocialTourMenuFragment$SocialTourAdapter_Factory;
import com.zenvevia.amp.lib.tour.SocialTourMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.tour.TourFragment;
import com.zenvevia.amp.lib.tour.TourFragment$TourAdapter_Factory;
import com.zenvevia.amp.lib.tour.TourFragment$TourAdapter_MembersInjector;
import com.zenvevia.amp.lib.tour.TourFragment_MembersInjector;
import com.zenvevia.amp.lib.tour.TourMenuFragment;
import com.zenvevia.amp.lib.tour.TourMenuFragment$TourMenuAdapter_Factory;
import com.zenvevia.amp.lib.tour.TourMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.tutorial.TutorialActivity;
import com.zenvevia.amp.lib.tutorial.TutorialActivity_MembersInjector;
import com.zenvevia.amp.lib.weather.SevereWeatherActivity;
import com.zenvevia.amp.lib.weather.SevereWeatherActivity_MembersInjector;
import com.zenvevia.amp.lib.weather.WeatherAlertService;
import com.zenvevia.amp.lib.weather.WeatherAlertService_MembersInjector;
import com.zenvevia.amp.lib.weather.WeatherFragment;
import com.zenvevia.amp.lib.weather.WeatherFragment$WeatherActivityWeatherHelper_Factory;
import com.zenvevia.amp.lib.weather.WeatherFragment_MembersInjector;
import com.zenvevia.amp.lib.weather.WeatherHelper_Factory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.AmpWebViewClient_MembersInjector;
import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.lib.web.PageFragment_MembersInjector;
import com.zenvevia.amp.lib.web.UrlFragment;
import com.zenvevia.amp.lib.web.UrlFragment_MembersInjector;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.zenvevia.amp.mrn.MRNHomeActivity;
import com.zennotia.android.ZennoTiaHomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

/**
 * Implements MRNActivityComponent with one field per binding or injector. Every non-final field is
 * assigned exactly once, inside initialize, initialize1 or initialize2, and is only read after
 * that. A component is therefore fully wired when build() returns. Each injector's first
 * constructor argument is the injector for the superclass, so the fields mirror the class
 * hierarchy: a subclass injector runs its parent's work and then fills its own fields.
 */
public final class DaggerMRNActivityComponent implements MRNActivityComponent {
	/**
	 * Fills an AdapterFormatter with the image loader and billing manager. The same injector also
	 * backs adapterFormatterProvider, so a formatter built by that provider and one passed to
	 * inject(AdapterFormatter) end up with the same kinds of fields.
	 */
	private MembersInjector<AdapterFormatter> adapterFormatterMembersInjector;
	/**
	 * Application-level syncer, fetched from MRNApplicationComponent on every get(). It is
	 * separate from contentSyncerProvider1 below, which builds a brand-new ContentSyncer each
	 * time. Mixing up the two would change which syncer instance a class sees.
	 */
	private Provider<AbstractContentSyncer> contentSyncerProvider;
	/**
	 * The most widely used dependency in this graph; dozens of injectors take it. Because it is a
	 * bridge to the application component, every get() goes back to that component, and a null
	 * result throws instead of being injected.
	 */
	private Provider<NavigationManager> navigationManagerProvider;
	private Provider<BillingManager> billingManagerProvider;
	private Provider<ImageLoader> imageLoaderProvider;
	private Provider<AmpLocationManager> locationManagerProvider;
	private MembersInjector<HeaderFactory> headerFactoryMembersInjector;
	private MembersInjector<RegisterUser> registerUserMembersInjector;
	private MembersInjector<AbstractContentSyncer> abstractContentSyncerMembersInjector;
	private MembersInjector<ContentSyncer> contentSyncerMembersInjector;
	/**
	 * Builds a fresh ContentSyncer on each get() through ContentSyncer_Factory and runs the
	 * content-syncer injector on it. Only EventManager's injector receives this provider, so
	 * EventManager does not get the application-level syncer that SyncCallableService gets.
	 */
	private Provider<ContentSyncer> contentSyncerProvider1;
	private MembersInjector<EventManager> eventManagerMembersInjector;
	private MembersInjector<DownloadMessagesCallable> downloadMessagesCallableMembersInjector;
	private MembersInjector<FriendFinderManager> friendFinderManagerMembersInjector;
	private Provider<FriendFinderManager> friendFinderManagerProvider;
	private MembersInjector<FriendMarkers> friendMarkersMembersInjector;
	private MembersInjector<AbstractLoadingService> abstractLoadingServiceMembersInjector;
	private MembersInjector<SyncCallableService> syncCallableServiceMembersInjector;
	private MembersInjector<LoadingService> loadingServiceMembersInjector;
	private Provider<LoadingService> loadingServiceProvider;
	private MembersInjector<SendLocationService> sendLocationServiceMembersInjector;
	private MembersInjector<SubmitFormTask> submitFormTaskMembersInjector;
	private MembersInjector<LibraryApplication> libraryApplicationMembersInjector;
	private MembersInjector<MessageReceiver> messageReceiverMembersInjector;
	private MembersInjector<FriendFinderService> friendFinderServiceMembersInjector;
	private MembersInjector<AmpLocationManager> ampLocationManagerMembersInjector;
	private MembersInjector<CheckRevisionTask> checkRevisionTaskMembersInjector;
	private MembersInjector<ParkingService> parkingServiceMembersInjector;
	private MembersInjector<CustomMapSource> customMapSourceMembersInjector;
	/**
	 * Scoped. Every adapter factory that takes this provider receives the same Activity from
	 * ActivityModule for the life of this component.
	 */
	private Provider<Activity> activityProvider;
	private Provider<AdapterFormatter> adapterFormatterProvider;
	private MembersInjector<NavigationManagerImpl> navigationManagerImplMembersInjector;
	private MembersInjector<SponsorService> sponsorServiceMembersInjector;
	private Provider<SponsorService> sponsorServiceProvider;
	private MembersInjector<InitializeBeacons> initializeBeaconsMembersInjector;
	/**
	 * Bridge to the application component's EventService. It is passed to the loading service,
	 * navigation, calendar, schedule, subscription and helper injectors, and it is also exposed
	 * through eventService().
	 */
	private Provider<EventService> eventServiceProvider;
	private MembersInjector<LoadingActivity> loadingActivityMembersInjector;
	private MembersInjector<NotificationActivity> notificationActivityMembersInjector;
	private MembersInjector<MessageManager> messageManagerMembersInjector;
	private Provider<MessageManager> messageManagerProvider;
	/**
	 * Scoped map controller. mapController() and BaseActivityHelper's injector therefore see the
	 * same instance within one component.
	 */
	private Provider<MapController> provideMapControllerProvider;
	private MembersInjector<HomeActivity> homeActivityMembersInjector;
	private MembersInjector<BaseActivityHelper> baseActivityHelperMembersInjector;
	/**
	 * Scoped. All activity base classes that take this provider, and SearchActivity, share one
	 * BaseActivityHelper per component.
	 */
	private Provider<BaseActivityHelper> provideActivityHelperProvider;
	/**
	 * Scoped like the activity helper, so MainActivity and AmpFragmentActivity injections within
	 * one component get the same CheckRevisionTask and PostLaunchTask.
	 */
	private Provider<CheckRevisionTask> provideCheckRevisionTaskProvider;
	private Provider<PostLaunchTask> providePostLaunchTaskProvider;
	private MembersInjector<AmpFragmentActivity> ampFragmentActivityMembersInjector;
	private MembersInjector<AMPListActivity> aMPListActivityMembersInjector;
	private MembersInjector<AMPActivity> aMPActivityMembersInjector;
	private MembersInjector<AmpMapActivity> ampMapActivityMembersInjector;
	private Provider<MenuAdapter> provideMenuAdapterProvider;
	private MembersInjector<LocationsActivity> locationsActivityMembersInjector;
	private MembersInjector<MainActivity> mainActivityMembersInjector;
	/**
	 * Serves the HomeActivity in the lib.home package. The trailing 1 keeps it apart from
	 * homeActivityMembersInjector, which serves com.zenvevia.amp.lib.HomeActivity and is the
	 * parent of the fragment-activity chain.
	 */
	private MembersInjector<com.zenvevia.amp.lib.home.HomeActivity> homeActivityMembersInjector1;
	private Provider<ParkingService> parkingServiceProvider;
	private MembersInjector<AbstractParkingMapActivity> abstractParkingMapActivityMembersInjector;
	private MembersInjector<TileMapActivity> tileMapActivityMembersInjector;
	private MembersInjector<AMPExpandableListActivity> aMPExpandableListActivityMembersInjector;
	private MembersInjector<NotificationActivity2> notificationActivity2MembersInjector;
	private MembersInjector<TutorialActivity> tutorialActivityMembersInjector;
	private MembersInjector<ToggleMenuActivity> toggleMenuActivityMembersInjector;
	private MembersInjector<FullScreenSponsorActivity> fullScreenSponsorActivityMembersInjector;
	private MembersInjector<AmpFragment> ampFragmentMembersInjector;
	/**
	 * Named after the application component's getHeaderFactory() method, which it calls. It is not
	 * tied to headerFactoryMembersInjector: the factories it returns come ready from the
	 * application component.
	 */
	private Provider<HeaderFactory> getHeaderFactoryProvider;
	private Provider<AmpWebViewClient> provideAmpWebViewClientProvider;
	private MembersInjector<AbstractProfileFragment> abstractProfileFragmentMembersInjector;
	private MembersInjector<ScorecardFragment> scorecardFragmentMembersInjector;
	private Provider<RegisterUser> registerUserProvider;
	private MembersInjector<CalendarFragment> calendarFragmentMembersInjector;
	private MembersInjector<GridMenuFragment> gridMenuFragmentMembersInjector;
	private Provider<ImageMenuAdapter> provideImageMenuAdapterProvider;
	private MembersInjector<ArMapFragment> arMapFragmentMembersInjector;
	private MembersInjector<GalleryFragment> galleryFragmentMembersInjector;
	private MembersInjector<PageFragment> pageFragmentMembersInjector;
	private Provider<MenuManager> menuManagerProvider;
	private MembersInjector<LocalRssFragment> localRssFragmentMembersInjector;
	private MembersInjector<EventFragment> eventFragmentMembersInjector;
	private MembersInjector<StaggeredTileFragment> staggeredTileFragmentMembersInjector;
	private MembersInjector<AbstractMenuFragment> abstractMenuFragmentMembersInjector;
	private MembersInjector<TourFragment> tourFragmentMembersInjector;
	private MembersInjector<LocalRssMenuFragment> localRssMenuFragmentMembersInjector;
	private MembersInjector<RotatingImageMenuFragment> rotatingImageMenuFragmentMembersInjector;
	private MembersInjector<AbstractTopicsFragment> abstractTopicsFragmentMembersInjector;
	private MembersInjector<SubscribeFragment> subscribeFragmentMembersInjector;
	private MembersInjector<UrlFragment> urlFragmentMembersInjector;
	private MembersInjector<MenuFragment> menuFragmentMembersInjector;
	private MembersInjector<MenuAdapter> menuAdapterMembersInjector;
	private MembersInjector<FavoritableMenuFragment> favoritableMenuFragmentMembersInjector;
	private MembersInjector<ChallengeInstructionsFragment> challengeInstructionsFragmentMembersInjector;
	private MembersInjector<ChallengeObjectiveDetailFragment> challengeObjectiveDetailFragmentMembersInjector;
	private MembersInjector<ChallengeObjectiveTriviaListFragment> challengeObjectiveTriviaListFragmentMembersInjector;
	private MembersInjector<FriendFinderFragment> friendFinderFragmentMembersInjector;
	private MembersInjector<AccordionMenuFragment> accordionMenuFragmentMembersInjector;
	private MembersInjector<NearestLocationFragment> nearestLocationFragmentMembersInjector;
	private MembersInjector<NearestLocationMenuFragment> nearestLocationMenuFragmentMembersInjector;
	private MembersInjector<SlideMenuFragment> slideMenuFragmentMembersInjector;
	private Provider<MapLifecycleHelper> provideMapLifecycleHelperProvider;
	private MembersInjector<GoogleMapFragment> googleMapFragmentMembersInjector;
	private MembersInjector<MessageInboxFragment> messageInboxFragmentMembersInjector;
	private MembersInjector<PostcardManager> postcardManagerMembersInjector;
	private Provider<PostcardManager> postcardManagerProvider;
	private MembersInjector<PostcardFragment> postcardFragmentMembersInjector;
	private MembersInjector<AmpExpandableListFragment> ampExpandableListFragmentMembersInjector;
	private MembersInjector<TwitterFragment> twitterFragmentMembersInjector;
	private MembersInjector<AmpListFragment> ampListFragmentMembersInjector;
	private MembersInjector<MultipleDaysFragment> multipleDaysFragmentMembersInjector;
	private MembersInjector<PbnProfileFragment> pbnProfileFragmentMembersInjector;
	private MembersInjector<AbstractPhotoFragment> abstractPhotoFragmentMembersInjector;
	private MembersInjector<ProfilePostFragment> profilePostFragmentMembersInjector;
	private MembersInjector<ProfilePostModFragment> profilePostModFragmentMembersInjector;
	private MembersInjector<AbstractScheduleFragment> abstractScheduleFragmentMembersInjector;
	private MembersInjector<DayEventFragment> dayEventFragmentMembersInjector;
	private MembersInjector<ScheduleFragment> scheduleFragmentMembersInjector;
	private MembersInjector<MixedMenuFragment> mixedMenuFragmentMembersInjector;
	private MembersInjector<DailyTabsFragment> dailyTabsFragmentMembersInjector;
	private MembersInjector<DataCollectionFragment> dataCollectionFragmentMembersInjector;
	private MembersInjector<SurveyFragment> surveyFragmentMembersInjector;
	private MembersInjector<ToggleMenuFragment> toggleMenuFragmentMembersInjector;
	private MembersInjector<ChallengeCompletionFragment> challengeCompletionFragmentMembersInjector;
	private MembersInjector<FilterRSSFragment> filterRSSFragmentMembersInjector;
	private MembersInjector<CarouselMenuFragment> carouselMenuFragmentMembersInjector;
	private MembersInjector<MenuManager> menuManagerMembersInjector;
	private MembersInjector<AmpMapView> ampMapViewMembersInjector;
	private MembersInjector<MapStateDelegate> mapStateDelegateMembersInjector;
	private MembersInjector<ChallengeObjectiveMenuAdapter> challengeObjectiveMenuAdapterMembersInjector;
	private MembersInjector<AdvancedParkingMapPlugin> advancedParkingMapPluginMembersInjector;
	private MembersInjector<LocationDelegate> locationDelegateMembersInjector;
	private MembersInjector<KindleMapController> kindleMapControllerMembersInjector;
	private MembersInjector<FriendFinderPlugin> friendFinderPluginMembersInjector;
	private Provider<FriendMarkers> friendMarkersProvider;
	private MembersInjector<ChallengesDirectionsPlugin> challengesDirectionsPluginMembersInjector;
	private MembersInjector<ToolbarPlugin> toolbarPluginMembersInjector;
	private Provider<DirectionsPlugin> provideDirectionsPluginProvider;
	private MembersInjector<DirectionToolbarPlugin> directionToolbarPluginMembersInjector;
	private MembersInjector<StaticHeaderManager> staticHeaderManagerMembersInjector;
	private Provider<StaticHeaderManager> staticHeaderManagerProvider;
	private MembersInjector<AmpAdapter> ampAdapterMembersInjector;
	private MembersInjector<ImageMenuAdapter> imageMenuAdapterMembersInjector;
	private MembersInjector<TourFragment.TourAdapter> tourAdapterMembersInjector;
	/**
	 * Each get() builds a TourFragment.TourAdapter from the scoped Activity and then fills its
	 * fields. TourFragment and its subclasses therefore receive new adapters, not a shared one.
	 */
	private Provider<TourFragment.TourAdapter> tourAdapterProvider;
	private MembersInjector<AbstractTileAdapter> abstractTileAdapterMembersInjector;
	private MembersInjector<StaggeredTileAdapter> staggeredTileAdapterMembersInjector;
	private Provider<StaggeredTileAdapter> staggeredTileAdapterProvider;
	private MembersInjector<GalleryAdapter> galleryAdapterMembersInjector;
	private Provider<GalleryAdapter> galleryAdapterProvider;
	private MembersInjector<SponsorLoadingService> sponsorLoadingServiceMembersInjector;
	private Provider<SponsorLoadingService> sponsorLoadingServiceProvider;
	private MembersInjector<PostLoadingService> postLoadingServiceMembersInjector;
	private Provider<PostLoadingService> postLoadingServiceProvider;
	private MembersInjector<PostLaunchTask> postLaunchTaskMembersInjector;
	private MembersInjector<AmpWebViewClient> ampWebViewClientMembersInjector;
	private Provider<LocationDelegate> locationDelegateProvider;
	private Provider<MapSettings> provideMapSettingsProvider;
	private MembersInjector<TourPlugin> tourPluginMembersInjector;
	private Provider<TourPlugin> tourPluginProvider;
	private Provider<DropPinPlugin> dropPinPluginProvider;
	private Provider<ActionButtonsPlugin> actionButtonsPluginProvider;
	private MembersInjector<ChallengesTourPlugin> challengesTourPluginMembersInjector;
	private Provider<ChallengesTourPlugin> challengesTourPluginProvider;
	private Provider<MapStateDelegate> provideMapStateDelegateProvider;
	private Provider<ToolbarPlugin> toolbarPluginProvider;
	private Provider<AdvancedParkingMapPlugin> advancedParkingMapPluginProvider;
	private Provider<FriendFinderPlugin> friendFinderPluginProvider;
	private Provider<CustomMapSource> customMapSourceProvider;
	private MembersInjector<MyLocationDelegate> myLocationDelegateMembersInjector;
	private Provider<MyLocationDelegate> myLocationDelegateProvider;
	private MembersInjector<KmlPlugin> kmlPluginMembersInjector;
	private Provider<KmlPlugin> kmlPluginProvider;
	private MembersInjector<MarkerCardPlugin> markerCardPluginMembersInjector;
	private Provider<MarkerCardPlugin> markerCardPluginProvider;
	private Provider<DebugPlugin> debugPluginProvider;
	private MembersInjector<MapLifecycleHelper> mapLifecycleHelperMembersInjector;
	private Provider<ChallengesDirectionsPlugin> provideChallengesDirectionsPluginProvider;
	private MembersInjector<ChallengesDirectionToolbarPlugin> challengesDirectionToolbarPluginMembersInjector;
	private MembersInjector<ParkingMapView> parkingMapViewMembersInjector;
	private MembersInjector<MRNHomeActivity> mRNHomeActivityMembersInjector;
	private MembersInjector<ZennoTiaHomeActivity> zennoTiaHomeActivityMembersInjector;
	/**
	 * Provider and injector for the challenge detail adapter. The injector only delegates to the
	 * MenuAdapter injector, so the adapter receives exactly the AmpAdapter fields.
	 */
	private Provider<ChallengeDetailMenuAdapter> challengeDetailMenuAdapterProvider;
	private MembersInjector<ChallengeDetailMenuAdapter> challengeDetailMenuAdapterMembersInjector;
	/**
	 * Scoped module binding. Loading services, LoadingActivity, the main and fragment activities
	 * and SubscribeFragment all share this one SyncCallableService per component.
	 */
	private Provider<SyncCallableService> provideSyncCallableSvcProvider;
	private Provider<DownloadMessagesCallable> provideDownloadMessageCallableProvider;
	/**
	 * Serves AbstractScheduleFragment.ScheduleAdapter. The suffixed pair below serves
	 * DailyTabsFragment.ScheduleAdapter. Both delegate to the same AbstractScheduleAdapter
	 * injector, so the two adapters get identical fields.
	 */
	private MembersInjector<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterMembersInjector;
	private Provider<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterProvider;
	private MembersInjector<MultipleDaysFragment.MultipleDaysAdapter> multipleDaysAdapterMembersInjector;
	private Provider<MultipleDaysFragment.MultipleDaysAdapter> multipleDaysAdapterProvider;
	private MembersInjector<AbstractScheduleAdapter> abstractScheduleAdapterMembersInjector;
	/**
	 * Suffix 1 marks the DailyTabsFragment version of ScheduleAdapter, which is a different nested
	 * class from the AbstractScheduleFragment one above despite the shared simple name.
	 */
	private MembersInjector<DailyTabsFragment.ScheduleAdapter> scheduleAdapterMembersInjector1;
	private Provider<DailyTabsFragment.ScheduleAdapter> scheduleAdapterProvider1;
	private MembersInjector<NearestLocationFragment.NearestLocationAdapter> nearestLocationAdapterMembersInjector;
	private Provider<NearestLocationFragment.NearestLocationAdapter> nearestLocationAdapterProvider;
	private MembersInjector<NearestLocationMenuFragment.NearestLocationMenuAdapter> nearestLocationMenuAdapterMembersInjector;
	private Provider<NearestLocationMenuFragment.NearestLocationMenuAdapter> nearestLocationMenuAdapterProvider;
	private MembersInjector<FavoritableMenuFragment.FavoritableMenuAdapter> favoritableMenuAdapterMembersInjector;
	private Provider<FavoritableMenuFragment.FavoritableMenuAdapter> favoritableMenuAdapterProvider;
	private MembersInjector<SearchActivity> searchActivityMembersInjector;
	private MembersInjector<CategoriesFragment> categoriesFragmentMembersInjector;
	private MembersInjector<ScheduleSearchResultsFragment> scheduleSearchResultsFragmentMembersInjector;
	private MembersInjector<WeatherFragment> weatherFragmentMembersInjector;
	private MembersInjector<CustomTourFragment.CustomTourAdapter> customTourAdapterMembersInjector;
	private Provider<CustomTourFragment.CustomTourAdapter> customTourAdapterProvider;
	private MembersInjector<CustomTourFragment> customTourFragmentMembersInjector;
	private MembersInjector<TourMenuFragment.TourMenuAdapter> tourMenuAdapterMembersInjector;
	private Provider<TourMenuFragment.TourMenuAdapter> tourMenuAdapterProvider;
	private MembersInjector<TourMenuFragment> tourMenuFragmentMembersInjector;
	private MembersInjector<SocialTourIntroFragment> socialTourIntroFragmentMembersInjector;
	private MembersInjector<SocialTourMenuFragment.SocialTourAdapter> socialTourAdapterMembersInjector;
	private Provider<SocialTourMenuFragment.SocialTourAdapter> socialTourAdapterProvider;
	private MembersInjector<SocialTourMenuFragment> socialTourMenuFragmentMembersInjector;
	private MembersInjector<TileAdapter> tileAdapterMembersInjector;
	private Provider<TileAdapter> tileAdapterProvider;
	private MembersInjector<KeywordGroupBannerFragment> keywordGroupBannerFragmentMembersInjector;
	private MembersInjector<FilterEventsFragment> filterEventsFragmentMembersInjector;
	private MembersInjector<SyncSettingsActivity> syncSettingsActivityMembersInjector;
	private MembersInjector<SevereWeatherActivity> severeWeatherActivityMembersInjector;
	private MembersInjector<WeatherAlertService> weatherAlertServiceMembersInjector;
	/**
	 * Lives in the messaging package and holds the injector and provider for
	 * MessageInboxFragment's MessageAdapter. initialize1 writes its fields directly and then reads
	 * them back to build the inbox fragment's injector. It is created with the component, so it is
	 * never null when those writes happen.
	 */
	private final DaggerMRNActivityComponent_PackageProxy com_zenvevia_amp_lib_messaging_Proxy = new DaggerMRNActivityComponent_PackageProxy();
	/**
	 * Same role for the subscriptions package. It holds two adapter pairs: the unsuffixed fields
	 * for FilterRSSFragment's TopicArrayAdapter and the fields ending in 1 for
	 * FilterEventsFragment's TopicArrayAdapter.
	 */
	private final com.zenvevia.amp.lib.subscriptions.DaggerMRNActivityComponent_PackageProxy com_zenvevia_amp_lib_subscriptions_Proxy = new com.zenvevia.amp.lib.subscriptions.DaggerMRNActivityComponent_PackageProxy();

	/**
	 * Only reached through Builder.build(), which has already checked both inputs; the assert
	 * fires only when JVM assertions are on. The three passes must keep this order. initialize1
	 * reads fields set in initialize, such as sponsorServiceProvider and
	 * registerUserMembersInjector, and initialize2 reads fields from both. Java passes a field's
	 * current value, so a field read before its assignment would be handed on as null and stay
	 * null inside that injector.
	 */
	private DaggerMRNActivityComponent(Builder builder) {
		assert builder != null;
		initialize(builder);
		initialize1(builder);
		initialize2(builder);
	}

	/**
	 * Entry point for callers. Set activityModule and mRNApplicationComponent on the returned
	 * Builder before calling build(); otherwise build() throws IllegalStateException.
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * First pass. It sets up the bridges to the application component, the loading and messaging
	 * chains, the service injectors and most activity injectors. The order inside matters too: for
	 * example, loadingServiceProvider must exist before the LoadingActivity, HomeActivity and
	 * CheckRevisionTask injectors are created.
	 */
	private void initialize(final Builder builder) {
		// Each bridge copies the application component reference from the builder when the bridge
		// is created and calls it on every get(). Nothing is cached at this level; any reuse of
		// instances depends on MRNApplicationComponent. A null return fails fast with
		// NullPointerException instead of letting null reach an injected field.
		this.contentSyncerProvider = new Factory<AbstractContentSyncer>() {
			private final MRNApplicationComponent mRNApplicationComponent = builder.mRNApplicationComponent;

			@Override
			public AbstractContentSyncer get() {
				AbstractContentSyncer provided = mRNApplicationComponent.contentSyncer();
				if (provided == null) {
					throw new NullPointerException(
							"Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};
		// Same bridge pattern for NavigationManager. Its get() is also what navigationManager() on
		// this component returns.
		this.navigationManagerProvider = new Factory<NavigationManager>() {
			private final MRNApplicationComponent mRNApplicationComponent = builder.mRNApplicationComponent;

			@Override
			public NavigationManager get() {
				NavigationManager provided = mRNApplicationComponent
						.navigationManager();
				if (provided == null) {
					throw new NullPointerException(
							"Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};
		// Bridge for BillingManager. This component exposes no getter for it; it reaches objects
		// only through the injectors and adapter formatters that take this provider.
		this.billingManagerProvider = new Factory<BillingManager>() {
			private final MRNApplicationComponent mRNApplicationComponent = builder.mRNApplicationComponent;

			@Override
			public BillingManager get() {
				BillingManager provided = mRNApplicationComponent.billingManager();
				if (provided == null) {
					throw new NullPointerException(
							"Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};
		this.imageLoaderProvider = new Factory<ImageLoader>() {
			private final MRNApplicationComponent mRNApplicationComponent = builder.mRNApplicationComponent;

			@Override
			public ImageLoader get() {
				ImageLoader provided = mRNApplicationComponent.imageLoader();
				if (provided == null) {
					throw new NullPointerException(
							"Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};
		// Bridge for AmpLocationManager. Note that inject(AmpLocationManager) below fills a
		// location manager's own fields with a HostProvider; that is a separate path from this
		// bridge, which only fetches one.
		this.locationManagerProvider = new Factory<AmpLocationManager>() {
			private final MRNApplicationComponent mRNApplicationComponent = builder.mRNApplicationComponent;

			@Override
			public AmpLocationManager get() {
				AmpLocationManager provided = mRNApplicationComponent
						.locationManager();
				if (provided == null) {
					throw new NullPointerException(
							"Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};
		this.eventServiceProvider = new Factory<EventService>() {
			private final MRNApplicationComponent mRNApplicationComponent = builder.mRNApplicationComponent;

			@Override
			public EventService get() {
				EventService provided = mRNApplicationComponent.eventService();
				if (provided == null) {
					throw new NullPointerException(
							"Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};
		// Bridge for HeaderFactory. The same provider is handed to AmpFragment, AmpAdapter,
		// AmpListFragment and several menu injectors, and it is returned by getHeaderFactory().
		this.getHeaderFactoryProvider = new Factory<HeaderFactory>() {
			private final MRNApplicationComponent mRNApplicationComponent = builder.mRNApplicationComponent;

			@Override
			public HeaderFactory get() {
				HeaderFactory provided = mRNApplicationComponent
						.getHeaderFactory();
				if (provided == null) {
					throw new NullPointerException(
							"Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};
		// ScopedProvider keeps the first instance the module factory returns and reuses it for
		// every later get() on this component. All users of the sync callable service below
		// therefore share one object.
		this.provideSyncCallableSvcProvider = ScopedProvider
				.create(ActivityModule_ProvideSyncCallableSvcFactory
						.create(builder.activityModule));
		// Each create() call on ServiceToTableMap_Factory and HostProvider_Factory here makes a
		// new factory object. This component does not cache what those factories return, so any
		// sharing of those values is decided inside those classes.
		this.abstractLoadingServiceMembersInjector = AbstractLoadingService_MembersInjector
				.create(ServiceToTableMap_Factory.create(),
						HostProvider_Factory.create(),
						provideSyncCallableSvcProvider);
		// The parent is abstractLoadingServiceMembersInjector, so a LoadingService first receives
		// the base-class fields and then EventService and HostProvider.
		this.loadingServiceMembersInjector = LoadingService_MembersInjector
				.create(abstractLoadingServiceMembersInjector,
						eventServiceProvider, HostProvider_Factory.create());
		// Unscoped. Each get() constructs a new LoadingService and runs the injector above on it.
		// LoadingActivity, HomeActivity, CheckRevisionTask and SyncSettingsActivity each receive
		// this provider, so they do not share a LoadingService through it.
		this.loadingServiceProvider = LoadingService_Factory
				.create(loadingServiceMembersInjector);
		// Scoped download-messages callable. It is shared by LoadingActivity, the fragment
		// activities, SubscribeFragment and PostLoadingService within one component.
		this.provideDownloadMessageCallableProvider = ScopedProvider
				.create(ActivityModule_ProvideDownloadMessageCallableFactory
						.create(builder.activityModule));
		// The no-op parent means nothing is injected for LoadingActivity's superclass here. The
		// arguments follow the order that LoadingActivity_MembersInjector.create declares. Two
		// Provider arguments of the same type placed in swapped positions would still compile but
		// fill the wrong fields.
		this.loadingActivityMembersInjector = LoadingActivity_MembersInjector
				.create(MembersInjectors.noOp(),
						ServiceManager_Factory.create(), locationManagerProvider,
						navigationManagerProvider, loadingServiceProvider,
						HostProvider_Factory.create(),
						billingManagerProvider,
						provideSyncCallableSvcProvider,
						provideDownloadMessageCallableProvider,
						imageLoaderProvider,
						SubmitStartupValues_Factory.create());
		// MessageManager needs only navigation. The provider built from this injector creates a
		// new MessageManager on each get(), and notification, receiver, download, inbox,
		// post-loading and helper injectors all draw from it.
		this.messageManagerMembersInjector = MessageManager_MembersInjector
				.create(navigationManagerProvider);
		this.messageManagerProvider = MessageManager_Factory
				.create(messageManagerMembersInjector);
		this.notificationActivityMembersInjector = NotificationActivity_MembersInjector
				.create(MembersInjectors.noOp(),
						messageManagerProvider);
		// Not wrapped in ScopedProvider, so each get() calls ActivityModule again. Whether it
		// returns the same web view client each time is up to the module.
		this.provideAmpWebViewClientProvider = ActivityModule_ProvideAmpWebViewClientFactory
				.create(builder.activityModule);
		// Used only by inject(HeaderFactory). HeaderFactory instances given to fragments come from
		// the application component through getHeaderFactoryProvider, so this injector reaches
		// them only when they are passed to inject explicitly.
		this.headerFactoryMembersInjector = HeaderFactory_MembersInjector
				.create(provideAmpWebViewClientProvider, imageLoaderProvider,
						navigationManagerProvider);
		this.registerUserMembersInjector = RegisterUser_MembersInjector
				.create(HostProvider_Factory.create());
		// ContentSyncer reuses this injector unchanged through delegatingTo on the next line. A
		// ContentSyncer therefore receives only the ServiceToTableMap field set here.
		this.abstractContentSyncerMembersInjector = AbstractContentSyncer_MembersInjector
				.create(ServiceToTableMap_Factory.create());
		this.contentSyncerMembersInjector = MembersInjectors
				.delegatingTo(this.abstractContentSyncerMembersInjector);
		this.contentSyncerProvider1 = ContentSyncer_Factory
				.create(contentSyncerMembersInjector);
		// Takes contentSyncerProvider1, the fresh-instance ContentSyncer provider, not the
		// application-level syncer. EventManager and SyncCallableService therefore work with
		// different syncer objects.
		this.eventManagerMembersInjector = EventManager_MembersInjector.create(
				HostProvider_Factory.create(), Factory_Factory.create(),
				contentSyncerProvider1);
		this.downloadMessagesCallableMembersInjector = DownloadMessagesCallable_MembersInjector
				.create(MembersInjectors.noOp(),
						HostProvider_Factory.create(), messageManagerProvider);
		// Unscoped FriendFinderManager provider built from this injector. AmpMapActivity,
		// FriendFinderFragment, FriendFinderPlugin, ToolbarPlugin and PostLaunchTask each get a
		// new manager whenever they call get().
		this.friendFinderManagerMembersInjector = FriendFinderManager_MembersInjector
				.create(HostProvider_Factory.create());
		this.friendFinderManagerProvider = FriendFinderManager_Factory
				.create(friendFinderManagerMembersInjector);
		this.friendMarkersMembersInjector = FriendMarkers_MembersInjector
				.create(MembersInjectors.noOp(),
						imageLoaderProvider);
		// Receives the application-level contentSyncerProvider, unlike EventManager above.
		this.syncCallableServiceMembersInjector = SyncCallableService_MembersInjector
				.create(contentSyncerProvider);
		this.sendLocationServiceMembersInjector = SendLocationService_MembersInjector
				.create(MembersInjectors.noOp(),
						locationManagerProvider);
		this.submitFormTaskMembersInjector = SubmitFormTask_MembersInjector
				.create(MembersInjectors.noOp(),
						HostProvider_Factory.create());
		this.libraryApplicationMembersInjector = LibraryApplication_MembersInjector
				.create(MembersInjectors.noOp(),
						navigationManagerProvider);
		this.messageReceiverMembersInjector = MessageReceiver_MembersInjector
				.create(MembersInjectors.noOp(),
						HostProvider_Factory.create(), messageManagerProvider);
		this.friendFinderServiceMembersInjector = FriendFinderService_MembersInjector
				.create(MembersInjectors.noOp(),
						locationManagerProvider, HostProvider_Factory.create());
		this.ampLocationManagerMembersInjector = AmpLocationManager_MembersInjector
				.create(HostProvider_Factory.create());
		// Reuses loadingServiceProvider, so each CheckRevisionTask injection builds its own
		// LoadingService.
		this.checkRevisionTaskMembersInjector = CheckRevisionTask_MembersInjector
				.create(MembersInjectors.noOp(),
						loadingServiceProvider);
		// Only the injector is built here; parkingServiceProvider is created from it later in this
		// pass, just before the parking map activity needs it.
		this.parkingServiceMembersInjector = ParkingService_MembersInjector
				.create(HostProvider_Factory.create(), navigationManagerProvider);
		this.customMapSourceMembersInjector = CustomMapSource_MembersInjector
				.create(locationManagerProvider);
		this.adapterFormatterMembersInjector = AdapterFormatter_MembersInjector
				.create(imageLoaderProvider, billingManagerProvider);
		this.navigationManagerImplMembersInjector = NavigationManagerImpl_MembersInjector
				.create(MembersInjectors.noOp(),
						eventServiceProvider,
						billingManagerProvider,
						HostProvider_Factory.create());
		this.sponsorServiceMembersInjector = SponsorService_MembersInjector
				.create(HostProvider_Factory.create(), navigationManagerProvider,
						imageLoaderProvider);
		this.initializeBeaconsMembersInjector = InitializeBeacons_MembersInjector
				.create(navigationManagerProvider);
		// Scoped map controller. mapController() and BaseActivityHelper's injector read the same
		// instance.
		this.provideMapControllerProvider = ScopedProvider
				.create(ActivityModule_ProvideMapControllerFactory
						.create(builder.activityModule));
		// Serves lib.HomeActivity directly and is also passed as the parent to the
		// AmpFragmentActivity and MainActivity injectors. Those classes therefore also receive the
		// ServiceManager, beacon manager, loading service and navigation fields set by this one.
		this.homeActivityMembersInjector = HomeActivity_MembersInjector
				.create(MembersInjectors.noOp(),
						ServiceManager_Factory.create(),
						AmpBeaconManager_Factory.create(), loadingServiceProvider,
						navigationManagerProvider);
		// Unscoped. Each get() builds and injects a new SponsorService. Activities, fragments,
		// sponsor loading and map lifecycle code each get their own instance.
		this.sponsorServiceProvider = SponsorService_Factory
				.create(sponsorServiceMembersInjector);
		// The next three module bindings are scoped, so every injector that takes them within this
		// component shares one BaseActivityHelper, one CheckRevisionTask and one PostLaunchTask.
		this.provideActivityHelperProvider = ScopedProvider
				.create(ActivityModule_ProvideActivityHelperFactory
						.create(builder.activityModule));
		this.provideCheckRevisionTaskProvider = ScopedProvider
				.create(ActivityModule_ProvideCheckRevisionTaskFactory
						.create(builder.activityModule));
		this.providePostLaunchTaskProvider = ScopedProvider
				.create(ActivityModule_ProvidePostLaunchTaskFactory
						.create(builder.activityModule));
		// The HomeActivity injector above must already be assigned, since it is captured here as
		// the parent. This injector is also reused unchanged by ToggleMenuActivity and, through
		// two delegation steps, by MRNHomeActivity.
		this.ampFragmentActivityMembersInjector = AmpFragmentActivity_MembersInjector
				.create(homeActivityMembersInjector,
						ServiceManager_Factory.create(), sponsorServiceProvider,
						provideActivityHelperProvider,
						provideCheckRevisionTaskProvider,
						providePostLaunchTaskProvider,
						provideSyncCallableSvcProvider,
						provideDownloadMessageCallableProvider,
						HostProvider_Factory.create(),
						billingManagerProvider,
						locationManagerProvider, Factory_Factory.create());
		this.aMPListActivityMembersInjector = AMPListActivity_MembersInjector
				.create(MembersInjectors.noOp(),
						ServiceManager_Factory.create(),
						provideActivityHelperProvider);
		// Parent for many activity injectors: AmpMapActivity, the lib.home HomeActivity,
		// TileMapActivity, TutorialActivity, SearchActivity, SyncSettingsActivity and
		// SevereWeatherActivity. All of them therefore get the scoped BaseActivityHelper.
		this.aMPActivityMembersInjector = AMPActivity_MembersInjector.create(
				MembersInjectors.noOp(),
				provideActivityHelperProvider);
		// Parent of AbstractParkingMapActivity's injector. Parking map activities get the
		// location, friend finder and host fields set here plus the AMPActivity helper.
		this.ampMapActivityMembersInjector = AmpMapActivity_MembersInjector
				.create(aMPActivityMembersInjector, locationManagerProvider,
						friendFinderManagerProvider,
						HostProvider_Factory.create());
		// Unscoped module binding. LocationsActivity, AbstractMenuFragment,
		// AbstractScheduleFragment and SurveyFragment each get whatever the module returns on each
		// get().
		this.provideMenuAdapterProvider = ActivityModule_ProvideMenuAdapterFactory
				.create(builder.activityModule);
		this.locationsActivityMembersInjector = LocationsActivity_MembersInjector
				.create(aMPListActivityMembersInjector, provideMenuAdapterProvider,
						navigationManagerProvider);
		// Uses the HomeActivity injector as its parent, like AmpFragmentActivity. It passes the
		// scoped revision, post-launch, helper, sync and download providers again at this level.
		this.mainActivityMembersInjector = MainActivity_MembersInjector.create(
				homeActivityMembersInjector, sponsorServiceProvider,
				provideCheckRevisionTaskProvider,
				providePostLaunchTaskProvider, provideActivityHelperProvider,
				provideSyncCallableSvcProvider,
				provideDownloadMessageCallableProvider,
				HostProvider_Factory.create(), billingManagerProvider,
				imageLoaderProvider, navigationManagerProvider,
				Factory_Factory.create());
		this.homeActivityMembersInjector1 = com.zenvevia.amp.lib.home.HomeActivity_MembersInjector
				.create(aMPActivityMembersInjector, navigationManagerProvider);
		// Unscoped. The parking map activity and AdvancedParkingMapPlugin each build their own
		// ParkingService through it.
		this.parkingServiceProvider = ParkingService_Factory
				.create(parkingServiceMembersInjector);
		this.abstractParkingMapActivityMembersInjector = AbstractParkingMapActivity_MembersInjector
				.create(ampMapActivityMembersInjector, parkingServiceProvider);
		this.tileMapActivityMembersInjector = TileMapActivity_MembersInjector
				.create(aMPActivityMembersInjector, sponsorServiceProvider);
		this.aMPExpandableListActivityMembersInjector = AMPExpandableListActivity_MembersInjector
				.create(MembersInjectors.noOp(),
						provideActivityHelperProvider);
		this.notificationActivity2MembersInjector = NotificationActivity2_MembersInjector
				.create(MembersInjectors.noOp(),
						navigationManagerProvider);
		this.tutorialActivityMembersInjector = TutorialActivity_MembersInjector
				.create(aMPActivityMembersInjector, navigationManagerProvider,
						imageLoaderProvider);
		// ToggleMenuActivity declares no injected fields of its own, so it gets exactly the
		// AmpFragmentActivity injection.
		this.toggleMenuActivityMembersInjector = MembersInjectors
				.delegatingTo(ampFragmentActivityMembersInjector);
		this.fullScreenSponsorActivityMembersInjector = FullScreenSponsorActivity_MembersInjector
				.create(MembersInjectors.noOp(),
						navigationManagerProvider, sponsorServiceProvider);
	}

	/**
	 * Second pass: fragment and adapter injectors. It depends on fields from initialize such as
	 * sponsorServiceProvider, imageLoaderProvider, getHeaderFactoryProvider,
	 * provideAmpWebViewClientProvider, registerUserMembersInjector and
	 * adapterFormatterMembersInjector. It must therefore run after that pass and before
	 * initialize2.
	 */
	private void initialize1(final Builder builder) {
		this.staticHeaderManagerMembersInjector = StaticHeaderManager_MembersInjector
				.create(imageLoaderProvider, navigationManagerProvider);
		// Unscoped. Each get() builds a new StaticHeaderManager. Fragments, list fragments and
		// MenuManager each receive their own.
		this.staticHeaderManagerProvider = StaticHeaderManager_Factory
				.create(staticHeaderManagerMembersInjector);
		// Root of the AmpFragment chain. Its no-op parent means nothing above AmpFragment is
		// injected, and many fragment injectors below pass this one as their parent.
		this.ampFragmentMembersInjector = AmpFragment_MembersInjector.create(
				MembersInjectors.noOp(), sponsorServiceProvider,
				imageLoaderProvider, getHeaderFactoryProvider,
				staticHeaderManagerProvider, provideAmpWebViewClientProvider,
				navigationManagerProvider);
		// Built from registerUserMembersInjector, which was set in initialize. This is one of the
		// cross-pass dependencies that fix the call order.
		this.registerUserProvider = RegisterUser_Factory
				.create(registerUserMembersInjector);
		this.scorecardFragmentMembersInjector = ScorecardFragment_MembersInjector
				.create(ampFragmentMembersInjector, HostProvider_Factory.create(),
						registerUserProvider);
		// AbstractProfileFragment adds no injected fields, so it reuses the AmpFragment injector.
		// PbnProfileFragment later delegates to this one in turn.
		this.abstractProfileFragmentMembersInjector = MembersInjectors
				.delegatingTo(ampFragmentMembersInjector);
		this.calendarFragmentMembersInjector = CalendarFragment_MembersInjector
				.create(ampFragmentMembersInjector, eventServiceProvider);
		// Unscoped module binding. GridMenuFragment receives a fresh call into ActivityModule on
		// each get().
		this.provideImageMenuAdapterProvider = ActivityModule_ProvideImageMenuAdapterFactory
				.create(builder.activityModule);
		this.gridMenuFragmentMembersInjector = GridMenuFragment_MembersInjector
				.create(ampFragmentMembersInjector,
						provideImageMenuAdapterProvider,
						billingManagerProvider);
		this.arMapFragmentMembersInjector = ArMapFragment_MembersInjector.create(
				ampFragmentMembersInjector, locationManagerProvider);
		// Provider version of the formatter injector from initialize. Each get() builds a new
		// AdapterFormatter and fills its image loader and billing manager.
		this.adapterFormatterProvider = AdapterFormatter_Factory
				.create(adapterFormatterMembersInjector);
		// Root of the adapter chain. Gallery, tile, tour, menu, schedule, image-menu,
		// multiple-days, tour-menu and social-tour adapters all build on it.
		this.ampAdapterMembersInjector = AmpAdapter_MembersInjector.create(
				MembersInjectors.noOp(), getHeaderFactoryProvider,
				provideAmpWebViewClientProvider, adapterFormatterProvider);
		this.galleryAdapterMembersInjector = GalleryAdapter_MembersInjector
				.create(ampAdapterMembersInjector, imageLoaderProvider);
		// Assigned before the first adapter factory that reads it. Moving this line below those
		// factories would pass them a null provider.
		this.activityProvider = ScopedProvider.create(ActivityModule_ActivityFactory
				.create(builder.activityModule));
		// Each get() builds a GalleryAdapter with the scoped Activity and then runs the gallery
		// injector, which first runs the AmpAdapter injector and then sets the image loader.
		this.galleryAdapterProvider = GalleryAdapter_Factory.create(
				galleryAdapterMembersInjector, activityProvider);
		this.galleryFragmentMembersInjector = GalleryFragment_MembersInjector
				.create(ampFragmentMembersInjector, galleryAdapterProvider);
		// Unscoped module binding for MenuManager. PageFragment, StaggeredTileFragment,
		// AbstractMenuFragment, AccordionMenuFragment and DataCollectionFragment receive it.
		this.menuManagerProvider = ActivityModule_MenuManagerFactory
				.create(builder.activityModule);
		// Parent for LocalRssFragment, EventFragment and SocialTourIntroFragment, which all add
		// fields on top of PageFragment's menu manager.
		this.pageFragmentMembersInjector = PageFragment_MembersInjector.create(
				ampFragmentMembersInjector, menuManagerProvider);
		this.localRssFragmentMembersInjector = LocalRssFragment_MembersInjector
				.create(pageFragmentMembersInjector, imageLoaderProvider);
		this.eventFragmentMembersInjector = EventFragment_MembersInjector.create(
				pageFragmentMembersInjector, eventServiceProvider);
		// Adds the billing manager on top of AmpAdapter. StaggeredTileAdapter and TileAdapter
		// reuse it unchanged through delegatingTo.
		this.abstractTileAdapterMembersInjector = AbstractTileAdapter_MembersInjector
				.create(ampAdapterMembersInjector, billingManagerProvider);
		this.staggeredTileAdapterMembersInjector = MembersInjectors
				.delegatingTo(abstractTileAdapterMembersInjector);
		this.staggeredTileAdapterProvider = StaggeredTileAdapter_Factory.create(
				staggeredTileAdapterMembersInjector, activityProvider);
		this.staggeredTileFragmentMembersInjector = StaggeredTileFragment_MembersInjector
				.create(ampFragmentMembersInjector, menuManagerProvider,
						staggeredTileAdapterProvider);
		// Second fragment root, with a no-op parent. AmpListFragment and its subclasses do not go
		// through the AmpFragment injector and receive only the fields listed here.
		this.ampListFragmentMembersInjector = AmpListFragment_MembersInjector
				.create(MembersInjectors.noOp(),
						sponsorServiceProvider, billingManagerProvider,
						imageLoaderProvider, staticHeaderManagerProvider,
						getHeaderFactoryProvider, navigationManagerProvider,
						Factory_Factory.create());
		// Parent for most menu fragments: tour, local RSS, rotating image, topics, menu, nearest
		// location, message inbox, mixed, daily tabs, carousel, categories, tour menu and keyword
		// banner.
		this.abstractMenuFragmentMembersInjector = AbstractMenuFragment_MembersInjector
				.create(ampListFragmentMembersInjector, provideMenuAdapterProvider,
						menuManagerProvider, getHeaderFactoryProvider,
						staticHeaderManagerProvider);
		// Adds location and navigation fields to the AmpAdapter ones. CustomTourAdapter later
		// delegates to this injector.
		this.tourAdapterMembersInjector = TourFragment$TourAdapter_MembersInjector
				.create(ampAdapterMembersInjector, locationManagerProvider,
						navigationManagerProvider);
		this.tourAdapterProvider = TourFragment$TourAdapter_Factory.create(
				tourAdapterMembersInjector, activityProvider);
		// Parent of CustomTourFragment and SocialTourMenuFragment. Both therefore receive a
		// TourAdapter provider as well as their own adapter provider.
		this.tourFragmentMembersInjector = TourFragment_MembersInjector.create(
				abstractMenuFragmentMembersInjector, tourAdapterProvider);
		this.localRssMenuFragmentMembersInjector = LocalRssMenuFragment_MembersInjector
				.create(abstractMenuFragmentMembersInjector,
						HostProvider_Factory.create());
		this.rotatingImageMenuFragmentMembersInjector = RotatingImageMenuFragment_MembersInjector
				.create(abstractMenuFragmentMembersInjector, imageLoaderProvider);
		// AbstractTopicsFragment reuses the menu fragment injector. SubscribeFragment,
		// FilterRSSFragment and FilterEventsFragment use this one as their parent.
		this.abstractTopicsFragmentMembersInjector = MembersInjectors
				.delegatingTo(abstractMenuFragmentMembersInjector);
		this.subscribeFragmentMembersInjector = SubscribeFragment_MembersInjector
				.create(abstractTopicsFragmentMembersInjector,
						HostProvider_Factory.create(), eventServiceProvider,
						provideSyncCallableSvcProvider,
						provideDownloadMessageCallableProvider);
		this.urlFragmentMembersInjector = UrlFragment_MembersInjector.create(
				ampFragmentMembersInjector, provideAmpWebViewClientProvider);
		this.menuFragmentMembersInjector = MenuFragment_MembersInjector.create(
				abstractMenuFragmentMembersInjector, navigationManagerProvider);
		// MenuAdapter adds nothing to AmpAdapter. It serves as the parent for the favoritable,
		// challenge detail, nearest location, nearest location menu, message and topic array
		// adapters.
		this.menuAdapterMembersInjector = MembersInjectors
				.delegatingTo(ampAdapterMembersInjector);
		this.favoritableMenuAdapterMembersInjector = FavoritableMenuFragment$FavoritableMenuAdapter_MembersInjector
				.create(menuAdapterMembersInjector, imageLoaderProvider);
		this.favoritableMenuAdapterProvider = FavoritableMenuFragment$FavoritableMenuAdapter_Factory
				.create(favoritableMenuAdapterMembersInjector, activityProvider);
		// Parent is menuFragmentMembersInjector, so a FavoritableMenuFragment gets navigation
		// twice: once from MenuFragment's injector and once at this level.
		this.favoritableMenuFragmentMembersInjector = FavoritableMenuFragment_MembersInjector
				.create(menuFragmentMembersInjector, favoritableMenuAdapterProvider,
						navigationManagerProvider);
		this.challengeInstructionsFragmentMembersInjector = ChallengeInstructionsFragment_MembersInjector
				.create(ampFragmentMembersInjector,
						AmpBeaconManager_Factory.create(),
						provideAmpWebViewClientProvider, imageLoaderProvider,
						Factory_Factory.create());
		this.challengeDetailMenuAdapterMembersInjector = MembersInjectors
				.delegatingTo(menuAdapterMembersInjector);
		this.challengeDetailMenuAdapterProvider = ChallengeDetailMenuAdapter_Factory
				.create(challengeDetailMenuAdapterMembersInjector, activityProvider);
		// Unlike the other challenge fragment injectors, this one also receives the challenge
		// detail adapter provider built just above.
		this.challengeObjectiveDetailFragmentMembersInjector = ChallengeObjectiveDetailFragment_MembersInjector
				.create(ampFragmentMembersInjector,
						AmpBeaconManager_Factory.create(),
						provideAmpWebViewClientProvider,
						challengeDetailMenuAdapterProvider,
						Factory_Factory.create());
		this.challengeObjectiveTriviaListFragmentMembersInjector = ChallengeObjectiveTriviaListFragment_MembersInjector
				.create(ampFragmentMembersInjector, AmpBeaconManager_Factory.create());
		// Builds on the list fragment root, not on AmpFragment, and receives an unscoped
		// FriendFinderManager provider.
		this.friendFinderFragmentMembersInjector = FriendFinderFragment_MembersInjector
				.create(ampListFragmentMembersInjector, locationManagerProvider,
						friendFinderManagerProvider, HostProvider_Factory.create(),
						navigationManagerProvider);
		// Third fragment root, also with a no-op parent. Only AccordionMenuFragment builds on it.
		this.ampExpandableListFragmentMembersInjector = AmpExpandableListFragment_MembersInjector
				.create(MembersInjectors.noOp(),
						billingManagerProvider, imageLoaderProvider,
						staticHeaderManagerProvider, navigationManagerProvider);
		this.accordionMenuFragmentMembersInjector = AccordionMenuFragment_MembersInjector
				.create(ampExpandableListFragmentMembersInjector,
						menuManagerProvider, getHeaderFactoryProvider,
						staticHeaderManagerProvider, adapterFormatterProvider,
						imageLoaderProvider);
		this.nearestLocationAdapterMembersInjector = MembersInjectors
				.delegatingTo(menuAdapterMembersInjector);
		this.nearestLocationAdapterProvider = NearestLocationFragment$NearestLocationAdapter_Factory
				.create(nearestLocationAdapterMembersInjector, activityProvider);
		this.nearestLocationFragmentMembersInjector = NearestLocationFragment_MembersInjector
				.create(abstractMenuFragmentMembersInjector,
						nearestLocationAdapterProvider, locationManagerProvider,
						navigationManagerProvider);
		this.nearestLocationMenuAdapterMembersInjector = MembersInjectors
				.delegatingTo(menuAdapterMembersInjector);
		this.nearestLocationMenuAdapterProvider = NearestLocationMenuFragment$NearestLocationMenuAdapter_Factory
				.create(nearestLocationMenuAdapterMembersInjector, activityProvider);
		this.nearestLocationMenuFragmentMembersInjector = NearestLocationMenuFragment_MembersInjector
				.create(abstractMenuFragmentMembersInjector,
						nearestLocationMenuAdapterProvider, navigationManagerProvider);
		this.slideMenuFragmentMembersInjector = SlideMenuFragment_MembersInjector
				.create(ampListFragmentMembersInjector, navigationManagerProvider,
						imageLoaderProvider);
		// Scoped, so GoogleMapFragment injections within one component share a MapLifecycleHelper.
		this.provideMapLifecycleHelperProvider = ScopedProvider
				.create(ActivityModule_ProvideMapLifecycleHelperFactory
						.create(builder.activityModule));
		this.googleMapFragmentMembersInjector = GoogleMapFragment_MembersInjector
				.create(ampFragmentMembersInjector, provideMapLifecycleHelperProvider);
		// Written directly into the messaging-package proxy. Both proxy fields must be set before
		// messageInboxFragmentMembersInjector reads them three statements later.
		com_zenvevia_amp_lib_messaging_Proxy.messageAdapterMembersInjector = MembersInjectors
				.delegatingTo(menuAdapterMembersInjector);
		com_zenvevia_amp_lib_messaging_Proxy.messageAdapterProvider = MessageInboxFragment$MessageAdapter_Factory
				.create(com_zenvevia_amp_lib_messaging_Proxy.messageAdapterMembersInjector,
						activityProvider);
		this.messageInboxFragmentMembersInjector = MessageInboxFragment_MembersInjector
				.create(abstractMenuFragmentMembersInjector, messageManagerProvider,
						com_zenvevia_amp_lib_messaging_Proxy.messageAdapterProvider,
						adapterFormatterProvider);
		// Each get() on the provider below builds a new PostcardManager with the image loader set.
		this.postcardManagerMembersInjector = PostcardManager_MembersInjector
				.create(imageLoaderProvider);
		this.postcardManagerProvider = PostcardManager_Factory
				.create(postcardManagerMembersInjector);
		this.postcardFragmentMembersInjector = PostcardFragment_MembersInjector
				.create(ampFragmentMembersInjector, postcardManagerProvider);
		// This list fragment subclass adds no fields and reuses the AmpListFragment injector.
		this.twitterFragmentMembersInjector = MembersInjectors
				.delegatingTo(ampListFragmentMembersInjector);
		// MultipleDaysAdapter adds no fields of its own, so its injector is the AmpAdapter one.
		this.multipleDaysAdapterMembersInjector = MembersInjectors
				.delegatingTo(ampAdapterMembersInjector);
		this.multipleDaysAdapterProvider = MultipleDaysFragment$MultipleDaysAdapter_Factory
				.create(multipleDaysAdapterMembersInjector, activityProvider);
		this.multipleDaysFragmentMembersInjector = MultipleDaysFragment_MembersInjector
				.create(ampListFragmentMembersInjector, eventServiceProvider,
						multipleDaysAdapterProvider, staticHeaderManagerProvider,
						getHeaderFactoryProvider);
		// Delegates to abstractProfileFragmentMembersInjector, which itself delegates to the
		// AmpFragment injector. PbnProfileFragment therefore ends up with exactly AmpFragment's
		// fields.
		this.pbnProfileFragmentMembersInjector = MembersInjectors
				.<PbnProfileFragment> delegatingTo(abstractProfileFragmentMembersInjector);
		// The photo chain runs ProfilePostModFragment to ProfilePostFragment to
		// AbstractPhotoFragment to AmpFragment. That is three delegation hops, with no fields
		// added along the way.
		this.abstractPhotoFragmentMembersInjector = MembersInjectors
				.delegatingTo(ampFragmentMembersInjector);
		this.profilePostFragmentMembersInjector = MembersInjectors
				.delegatingTo(abstractPhotoFragmentMembersInjector);
		this.profilePostModFragmentMembersInjector = MembersInjectors
				.delegatingTo(profilePostFragmentMembersInjector);
		// Adds EventService on top of AmpAdapter. Both ScheduleAdapter variants delegate to this
		// injector.
		this.abstractScheduleAdapterMembersInjector = AbstractScheduleAdapter_MembersInjector
				.create(ampAdapterMembersInjector, eventServiceProvider);
		this.scheduleAdapterMembersInjector = MembersInjectors
				.delegatingTo(abstractScheduleAdapterMembersInjector);
		this.scheduleAdapterProvider = AbstractScheduleFragment$ScheduleAdapter_Factory
				.create(scheduleAdapterMembersInjector, activityProvider);
		// Receives both the schedule adapter provider and the module's menu adapter provider,
		// besides events and the static header manager.
		this.abstractScheduleFragmentMembersInjector = AbstractScheduleFragment_MembersInjector
				.create(ampListFragmentMembersInjector, eventServiceProvider,
						scheduleAdapterProvider, provideMenuAdapterProvider,
						staticHeaderManagerProvider);
		// Passes eventServiceProvider again at the subclass level, so the event service is fetched
		// for both the parent's field and this class's field.
		this.dayEventFragmentMembersInjector = DayEventFragment_MembersInjector
				.create(abstractScheduleFragmentMembersInjector, eventServiceProvider);
		// ScheduleFragment adds no fields. ScheduleSearchResultsFragment uses this injector as its
		// parent in initialize2.
		this.scheduleFragmentMembersInjector = MembersInjectors
				.delegatingTo(abstractScheduleFragmentMembersInjector);
		this.mixedMenuFragmentMembersInjector = MixedMenuFragment_MembersInjector
				.create(abstractMenuFragmentMembersInjector,
						navigationManagerProvider);
		this.scheduleAdapterMembersInjector1 = MembersInjectors
				.delegatingTo(abstractScheduleAdapterMembersInjector);
		this.scheduleAdapterProvider1 = DailyTabsFragment$ScheduleAdapter_Factory
				.create(scheduleAdapterMembersInjector1, activityProvider);
		this.dailyTabsFragmentMembersInjector = DailyTabsFragment_MembersInjector
				.create(abstractMenuFragmentMembersInjector, eventServiceProvider,
						scheduleAdapterProvider1);
		this.dataCollectionFragmentMembersInjector = DataCollectionFragment_MembersInjector
				.create(ampFragmentMembersInjector, menuManagerProvider);
		this.surveyFragmentMembersInjector = SurveyFragment_MembersInjector.create(
				ampListFragmentMembersInjector, provideMenuAdapterProvider,
				HostProvider_Factory.create());
		this.toggleMenuFragmentMembersInjector = ToggleMenuFragment_MembersInjector
				.create(ampFragmentMembersInjector, navigationManagerProvider,
						sponsorServiceProvider);
		this.challengeCompletionFragmentMembersInjector = ChallengeCompletionFragment_MembersInjector
				.create(ampFragmentMembersInjector,
						AmpBeaconManager_Factory.create(),
						provideAmpWebViewClientProvider, imageLoaderProvider,
						Factory_Factory.create());
		// Writes the FilterRSSFragment adapter pair into the subscriptions proxy; both writes must
		// come before filterRSSFragmentMembersInjector reads them.
		com_zenvevia_amp_lib_subscriptions_Proxy.topicArrayAdapterMembersInjector = MembersInjectors
				.delegatingTo(menuAdapterMembersInjector);
		com_zenvevia_amp_lib_subscriptions_Proxy.topicArrayAdapterProvider = FilterRSSFragment$TopicArrayAdapter_Factory
				.create(com_zenvevia_amp_lib_subscriptions_Proxy.topicArrayAdapterMembersInjector,
						activityProvider);
		this.filterRSSFragmentMembersInjector = FilterRSSFragment_MembersInjector
				.create(abstractTopicsFragmentMembersInjector,
						com_zenvevia_amp_lib_subscriptions_Proxy.topicArrayAdapterProvider,
						imageLoaderProvider);
		this.carouselMenuFragmentMembersInjector = CarouselMenuFragment_MembersInjector
				.create(abstractMenuFragmentMembersInjector,
						navigationManagerProvider);
		// Used only by inject(MenuManager). MenuManager instances from menuManagerProvider come
		// from ActivityModule and are not run through this injector here.
		this.menuManagerMembersInjector = MenuManager_MembersInjector
				.create(staticHeaderManagerProvider);
		this.ampMapViewMembersInjector = AmpMapView_MembersInjector.create(
				MembersInjectors.noOp(), navigationManagerProvider);
		// Gives MapStateDelegate a location manager and a GpsMapDebugPlugin factory. This injector
		// is separate from provideMapStateDelegateProvider, which is a scoped module binding.
		this.mapStateDelegateMembersInjector = MapStateDelegate_MembersInjector
				.create(locationManagerProvider, GpsMapDebugPlugin_Factory.create());
		this.challengeObjectiveMenuAdapterMembersInjector = ChallengeObjectiveMenuAdapter_MembersInjector
				.create(MembersInjectors.noOp(),
						navigationManagerProvider);
		// Built last in this pass because it needs parkingServiceProvider from initialize.
		// initialize2 reads it when building advancedParkingMapPluginProvider.
		this.advancedParkingMapPluginMembersInjector = AdvancedParkingMapPlugin_MembersInjector
				.create(MembersInjectors.noOp(),
						parkingServiceProvider, navigationManagerProvider);
	}

	/**
	 * Third pass: map plugins, the post-launch loading services, helper and web client injectors,
	 * and the remaining screens. It reads fields from both earlier passes, such as
	 * friendMarkersMembersInjector, ampAdapterMembersInjector, ampFragmentActivityMembersInjector
	 * and the adapter chain.
	 */
	private void initialize2(final Builder builder) {
		this.locationDelegateMembersInjector = LocationDelegate_MembersInjector
				.create(locationManagerProvider);
		this.kindleMapControllerMembersInjector = KindleMapController_MembersInjector
				.create(locationManagerProvider);
		// Built from friendMarkersMembersInjector, which was set in initialize. Each get() creates
		// new markers with the image loader set.
		this.friendMarkersProvider = FriendMarkers_Factory
				.create(friendMarkersMembersInjector);
		this.friendFinderPluginMembersInjector = FriendFinderPlugin_MembersInjector
				.create(MembersInjectors.noOp(),
						friendFinderManagerProvider, friendMarkersProvider);
		this.challengesDirectionsPluginMembersInjector = ChallengesDirectionsPlugin_MembersInjector
				.create(MembersInjectors.noOp(),
						AmpBeaconManager_Factory.create());
		// Parent for both direction toolbar injectors. It also backs toolbarPluginProvider, which
		// builds a new ToolbarPlugin on each get().
		this.toolbarPluginMembersInjector = ToolbarPlugin_MembersInjector.create(
				MembersInjectors.noOp(), locationManagerProvider,
				friendFinderManagerProvider, navigationManagerProvider);
		// Scoped, so every DirectionToolbarPlugin injected within one component shares the same
		// DirectionsPlugin.
		this.provideDirectionsPluginProvider = ScopedProvider
				.create(ActivityModule_ProvideDirectionsPluginFactory
						.create(builder.activityModule));
		this.directionToolbarPluginMembersInjector = DirectionToolbarPlugin_MembersInjector
				.create(toolbarPluginMembersInjector, locationManagerProvider,
						provideDirectionsPluginProvider);
		this.imageMenuAdapterMembersInjector = ImageMenuAdapter_MembersInjector
				.create(ampAdapterMembersInjector, imageLoaderProvider,
						billingManagerProvider);
		// Each get() on the provider below builds a SponsorLoadingService with the shared sync
		// callable service and a new SponsorService.
		this.sponsorLoadingServiceMembersInjector = SponsorLoadingService_MembersInjector
				.create(ServiceToTableMap_Factory.create(),
						provideSyncCallableSvcProvider, HostProvider_Factory.create(),
						sponsorServiceProvider);
		this.sponsorLoadingServiceProvider = SponsorLoadingService_Factory
				.create(sponsorLoadingServiceMembersInjector);
		// PostLoadingService gets the scoped sync and download callables but a new MessageManager
		// on each get().
		this.postLoadingServiceMembersInjector = PostLoadingService_MembersInjector
				.create(ServiceToTableMap_Factory.create(),
						provideSyncCallableSvcProvider, messageManagerProvider,
						provideDownloadMessageCallableProvider);
		this.postLoadingServiceProvider = PostLoadingService_Factory
				.create(postLoadingServiceMembersInjector);
		// Used only by inject(PostLaunchTask). The scoped PostLaunchTask handed to activities
		// comes from ActivityModule, so this injector fills it only if it is passed to inject.
		this.postLaunchTaskMembersInjector = PostLaunchTask_MembersInjector.create(
				MembersInjectors.noOp(),
				friendFinderManagerProvider, sponsorServiceProvider,
				sponsorLoadingServiceProvider, postLoadingServiceProvider);
		// The only injector that receives the scoped map controller, besides the mapController()
		// getter.
		this.baseActivityHelperMembersInjector = BaseActivityHelper_MembersInjector
				.create(WeatherHelper_Factory.create(),
						ServiceManager_Factory.create(), provideMapControllerProvider,
						imageLoaderProvider, messageManagerProvider,
						eventServiceProvider, navigationManagerProvider,
						Factory_Factory.create());
		this.ampWebViewClientMembersInjector = AmpWebViewClient_MembersInjector
				.create(MembersInjectors.noOp(),
						locationManagerProvider, navigationManagerProvider);
		this.locationDelegateProvider = LocationDelegate_Factory
				.create(locationDelegateMembersInjector);
		// Scoped, so every MapLifecycleHelper injected within one component sees the same
		// MapSettings.
		this.provideMapSettingsProvider = ScopedProvider
				.create(ActivityModule_ProvideMapSettingsFactory
						.create(builder.activityModule));
		this.tourPluginMembersInjector = TourPlugin_MembersInjector.create(
				MembersInjectors.noOp(), navigationManagerProvider);
		this.tourPluginProvider = TourPlugin_Factory
				.create(tourPluginMembersInjector);
		// DropPinPlugin, ActionButtonsPlugin and DebugPlugin factories get no-op injectors. Each
		// get() constructs a new plugin and sets nothing on it.
		this.dropPinPluginProvider = DropPinPlugin_Factory
				.create(MembersInjectors.noOp());
		this.actionButtonsPluginProvider = ActionButtonsPlugin_Factory
				.create(MembersInjectors.noOp());
		// ChallengesTourPlugin reuses the challenges directions injector unchanged, so it gets
		// only the beacon manager field.
		this.challengesTourPluginMembersInjector = MembersInjectors
				.delegatingTo(challengesDirectionsPluginMembersInjector);
		this.challengesTourPluginProvider = ChallengesTourPlugin_Factory
				.create(challengesTourPluginMembersInjector);
		// Scoped map state delegate, shared by every MapLifecycleHelper injection in this
		// component.
		this.provideMapStateDelegateProvider = ScopedProvider
				.create(ActivityModule_ProvideMapStateDelegateFactory
						.create(builder.activityModule));
		this.toolbarPluginProvider = ToolbarPlugin_Factory
				.create(toolbarPluginMembersInjector);
		this.advancedParkingMapPluginProvider = AdvancedParkingMapPlugin_Factory
				.create(advancedParkingMapPluginMembersInjector);
		this.friendFinderPluginProvider = FriendFinderPlugin_Factory
				.create(friendFinderPluginMembersInjector);
		this.customMapSourceProvider = CustomMapSource_Factory
				.create(customMapSourceMembersInjector);
		// Each get() on the provider below builds a MyLocationDelegate whose CustomMapSource is
		// itself newly built by customMapSourceProvider.
		this.myLocationDelegateMembersInjector = MyLocationDelegate_MembersInjector
				.create(customMapSourceProvider, imageLoaderProvider);
		this.myLocationDelegateProvider = MyLocationDelegate_Factory
				.create(myLocationDelegateMembersInjector);
		this.kmlPluginMembersInjector = KmlPlugin_MembersInjector.create(
				MembersInjectors.noOp(),
				KmlUiManager_Factory.create(), navigationManagerProvider);
		this.kmlPluginProvider = KmlPlugin_Factory.create(kmlPluginMembersInjector);
		this.markerCardPluginMembersInjector = MarkerCardPlugin_MembersInjector
				.create(MembersInjectors.noOp(),
						navigationManagerProvider);
		this.markerCardPluginProvider = MarkerCardPlugin_Factory
				.create(markerCardPluginMembersInjector);
		this.debugPluginProvider = DebugPlugin_Factory
				.create(MembersInjectors.noOp());
		// Takes sixteen providers. Map settings and map state delegate are scoped and shared; the
		// locations, tour, pin, buttons, challenges tour, toolbar, parking, friend, my-location,
		// KML, marker card and debug providers build a new object whenever the helper's injection
		// calls them, as do sponsor and navigation via their own providers.
		this.mapLifecycleHelperMembersInjector = MapLifecycleHelper_MembersInjector
				.create(sponsorServiceProvider, locationDelegateProvider,
						provideMapSettingsProvider, tourPluginProvider,
						dropPinPluginProvider, actionButtonsPluginProvider,
						challengesTourPluginProvider, provideMapStateDelegateProvider,
						toolbarPluginProvider, advancedParkingMapPluginProvider,
						friendFinderPluginProvider, myLocationDelegateProvider,
						kmlPluginProvider, markerCardPluginProvider, debugPluginProvider,
						navigationManagerProvider);
		// Scoped, so each ChallengesDirectionToolbarPlugin in one component shares this plugin. It
		// is separate from provideDirectionsPluginProvider above.
		this.provideChallengesDirectionsPluginProvider = ScopedProvider
				.create(ActivityModule_ProvideChallengesDirectionsPluginFactory
						.create(builder.activityModule));
		this.challengesDirectionToolbarPluginMembersInjector = ChallengesDirectionToolbarPlugin_MembersInjector
				.create(toolbarPluginMembersInjector, locationManagerProvider,
						provideChallengesDirectionsPluginProvider);
		// Parent is the AmpMapView injector, so a ParkingMapView gets navigation twice: once from
		// AmpMapView's injector and once at this level.
		this.parkingMapViewMembersInjector = ParkingMapView_MembersInjector.create(
				ampMapViewMembersInjector, navigationManagerProvider);
		// Two plain delegations: the intermediate home-activity injector reuses the
		// AmpFragmentActivity injector, and MRNHomeActivity reuses that one. MRNHomeActivity
		// therefore ends up with the full HomeActivity plus AmpFragmentActivity injection.
		// ampFragmentActivityMembersInjector must already be set from initialize.
		this.zennoTiaHomeActivityMembersInjector = MembersInjectors
				.delegatingTo(ampFragmentActivityMembersInjector);
		this.mRNHomeActivityMembersInjector = MembersInjectors
				.delegatingTo(zennoTiaHomeActivityMembersInjector);
		this.searchActivityMembersInjector = SearchActivity_MembersInjector
				.create(aMPActivityMembersInjector, provideActivityHelperProvider);
		this.categoriesFragmentMembersInjector = CategoriesFragment_MembersInjector
				.create(abstractMenuFragmentMembersInjector, eventServiceProvider);
		// Parent is the ScheduleFragment injector, which delegates to the AbstractScheduleFragment
		// one. This subclass adds only a location manager.
		this.scheduleSearchResultsFragmentMembersInjector = ScheduleSearchResultsFragment_MembersInjector
				.create(scheduleFragmentMembersInjector, locationManagerProvider);
		// The ScopedProvider is created inline and kept by no field. Its cached weather helper is
		// therefore shared only across WeatherFragment injections through this injector.
		this.weatherFragmentMembersInjector = WeatherFragment_MembersInjector
				.create(ampFragmentMembersInjector, ScopedProvider.create(WeatherFragment$WeatherActivityWeatherHelper_Factory.create()), locationManagerProvider);
		// CustomTourAdapter reuses the TourAdapter injector unchanged, so it gets AmpAdapter,
		// location and navigation fields.
		this.customTourAdapterMembersInjector = MembersInjectors
				.delegatingTo(tourAdapterMembersInjector);
		this.customTourAdapterProvider = CustomTourFragment$CustomTourAdapter_Factory
				.create(customTourAdapterMembersInjector, activityProvider);
		this.customTourFragmentMembersInjector = CustomTourFragment_MembersInjector
				.create(tourFragmentMembersInjector, customTourAdapterProvider);
		this.tourMenuAdapterMembersInjector = MembersInjectors
				.delegatingTo(ampAdapterMembersInjector);
		this.tourMenuAdapterProvider = TourMenuFragment$TourMenuAdapter_Factory
				.create(tourMenuAdapterMembersInjector, activityProvider);
		this.tourMenuFragmentMembersInjector = TourMenuFragment_MembersInjector
				.create(abstractMenuFragmentMembersInjector, tourMenuAdapterProvider);
		this.socialTourIntroFragmentMembersInjector = SocialTourIntroFragment_MembersInjector
				.create(pageFragmentMembersInjector, provideAmpWebViewClientProvider);
		this.socialTourAdapterMembersInjector = MembersInjectors
				.delegatingTo(ampAdapterMembersInjector);
		this.socialTourAdapterProvider = SocialTourMenuFragment$SocialTourAdapter_Factory
				.create(socialTourAdapterMembersInjector, activityProvider);
		// Parent is the TourFragment injector, not the AbstractMenuFragment one directly. A
		// SocialTourMenuFragment therefore also receives a TourAdapter provider.
		this.socialTourMenuFragmentMembersInjector = SocialTourMenuFragment_MembersInjector
				.create(tourFragmentMembersInjector, socialTourAdapterProvider, locationManagerProvider);
		this.tileAdapterMembersInjector = MembersInjectors
				.delegatingTo(abstractTileAdapterMembersInjector);
		this.tileAdapterProvider = TileAdapter_Factory
				.create(tileAdapterMembersInjector, activityProvider);
		this.keywordGroupBannerFragmentMembersInjector = KeywordGroupBannerFragment_MembersInjector
				.create(abstractMenuFragmentMembersInjector, tileAdapterProvider);
		// Suffix 1 is the FilterEventsFragment adapter pair in the subscriptions proxy. These
		// writes must precede filterEventsFragmentMembersInjector two statements later.
		this.com_zenvevia_amp_lib_subscriptions_Proxy.topicArrayAdapterMembersInjector1 = MembersInjectors
				.delegatingTo(menuAdapterMembersInjector);
		this.com_zenvevia_amp_lib_subscriptions_Proxy.topicArrayAdapterProvider1 = FilterEventsFragment$TopicArrayAdapter_Factory
				.create(com_zenvevia_amp_lib_subscriptions_Proxy.topicArrayAdapterMembersInjector1, activityProvider);
		this.filterEventsFragmentMembersInjector = FilterEventsFragment_MembersInjector
				.create(abstractTopicsFragmentMembersInjector, com_zenvevia_amp_lib_subscriptions_Proxy.topicArrayAdapterProvider1, imageLoaderProvider);
		this.syncSettingsActivityMembersInjector = SyncSettingsActivity_MembersInjector
				.create(aMPActivityMembersInjector, loadingServiceProvider);
		this.severeWeatherActivityMembersInjector = SevereWeatherActivity_MembersInjector
				.create(aMPActivityMembersInjector, sponsorServiceProvider);
		// Gets a new WeatherHelper factory rather than the scoped one used by WeatherFragment.
		this.weatherAlertServiceMembersInjector = WeatherAlertService_MembersInjector
				.create(MembersInjectors.noOp(), locationManagerProvider, WeatherHelper_Factory.create());
	}

	/**
	 * This getter and the next five pass through to application-component bridges. Each call
	 * reaches MRNApplicationComponent again and throws NullPointerException if that call returns
	 * null.
	 */
	@Override
	public AbstractContentSyncer contentSyncer() {
		return contentSyncerProvider.get();
	}

	@Override
	public NavigationManager navigationManager() {
		return navigationManagerProvider.get();
	}

	@Override
	public ImageLoader imageLoader() {
		return imageLoaderProvider.get();
	}

	@Override
	public AmpLocationManager locationManager() {
		return locationManagerProvider.get();
	}

	@Override
	public EventService eventService() {
		return eventServiceProvider.get();
	}

	@Override
	public HeaderFactory getHeaderFactory() {
		return getHeaderFactoryProvider.get();
	}

	/**
	 * Each inject overload below hands its argument to the injector prepared in the constructor.
	 * Overload resolution picks the injector by the argument's static type, so a subclass passed
	 * as its base type gets only the base type's injection.
	 */
	@Override
	public void inject(LoadingActivity loadingActivity) {
		loadingActivityMembersInjector.injectMembers(loadingActivity);
	}

	@Override
	public void inject(NotificationActivity notificationActivity) {
		notificationActivityMembersInjector.injectMembers(notificationActivity);
	}

	/**
	 * Fills a HeaderFactory with web view client, image loader and navigation. Factories obtained
	 * through getHeaderFactory() come from the application component instead.
	 */
	@Override
	public void inject(HeaderFactory headerFactory) {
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
	public void inject(EventManager eventManager) {
		eventManagerMembersInjector.injectMembers(eventManager);
	}

	@Override
	public void inject(DownloadMessagesCallable downloadMessagesCallable) {
		downloadMessagesCallableMembersInjector.injectMembers(downloadMessagesCallable);
	}

	@Override
	public void inject(FriendMarkers friendMarkers) {
		friendMarkersMembersInjector.injectMembers(friendMarkers);
	}

	/**
	 * The no-op injector leaves a DropPinMarkers object unchanged. The same holds for the other
	 * overloads that call MembersInjectors.noOp().
	 */
	@Override
	public void inject(DropPinMarkers dropPinMarkers) {
		MembersInjectors.<DropPinMarkers> noOp().injectMembers(dropPinMarkers);
	}

	/**
	 * Nothing is set on the WebViewManager; the call returns without touching it.
	 */
	@Override
	public void inject(WebViewManager webViewManager) {
		MembersInjectors.<WebViewManager> noOp().injectMembers(webViewManager);
	}

	@Override
	public void inject(AbstractLoadingService abstractLoadingService) {
		abstractLoadingServiceMembersInjector.injectMembers(abstractLoadingService);
	}

	@Override
	public void inject(SyncCallableService syncCallableService) {
		syncCallableServiceMembersInjector.injectMembers(syncCallableService);
	}

	@Override
	public void inject(LoadingService loadingService) {
		loadingServiceMembersInjector.injectMembers(loadingService);
	}

	@Override
	public void inject(SendLocationService sendLocationService) {
		sendLocationServiceMembersInjector.injectMembers(sendLocationService);
	}

	/**
	 * No fields are set on the image downloader.
	 */
	@Override
	public void inject(AmpImageDownloader ampImageDownloader) {
		MembersInjectors.<AmpImageDownloader> noOp().injectMembers(ampImageDownloader);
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

	/**
	 * The fully qualified name separates this lib Factory type from Dagger's Factory interface
	 * imported at the top. Nothing is injected into it.
	 */
	@Override
	public void inject(com.zenvevia.amp.lib.Factory factory) {
		MembersInjectors.<com.zenvevia.amp.lib.Factory> noOp().injectMembers(factory);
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

	/**
	 * No-op, like the other noOp overloads; the object is left as passed.
	 */
	@Override
	public void inject(HandleTags handleTags) {
		MembersInjectors.<HandleTags> noOp().injectMembers(handleTags);
	}

	@Override
	public void inject(AnalyticsHolder analyticsHolder) {
		MembersInjectors.<AnalyticsHolder> noOp().injectMembers(analyticsHolder);
	}

	@Override
	public void inject(SliderMenu sliderMenu) {
		MembersInjectors.<SliderMenu>noOp().injectMembers(sliderMenu);
	}

	/**
	 * Scoped provider, so repeated calls on one component return the same MapController, which is
	 * also the one given to BaseActivityHelper.
	 */
	@Override
	public MapController mapController() {
		return provideMapControllerProvider.get();
	}

	/**
	 * A plain Activity gets nothing. Specific activity types must be passed through their own
	 * overloads to be injected.
	 */
	@Override
	public void inject(Activity activity) {
		MembersInjectors.<Activity> noOp().injectMembers(activity);
	}

	@Override
	public void inject(AmpFragmentActivity ampFragmentActivity) {
		ampFragmentActivityMembersInjector.injectMembers(ampFragmentActivity);
	}

	@Override
	public void inject(AMPListActivity aMPListActivity) {
		aMPListActivityMembersInjector.injectMembers(aMPListActivity);
	}

	@Override
	public void inject(AMPActivity aMPActivity) {
		aMPActivityMembersInjector.injectMembers(aMPActivity);
	}

	@Override
	public void inject(AmpMapActivity ampMapActivity) {
		ampMapActivityMembersInjector.injectMembers(ampMapActivity);
	}

	@Override
	public void inject(LocationsActivity locationsActivity) {
		locationsActivityMembersInjector.injectMembers(locationsActivity);
	}

	@Override
	public void inject(MainActivity mainActivity) {
		mainActivityMembersInjector.injectMembers(mainActivity);
	}

	/**
	 * Serves com.zenvevia.amp.lib.HomeActivity. The next overload serves the lib.home class of the
	 * same simple name.
	 */
	@Override
	public void inject(HomeActivity homeActivity) {
		homeActivityMembersInjector.injectMembers(homeActivity);
	}

	@Override
	public void inject(com.zenvevia.amp.lib.home.HomeActivity homeActivity) {
		homeActivityMembersInjector1.injectMembers(homeActivity);
	}

	@Override
	public void inject(AbstractParkingMapActivity abstractParkingMapActivity) {
		abstractParkingMapActivityMembersInjector.injectMembers(abstractParkingMapActivity);
	}

	@Override
	public void inject(TileMapActivity tileMapActivity) {
		tileMapActivityMembersInjector.injectMembers(tileMapActivity);
	}

	@Override
	public void inject(AMPExpandableListActivity aMPExpandableListActivity) {
		aMPExpandableListActivityMembersInjector.injectMembers(aMPExpandableListActivity);
	}

	@Override
	public void inject(NotificationActivity2 notificationActivity2) {
		notificationActivity2MembersInjector.injectMembers(notificationActivity2);
	}

	@Override
	public void inject(TutorialActivity tutorialActivity) {
		tutorialActivityMembersInjector.injectMembers(tutorialActivity);
	}

	/**
	 * Runs exactly the AmpFragmentActivity injection, which includes the HomeActivity fields from
	 * its parent.
	 */
	@Override
	public void inject(ToggleMenuActivity toggleMenuActivity) {
		toggleMenuActivityMembersInjector.injectMembers(toggleMenuActivity);
	}

	@Override
	public void inject(FullScreenSponsorActivity fullScreenSponsorActivity) {
		fullScreenSponsorActivityMembersInjector.injectMembers(fullScreenSponsorActivity);
	}

	@Override
	public void inject(AmpFragment ampFragment) {
		ampFragmentMembersInjector.injectMembers(ampFragment);
	}

	@Override
	public void inject(ScorecardFragment scorecardFragment) {
		scorecardFragmentMembersInjector.injectMembers(scorecardFragment);
	}

	/**
	 * Runs the AmpFragment injection only, since the profile injector delegates to it.
	 */
	@Override
	public void inject(AbstractProfileFragment abstractProfileFragment) {
		abstractProfileFragmentMembersInjector.injectMembers(abstractProfileFragment);
	}

	@Override
	public void inject(CalendarFragment calendarFragment) {
		calendarFragmentMembersInjector.injectMembers(calendarFragment);
	}

	@Override
	public void inject(GridMenuFragment gridMenuFragment) {
		gridMenuFragmentMembersInjector.injectMembers(gridMenuFragment);
	}

	@Override
	public void inject(ArMapFragment arMapFragment) {
		arMapFragmentMembersInjector.injectMembers(arMapFragment);
	}

	@Override
	public void inject(GalleryFragment galleryFragment) {
		galleryFragmentMembersInjector.injectMembers(galleryFragment);
	}

	@Override
	public void inject(PageFragment pageFragment) {
		pageFragmentMembersInjector.injectMembers(pageFragment);
	}

	@Override
	public void inject(LocalRssFragment localRssFragment) {
		localRssFragmentMembersInjector.injectMembers(localRssFragment);
	}

	@Override
	public void inject(EventFragment eventFragment) {
		eventFragmentMembersInjector.injectMembers(eventFragment);
	}

	@Override
	public void inject(StaggeredTileFragment staggeredTileFragment) {
		staggeredTileFragmentMembersInjector.injectMembers(staggeredTileFragment);
	}

	@Override
	public void inject(AbstractMenuFragment abstractMenuFragment) {
		abstractMenuFragmentMembersInjector.injectMembers(abstractMenuFragment);
	}

	@Override
	public void inject(TourFragment tourFragment) {
		tourFragmentMembersInjector.injectMembers(tourFragment);
	}

	@Override
	public void inject(LocalRssMenuFragment localRssMenuFragment) {
		localRssMenuFragmentMembersInjector.injectMembers(localRssMenuFragment);
	}

	@Override
	public void inject(RotatingImageMenuFragment rotatingImageMenuFragment) {
		rotatingImageMenuFragmentMembersInjector.injectMembers(rotatingImageMenuFragment);
	}

	@Override
	public void inject(SubscribeFragment subscribeFragment) {
		subscribeFragmentMembersInjector.injectMembers(subscribeFragment);
	}

	@Override
	public void inject(UrlFragment urlFragment) {
		urlFragmentMembersInjector.injectMembers(urlFragment);
	}

	@Override
	public void inject(MenuFragment menuFragment) {
		menuFragmentMembersInjector.injectMembers(menuFragment);
	}

	@Override
	public void inject(FavoritableMenuFragment favoritableMenuFragment) {
		favoritableMenuFragmentMembersInjector.injectMembers(favoritableMenuFragment);
	}

	@Override
	public void inject(ChallengeInstructionsFragment challengeInstructionsFragment) {
		challengeInstructionsFragmentMembersInjector.injectMembers(challengeInstructionsFragment);
	}

	@Override
	public void inject(ChallengeObjectiveDetailFragment challengeObjectiveDetailFragment) {
		challengeObjectiveDetailFragmentMembersInjector.injectMembers(challengeObjectiveDetailFragment);
	}

	@Override
	public void inject(ChallengeObjectiveTriviaListFragment challengeObjectiveTriviaListFragment) {
		challengeObjectiveTriviaListFragmentMembersInjector.injectMembers(challengeObjectiveTriviaListFragment);
	}

	@Override
	public void inject(FriendFinderFragment friendFinderFragment) {
		friendFinderFragmentMembersInjector.injectMembers(friendFinderFragment);
	}

	@Override
	public void inject(AccordionMenuFragment accordionMenuFragment) {
		accordionMenuFragmentMembersInjector.injectMembers(accordionMenuFragment);
	}

	@Override
	public void inject(NearestLocationFragment nearestLocationFragment) {
		nearestLocationFragmentMembersInjector.injectMembers(nearestLocationFragment);
	}

	@Override
	public void inject(NearestLocationMenuFragment nearestLocationMenuFragment) {
		nearestLocationMenuFragmentMembersInjector.injectMembers(nearestLocationMenuFragment);
	}

	@Override
	public void inject(SlideMenuFragment slideMenuFragment) {
		slideMenuFragmentMembersInjector.injectMembers(slideMenuFragment);
	}

	@Override
	public void inject(GoogleMapFragment googleMapFragment) {
		googleMapFragmentMembersInjector.injectMembers(googleMapFragment);
	}

	@Override
	public void inject(MessageInboxFragment messageInboxFragment) {
		messageInboxFragmentMembersInjector.injectMembers(messageInboxFragment);
	}

	@Override
	public void inject(PostcardFragment postcardFragment) {
		postcardFragmentMembersInjector.injectMembers(postcardFragment);
	}

	@Override
	public void inject(AmpExpandableListFragment ampExpandableListFragment) {
		ampExpandableListFragmentMembersInjector.injectMembers(ampExpandableListFragment);
	}

	@Override
	public void inject(TwitterFragment twitterFragment) {
		twitterFragmentMembersInjector.injectMembers(twitterFragment);
	}

	@Override
	public void inject(AmpListFragment ampListFragment) {
		ampListFragmentMembersInjector.injectMembers(ampListFragment);
	}

	@Override
	public void inject(MultipleDaysFragment multipleDaysFragment) {
		multipleDaysFragmentMembersInjector.injectMembers(multipleDaysFragment);
	}

	@Override
	public void inject(PbnProfileFragment pbnProfileFragment) {
		// Same result as inject(AbstractProfileFragment): only AmpFragment's fields are filled.
		pbnProfileFragmentMembersInjector.injectMembers(pbnProfileFragment);
	}

	/**
	 * Walks the three-hop photo delegation chain and ends with AmpFragment's fields.
	 */
	@Override
	public void inject(ProfilePostModFragment profilePostModFragment) {
		profilePostModFragmentMembersInjector.injectMembers(profilePostModFragment);
	}

	@Override
	public void inject(AbstractScheduleFragment abstractScheduleFragment) {
		abstractScheduleFragmentMembersInjector.injectMembers(abstractScheduleFragment);
	}

	@Override
	public void inject(DayEventFragment dayEventFragment) {
		dayEventFragmentMembersInjector.injectMembers(dayEventFragment);
	}

	@Override
	public void inject(ScheduleFragment scheduleFragment) {
		scheduleFragmentMembersInjector.injectMembers(scheduleFragment);
	}

	@Override
	public void inject(MixedMenuFragment mixedMenuFragment) {
		mixedMenuFragmentMembersInjector.injectMembers(mixedMenuFragment);
	}

	@Override
	public void inject(DailyTabsFragment dailyTabsFragment) {
		dailyTabsFragmentMembersInjector.injectMembers(dailyTabsFragment);
	}

	@Override
	public void inject(DataCollectionFragment dataCollectionFragment) {
		dataCollectionFragmentMembersInjector.injectMembers(dataCollectionFragment);
	}

	@Override
	public void inject(SurveyFragment surveyFragment) {
		surveyFragmentMembersInjector.injectMembers(surveyFragment);
	}

	@Override
	public void inject(ToggleMenuFragment toggleMenuFragment) {
		toggleMenuFragmentMembersInjector.injectMembers(toggleMenuFragment);
	}

	@Override
	public void inject(ChallengeCompletionFragment challengeCompletionFragment) {
		challengeCompletionFragmentMembersInjector.injectMembers(challengeCompletionFragment);
	}

	@Override
	public void inject(FilterRSSFragment filterRSSFragment) {
		filterRSSFragmentMembersInjector.injectMembers(filterRSSFragment);
	}

	@Override
	public void inject(CarouselMenuFragment carouselMenuFragment) {
		carouselMenuFragmentMembersInjector.injectMembers(carouselMenuFragment);
	}

	@Override
	public void inject(MenuManager menuManager) {
		menuManagerMembersInjector.injectMembers(menuManager);
	}

	@Override
	public void inject(AmpMapView ampMapView) {
		ampMapViewMembersInjector.injectMembers(ampMapView);
	}

	@Override
	public void inject(MapStateDelegate mapStateDelegate) {
		mapStateDelegateMembersInjector.injectMembers(mapStateDelegate);
	}

	@Override
	public void inject(ChallengeObjectiveMenuAdapter challengeObjectiveMenuAdapter) {
		challengeObjectiveMenuAdapterMembersInjector.injectMembers(challengeObjectiveMenuAdapter);
	}

	@Override
	public void inject(AdvancedParkingMapPlugin advancedParkingMapPlugin) {
		advancedParkingMapPluginMembersInjector.injectMembers(advancedParkingMapPlugin);
	}

	@Override
	public void inject(LocationDelegate locationDelegate) {
		locationDelegateMembersInjector.injectMembers(locationDelegate);
	}

	@Override
	public void inject(KindleMapController kindleMapController) {
		kindleMapControllerMembersInjector.injectMembers(kindleMapController);
	}

	@Override
	public void inject(FriendFinderPlugin friendFinderPlugin) {
		friendFinderPluginMembersInjector.injectMembers(friendFinderPlugin);
	}

	@Override
	public void inject(ChallengesDirectionsPlugin challengesDirectionsPlugin) {
		challengesDirectionsPluginMembersInjector.injectMembers(challengesDirectionsPlugin);
	}

	@Override
	public void inject(DirectionToolbarPlugin directionToolbarPlugin) {
		directionToolbarPluginMembersInjector.injectMembers(directionToolbarPlugin);
	}

	@Override
	public void inject(StaticHeaderManager staticHeaderManager) {
		staticHeaderManagerMembersInjector.injectMembers(staticHeaderManager);
	}

	@Override
	public void inject(AmpAdapter ampAdapter) {
		ampAdapterMembersInjector.injectMembers(ampAdapter);
	}

	@Override
	public void inject(ImageMenuAdapter imageMenuAdapter) {
		imageMenuAdapterMembersInjector.injectMembers(imageMenuAdapter);
	}

	@Override
	public void inject(TourFragment.TourAdapter tourAdapter) {
		tourAdapterMembersInjector.injectMembers(tourAdapter);
	}

	@Override
	public void inject(AbstractTileAdapter abstractTileAdapter) {
		abstractTileAdapterMembersInjector.injectMembers(abstractTileAdapter);
	}

	@Override
	public void inject(GalleryAdapter galleryAdapter) {
		galleryAdapterMembersInjector.injectMembers(galleryAdapter);
	}

	@Override
	public void inject(PostLaunchTask postLaunchTask) {
		postLaunchTaskMembersInjector.injectMembers(postLaunchTask);
	}

	@Override
	public void inject(BaseActivityHelper baseActivityHelper) {
		baseActivityHelperMembersInjector.injectMembers(baseActivityHelper);
	}

	@Override
	public void inject(AmpWebViewClient ampWebViewClient) {
		ampWebViewClientMembersInjector.injectMembers(ampWebViewClient);
	}

	@Override
	public void inject(MapLifecycleHelper mapLifecycleHelper) {
		mapLifecycleHelperMembersInjector.injectMembers(mapLifecycleHelper);
	}

	@Override
	public void inject(KmlPlugin kmlPlugin) {
		kmlPluginMembersInjector.injectMembers(kmlPlugin);
	}

	@Override
	public void inject(TourPlugin tourPlugin) {
		tourPluginMembersInjector.injectMembers(tourPlugin);
	}

	@Override
	public void inject(MarkerCardPlugin markerCardPlugin) {
		markerCardPluginMembersInjector.injectMembers(markerCardPlugin);
	}

	@Override
	public void inject(MyLocationDelegate myLocationDelegate) {
		myLocationDelegateMembersInjector.injectMembers(myLocationDelegate);
	}

	@Override
	public void inject(ToolbarPlugin toolbarPlugin) {
		toolbarPluginMembersInjector.injectMembers(toolbarPlugin);
	}

	@Override
	public void inject(ChallengesDirectionToolbarPlugin challengesDirectionToolbarPlugin) {
		challengesDirectionToolbarPluginMembersInjector.injectMembers(challengesDirectionToolbarPlugin);
	}

	/**
	 * ActionButtonsPlugin gets nothing. Instances built by actionButtonsPluginProvider are
	 * likewise left uninjected.
	 */
	@Override
	public void inject(ActionButtonsPlugin actionButtonsPlugin) {
		MembersInjectors.<ActionButtonsPlugin> noOp().injectMembers(actionButtonsPlugin);
	}

	@Override
	public void inject(ParkingMapView parkingMapView) {
		parkingMapViewMembersInjector.injectMembers(parkingMapView);
	}

	/**
	 * Runs the AmpFragmentActivity injection through two delegation steps, including its
	 * HomeActivity parent.
	 */
	@Override
	public void inject(MRNHomeActivity mRNHomeActivity) {
		mRNHomeActivityMembersInjector.injectMembers(mRNHomeActivity);
	}

	@Override
	public void inject(SearchActivity searchActivity) {
		searchActivityMembersInjector.injectMembers(searchActivity);
	}

	@Override
	public void inject(CategoriesFragment categoriesFragment) {
		categoriesFragmentMembersInjector.injectMembers(categoriesFragment);
	}

	@Override
	public void inject(ScheduleSearchResultsFragment scheduleSearchResultsFragment) {
		scheduleSearchResultsFragmentMembersInjector.injectMembers(scheduleSearchResultsFragment);
	}

	@Override
	public void inject(WeatherFragment weatherFragment) {
		weatherFragmentMembersInjector.injectMembers(weatherFragment);
	}

	@Override
	public void inject(CustomTourFragment customTourFragment) {
		customTourFragmentMembersInjector.injectMembers(customTourFragment);
	}

	@Override
	public void inject(TourMenuFragment tourMenuFragment) {
		tourMenuFragmentMembersInjector.injectMembers(tourMenuFragment);
	}

	@Override
	public void inject(SocialTourIntroFragment socialTourIntroFragment) {
		socialTourIntroFragmentMembersInjector.injectMembers(socialTourIntroFragment);
	}

	@Override
	public void inject(SocialTourMenuFragment socialTourMenuFragment) {
		socialTourMenuFragmentMembersInjector.injectMembers(socialTourMenuFragment);
	}

	@Override
	public void inject(KeywordGroupBannerFragment keywordGroupBannerFragment) {
		keywordGroupBannerFragmentMembersInjector.injectMembers(keywordGroupBannerFragment);
	}

	@Override
	public void inject(FilterEventsFragment filterEventsFragment) {
		filterEventsFragmentMembersInjector.injectMembers(filterEventsFragment);
	}

	@Override
	public void inject(SyncSettingsActivity syncSettingsActivity) {
		syncSettingsActivityMembersInjector.injectMembers(syncSettingsActivity);
	}

	@Override
	public void inject(SevereWeatherActivity severeWeatherActivity) {
		severeWeatherActivityMembersInjector.injectMembers(severeWeatherActivity);
	}

	@Override
	public void inject(WeatherAlertService weatherAlertService) {
		weatherAlertServiceMembersInjector.injectMembers(weatherAlertService);
	}

	/**
	 * Collects the two required inputs. The setters reject null at once with NullPointerException
	 * naming the argument, and build() rejects a missing input with IllegalStateException. A
	 * component therefore never starts wiring with a null module or parent component.
	 */
	public static final class Builder {
		private MRNApplicationComponent mRNApplicationComponent;
		private ActivityModule activityModule;

		private Builder() {
		}

		/**
		 * activityModule is checked first, so if neither input was set the message names
		 * activityModule. Each call builds a new component with its own scoped instances, even
		 * from the same builder.
		 */
		public MRNActivityComponent build() {
			if (activityModule == null) {
				throw new IllegalStateException("activityModule must be set");
			}
			if (mRNApplicationComponent == null) {
				throw new IllegalStateException(
						"mRNApplicationComponent must be set");
			}
			return new DaggerMRNActivityComponent(this);
		}

		/**
		 * Calling this again replaces the earlier module. It returns this so the calls can be
		 * chained before build().
		 */
		public Builder activityModule(ActivityModule activityModule) {
			if (activityModule == null) {
				throw new NullPointerException("activityModule");
			}
			this.activityModule = activityModule;
			return this;
		}

		/**
		 * Calling this again replaces the earlier parent. The bridge factories copy the reference
		 * only during construction, so a later change does not affect components already built.
		 */
		public Builder mRNApplicationComponent(
				MRNApplicationComponent mRNApplicationComponent) {
			if (mRNApplicationComponent == null) {
				throw new NullPointerException("mRNApplicationComponent");
			}
			this.mRNApplicationComponent = mRNApplicationComponent;
			return this;
		}
	}
}
