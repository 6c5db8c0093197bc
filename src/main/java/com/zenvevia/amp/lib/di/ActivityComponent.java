/*
 * Dagger component for one activity. It takes the application-level component as a dependency,
 * re-exposes that component's bindings by extending it, and adds the bindings of ActivityModule.
 * It also declares one members-injection method per class whose fields it fills. Callers build it
 * with an ActivityModule wrapping the current activity and an ApplicationComponent instance, then
 * call inject(this) from the activity, fragment, adapter, plugin or helper being set up. Bindings
 * scoped like the component are created once per component instance and shared by every object
 * injected through it.
 */
package com.zenvevia.amp.lib.di;

import android.app.Activity;

import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.PostLaunchTask;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.base.AMPExpandableListActivity;
import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.base.AmpExpandableListFragment;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.beacon.NotificationActivity2;
import com.zenvevia.amp.lib.challenge.ChallengeCompletionFragment;
import com.zenvevia.amp.lib.challenge.ChallengeInstructionsFragment;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDetailFragment;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveTriviaListFragment;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.ff.FriendFinderFragment;
import com.zenvevia.amp.lib.gallery.GalleryAdapter;
import com.zenvevia.amp.lib.gallery.GalleryFragment;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.locations.NearestLocationFragment;
import com.zenvevia.amp.lib.locations.NearestLocationMenuFragment;
import com.zenvevia.amp.lib.map.AmpMapActivity;
import com.zenvevia.amp.lib.map.AmpMapView;
import com.zenvevia.amp.lib.map.ar.ArMapFragment;
import com.zenvevia.amp.lib.map.gps_map.ChallengeObjectiveMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MyLocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.action_buttons.ActionButtonsPlugin;
import com.zenvevia.amp.lib.map.gps_map.controller.KindleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin;
import com.zenvevia.amp.lib.map.parking.AbstractParkingMapActivity;
import com.zenvevia.amp.lib.map.parking.ParkingMapView;
import com.zenvevia.amp.lib.map.tiled.TileMapActivity;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.CarouselMenuFragment;
import com.zenvevia.amp.lib.menu.FavoritableMenuFragment;
import com.zenvevia.amp.lib.menu.GridMenuFragment;
import com.zenvevia.amp.lib.menu.ImageMenuAdapter;
import com.zenvevia.amp.lib.menu.KeywordGroupBannerFragment;
import com.zenvevia.amp.lib.menu.MenuFragment;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.MixedMenuFragment;
import com.zenvevia.amp.lib.menu.RotatingImageMenuFragment;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.menu.ToggleMenuActivity;
import com.zenvevia.amp.lib.menu.ToggleMenuFragment;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuFragment;
import com.zenvevia.amp.lib.menu.tile.AbstractTileAdapter;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileFragment;
import com.zenvevia.amp.lib.messaging.MessageInboxFragment;
import com.zenvevia.amp.lib.postcard.PostcardFragment;
import com.zenvevia.amp.lib.rss.LocalRssFragment;
import com.zenvevia.amp.lib.rss.LocalRssMenuFragment;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment;
import com.zenvevia.amp.lib.schedule.CalendarFragment;
import com.zenvevia.amp.lib.schedule.CategoriesFragment;
import com.zenvevia.amp.lib.schedule.DailyTabsFragment;
import com.zenvevia.amp.lib.schedule.DayEventFragment;
import com.zenvevia.amp.lib.schedule.EventFragment;
import com.zenvevia.amp.lib.schedule.MultipleDaysFragment;
import com.zenvevia.amp.lib.schedule.ScheduleFragment;
import com.zenvevia.amp.lib.schedule.ScheduleSearchResultsFragment;
import com.zenvevia.amp.lib.score.ScorecardFragment;
import com.zenvevia.amp.lib.search.SearchActivity;
import com.zenvevia.amp.lib.slider.SlideMenuFragment;
import com.zenvevia.amp.lib.sn.AbstractProfileFragment;
import com.zenvevia.amp.lib.sn.PbnProfileFragment;
import com.zenvevia.amp.lib.sn.ProfilePostModFragment;
import com.zenvevia.amp.lib.sn.twitter.TwitterFragment;
import com.zenvevia.amp.lib.sponsor.FullScreenSponsorActivity;
import com.zenvevia.amp.lib.subscriptions.FilterEventsFragment;
import com.zenvevia.amp.lib.subscriptions.FilterRSSFragment;
import com.zenvevia.amp.lib.subscriptions.SubscribeFragment;
import com.zenvevia.amp.lib.survey.SurveyFragment;
import com.zenvevia.amp.lib.sync.SyncSettingsActivity;
import com.zenvevia.amp.lib.tour.CustomTourFragment;
import com.zenvevia.amp.lib.tour.SocialTourIntroFragment;
import com.zenvevia.amp.lib.tour.SocialTourMenuFragment;
import com.zenvevia.amp.lib.tour.TourFragment;
import com.zenvevia.amp.lib.tour.TourMenuFragment;
import com.zenvevia.amp.lib.tutorial.TutorialActivity;
import com.zenvevia.amp.lib.weather.SevereWeatherActivity;
import com.zenvevia.amp.lib.weather.WeatherFragment;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.lib.web.UrlFragment;

