/*
 * Records user actions to Flurry and to Google Analytics. On construction, setup() builds one
 * global Google Analytics tracker and, from a comma-separated AppDomain setting, a set of per-app
 * trackers, all kept in static fields shared by every instance. Each Google event is built twice:
 * once with the built-in category and action for the global tracker, and once with values that a
 * JSON AppDomain setting may replace, for the per-app trackers. That JSON is parsed lazily by
 * getConfiguration and looked up by the CONFIGURATION_* key of the event. Flurry page views are
 * timed events that logPageView opens and logEndPageView closes, and waitingPageViews holds the
 * titles that are still open.
 */
package com.zenvevia.amp.lib.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.schedule.Event;
import com.zenvevia.amp.lib.sponsor.AdItem;
import com.zenvevia.amp.lib.util.Utils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {

	/**
	 * Static, so each new AnalyticsManager replaces it in setup(); it stays null until the first
	 * instance is built, and sendGoogleAnalyticEvent and logPageView check for that.
	 */
	private static Tracker globalTracker;
	/**
	 * Keyed by tracking code, so a code listed twice, or seen again on a later setup(), keeps only
	 * the tracker created last.
	 */
	private static Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private static final String GLOBAL_TRACKER_ID = "Global";
	private final static String TAG = AnalyticsManager.class.getName();
	private static final String LOCATION_EVENT_CATEGORY = "Location";
	private static final String FRIEND_FINDER_EVENT_CATEGORY = "FriendFinder";
	private static final String MAP_EVENT_CATEGORY = "Map";

	public static final String PAGE_VIEW_EVENT = "Page View";
	private static final String TEMPLATE_VIEW_EVENT_CATEGORY = "TemplateAction";
	public static final String MY_SCHEDULE_EVENT = "Event added to Schedule";
	private static final String SCHEDULE_EVENT_CATEGORY = "Schedule";
	public static final String LOCATION_LAUNCH_EVENT = "LocationLaunch";
	private static final String SOCIAL_NETWORK_EVENT_CATEGORY = "SocialNetwork";
	public static final String LOT_NAME = "Lot Name";
	public static final String EVENT_NAME = "Event Name";
	public static final String PAGE_TITLE = "Page Title";
	public static final String USER_LOCATION = "User Location";
	public static final String NEAR_ME_EVENT = "Near Me Pressed";
	public static final String FOLLOW_FRIEND_EVENT = "New Friend Being Followed";
	public static final String CREATE_PIN_EVENT = "User Requested a PIN";
	public static final String PARKING_LOT_SELECTED_EVENT = "Parking Lot Selected";
	public static final String POST_TO_SOCIAL_NETWORK_EVENT = "Social Network Post Made";
	public static final String FACEBOOK_PHOTO_POST_EVENT = "Facebook Photo Post";
	public static final String FACEBOOK_LOGIN_EVENT = "User Logged into Facebook";
	public static final String TWITTER_LOGIN_EVENT = "User Logged into Twitter";
	public static final String FACEBOOK_LOGIN_INTERACTION_BAR_EVENT = "User Logged into Facebook via InteractionBar";
	public static final String TWITTER_LOGIN_INTERACTION_BAR_EVENT = "User Logged into Twitter via InteractionBar";

	/**
	 * Google Analytics configuration JSON object
	 */
	private JSONObject parseGoogleAnalyticsEventConfigurationADSJSON;

	public static final String CONFIGURATION_BEACON_DETECTION = "Beacon_Detection";
	public static final String CONFIGURATION_FAVORITES_ADD = "Favorites_Add";
	public static final String CONFIGURATION_FAVORITES_REMOVE = "Favorites_Remove";
	public static final String CONFIGURATION_MAP_DROP_PIN = "Map_DropPin";
	public static final String CONFIGURATION_MAP_CATEGORY_ON = "Map_Category_On";
	public static final String CONFIGURATION_MAP_CATEGORY_OFF = "Map_Category_Off";
	public static final String CONFIGURATION_MAP_SELECT_PIN =  "Map_SelectPin";
	public static final String CONFIGURATION_MAP_SELECT_PIN_INFO = "Map_SelectPinInfo";
	public static final String CONFIGURATION_MESSAGES_SELECT_INBOX = "Messages_SelectInbox";
	public static final String CONFIGURATION_MESSAGES_NAVIGATE_APP = "Messages_NavigateApp";
	public static final String CONFIGURATION_SCHEDULE_ADD = "Schedule_Add";
	public static final String CONFIGURATION_SCHEDULE_REMOVE = "Schedule_Remove";
	public static final String CONFIGURATION_SCHEDULE_SELECT_DAY = "Schedule_SelectDay";
	public static final String CONFIGURATION_SCHEDULE_SELECT_FILTER = "Schedule_SelectFilter";
	public static final String CONFIGURATION_SCHEDULE_SHARE = "Schedule_Share";
	public static final String CONFIGURATION_SIDE_MENU_OPEN = "SideMenu_Open";
	public static final String CONFIGURATION_SIDE_MENU_SELECT_ITEM = "SideMenu_SelectItem";
	public static final String CONFIGURATION_SPONSORS_BANNER_IMPRESSION = "Sponsors_BannerImpression";
	public static final String CONFIGURATION_SPONSORS_BANNER_CLICK = "Sponsors_BannerClick";
	public static final String CONFIGURATION_SPONSORS_INTERSTITIAL_IMPRESSION = "Sponsors_InterstitialImpression";
	public static final String CONFIGURATION_SPONSORS_INTERSTITIAL_CLICK = "Sponsors_InterstitialClick";
	public static final String CONFIGURATION_WEBVIEW_VIEW_WEBSITE = "WebView_ViewWebsite";
	public static final String CONFIGURATION_FRIEND_FINDER_GETMYPIN = "FriendFinder_GetMyPin";
	public static final String CONFIGURATION_FRIEND_FINDER_RELEASE_MY_PIN = "FriendFinder_ReleaseMyPIN";
	public static final String CONFIGURATION_FRIEND_FINDER_FOLLOW_FRIENDS = "FriendFinder_FollowFriends";
	public static final String CONFIGURATION_FRIEND_FINDER_REMOVE_FRIENDS = "FriendFinder_RemoveFriends";
	public static final String CONFIGURATION_POSTCARD_ROTATE_CAMERA = "Postcard_RotateCamera";
	public static final String CONFIGURATION_POSTCARD_SAVE = "Postcard_SavePicture";
	public static final String CONFIGURATION_POSTCARD_SHARE_PICTURE = "Postcard_SharePicture";
	public static final String CONFIGURATION_POSTCARD_TAKE_PICTURE = "Postcard_TakePicture";
	public static final String CONFIGURATION_USER_DATA_COLLECTION_CONTINUE = "UserDataCollection_Continue";
	public static final String CONFIGURATION_USER_DATA_COLLECTION_SKIP = "UserDataCollection_Skip";

	/**
	 * Per-instance list of page titles whose Flurry timed event is still open; it may hold
	 * duplicates when the same title is opened twice.
	 */
	protected List<String> waitingPageViews = new ArrayList<String>();

	/**
	 * Building an instance touches LibraryApplication.context at once through setup(), so that
	 * context must already be set.
	 */
	public AnalyticsManager() {
		setup();
	}

	/**
	 * Initialize Google Analytics
	 */
	public void setup() {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(LibraryApplication.context);
		globalTracker = analytics.newTracker(LibraryApplication.context.getString(R.string.google_analytics_global_key));
		globalTracker.setAppName(LibraryApplication.context.getString(R.string.app_name));
		globalTracker.enableAdvertisingIdCollection(true);
		try {
			// The version lookup runs before the per-app loop inside the same try, so a
			// NameNotFoundException here leaves only the global tracker and no per-app trackers.
			String version = LibraryApplication.context.getPackageManager().getPackageInfo(LibraryApplication.context.getPackageName(), 0).versionName;
			globalTracker.setAppVersion(version);
			// Get the Android-flavored codes from the AppDomain settings
			String codesSetting = LibraryApplication.getAppDomainSetting("googleanalyticsandroidcodes", null);
			// With no codes setting, the trackers map stays empty and every Google hit goes to the
			// global tracker alone.
			if (codesSetting != null) {
				// Each piece of the split is used exactly as it stands as a tracking code; no
				// trimming is done.
				String[] codes = codesSetting.split(",");
				for (String code : codes) {
					Tracker tracker = analytics.newTracker(code);
					tracker.setAppName(LibraryApplication.context.getString(R.string.app_name));
					tracker.setAppVersion(version);
					tracker.enableAdvertisingIdCollection(true);
					// Each per-app tracker gets the same app name, version and advertising-ID
					// setting as the global one.
					AnalyticsManager.trackers.put(code, tracker);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log the ad image view
	 * 
	 * @param ad
	 */
	public void logAdView(AdItem ad) {
		// The label is the ad name, then " - ", then whatever ImageFinder.getImageName returns for
		// the image URL; the same label goes on both the global hit and the per-app hit.
		String adItemName = ad.getAdName() + " - " + ImageFinder.getImageName(ad.getImageUrl());
		String googleCategory;
		String googleAction;

		String categoryGlobal = "Sponsors";
		String actionGlobal;
		String[] configuration = null;

		// Any ad type other than FULL_SCREEN is logged as a banner.
		if (ad.getAdType() == AdItem.AdType.FULL_SCREEN) {
			googleCategory = "Sponsors";
			googleAction = "FullScreenImpression";
			actionGlobal = googleAction;

			configuration = getConfiguration(CONFIGURATION_SPONSORS_INTERSTITIAL_IMPRESSION);
			// getConfiguration returns either null or a two-element array, so a length above zero
			// means index 1 exists; the override touches only the per-app hit, while actionGlobal
			// keeps the built-in name.
			if (configuration != null && configuration.length > 0) {
				googleCategory = configuration[0];
				googleAction = configuration[1];
			}
		} else {
			googleCategory = "Sponsors";
			googleAction = "BannerImpression";
			actionGlobal = googleAction;

			configuration = getConfiguration(CONFIGURATION_SPONSORS_BANNER_IMPRESSION);
			if (configuration != null && configuration.length > 0) {
				googleCategory = configuration[0];
				googleAction = configuration[1];
			}
		}

		// The per-app hit uses the category and action, which may be overridden; the global hit
		// below always uses "Sponsors" and the built-in action.
		Map<String, String> googleEvent = new HitBuilders.EventBuilder().setCategory(googleCategory).setAction(googleAction)
				.setLabel(adItemName).build();

		Map<String, String> googleGlobalEvent = new HitBuilders.EventBuilder().setCategory(categoryGlobal).setAction(actionGlobal)
				.setLabel(adItemName).build();

		sendGoogleAnalyticEvent(googleEvent, googleGlobalEvent);
	}

	/**
	 * Log the ad image click
	 * 
	 * @param ad
	 */
	public void logAdClick(AdItem ad) {
		// Mirrors logAdView, but uses the click action names and the click configuration keys.
		String adItemName = ad.getAdName() + " - " + ImageFinder.getImageName(ad.getImageUrl());
		String googleCategory;
		String googleAction;

		String categoryGlobal = "Sponsors";
		String actionGlobal;
		String[] configuration = null;

		if (ad.getAdType() == AdItem.AdType.FULL_SCREEN) {
			googleCategory = "Sponsors";
			googleAction = "FullScreenClick";
			actionGlobal = googleAction;

			// For example, a configuration entry {"category":"Ads","action":"TapFull"} under
			// Sponsors_InterstitialClick sends Ads/TapFull to the per-app trackers and
			// Sponsors/FullScreenClick to the global one.
			configuration = getConfiguration(CONFIGURATION_SPONSORS_INTERSTITIAL_CLICK);
			if (configuration != null && configuration.length > 0) {
				googleCategory = configuration[0];
				googleAction = configuration[1];
			}
		} else {
			googleCategory = "Sponsors";
			googleAction = "BannerClick";
			actionGlobal = googleAction;

			configuration = getConfiguration(CONFIGURATION_SPONSORS_BANNER_CLICK);
			if (configuration != null && configuration.length > 0) {
				googleCategory = configuration[0];
				googleAction = configuration[1];
			}
		}

		Map<String, String> googleEvent = new HitBuilders.EventBuilder().setCategory(googleCategory).setAction(googleAction)
				.setLabel(adItemName).build();

		Map<String, String> googleGlobalEvent = new HitBuilders.EventBuilder().setCategory(categoryGlobal).setAction(actionGlobal)
				.setLabel(adItemName).build();

		sendGoogleAnalyticEvent(googleEvent, googleGlobalEvent);
	}

	/**
	 * Same mapping as logAdClick(AdItem), for callers that hold the image URL, type and name but
	 * no AdItem.
	 */
	public void logAdClick(String itemImageUrl, AdItem.AdType adType, String adName) {
		String adItemName = adName + " - " + ImageFinder.getImageName(itemImageUrl);
		String googleCategory;
		String googleAction;

		String categoryGlobal = "Sponsors";
		String actionGlobal;
		String[] configuration = null;

		if (adType == AdItem.AdType.FULL_SCREEN) {
			googleCategory = "Sponsors";
			googleAction = "FullScreenClick";
			actionGlobal = googleAction;

			configuration = getConfiguration(CONFIGURATION_SPONSORS_INTERSTITIAL_CLICK);
			if (configuration != null && configuration.length > 0) {
				googleCategory = configuration[0];
				googleAction = configuration[1];
			}
		} else {
			googleCategory = "Sponsors";
			googleAction = "BannerClick";
			actionGlobal = googleAction;

			configuration = getConfiguration(CONFIGURATION_SPONSORS_BANNER_CLICK);
			if (configuration != null && configuration.length > 0) {
				googleCategory = configuration[0];
				googleAction = configuration[1];
			}
		}

		// Google Analytics
		Map<String, String> googleEvent = new HitBuilders.EventBuilder().setCategory(googleCategory).setAction(googleAction)
				.setLabel(adItemName).build();

		Map<String, String> googleGlobalEvent = new HitBuilders.EventBuilder().setCategory(categoryGlobal).setAction(actionGlobal)
				.setLabel(adItemName).build();
		// Sends one hit to the global tracker and one hit to each per-app tracker.
		sendGoogleAnalyticEvent(googleEvent, googleGlobalEvent);
	}

	/**
	 * Helper function for Google Analytics --- send the google event
	 * 
	 * @param googleEvent
	 */
	protected static void sendGoogleAnalyticEvent(Map<String, String> googleEvent, Map<String, String> googleGlobalEvent) {
		// Null before any instance has run setup().
		if (globalTracker != null)
			globalTracker.send(googleGlobalEvent);

		// Every per-app tracker receives the same googleEvent map; with an empty map of trackers,
		// only the global hit is sent.
		for (Tracker tracker : trackers.values()) {
			if (tracker != null) {
				tracker.send(googleEvent);
			}
		}
	}

	/**
	 * Logs a page view to Flurry and Google Analytics
	 * 
	 * @param pageTitle
	 * @param itemType
	 */
	public void logPageView(Context context, String pageTitle, String itemType) {

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(PAGE_TITLE, pageTitle);

		// onPageView counts the view, and logEvent with true opens a timed Flurry event named by
		// the page title, which only logEndPageView closes.
		FlurryAgent.onPageView();
		FlurryAgent.logEvent(pageTitle, true);
		Log.d("AdobeAnalytics", " flurry " + pageTitle);
		// Google Analytics
		if (globalTracker != null) {
			// The global tracker records the screen under itemType, while the per-app trackers
			// below record it under pageTitle.
			globalTracker.setScreenName(itemType);
			globalTracker.send(new HitBuilders.ScreenViewBuilder().build());
			// A screen name set on a tracker sticks to later hits, so it is cleared right after
			// the screen view so that event hits do not carry it.
			globalTracker.setScreenName(null);
		}
		for (Tracker tracker : AnalyticsManager.trackers.values()) {
			if (tracker != null) {
				tracker.setScreenName(pageTitle);
				tracker.send(new HitBuilders.ScreenViewBuilder().build());
				tracker.setScreenName(null);
			}
		}

		// Remembered until logEndPageView is called with the same title.
		waitingPageViews.add(pageTitle);
		Log.d(TAG, "logPageView itemType=" + itemType + "--pageTitle=" + pageTitle);

	}

	/**
	 * The end page view functionality of analytics
	 * 
	 * @param pageTitle
	 */
	public void logEndPageView(String pageTitle) {

		// tell flurry we finished viewing this page
		FlurryAgent.endTimedEvent(PAGE_VIEW_EVENT);
		// Must use the same title string that was passed to logPageView, or the timed event stays
		// open.
		FlurryAgent.endTimedEvent(pageTitle);
		// Removes only the first matching entry, so a title opened twice needs two end calls to
		// leave the list.
		waitingPageViews.remove(pageTitle);
	}

	/**
	 * Logs the starting point when the application loads
	 */
	public void logLaunchLocation(double lat, double lng) {
		// Flurry tracking if the user is in/out of bounds
		double neBoundLat = LibraryApplication.getAppDomainSettingDouble("LocationBoundLatNE", 0.0);
		// Each corner defaults to 0.0 when its setting is missing.
		double neBoundLng = LibraryApplication.getAppDomainSettingDouble("LocationBoundLongNE", 0.0);

		double swBoundLat = LibraryApplication.getAppDomainSettingDouble("LocationBoundLatsW", 0.0);
		double swBoundLng = LibraryApplication.getAppDomainSettingDouble("LocationBoundLongsW", 0.0);

		// A pair of 0.0, 0.0 counts as unset, so the event is sent only when both corners and the
		// user position each have a non-zero coordinate; for example, a user at 0.0, 0.0 sends
		// nothing.
		if ((neBoundLat != 0.0 || neBoundLng != 0.0) && (lat != 0.0 || lng != 0.0) && (swBoundLat != 0.0 || swBoundLng != 0.0)) {

			// The argument order is NE latitude, SW latitude, NE longitude, SW longitude, not
			// corner by corner.
			MapBounds bounds = new MapBounds(neBoundLat, swBoundLat, neBoundLng, swBoundLng);

			String inside;
			if (bounds.contains(new LatLngPair(lat, lng))) {
				inside = "InBounds";
			} else {
				inside = "OutOfBounds";
			}
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put(USER_LOCATION, inside);

			// Only the in/out result goes to Flurry; the coordinates themselves are not sent.
			FlurryAgent.onEvent(LOCATION_LAUNCH_EVENT, parameters);
		}

	}

	/**
	 * Adds an event to users schedule
	 * 
	 * @param context
	 * @param row
	 */
	public void addMyScheduleEvent(Context context, Event row) {
		Map<String, String> parameters = new HashMap<String, String>();
		// The schedule event is tracked in Flurry only, with the event name as its single
		// parameter.
		parameters.put(EVENT_NAME, row.getName());
		FlurryAgent.onEvent(MY_SCHEDULE_EVENT, parameters);

	}

	/**
	 * Remove an event from your schedule (just user action)
	 * 
	 * @param row
	 */
	public static void removeMyScheduleEvent(Event row) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(EVENT_NAME, row.getName());
		FlurryAgent.onEvent(MY_SCHEDULE_EVENT, parameters);
	}

	/**
	 * Follow a friend
	 */
	public static void followFriend() {
		// These methods send parameterless Flurry events, named by the constants above.
		FlurryAgent.onEvent(FOLLOW_FRIEND_EVENT);
	}

	/**
	 * log that a user created a pin
	 */
	public static void createPin() {
		FlurryAgent.onEvent(CREATE_PIN_EVENT);
	}

	/**
	 * Near me was pushed so log it
	 */
	public static void nearMePressed() {
		FlurryAgent.onEvent(NEAR_ME_EVENT);
	}

	/**
	 * A parking lot was selected
	 * 
	 * @param lotName
	 */
	public static void selectParkingLot(String lotName) {
		Map<String, String> parameters = new HashMap<String, String>();
		// The lot name is sent under the LOT_NAME parameter key.
		parameters.put(LOT_NAME, lotName);
		FlurryAgent.onEvent(PARKING_LOT_SELECTED_EVENT, parameters);
	}

	/**
	 * A comment was posted to the social network
	 */
	public static void snComment() {
		FlurryAgent.onEvent(POST_TO_SOCIAL_NETWORK_EVENT);
	}

	/**
	 * A photo was posted to Facebook
	 */
	public static void snPhotoPosted() {
		FlurryAgent.onEvent(FACEBOOK_PHOTO_POST_EVENT);
	}

	/**
	 * A user logged into Facebook
	 */
	public static void facebookLogin() {
		FlurryAgent.onEvent(FACEBOOK_LOGIN_EVENT);
	}

	/**
	 * A user logged into Twitter
	 */
	public static void twitterLogin() {
		FlurryAgent.onEvent(TWITTER_LOGIN_EVENT);
	}

	/**
	 * A user logged into Twitter via the Interation Bar
	 */
	public static void twitterLoginInteractionBar() {
		FlurryAgent.onEvent(TWITTER_LOGIN_INTERACTION_BAR_EVENT);
	}

	/**
	 * A user logged into Facebook via the Interaction Bar
	 */
	public static void facebookLoginInteractionBar() {
		FlurryAgent.onEvent(FACEBOOK_LOGIN_INTERACTION_BAR_EVENT);
	}
	
	/**
	 * Event Favorited
	 * 
	 * @param context
	 * @param row
	 */
	public void logEventFavorited(Context context, Event row) {
		String googleCategory;
		String googleAction;
		Map<String, String> googleGlobalEvent;
		Map<String, String> googleEvent;
		// The event name is both the label and the "Event name" custom field.
		String googleLabel = row.getName();

		String categoryGlobal = "Favorites";
		String actionGlobal = "AddToFavorites";

		// The global hit always uses Favorites/AddToFavorites and carries the event's date, time
		// and ID as extra fields.
		googleGlobalEvent = new HitBuilders.EventBuilder()
				.setCategory(categoryGlobal)
				.setAction(actionGlobal)
				.setLabel(googleLabel)
				.set("Event name", row.getName())
				.set("Event date", row.getStartDateString())
				.set("Event time", row.getStartTimeString())
				.set("Event ID", String.valueOf(row.getEventId()))
				.build();

		// Without a Favorites_Add entry in the configuration, the per-app hit uses the same
		// category and action as the global hit.
		String[] configuration = getConfiguration(CONFIGURATION_FAVORITES_ADD);
		if (configuration != null && configuration.length > 0) {
			googleCategory = configuration[0];
			googleAction = configuration[1];
		} else {
			googleCategory = categoryGlobal;
			googleAction = actionGlobal;
		}
		// Google Analytics
		googleEvent = new HitBuilders.EventBuilder()
				.setCategory(googleCategory)
				.setAction(googleAction)
				.setLabel(googleLabel)
				.set("Event name", row.getName())
				.set("Event date", row.getStartDateString())
				.set("Event time", row.getStartTimeString())
				.set("Event ID", String.valueOf(row.getEventId())).build();

		// Both hits carry identical custom fields and differ at most in category and action.
		sendGoogleAnalyticEvent(googleEvent, googleGlobalEvent);
	}

	/**
	 * More Events
	 * 
	 * Event Unfavorited
	 * 
	 * @param row
	 */
	public void logEventUnfavorited(Event row) {
		String googleCategory;
		String googleAction;
		Map<String, String> googleGlobalEvent;
		Map<String, String> googleEvent;
		String googleLabel = row.getName();

		String categoryGlobal = "Favorites";
		String actionGlobal = "RemoveFromFavorites";

		googleGlobalEvent = new HitBuilders.EventBuilder()
				.setCategory(categoryGlobal)
				.setAction(actionGlobal)
				.setLabel(googleLabel)
				.set("Event name", row.getName())
				.set("Event date", row.getStartDateString())
				.set("Event time", row.getStartTimeString())
				.set("Event ID", String.valueOf(row.getEventId()))
				.build();

		// Same override pattern as logEventFavorited, under the Favorites_Remove key.
		String[] configuration = getConfiguration(CONFIGURATION_FAVORITES_REMOVE);
		if (configuration != null && configuration.length > 0) {
			googleCategory = configuration[0];
			googleAction = configuration[1];
		} else {
			googleCategory = categoryGlobal;
			googleAction = actionGlobal;
		}

		googleEvent = new HitBuilders.EventBuilder()
				.setCategory(googleCategory)
				.setAction(googleAction)
				.setLabel(googleLabel)
				.set("Event name", row.getName())
				.set("Event date", row.getStartDateString())
				.set("Event time", row.getStartTimeString())
				.set("Event ID", String.valueOf(row.getEventId())).build();

		sendGoogleAnalyticEvent(googleEvent, googleGlobalEvent);
	}

	/**
	 * Tracks a beacon detection, for analytics purposes.
	 * 
	 * @param context
	 *            The current context.
	 * @param ampBeaconNotification
	 *            The beacon notification data object, containing relevant data.
	 */
	public void trackBeaconDetected(Context context, AmpBeaconManager.AmpBeaconNotification ampBeaconNotification) {
	}
	
	public void trackBeaconDetected(Context context, String dataBeacon, String beaconMac) {
		// Only writes a log line; no analytics hit is sent.
		Log.e("Krux", "Library AnalyticsManager");
	}

	/**
	 * Logs a Google Analytics event, using the ADS configuration to override category and action
	 * 
	 * @param title
	 * @param eventName
	 */
	public void logEvent(String title, String eventName) {

		// An eventName that matches no branch below leaves both values null, and hits are still
		// built and sent with a null category and action.
		String googleCategory = null;
		String googleAction = null;
		Map<String, String> googleGlobalEvent;
		Map<String, String> googleEvent;
		String googleLabel = title;

		// Matching is case-insensitive here, but the configuration lookup below uses eventName
		// exactly as passed.
		if (eventName.equalsIgnoreCase(CONFIGURATION_BEACON_DETECTION)) {
			googleCategory = "Beacon";
			googleAction = "BeaconDetection";
			// An empty or null label falls back to "Beacon", so the check on googleLabel further
			// down is passed for beacon events.
			if (Utils.isNullOrEmpty(googleLabel)) {
				googleLabel = "Beacon";
			}
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_FAVORITES_ADD)) {
			googleCategory = "Favorites";
			googleAction = "AddToFavorites";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_FAVORITES_REMOVE)) {
			googleCategory = "Favorites";
			googleAction = "RemoveFromFavorites";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_MAP_DROP_PIN)) {
			googleCategory = "Map";
			googleAction = "DropPin";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_MAP_CATEGORY_ON)) {
			googleCategory = "Map";
			googleAction = "SelectCategoryOn";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_MAP_CATEGORY_OFF)) {
			googleCategory = "Map";
			googleAction = "SelectCategoryOff";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_MAP_SELECT_PIN)) {
			googleCategory = "Map";
			googleAction = "SelectPin";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_MAP_SELECT_PIN_INFO)) {
			googleCategory = "Map";
			googleAction = "SelectPinInfo";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_MESSAGES_SELECT_INBOX)) {
			googleCategory = "Messsages";
			googleAction = "SelectInBox";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_MESSAGES_NAVIGATE_APP)) {
			googleCategory = "Messsages";
			googleAction = "ClickIntoApp";
			// An empty or null label falls back to "None" for this event.
			if (Utils.isNullOrEmpty(googleLabel)) {
				googleLabel = "None";
			}
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_SCHEDULE_ADD)) {
			googleCategory = "Schedule";
			googleAction = "AddToSchedule";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_SCHEDULE_REMOVE)) {
			googleCategory = "Schedule";
			googleAction = "RemoveFromSchedule";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_SCHEDULE_SELECT_DAY)) {
			googleCategory = "Schedule";
			googleAction = "SelectDay";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_SCHEDULE_SELECT_FILTER)) {
			googleCategory = "Schedule";
			googleAction = "SelectFilter";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_SCHEDULE_SHARE)) {
			googleCategory = "Schedule";
			googleAction = "ShareMySchedule";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_SIDE_MENU_OPEN)) {
			googleCategory = "SideMenu";
			googleAction = "OpenSideMenu";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_SIDE_MENU_SELECT_ITEM)) {
			googleCategory = "SideMenu";
			googleAction = "SelectMenuItem";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_SPONSORS_BANNER_IMPRESSION)) {
			googleCategory = "Sponsors";
			googleAction = "BannerImpression";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_SPONSORS_BANNER_CLICK)) {
			googleCategory = "Sponsors";
			googleAction = "BannerClick";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_SPONSORS_INTERSTITIAL_IMPRESSION)) {
			googleCategory = "Sponsors";
			googleAction = "InterstitialImpression";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_SPONSORS_INTERSTITIAL_CLICK)) {
			googleCategory = "Sponsors";
			googleAction = "InterstitialClick";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_WEBVIEW_VIEW_WEBSITE)) {
			googleCategory = "WebView";
			googleAction = "View";
			// A web view showing this exact local resource path is not logged at all; nothing is
			// sent to any tracker.
			if (title.equalsIgnoreCase("file:///android_res/drawable/")) {
				return;
			}
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_FRIEND_FINDER_GETMYPIN)) {
			googleCategory = "FriendFinder";
			googleAction = "GetMyPin";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_FRIEND_FINDER_RELEASE_MY_PIN)) {
			googleCategory = "FriendFinder";
			googleAction = "ReleaseMyPIN";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_FRIEND_FINDER_FOLLOW_FRIENDS)) {
			googleCategory = "FriendFinder";
			googleAction = "FollowFriends";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_FRIEND_FINDER_REMOVE_FRIENDS)) {
			googleCategory = "FriendFinder";
			googleAction = "RemoveFriends";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_POSTCARD_ROTATE_CAMERA)) {
			googleCategory = "Postcard";
			googleAction = "RotateCamera";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_POSTCARD_SAVE)) {
			googleCategory = "Postcard";
			googleAction = "SavePicture";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_POSTCARD_SHARE_PICTURE)) {
			googleCategory = "Postcard";
			googleAction = "SharePicture";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_POSTCARD_TAKE_PICTURE)) {
			googleCategory = "Postcard";
			googleAction = "TakePicture";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_USER_DATA_COLLECTION_CONTINUE)) {
			googleCategory = "UserDataCollection";
			googleAction = "Continue";
		} else if (eventName.equalsIgnoreCase(CONFIGURATION_USER_DATA_COLLECTION_SKIP)) {
			googleCategory = "UserDataCollection";
			googleAction = "Skip";
		}

		// Global category
		String categoryGlobal = googleCategory;
		String actionGlobal = googleAction;
		// Built before the configuration is read, so the global hit always keeps the built-in
		// category and action.
		googleGlobalEvent = new HitBuilders.EventBuilder()
				.setCategory(categoryGlobal)
				.setAction(actionGlobal)
				.setLabel(googleLabel)
				.build();

		// The JSON key lookup is case-sensitive; for example, "map_droppin" matches the
		// Map/DropPin branch above, but finds no "Map_DropPin" entry, so no override is applied.
		String[] configuration = getConfiguration(eventName);
		// With a null label, for example logEvent(null, "Map_DropPin"), the configuration is
		// ignored and the per-app hit keeps the built-in values.
		if (configuration != null && configuration.length > 0 && googleLabel != null) {
			if (configuration[0] != null) {
				googleCategory = configuration[0];
			}
			if (configuration[1] != null) {
				googleAction = configuration[1];
			}
		}
		// Google Analytics
		googleEvent = new HitBuilders.EventBuilder()
				.setCategory(googleCategory)
				.setAction(googleAction)
				.setLabel(googleLabel)
				.build();
		// Both hits go out even when the category and action are null.
		sendGoogleAnalyticEvent(googleEvent, googleGlobalEvent);
	}

	/**
	 * Attempts to parse ADS data for the googleanalyticseventconfiguration element and build a JSON object containing that data.
	 */
	public void parseGoogleAnalyticsEventConfigurationADS() {
		// The raw string comes from the AppDomain settings; empty, missing and malformed values
		// all leave the cached object null.
		String JSONString = LibraryApplication.getAppDomainSetting("googleanalyticseventconfiguration");

		// Null is also the "not yet parsed" state, so getConfiguration reads and parses the
		// setting again on each call until it holds valid JSON.
		if (Utils.isNullOrEmpty(JSONString)) {
			parseGoogleAnalyticsEventConfigurationADSJSON = null;
		} else {
			try {
				// The expected shape is an object keyed by event name, for example
				// {"Favorites_Add":{"category":"Fav","action":"Add"}}.
				parseGoogleAnalyticsEventConfigurationADSJSON = new JSONObject(JSONString);
			} catch (Throwable t) {
				// Throwable is caught so that no parse failure of any kind reaches the analytics
				// callers.
				Log.e(TAG, "Could not parse malformed JSON: \"" + JSONString + "\"");
				parseGoogleAnalyticsEventConfigurationADSJSON = null;
			}
		}
	}

	/**
	 * Retrieves the category and action for an event, according to the ADS configuration
	 * 
	 * @param eventName
	 *            The name of the event, such as CONFIGURATION_BEACON_DETECTION
	 * @return A String array containing the category and action, at 0 and 1 respectively
	 */
	private String[] getConfiguration(String eventName) {
		// Parsed lazily on first use, and again on later calls while it is still null.
		if (parseGoogleAnalyticsEventConfigurationADSJSON == null)
			parseGoogleAnalyticsEventConfigurationADS();

		if (parseGoogleAnalyticsEventConfigurationADSJSON == null)
			return null;

		// The result is either null or exactly two elements, which callers rely on when they read
		// index 1 after a length check.
		String[] temp = new String[2];

		try {
			// Throws when the key is missing or its value is not an object, which ends in a null
			// return.
			JSONObject json = parseGoogleAnalyticsEventConfigurationADSJSON.getJSONObject(eventName);
			// Both "category" and "action" must be present; if either is missing, the whole entry
			// is ignored rather than half-applied.
			temp[0] = json.getString("category");
			temp[1] = json.getString("action");
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing or incomplete entry only prints a stack trace, and callers then keep their
			// built-in values.
			return null;
		}

		// With the example shape above, getConfiguration("Favorites_Add") returns ["Fav", "Add"].
		return temp;
	}

}