import dagger.Component;

/**
 * The component's scope annotation must match the scope on ActivityModule's scoped provide
 * methods; Dagger rejects a scoped binding whose scope differs from its component's, and caches
 * each matching binding inside the component instance.
 */
@PerActivity
@Component (
		dependencies = ApplicationComponent.class,
		modules = ActivityModule.class
)
public interface ActivityComponent extends ApplicationComponent{
	
	// Provision method for code holding the component to fetch the controller without field
	// injection. Within one component it returns the same instance that injected fields receive,
	// because ActivityModule's provider is scoped and also caches the controller in a field.
	MapController mapController();
	
	
	
	// Members injection is bound at compile time to the overload matching the argument's static
	// type, and only @Inject members declared on that type or its supertypes are filled. A
	// subclass passed through an Activity-typed reference lands here, so fields declared only in
	// the subclass stay unset.
	void inject(Activity activity);
	// This is the HomeActivity from the lib package; the lib.home class of the same simple name
	// has its own overload further down, written fully qualified.
	void inject(HomeActivity activity);
	void inject(MainActivity mainActivity);
	// Non-UI objects can be injected too, as long as the caller passes the instance;
	// ActivityModule separately provides a scoped PostLaunchTask built from the activity.
	void inject(PostLaunchTask postLaunchTask);

	// Overloads for the shared base classes: a subclass not listed here gets its base-class fields
	// filled through these, but its own @Inject fields only through an overload for its own type.
	void inject(AMPActivity ampActivity);
	void inject(AMPExpandableListActivity ampExpandableListActivity);
	void inject(AMPListActivity ampListActivity);
	void inject(AmpAdapter ampAdapter);
	void inject(AmpExpandableListFragment ampExpandableListFragment);
	void inject(AmpFragment ampFragment);
	void inject(AmpFragmentActivity ampFragmentActivity);
	void inject(AmpListFragment ampListFragment);
	// ActivityModule also provides BaseActivityHelper under the activity scope; this overload
	// fills @Inject fields on an instance the caller already holds.
	void inject(BaseActivityHelper activityHelper);
	
	
	// NotificationActivity2 is also an unscoped binding in ActivityModule, so each field that
	// injects it gets a new object, while this overload fills fields on an existing one.
	void inject (NotificationActivity2 notificationActivity);
	
	// Challenge screens; each type needs its own overload because Dagger generates a separate
	// members injector per declared parameter type.
	void inject(ChallengeCompletionFragment challengeCompletionFragment);
	void inject(ChallengeInstructionsFragment instructionsFragment);
	void inject(ChallengeObjectiveDetailFragment detailFragment);
	
	void inject(ChallengeObjectiveTriviaListFragment triviaListFragment);
	
	void inject(DataCollectionFragment dataCollectionFragment);
	
	void inject(FriendFinderFragment friendFinderFragment);
	
	// Adapters are injection targets as well as fragments, so an adapter created with new inside a
	// fragment still gets its dependencies when it is passed here.
	void inject(GalleryAdapter galleryAdapter);
	void inject(GalleryFragment galleryFragment);
	
	// Fully qualified to tell it apart from the imported lib.HomeActivity; the parameter types
	// differ, so both overloads can coexist.
	void inject(com.zenvevia.amp.lib.home.HomeActivity homeActivity);
	
	void inject(LocationsActivity locationsActivity);
	
	void inject(NearestLocationFragment nearestLocationFragment);
	void inject(NearestLocationMenuFragment nearestLocationMenuFragment);
	
	// Any of these map classes that injects the scoped MapController, MapStateDelegate or
	// MapSettings gets the single instance held by this component.
	void inject(AmpMapActivity ampMapActivity);
	void inject(AmpMapView ampMapView);
	void inject(ArMapFragment arMapFragment);
	void inject(ChallengeObjectiveMenuAdapter challengeObjectiveMenuAdapter);
	void inject(GoogleMapFragment googleMapFragment);
	
	// ActivityModule builds MapLifecycleHelper and its plugins with new, not through Dagger, so
	// fields on those plugins are filled only by explicit calls to overloads such as the
	// ActionButtonsPlugin one below.
	void inject(MapLifecycleHelper mapLifecycleHelper);
	void inject(MapStateDelegate mapStateDelegate);
	void inject(MyLocationDelegate myLocationDelegate);
	
	void inject(ActionButtonsPlugin actionButtonsPlugin);
	
	
	// KindleMapController is one of the two controllers ActivityModule may choose at runtime; it
	// is built with new, so its @Inject fields need this explicit call.
	void inject(KindleMapController kindleMapController);
	
	void inject(ChallengesDirectionToolbarPlugin challengesDirectionToolbarPlugin);
	void inject(ChallengesDirectionsPlugin challengesDirectionsPlugin);
	void inject(DirectionToolbarPlugin directionToolbarPlugin);
	
	void inject(FriendFinderPlugin friendFinderPlugin);
	
	void inject(KmlPlugin kmlPlugin);
	
	void inject(LocationDelegate locationDelegate);
	void inject(MarkerCardPlugin markerCardPlugin);
	
	void inject(AdvancedParkingMapPlugin advancedParkingMapPlugin);
	void inject(ToolbarPlugin toolbarPlugin);
	void inject(TourPlugin tourPlugin);
	
	// The abstract activity's overload covers its subclasses only for fields declared at the
	// abstract level or above.
	void inject(AbstractParkingMapActivity abstractParkingMapActivity);
	void inject(ParkingMapView parkingMapView);
	
	void inject(TileMapActivity tileMapActivity);
	
	// Menu classes; MenuManager is an unscoped binding, so each field injection of it builds a new
	// MenuManager for the same activity.
	void inject(AbstractMenuFragment abstractMenuFragment);
	void inject(CarouselMenuFragment carouselMenuFragment);
	void inject(FavoritableMenuFragment favoritableMenuFragment);
	void inject(GridMenuFragment gridMenuFragment);
	void inject(ImageMenuAdapter imageMenuAdapter);
	void inject(KeywordGroupBannerFragment keywordGroupBannerFragment);
	void inject(MenuFragment menuFragment);
	void inject(MenuManager menuManager);
	void inject(MixedMenuFragment mixedMenuFragment);
	void inject(RotatingImageMenuFragment rotatingImageMenuFragment);
	void inject(StaticHeaderManager staticHeaderManager);
	void inject(ToggleMenuActivity toggleMenuActivity);
	void inject(ToggleMenuFragment toggleMenuFragment);
	
	void inject(AccordionMenuFragment accordionMenuFragment);
	// Overload on an abstract adapter type, usable from any concrete tile adapter for the fields
	// the abstract class declares.
	void inject(AbstractTileAdapter abstractTileAdapter);
	void inject(StaggeredTileFragment staggeredTileFragment);
	
	void inject(MessageInboxFragment messageInboxFragment);
	
	void inject(PostcardFragment postcardFragment);
	
	void inject(LocalRssFragment localRssFragment);
	void inject(LocalRssMenuFragment localRssMenuFragment);
	
	// Schedule screens; a subclass calling through a reference typed as AbstractScheduleFragment
	// gets only the fields declared at that level.
	void inject(AbstractScheduleFragment abstractScheduleFragment);
	void inject(CalendarFragment calendarFragment);
	void inject(CategoriesFragment categoriesFragment);
	void inject(DailyTabsFragment dailyTabsFragment);
	void inject(DayEventFragment dayEventFragment);
	void inject(EventFragment eventFragment);
	void inject(MultipleDaysFragment multipleDaysFragment);
	void inject(ScheduleFragment scheduleFragment);
	void inject(ScheduleSearchResultsFragment scheduleSearchResultsFragment);
	
	void inject(ScorecardFragment scorecardFragment);
	void inject(SearchActivity searchActivity);
	void inject(SlideMenuFragment slideMenuFragment);
	
	// Same rule for the profile screens: the abstract overload fills the shared fields, and the
	// concrete overloads fill those declared in each subclass as well.
	void inject(AbstractProfileFragment abstractProfileFragment);
	void inject(PbnProfileFragment pbnProfileFragment);
	void inject(ProfilePostModFragment profilePostModFragment);
	
	void inject(TwitterFragment twitterFragment);
	void inject(FullScreenSponsorActivity fullScreenSponsorActivity);
	
	void inject(FilterEventsFragment filterEventsFragment);
	void inject(FilterRSSFragment filterRSSFragment);
	void inject(SubscribeFragment subscribeFragment);

	void inject(SurveyFragment surveyFragment);
	void inject(SyncSettingsActivity syncSettingsActivity);
	
	// Nested adapter of TourFragment; it is a separate type from its enclosing fragment, so it
	// needs its own overload.
	void inject(TourFragment.TourAdapter tourAdapter);
	void inject(TourFragment tourFragment);
	void inject(CustomTourFragment customTourFragment);
	void inject(SocialTourIntroFragment socialTourIntroFragment);
	void inject(SocialTourMenuFragment socialTourMenuFragment);
	void inject(TourMenuFragment tourMenuFragment);
	
	void inject(TutorialActivity tutorialActivity);
	
	void inject(SevereWeatherActivity severeWeatherActivity);
	void inject(WeatherFragment weatherFragment);
	
	// AmpWebViewClient is unscoped in ActivityModule: each field that injects it gets a fresh
	// client, and one created with new needs this call to fill its fields.
	void inject(AmpWebViewClient ampWebViewClient);
	void inject(PageFragment pageFragment);
	void inject(UrlFragment urlFragment);
	
}
