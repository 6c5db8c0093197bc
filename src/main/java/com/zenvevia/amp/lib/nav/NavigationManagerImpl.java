/*
 * Turns content items stored in the app's main database into Android intents and starts the
 * matching screens. A click enters handleItemClickAndLoadActivity, which first hands paid items to
 * the billing manager, then parks a PushActivityTask and asks LoginScreenHelper to authorize.
 * onAuthSuccess runs that task: its background step calls loadActivityHelper and getIntentForItem,
 * and its main-thread step starts the result. getIntentForItem reads the item's extra properties,
 * copies them into the intent and picks an activity class from the item type and those properties.
 * Mutable state shared across calls includes the pending task, the updateRequired and loadTreeId
 * flags and two static fields, and every read made through DatabaseService here is wrapped in lock
 * and unlock inside try/finally.
 */
package com.zenvevia.amp.lib.nav;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zenvevia.amp.lib.DropinButton.DropinButtonActivity;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsActivity;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.auth.AuthHandler;
import com.zenvevia.amp.lib.auth.LoginActivity;
import com.zenvevia.amp.lib.auth.LoginScreenHelper;
import com.zenvevia.amp.lib.auth.MemberCardActivity;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.challenge.ChallengeInstructionsActivity;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDBManager;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDetailActivity;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveTriviaListActivity;
import com.zenvevia.amp.lib.crittercount.CritterCountActivity;
import com.zenvevia.amp.lib.datacollection.DataCollectionActivity;
import com.zenvevia.amp.lib.debug.MyLog;
import com.zenvevia.amp.lib.device.PackageInfo;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.ff.FriendFinderActivity;
import com.zenvevia.amp.lib.gallery.GalleryActivity;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.iep.LocationSelectionBehavior;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.livestream3.LivestreamActivity3;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.locations.NearestLocationActivity;
import com.zenvevia.amp.lib.locations.NearestLocationMenuActivity;
import com.zenvevia.amp.lib.map.AmpMapActivity;
import com.zenvevia.amp.lib.map.StaticMapActivity;
import com.zenvevia.amp.lib.map.ar.ArMapActivity;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapActivity;
import com.zenvevia.amp.lib.map.gps_map.KindleMapActivity;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.map.parking.ExpressParkingMapActivity;
import com.zenvevia.amp.lib.map.parking.GpsParkingMapActivity;
import com.zenvevia.amp.lib.map.tiled.TileMapActivity;
import com.zenvevia.amp.lib.media.ImageViewActivity;
import com.zenvevia.amp.lib.menu.CarouselMenuActivity;
import com.zenvevia.amp.lib.menu.FavoritableMenuActivity;
import com.zenvevia.amp.lib.menu.GridMenuActivity;
import com.zenvevia.amp.lib.menu.ImageMenuActivity;
import com.zenvevia.amp.lib.menu.KeywordGroupActivity;
import com.zenvevia.amp.lib.menu.KeywordGroupBannerActivity;
import com.zenvevia.amp.lib.menu.MenuActivity;
import com.zenvevia.amp.lib.menu.MixedMenuActivity;
import com.zenvevia.amp.lib.menu.MyFavoritesActivity;
import com.zenvevia.amp.lib.menu.RotatingBannerActivity;
import com.zenvevia.amp.lib.menu.RotatingImageMenuActivity;
import com.zenvevia.amp.lib.menu.ToggleMenuActivity;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuActivity;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileActivity;
import com.zenvevia.amp.lib.menu.tile.TileMenuActivity;
import com.zenvevia.amp.lib.messaging.MessageInboxActivity;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.poi.StandardPoiActivity;
import com.zenvevia.amp.lib.postcard.PostcardActivity;
import com.zenvevia.amp.lib.qrcode.QrCaptureActivity;
import com.zenvevia.amp.lib.radio.AudioPlayerActivity;
import com.zenvevia.amp.lib.rss.LocalRssMenuActivity;
import com.zenvevia.amp.lib.schedule.CalendarActivity;
import com.zenvevia.amp.lib.schedule.CategoriesActivity;
import com.zenvevia.amp.lib.schedule.DailyTabsActivity;
import com.zenvevia.amp.lib.schedule.DayEventActivity;
import com.zenvevia.amp.lib.schedule.Event;
import com.zenvevia.amp.lib.schedule.EventActivity;
import com.zenvevia.amp.lib.schedule.EventLocationActivity;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.schedule.MultipleDaysActivity;
import com.zenvevia.amp.lib.schedule.MyScheduleActivity;
import com.zenvevia.amp.lib.schedule.ScheduleActivity;
import com.zenvevia.amp.lib.schedule.ShiftedCalendarActivity;
import com.zenvevia.amp.lib.score.ScorecardActivity;
import com.zenvevia.amp.lib.search.SearchActivity;
import com.zenvevia.amp.lib.sn.PbnProfileActivity;
import com.zenvevia.amp.lib.sn.ProfilePostModActivity;
import com.zenvevia.amp.lib.sn.twitter.TwitterActivity;
import com.zenvevia.amp.lib.sn.twitter.TwitterHashTagActivity;
import com.zenvevia.amp.lib.subscriptions.SubscribeActivity;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.survey.SurveyActivity;
import com.zenvevia.amp.lib.tour.CustomTourActivity;
import com.zenvevia.amp.lib.tour.SocialTourIntroActivity;
import com.zenvevia.amp.lib.tour.TourActivity;
import com.zenvevia.amp.lib.tour.TourMenuActivity;
import com.zenvevia.amp.lib.tutorial.TutorialActivity;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.video.VideoViewActivity;
import com.zenvevia.amp.lib.weather.WeatherActivity;
import com.zenvevia.amp.lib.web.PageActivity;
import com.zenvevia.amp.lib.web.UrlActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The class both builds intents and acts as its own AuthHandler, so the authorization helper calls
 * back onAuthSuccess or onAuthFailed on this same instance.
 */
public class NavigationManagerImpl extends NavigationManager implements AuthHandler
{
	/**
	 * Store page prefixes; handleAppLaunch appends the package name, using the first when the
	 * running app was installed from the Amazon store and the second otherwise.
	 */
	private static final String AMAZON_APP_STORE_URL = "http://www.amazon.com/gp/mas/dl/android?p=";
	private static final String PLAY_STORE_URL = "http://play.google.com/store/apps/details?id=";
	private static final String TAG = "Head-NavigationManagerImpl";
	/**
	 * Per-location setting name read by loadActivityHelper to override the bypass_location_page
	 * resource for a single Location item.
	 */
	public final static String IEP_BYPASS_LOCATION_PAGE = "BypassLocationPage";
	/**
	 * Used both as the key to read the member card property and as the extra name handed to
	 * MemberCardActivity.
	 */
	public static final String IEP_MEMBER_CARD_YEAR_TEXT = "memberyeartext";
	/**
	 * Read from a NearestLocationFinder item's properties and passed on unchanged as an extra
	 * under the same name.
	 */
	public static final String IEP_KEYWORD_FILTER = "keywordfilter";
	public static final int UPGRADE_RESULT = 1;
	/**
	 * Process-wide flag written only by the challenge branch of getIntentForItem, and only when
	 * the item carries that property, so otherwise it keeps the value left by an earlier
	 * challenge.
	 */
	public static boolean ObjectiveCompletionOrderingRequired = false;
	/**
	 * Static, so one dialog reference is shared by all instances; a second showLoadingDialog
	 * replaces the reference without dismissing the first, and hideLoadingDialog then reaches only
	 * the newest one.
	 */
	private static ProgressDialog progressDialog;
	/**
	 * Set by getIntentForItem when it meets an item type it cannot route;
	 * PushActivityTask.onPostExecute reads it to show the update alert instead of starting the
	 * placeholder page, then clears it.
	 */
	private boolean updateRequired = false;

	/**
	 * Item type names reported through getItemTypes. The same array object is returned to every
	 * caller, so writing into it changes it for all of them.
	 */
	private static String[] itemTypes = { "map", "nearestlocationfinder", "tour", "menu", "rssfeed", "scorecard", "keywordgroup", "postcard", "myschedule", "schedule", "scheduleview", "location", "page", "event", "form", "twitter", "url", "media", "header", "profile", "friendfinder", "survey", "weather", "accessopurchasemenu", "accessopurchaselookup", "pointofinterest", "loginscreen", "membercard", "search", "qrcodescanner", "settings", "applaunch", "customcontentpointer", "tutorial", "messageinbox", "userdatacollection", "subscriptionmanager", "subscriptiontopic", "subscriptionschedule", "subscriptionrssfeed", "livestreaming", "banner", "challenge", "challengeobjective", "mixedmenu", "eventreminder", "myfavorites", "lemoninbox", "streamingmedia", "bestunionpurchase", "bestunionlookup", "button", "carousel" };

	@Inject BillingManager billingManager;
	@Inject EventService eventSvc;
	@Inject HostProvider hostProvider;
	/**
	 * Holds only the latest request awaiting authorization; a newer click replaces it, so a late
	 * success callback runs the newer request.
	 */
	private PushActivityTask pushPendingAuth;
	/**
	 * One-shot switch consumed by the tree-item branch of getIntentForItem: while true the raw
	 * tree item id is used as the navigation target, and the flag is cleared after that single
	 * use.
	 */
	private boolean loadTreeId;
	/**
	 * Taken from the application instead of being injected.
	 */
	protected AnalyticsManager analyticsManager;

	/**
	 * Injection runs against LibraryApplication.context cast to HasApplicationComponent, so that
	 * context must already be set and be of that type before this constructor runs; the analytics
	 * manager is then read from the same application object.
	 */
	@Inject
	public NavigationManagerImpl()
	{
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);

		this.analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
	}

	@Override
	public String[] getItemTypes()
	{
		return itemTypes;
	}

	/**
	 * Builds the intent for a GPS map button under the given root. When the root resolves to a
	 * location id above zero, that location's lat, lon, span and radius settings become extras;
	 * otherwise the whole intent is replaced by the advanced map item's own intent, so parkId and
	 * the map class set above are discarded.
	 */
	@Override
	public Intent getIntentForGpsMapButton(int rootId)
	{
		Intent intent = new Intent();
		intent = setGpsMapClass(intent);
		int id = LocationInfoManager.getAdvancedMapId();
		MyLog.d("Head-NavigationManagerImpl", "root id:" + rootId);
		int locId = LocationInfoManager.getLocationIdForId(rootId);
		MyLog.d("Head-NavigationManagerImpl", "location id: " + locId);
		// parkId is put even when the lookup gives zero or a negative id.
		intent.putExtra("parkId", locId);

		if (locId > 0)
		{
			DatabaseService database = DatabaseManager.getMainDatabase();
			try
			{
				database.lock();

				String latString = database.getItemExtraProperty(locId, "latsetting");
				String lonString = database.getItemExtraProperty(locId, "lonsetting");

				MyLog.d("Head-NavigationManagerImpl", "setting center:" + latString + "," + lonString);

				String spanString = database.getItemExtraProperty(locId, "spansetting");
				String radiusString = database.getItemExtraProperty(locId, "radiussetting");

				// Both coordinates must be present; one alone adds no center. A value that is not
				// a number makes Double.parseDouble throw, and the finally block still releases
				// the lock.
				if ((latString != null) && (lonString != null))
				{
					intent.putExtra("centerLat", Double.parseDouble(latString));
					intent.putExtra("centerLon", Double.parseDouble(lonString));
				}

				if (spanString != null)
				{
					// A single span value fills latitudeRange, longitudeRange and span alike, e.g.
					// spansetting 0.02 gives 0.02 for all three.
					intent.putExtra("latitudeRange", Double.parseDouble(spanString));
					intent.putExtra("longitudeRange", Double.parseDouble(spanString));
					intent.putExtra("span", Double.parseDouble(spanString));
				}

				if (radiusString != null)
				{
					intent.putExtra("radius", Double.parseDouble(radiusString));
				}

				// The advanced map id is added only in this located branch.
				intent.putExtra("mapId", id);
			}
			finally
			{
				database.unlock();
			}
		}
		else
		{
			intent = getIntentForItem(ItemManager.getItemForId(id));
			// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity in the
			// task instead of stacking a second one on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}

		return intent;

	}

	/**
	 * Shorthand for the five-argument form with loadMainActivity false and no extras.
	 */
	@Override
	public void handleItemClickAndLoadActivity(Activity ctx, int mapId, Item item)
	{
		handleItemClickAndLoadActivity(ctx, mapId, item, false);
	}

	@Override
	public void handleItemClickAndLoadActivity(Activity ctx, int mapId, Item item, boolean loadMainActivity)
	{
		// Shorthand for the five-argument form with no extras.
		handleItemClickAndLoadActivity(ctx, mapId, item, loadMainActivity, null);
	}
	
	/**
	 * 
	 * @param ctx
	 * @param mapId
	 * @param item
	 * @param extras Will be added to intent of next activity
	 */
	@Override
	public void handleItemClickAndLoadActivity(Activity ctx, int mapId, Item item, Bundle extras)
	{
		handleItemClickAndLoadActivity(ctx, mapId, item, false, extras);
	}
	
	/**
	 * 
	 * @param ctx
	 * @param mapId
	 * @param item
	 * @param loadMainActivity If true then the next activity is started as MainActivity
	 * @param extras Will be added to intent of next activity
	 */
	@Override
	public void handleItemClickAndLoadActivity(final Activity ctx, final int mapId, final Item item, boolean loadMainActivity, Bundle extras)
	{
		Log.d(TAG, "onItemClick. id is " + item.getId());
		// Purchase gating runs before authorization and only when the purchasesenabled domain
		// setting is true, which defaults to false; a gated item is handed to the billing manager
		// and this method stops there.
		if (LibraryApplication.getAppDomainSettingBoolean("purchasesenabled", false) && (billingManager.requirePurchase(item))){
			Log.d(TAG, "require purchase");
			billingManager.handlePurchaseRequired(ctx, mapId, item);
			return;
		}
		// The request is parked before authorizing because LoginScreenHelper answers through
		// onAuthSuccess or onAuthFailed on this object instead of returning a result.
		pushPendingAuth = new PushActivityTask(ctx, mapId, item,loadMainActivity, extras);
		LoginScreenHelper.handleAuthorization(ctx, item.getId(), this);
	}

	@Override
	public void onAuthSuccess()
	{
		// Runs the parked request. A PushActivityTask can be executed only once, since AsyncTask
		// rejects a second execute, which is why each click creates a fresh task.
		if (pushPendingAuth != null)
		{
			pushPendingAuth.execute();
		}
	}

	/**
	 * On failure the pending task stays unexecuted and is dropped when the next click replaces it.
	 */
	@Override
	public void onAuthFailed()
	{

	}

	@Override
	public Intent loadActivityHelper(Activity ctx, int mapId, Item item)
	{
		// Resolves the intent for a clicked item, returning null when nothing should open.
		// PushActivityTask calls it from doInBackground, so in that path everything below,
		// database reads included, runs off the main thread. Location items may be redirected to
		// their map, internal URL items are followed to the item they point at, and all else goes
		// through getIntentForItem.
		Intent intent;
		if(item == null){
			intent = null;
		}else{
			Log.d("Head-NavigationManagerImpl-loadActivityHelper():", "item.getId()=" + item.getId());
			intent = new Intent();
	
			// Screen size is cached on the application and is filled from this activity only while
			// the stored width is still zero or less.
			resetScreenInfoIfNecessary(ctx);
	
			// Project-wide default from resources; for Location items the item's own
			// BypassLocationPage setting, when present, takes over.
			Boolean bypassPage = ctx.getResources().getBoolean(R.bool.bypass_location_page);
			if (Utils.isNullOrEmpty(item.getItemType())){
				intent = null;
			}
			else{
				if (item.getItemType().equalsIgnoreCase("Location"))
				{
					bypassPage = SettingsManager.getBooleanSetting(item.getId(), IEP_BYPASS_LOCATION_PAGE, bypassPage);
				}
				// hide location page if this ProjectSetting is true and item type is a location
				if (item.getItemType().equalsIgnoreCase("Location") && bypassPage)
				{
					// figure out which map...
					if (mapId == 0)
					{
						// With no map id from the caller, the location's parent map is looked up;
						// if there is none the click yields null and nothing opens.
						Item mapItem = ItemManager.getParentMapForChild(item.getId());
						if (mapItem == null)
						{
							Log.d(TAG, "still don't know what map to use");
							return null;
						}
						mapId = mapItem.getId();
					}
	
					if (mapId != 0)
					{
						intent = getIntentForItemId(mapId);
						if (intent != null)
						{
							Log.d(TAG, "show map:" + mapId);
							// The map intent carries the location's id and name as LandmarkId and
							// LandmarkName.
							intent.putExtra("LandmarkId", item.getId());
							intent.putExtra("LandmarkName", item.getName());
						}
					}
				}
				else
				{
					if (item.getItemType().equalsIgnoreCase("Url") && item.getContent().startsWith("internal"))
					{
						String rowId = item.getContent().replaceFirst("internal://", "");
						if (rowId.endsWith("/"))
							rowId = rowId.substring(0, rowId.length() - 1);
						int itemId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(rowId));
						Log.d(TAG, "sub item id is " + itemId);
						intent = getIntentForItemId(itemId);
					}
					else
					{
						Log.d(TAG, "getting intent for normal item");
						intent = getIntentForItem(item);
					}
	
					if (intent != null)
					{
						Log.d(TAG, "show item:" + item.getId());
						// MapId is passed only when a map context exists; zero means none.
						if (mapId != 0)
							intent.putExtra("MapId", mapId);
						// Data collection screens receive the item id a second time under
						// EXTRA_FORM_ID.
						if (item != null && item.getItemType().equalsIgnoreCase("userdatacollection"))
							intent.putExtra("EXTRA_FORM_ID", item.getId());
					}
					else
					{
						Log.d(TAG, "intent is null");
						intent = null;
					}
				}
			}
		}
		return intent;
	}

	/**
	 * Checks whether Event Selection Behavior IEP exists, if so then returns intent depending on said behavior
	 * @param intent - current intent to be modified as needed and be returned.
	 * @param item - current item passed to loadActivityHelper
	 * @return - available continuing intent for type of detail required, or null
	 */
	private Intent checkEventSelectionBehaviorIEP(Intent intent, Item item)
	{
		// The result stays null for none, for any unrecognized value, and when the chosen target
		// has no intent, so callers must handle null.
		Intent result = null;
		String esb = item.getItemExtraProperty("eventselectionbehavior");

		if (esb != null && esb.equalsIgnoreCase("none"))
		{
			// "none" means there is nothing to open
		}
		else if (esb != null && esb.equalsIgnoreCase("location"))
		{
			// The event's own location is tried first; an id of zero or below falls back to using
			// the item id itself as the location key.
			int landmarkId = LocationInfoManager.getLocationIdForEventId(item.getId());
			if (landmarkId <= 0)
				landmarkId = LocationInfoManager.getLocationIdForId(item.getId());

			int mapId = LocationInfoManager.getMapId(landmarkId);

			Intent mapIntent = getIntentForItemId(mapId);
			if (mapIntent != null)
			{
				mapIntent.putExtra("LandmarkId", landmarkId);
				// The name is copied from the Name extra that getIntentForItem put on the map
				// intent, which holds the map item's name.
				mapIntent.putExtra("LandmarkName", mapIntent.getStringExtra("Name"));

				result = mapIntent;
			}
			else if (item instanceof Event && intent != null)
			{
				// Without a map, an Event item still opens in EventActivity; any other item type
				// leaves the result null.
				Event event = (Event) item;
				intent.putExtra("EventId", event.getEventId());
				intent.putExtra("Item", (event));
				intent.setClass(LibraryApplication.context, EventActivity.class);

				result = intent;
			}

		}
		else if (esb != null && esb.contains("internal://"))
		{
			String rowId = esb.replaceFirst("internal://", "");
			if (rowId.endsWith("/"))
				rowId = rowId.substring(0, rowId.length() - 1);

			int itemId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(rowId));

			Intent intentForItemId = getIntentForItemId(itemId);
			if (intentForItemId != null)
			{
				result = intentForItemId;
			}
		}
		else if (esb != null && esb.equalsIgnoreCase("event"))
		{
			// the eventSelectionBehavior is "event" so the passed in
			// intent is pointed at the EventActivity
			Event event = (Event) item;
			if (intent != null)
			{

				// The intent is retargeted rather than rebuilt, so the extras getIntentForItem
				// already copied onto it stay.
				intent.putExtra("EventId", event.getEventId());
				intent.putExtra("Item", (event));
				intent.setClass(LibraryApplication.context, EventActivity.class);

				result = intent;
			}
		}
		return result;
	}

	private void repopulateADSIfNecessary()
	{
		// Domain settings are loaded only when the application holds none, so repeated navigation
		// does not reload them.
		if (LibraryApplication.getAppDomainSettings() == null)
		{
			LibraryApplication.populateAppDomainSettings();
		}
	}

	private void resetScreenInfoIfNecessary(Activity activity)
	{
		if (LibraryApplication.getScreenWidth() <= 0)
		{
			LibraryApplication.setScreenInfo(activity);
		}
	}

	@Override
	public void showLoadingDialog(String text, Activity ctx)
	{
		// Indeterminate and cancelable, so the back key can dismiss it without hideLoadingDialog
		// being called.
		progressDialog = ProgressDialog.show(ctx, "Loading...", text, true, true);
	}

	@Override
	public void hideLoadingDialog()
	{
		// With no dialog, or one already dismissed, this does nothing.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	private Map<String, String> getItemExtraProperties(Intent intent, int id)
	{
		// Reads every extra property of one item under the database lock; the empty map created
		// first is replaced by whatever the database call returns, and the call also receives the
		// intent.
		DatabaseService database = DatabaseManager.getMainDatabase();
		Map<String, String> iepMap = new HashMap<String, String>();
		try
		{
			database.lock();
			iepMap = database.getItemExtraProperties(id, intent);
		}
		finally
		{
			database.unlock();
		}
		return iepMap;
	}

	@Override
	public Intent getIntentForItemId(int id)
	{
		// The row is routed like any other item; see getIntentForQuery for what happens when no
		// row matches.
		return getIntentForQuery("SELECT * FROM Item WHERE _id=" + id);
	}

	@Override
	@Deprecated
	public Intent getIntentForItem(int id)
	{
		// Same query and result as getIntentForItemId.
		return getIntentForQuery("SELECT * FROM Item WHERE _id=" + id);
	}

	private Intent getIntentForQuery(String query)
	{
		DatabaseService database = DatabaseManager.getMainDatabase();
		// Only id, image, type, name and content columns are copied into this fresh Item. If
		// several rows match, each overwrites the previous, so the last row wins; with no rows
		// nothing is copied and the blank Item is routed as it is.
		Item item = new Item();

		try
		{
			database.lock();
			Cursor cursor = database.rawQuery(query);

			while (cursor.moveToNext())
			{
				item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				item.setImageFileName(cursor.getString(cursor.getColumnIndex("ImageFileName")));
				item.setImageFolderName(cursor.getString(cursor.getColumnIndex("ImageFolderName")));
				item.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
				item.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
				item.setItemType(cursor.getString(cursor.getColumnIndex("ItemType")));
				item.setName(cursor.getString(cursor.getColumnIndex("Name")));
				item.setContent(cursor.getString(cursor.getColumnIndex("Content")));
			}
			cursor.close();
		}
		finally
		{
			database.unlock();
		}
		Log.d(TAG, "Have item named " + item.getName() + " geting intent");
		return getIntentForItem(item);
	}

	public boolean isNps(int id)
	{
		// Case-insensitive match of the item's keywords against NPS Site; an empty keyword list
		// gives false.
		List<String> keywords = ItemManager.getKeywordsForItem(id);
		boolean isNps = false;
		for (String s : keywords)
		{
			if (s.equalsIgnoreCase("NPS Site"))
			{
				isNps = true;
				break;
			}
		}
		return isNps;
	}

	private String getScheduleGroupBy(Item scheduleItem)
	{
		// A missing groupby becomes an empty string so callers can compare it without a null
		// check.
		String groupBy = scheduleItem.getItemExtraProperty("groupby");
		if (groupBy == null)
			groupBy = "";
		return groupBy;
	}

	private String getScheduleButtonType(Item scheduleItem)
	{
		// Same null-to-empty rule for calendarbuttontype.
		String buttonType = scheduleItem.getItemExtraProperty("calendarbuttontype");
		if (buttonType == null)
			buttonType = "";
		return buttonType;
	}

	@Override
	public Intent getScheduleForCategory(Item scheduleItem, int scheduleId, boolean isOneDay, Calendar date, int categoryId)
	{
		// Grouping by keywords, or the categorized_schedule resource, sends categoryId -1 to
		// CategoriesActivity; any other id, and the ungrouped case, pick DayEventActivity for one
		// day, ScheduleActivity when calendarbuttontype is allevents, else MyScheduleActivity.
		// Example: grouped, categoryId 5, isOneDay false, button type allevents gives
		// ScheduleActivity with CategoryId 5.
		Intent intent = new Intent();
		intent.putExtra("Id", scheduleId);
		intent.putExtra("Name", "Schedule");
		intent.putExtra("Item", scheduleItem);
		// Date is optional; no Date extra is set when it is null.
		if (date != null)
		{
			intent.putExtra("Date", date);
		}
		intent.putExtra("isOneDay", isOneDay);

		boolean categorized = LibraryApplication.context.getResources().getBoolean(R.bool.categorized_schedule);
		
		Log.d(TAG, "category id is " + categoryId);
		if (this.getScheduleGroupBy(scheduleItem).equalsIgnoreCase("keywords") || categorized)
		{
			if (categoryId == -1)
			{
				intent.setClass(LibraryApplication.context, CategoriesActivity.class);
			}
			else
			{
				intent.putExtra("CategoryId", categoryId);
				if (isOneDay)
				{
					intent.setClass(LibraryApplication.context, DayEventActivity.class);
				}
				else if (this.getScheduleButtonType(scheduleItem).equalsIgnoreCase("allevents"))
				{
					intent.setClass(LibraryApplication.context, ScheduleActivity.class);
				}
				else
				{
					intent.setClass(LibraryApplication.context, MyScheduleActivity.class);
				}
			}
		}
		else
		{
			// the default behavior is for the schedule to go to the mySchedule page 
			intent.putExtra("CategoryId", categoryId);
			// Unlike the grouped branch, CategoryId was put even for -1, and the screen chosen
			// below does not depend on the category.
			if (isOneDay)
			{
				intent.setClass(LibraryApplication.context, DayEventActivity.class);
			}
			else if (this.getScheduleButtonType(scheduleItem).equalsIgnoreCase("allevents"))
			{
				intent.setClass(LibraryApplication.context, ScheduleActivity.class);
			}
			else
			{
				intent.setClass(LibraryApplication.context, MyScheduleActivity.class);
			}
		}
		return intent;
	}

	@Override
	public Intent getSubScheduleIntentForItem(Item item, int scheduleId, boolean isOneDay, Calendar date)
	{
		// Passes -1 as the category: in grouped mode that opens the categories list, otherwise it
		// is forwarded as CategoryId.
		return getScheduleForCategory(item, scheduleId, isOneDay, date, -1);
	}

	@Override
	public int getIdForSchedule()
	{
		int id = 0;
		DatabaseService database = DatabaseManager.getMainDatabase();
		try
		{
			database.lock();
			// LIKE without wildcards matches the whole value; the first row's id is returned, or 0
			// when none matches.
			String query = "Select _id from Item WHERE ItemType LIKE 'Schedule'";
	
			Cursor cursor = database.rawQuery(query);
	
			if (cursor.moveToNext())
			{
				id = cursor.getInt(0);
			}
		}
		finally
		{
			database.unlock();
		}
		return id;
	}

	@Override
	public int getIdForSN()
	{
		int id = 0;
		DatabaseService database = DatabaseManager.getMainDatabase();
		try
		{
			database.lock();
			// Same lookup for the first Profile item, 0 when there is none.
			String query = "Select _id from Item WHERE ItemType LIKE 'Profile'";
	
			Cursor cursor = database.rawQuery(query);
	
			if (cursor.moveToNext())
			{
				id = cursor.getInt(0);
			}
		}
		finally
		{
			database.unlock();
		}
		return id;
	}

	/**
	 * Sets the GPS map activity class on the intent.
	 * @return the same intent
	 */
	@Override
	public Intent setGpsMapClass(Intent intent)
	{
		intent.setClass(LibraryApplication.context, getMapClass());
		return intent;
	}

	private Intent setupAdvancedGpsMapIntent(Intent intent, Map<String, String> ieps)
	{
		Log.d(TAG, "show advanced gps");
		// Points the intent at the GPS map class, then marks it as a parking map when IepChecker
		// reports the parking map type AdvancedParking.
		Intent gpsIntent = setGpsMapClass(intent);
		IepChecker checker = new IepChecker(ieps);
		String parkingMapType = checker.getParkingMapType();
		if (parkingMapType.equalsIgnoreCase("AdvancedParking"))
		{
			gpsIntent.putExtra("ParkingMap", true);
		}
		return gpsIntent;
	}

	@Override
	public void setLoadTreeId(boolean loadTreeId)
	{
		this.loadTreeId = loadTreeId;

	}

	private boolean getLoadTreeId()
	{
		return loadTreeId;
	}

	protected Class<? extends Activity> getMapClass()
	{
		try
		{
			// check whether the Google Maps API is available on this device
			Class.forName("com.google.android.maps.MapActivity");
		}
		catch (ClassNotFoundException e)
		{
			// Without that class the map falls back to KindleMapActivity; setGpsMapClass and
			// setNearestLocationFinderClass both depend on this choice.
			return KindleMapActivity.class;
		}
		return GoogleMapActivity.class;
	}

	// /////////////////////////////////////////////////
	// Methods for overriding
	// /////////////////////////////////////////////////

	@Override
	public Intent getIntentForItem(Item item)
	{
		// Central router: returns null for a null item, a null type, Header and NoItems. Checks
		// run in a fixed order and the first that matches decides: event and location selection
		// behavior, then a customcontentid property, then the item type. Subclasses extend it
		// through setupCustomIntentForItem and setupCustomContentPointer, and a type nobody
		// handles yields a placeholder page and sets updateRequired.
		Intent intent;
		if (item == null)
		{
			intent = null;
		}
		else
		{
			String itemType = item.getItemType();
	
			intent = new Intent();
			repopulateADSIfNecessary();
			// Computed up front; true only while LocationsActivity holds element paths and the
			// type is locationcategory, and it steers the menu branch below.
			boolean locationCategories = (LocationsActivity.getElementPaths() != null && itemType != null && itemType.equalsIgnoreCase("locationcategory"));
	
			if (itemType == null)
			{
				intent = null;
			}
			else
			{
				// load the full event for plain event items
				if (itemType.equals("event") && (!(item instanceof Event)))
				{
					// From here on the item variable refers to the event service's result, and
					// every later read uses it.
					item = eventSvc.getEvent(item);
				}
	
				// put extra in intent
				Map<String, String> ieps;
				// Properties already on the item are reused; otherwise they are read from the
				// database and stored back on the item, so a second routing of the same object
				// skips the read. An empty map counts as missing and triggers a read.
				if (item.getItemExtraProps() != null && item.getItemExtraProps().size() != 0)
				{
					ieps = item.getItemExtraProps();
				}
				else
				{
					ieps = getItemExtraProperties(intent, item.getId());
					item.setItemExtraProps(ieps);
				}
	
				// put all ItemExtraProps in there.
				for (String key : ieps.keySet())
				{
					intent.putExtra(key, ieps.get(key));
				}
	
				intent.putExtra("Item", item);
				IepChecker checker = new IepChecker(ieps);
	
				// put common stuff in the intent
				intent.putExtra("menutype", checker.getMenuType());
				// These puts run after the property copy, so a property named Content, Name or Id
				// is replaced by the item's own value.
				intent.putExtra("Name", item.getName());
				intent.putExtra("Content", item.getContent());
				intent.putExtra("ItemType", itemType);
				intent.putExtra("Id", item.getId());
				// hidesponsor starts false; the map, nearest-location and challenge branches set
				// it true.
				intent.putExtra("hidesponsor", false);
	
				// put the info content in if it exists.
				String info = checker.getInfoContent();
				// Info text made only of spaces is left out.
				if (info != null && info.trim().length() > 0)
					intent.putExtra("Info", info);
	
				// events and locations may be redirected by their selection behavior
				if (item.getItemType().equalsIgnoreCase("event") || item.getItemType().equalsIgnoreCase("location"))
				{
					// check eventSelectionBehavior-IEP,
					// "true" if IEP exists and "false" does not exist
					if (item.getItemExtraProperty("eventselectionbehavior") != null)
					{
						// The selection-behavior result is returned at once, so none of the type
						// branches below run for this item, and a null result means nothing opens.
						intent = checkEventSelectionBehaviorIEP(intent, item);
						return intent;
					}
					else if (SettingsManager.getStringSetting(item.getId(), "LocationSelectionBehavior", "location") != null)
					{
						// Events route through their location item, found from the event's
						// location id; a Location item is its own location.
						Item locationItem;
						if (itemType.equalsIgnoreCase("event"))
						{
							int locationId = ((Event) item).getLocationId();
							locationItem = ItemManager.getItemForId(locationId);
						}
						else
						{
							locationItem = item;
						}
	
						// Children of a NearestLocationFinder open the nearest-location menu
						// instead, whatever their tree settings.
						Item parentItem = ItemManager.getItemForId(item.getParentId());
						if (parentItem.getItemType() != null && parentItem.getItemType().equalsIgnoreCase("nearestlocationfinder"))
						{
							intent.setClass(LibraryApplication.context, NearestLocationMenuActivity.class);
							return intent;
						}
	
						LocationSelectionBehavior lsb = new LocationSelectionBehavior(locationItem);
	
						// With a tree item id, the target is the item linked to that row through
						// getItemIdForItemSubItem, unless loadTreeId is set, in which case the raw
						// tree id is used once. A target of 0 falls back to the location's map
						// with the item as landmark. Without a tree item id, control falls through
						// to the type branches.
						if (lsb.hasTreeItemId())
						{
							int treeId = lsb.treeItemId;
							int navId = ItemManager.getItemIdForItemSubItem(treeId);
							if (getLoadTreeId())
							{
								setLoadTreeId(false);
								navId = lsb.treeItemId;
							}
							if (navId != 0)
							{
								// This calls the deprecated int overload, which runs the same
								// lookup as getIntentForItemId.
								intent = getIntentForItem(navId);
							}
							else
							{
								intent = getIntentForItemId(LocationInfoManager.getMapId(item.getId()));
								if (intent != null)
								{
									intent.putExtra("LandmarkId", item.getId());
									intent.putExtra("LandmarkName", item.getName());
								}
							}
	
							if (lsb.hasFilter() && intent != null)
							{
								// The filter holds the location item's id, which for an event is
								// the event's location rather than the event.
								intent.putExtra("filter", locationItem.getId());
							}
							return intent;
						}
					}
				}
	
				// A customcontentid property overrides the item type: crittercount opens
				// CritterCountActivity, and any other value goes to the setupCustomContentPointer
				// hook, which in this class returns the intent unchanged with no activity class.
				if (ieps.get("customcontentid") != null)
				{
					String innerItemType = ieps.get("customcontentid");
					if (innerItemType.equalsIgnoreCase("crittercount"))
					{
						intent.setClass(LibraryApplication.context, CritterCountActivity.class);
					}
					else
					{
						intent = setupCustomContentPointer(intent, ieps.get("customcontentid"));
					}
				}
				else if (itemType.equalsIgnoreCase("Map"))
				{
					// Map items show a menu of locations when IepChecker says so; otherwise the
					// map type picks the activity.
					boolean locAware = checker.getBooleanForValue("locationaware", false);
					intent.putExtra("hidesponsor", true);
					intent.putExtra("isLocationAware", locAware);
	
					String mapType = checker.getMapType();
					if (checker.showLocationsForMap())
					{
						intent.setClass(LibraryApplication.context, MenuActivity.class);
					}
					else if (mapType.equalsIgnoreCase("Gps") || mapType.equalsIgnoreCase("Cartesian"))
					{
						boolean useLookupTable = checker.getBooleanForValue("uselookuptable", false);
						boolean showMySpot = checker.getBooleanForValue("showcarspot", false);
	
						intent.putExtra("useLookupTable", useLookupTable);
						intent.putExtra("showMySpot", showMySpot);
	
						// For Cartesian maps the class set here is set again just below: an
						// OnSiteParkingMap parking type switches to GpsParkingMapActivity, and any
						// other type keeps AmpMapActivity and also adds GPSMap true, so such a map
						// carries both CartesianMap and GPSMap.
						if (mapType.equalsIgnoreCase("Cartesian"))
						{
							intent.putExtra("CartesianMap", true);
							intent.setClass(LibraryApplication.context, AmpMapActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}
	
						String parkingType = checker.getParkingMapType();
						if (parkingType.equalsIgnoreCase("OnSiteParkingMap"))
						{
							intent.setClass(LibraryApplication.context, GpsParkingMapActivity.class);
						}
						else
						{
							intent.putExtra("GPSMap", true);
							intent.setClass(LibraryApplication.context, AmpMapActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}
					}
					else if (mapType.equalsIgnoreCase("AugmentedReality"))
					{
						intent.setClass(LibraryApplication.context, ArMapActivity.class);
					}
					else if (mapType.equalsIgnoreCase("advancedgps") || item.getName().equalsIgnoreCase("Advanced GPS Map"))
					{
						// Reached by map type advancedgps or by the item name Advanced GPS Map,
						// both compared ignoring case.
						intent = setupAdvancedGpsMapIntent(intent, ieps);
					}
					else if (mapType.equalsIgnoreCase("Tiled"))
					{
						// Tiled maps with a Gps tiled type use the GPS map class plus isTiledMap;
						// other tiled maps use TileMapActivity.
						if (checker.getTiledMapType().equalsIgnoreCase("Gps"))
						{
							intent = setupAdvancedGpsMapIntent(intent, ieps);
							intent.putExtra("isTiledMap", true);
						}
						else
						{
							intent.setClass(LibraryApplication.context, TileMapActivity.class);
						}
					}
					else if (checker.getParkingMapType().equalsIgnoreCase("RodeoExpressParkingMap"))
					{
						// Tested only after every map type above failed to match; with no express
						// parking either, the map falls back to StaticMapActivity.
						intent.setClass(LibraryApplication.context, ExpressParkingMapActivity.class);
					}
					else
					{
						intent.setClass(LibraryApplication.context, StaticMapActivity.class);
					}
				}
				else if (itemType.equalsIgnoreCase("NearestLocationFinder"))
				{
					String viewType = checker.getValue("locationdisplayviewtype");
					// A missing view type counts as the map view; only list opens
					// NearestLocationActivity.
					if ((viewType == null) || (!viewType.equalsIgnoreCase("list")))
					{
						intent.putExtra("Id", item.getId());
						String mapIdSetting = ieps.get("mapid");
						String nearestLocationId = ieps.get("nearestlocationmapids");
						int mapId = 0;
						// mapid is preferred and nearestlocationmapids is read only when mapid is
						// absent. A value that is not a plain integer makes Integer.parseInt
						// throw.
						if (mapIdSetting != null)
						{
							mapId = Integer.parseInt(mapIdSetting);
						}
						else if (nearestLocationId != null)
						{
							mapId = Integer.parseInt(nearestLocationId);
						}
						if (mapId != 0)
						{
							getItemExtraProperties(intent, mapId);
						}
						intent.putExtra("hidesponsor", true);
	
						// we need to pass the keywordfilter for the nearest locations
						String keywordFilter = ieps.get(IEP_KEYWORD_FILTER);
						if (keywordFilter != null)
						{
							intent.putExtra(IEP_KEYWORD_FILTER, keywordFilter);
						}
	
						intent.putExtra("isLocationAware", true);
	
						// Uses the getMapClass choice unless a subclass overrides
						// setNearestLocationFinderClass.
						setNearestLocationFinderClass(intent);
	
						intent.putExtra("showNearMe", true);
						// The radius comes from the near_me_radius integer resource.
						intent.putExtra("nearMeRadius", LibraryApplication.context.getResources().getInteger(R.integer.near_me_radius));
						intent.putExtra("expandSideTab", false);
					}
					else
					{
						intent.setClass(LibraryApplication.context, NearestLocationActivity.class);
					}
				}
				else if (itemType.equalsIgnoreCase(("Tour")))
				{
					// A custom tour wins over the tour type; otherwise social selects the intro
					// screen and any other type the standard tour.
					if (checker.isCustomTour())
					{
						intent.setClass(LibraryApplication.context, CustomTourActivity.class);
					}
					else
					{
						if (checker.getTourType().equalsIgnoreCase("social"))
						{
							intent.setClass(LibraryApplication.context, SocialTourIntroActivity.class);
						}
						else
						{
							intent.setClass(LibraryApplication.context, TourActivity.class);
						}
					}
				}
				else if (itemType.equalsIgnoreCase("challenge"))
				{
					// The stored instruction flag decides the path: when it is true the challenge
					// opens its map or trivia list directly, and when false
					// ChallengeInstructionsActivity opens instead.
					boolean showInsructions = ChallengeObjectiveDBManager.getInstructionShowValue(item.getId());
					intent.putExtra("ChallengeRootId", item.getId());
					if (showInsructions)
					{
						boolean locAware = checker.getBooleanForValue("locationaware", false);
						intent.putExtra("hidesponsor", true);
						intent.putExtra("isLocationAware", locAware);

						intent.putExtra("TourId", item.getId());
						// Name is written again as text built from the item's name, so a null name
						// becomes the word null.
						intent.putExtra("Name", "" + item.getName());
						intent.putExtra("Id", item.getId());
						intent.putExtra("isChallenge", true);
						intent.putExtra("hasChallengeDirections", true);
						// Static state on ChallengesDirectionsPlugin is reset each time this
						// intent is built.
						ChallengesDirectionsPlugin.isobjectiveDetailViewLoaded = false;
						if (item.getItemExtraProperty("ObjectiveCompletionOrderingRequired") != null)
						{
							ObjectiveCompletionOrderingRequired = Boolean.parseBoolean(item.getItemExtraProperty("ObjectiveCompletionOrderingRequired"));
							intent.putExtra("ObjectiveCompletionOrderingRequired", ObjectiveCompletionOrderingRequired);
						}
						if (item.getItemExtraProperty("CompletionPercentageRequirement") != null)
						{
							// Integer.parseInt needs a whole number such as 80; text such as 80%
							// throws.
							int CompletionPercentageRequirement = Integer.parseInt(item.getItemExtraProperty("CompletionPercentageRequirement"));
							intent.putExtra("CompletionPercentageRequirement", CompletionPercentageRequirement);
						}
						if (item.getItemExtraProperty("mapitemid") != null)
						{
							// The map item named by mapitemid supplies the map settings: Tiled
							// maps pass their path and four corner coordinates as strings, others
							// get StartTour. Either way the class becomes the GPS map, with
							// ParkingMap decided by the challenge's own properties.
							Item mapItem = ItemManager.getItemForId(Integer.parseInt(item.getItemExtraProperty("mapitemid")));
							String mapPath = mapItem.getItemExtraProperty("MapPath");
							String mapType = mapItem.getItemExtraProperty("MapType");
							Log.i(TAG, "mapType=" + mapType);
							Log.i(TAG, "mapPath=" + mapPath);
							if (mapType.equalsIgnoreCase("Tiled"))
							{
								intent.putExtra("isTiledMap", true);
								intent.putExtra("mappath", mapPath);
								intent.putExtra("nelon", mapItem.getItemExtraProperty("nelon"));
								intent.putExtra("nelat", mapItem.getItemExtraProperty("nelat"));
								intent.putExtra("swlat", mapItem.getItemExtraProperty("swlat"));
								intent.putExtra("swlon", mapItem.getItemExtraProperty("swlon"));
							}
							else
							{
								intent.putExtra("StartTour", true);
							}
							intent = setupAdvancedGpsMapIntent(intent, ieps);
						}
						else
						{
							// Without a map item the objectives show as a trivia list.
							intent.setClass(LibraryApplication.context, ChallengeObjectiveTriviaListActivity.class);
						}
					}
					else
					{
						intent.setClass(LibraryApplication.context, ChallengeInstructionsActivity.class);
					}
				}
				else if (itemType.equalsIgnoreCase("challengeobjective"))
				{
					intent.putExtra("ChallengeRootId", item.getId());
	
					// The property was already copied under objectivetype; for question and
					// checkin, matched ignoring case, it is rewritten in lower case, and other
					// values stay as stored.
					if (ieps.get("objectivetype") != null)
					{
						if (ieps.get("objectivetype").equalsIgnoreCase("question"))
						{
							Log.i(TAG, "question");
							intent.putExtra("objectivetype", "question");
						}
						else if (ieps.get("objectivetype").equalsIgnoreCase("checkin"))
						{
							Log.i(TAG, "checkin");
							intent.putExtra("objectivetype", "checkin");
						}
					}
					intent.setClass(LibraryApplication.context, ChallengeObjectiveDetailActivity.class);
				}
				else if (itemType.equalsIgnoreCase("mixedmenu"))
				{
					intent.setClass(LibraryApplication.context, MixedMenuActivity.class);
				}
				else if (itemType.equalsIgnoreCase("button"))
				{
					intent.setClass(LibraryApplication.context, DropinButtonActivity.class);
				}
				else if (itemType.equalsIgnoreCase("Menu") || itemType.equalsIgnoreCase("RssFeed") || itemType.equalsIgnoreCase("locationcategory"))
				{
					// Menu, RssFeed and locationcategory items share one chain; the first
					// IepChecker test that passes picks the class, and menuType only matters once
					// all of those tests fail.
					String menuType = checker.getMenuType();
					Log.d("Head-NavigationManagerImpl-getIntentForItem():", "menuType=" + menuType);
					if (checker.isRotatingImageMenu())
					{
						intent.setClass(LibraryApplication.context, RotatingImageMenuActivity.class);
					}
					else if (checker.isImageMap())
					{
						intent.setClass(LibraryApplication.context, PageActivity.class);
					}
					else if (checker.isImageMenu())
					{
						intent.setClass(LibraryApplication.context, ImageMenuActivity.class);
					}
					else if (checker.isFavoritableMenu())
					{
						intent.setClass(LibraryApplication.context, FavoritableMenuActivity.class);
					}
					else if (checker.isPoiMenu())
					{
						// POI menus get no activity class here
					}
					else if (checker.isTour())
					{
						Log.d(TAG, "is tour");
						intent.setClass(LibraryApplication.context, TourMenuActivity.class);
					}
					else if (checker.isLocalRss() || itemType.equalsIgnoreCase("rssfeed"))
					{
						// Reached for local RSS menus and for every RssFeed item that matched no
						// earlier test; Content is put again with the item content.
						intent.setClass(LibraryApplication.context, LocalRssMenuActivity.class);
						Log.d("Head-NavigationManagerImpl-getIntentForItem():", "item.getContent()=" + item.getContent());
						intent.putExtra("Content", item.getContent());
					}
					else if (locationCategories)
					{
						// Location categories use the plain menu only when the flag computed at
						// the top is true.
						intent.setClass(LibraryApplication.context, MenuActivity.class);
					}
					else if (menuType != null && menuType.equalsIgnoreCase("grid"))
					{
						intent.setClass(LibraryApplication.context, GridMenuActivity.class);
					}
					else if (menuType != null && menuType.equalsIgnoreCase("gallery"))
					{
						intent.setClass(LibraryApplication.context, GalleryActivity.class);
					}
					else if (menuType != null && menuType.equalsIgnoreCase("tile"))
					{
						intent.setClass(LibraryApplication.context, StaggeredTileActivity.class);
					}
					else if (menuType != null && menuType.equalsIgnoreCase("banner"))
					{
						intent.setClass(LibraryApplication.context, TileMenuActivity.class);
					}
					else if (menuType != null && menuType.equalsIgnoreCase("accordion"))
					{
						intent.setClass(LibraryApplication.context, AccordionMenuActivity.class);
					}
					else if (menuType != null && menuType.equalsIgnoreCase("toggle"))
					{
						intent.setClass(LibraryApplication.context, ToggleMenuActivity.class);
					}
					else if (menuType != null && menuType.equalsIgnoreCase("carousel"))
					{
						intent.setClass(LibraryApplication.context, CarouselMenuActivity.class);
					}
					else
					{
						// show a regular menu
						Log.d(TAG, "is regular menu");
						intent.setClass(LibraryApplication.context, MenuActivity.class);
					}
				}
				else if (itemType != null && itemType.equalsIgnoreCase("myfavorites"))
				{
					intent.setClass(LibraryApplication.context, MyFavoritesActivity.class);
				}
				else if (itemType.equalsIgnoreCase("ScoreCard"))
				{
					intent.putExtra("ItemId", item.getId());
					intent.setClass(LibraryApplication.context, ScorecardActivity.class);
	
				}
				else if (itemType.equalsIgnoreCase("KeywordGroup"))
				{
					String menuType = checker.getMenuType();
					// KeywordGroup reads the same menu type, and only banner changes the screen.
					if (menuType != null && menuType.equalsIgnoreCase("banner"))
					{
						intent.setClass(LibraryApplication.context, KeywordGroupBannerActivity.class);
					}
					else
					{
						intent.setClass(LibraryApplication.context, KeywordGroupActivity.class);
					}
				}
				else if (itemType.equalsIgnoreCase("Postcard"))
				{
					intent.setClass(LibraryApplication.context, PostcardActivity.class);
				}
				else if (itemType.equalsIgnoreCase("MySchedule"))
				{
					intent.setClass(LibraryApplication.context, MyScheduleActivity.class);
				}
				else if (itemType.equalsIgnoreCase("Schedule") || itemType.equalsIgnoreCase("ScheduleView"))
				{
					if (itemType.equalsIgnoreCase("ScheduleView"))
					{
						// grab the original schedule source id
						int scheduleSource = checker.getScheduleSourceId();
						// The source id goes out under two keys, schedulesource and ScheduleId.
						intent.putExtra("schedulesource", scheduleSource);
						intent.putExtra("ScheduleId", scheduleSource);
					}
	
					// daily opens today's date in DayEventActivity, calendar lets the calendar
					// type choose between the shifted and plain calendars, and any unlisted
					// schedule type uses ScheduleActivity.
					String scheduleType = checker.getScheduleType();
	
					if (scheduleType.equalsIgnoreCase("daily"))
					{
						intent.setClass(LibraryApplication.context, DayEventActivity.class);
						intent.putExtra("Date", Calendar.getInstance());
					}
					else if (scheduleType.equalsIgnoreCase("calendar"))
					{
						String calendarType = checker.getCalendarType();
						if (calendarType.equalsIgnoreCase("shifted"))
						{
							intent.setClass(LibraryApplication.context, ShiftedCalendarActivity.class);
						}
						else
						{
							intent.setClass(LibraryApplication.context, CalendarActivity.class);
						}
					}
					else if (scheduleType.equalsIgnoreCase("multipledays"))
					{
						intent.setClass(LibraryApplication.context, MultipleDaysActivity.class);
					}
					else if (scheduleType.equalsIgnoreCase("locations"))
					{
						intent.setClass(LibraryApplication.context, EventLocationActivity.class);
					}
					else if (scheduleType.equalsIgnoreCase("DailyTabs"))
					{
						intent.setClass(LibraryApplication.context, DailyTabsActivity.class);
					}
					else
					{
						intent.setClass(LibraryApplication.context, ScheduleActivity.class);
					}
				}
				else if (itemType.equalsIgnoreCase("Location"))
				{
					intent.setClass(LibraryApplication.context, PageActivity.class);
				}
				else if (itemType.equalsIgnoreCase("Page") || itemType.equalsIgnoreCase("form"))
				{
					Log.d("Head-NavigationManagerImpl-getIntentForItem():", "item=" + item);
					List<Integer> ints = ItemManager.getItemSubItemIdsForItem(item.getId());
					Log.d("Head-NavigationManagerImpl-getIntentForItem():", "ints=" + ints);
					intent.setClass(LibraryApplication.context, PageActivity.class);
				}
				else if (itemType.equalsIgnoreCase("Event"))
				{
					// Only a loaded Event has an event id to pass; a plain item still opens
					// EventActivity but without EventId.
					if (item instanceof Event)
					{
						String esb = item.getItemExtraProperty("eventselectionbehavior");
						if (esb != null && !esb.isEmpty())
						{
							intent = checkEventSelectionBehaviorIEP(intent, item);
						}
						else
						{
							intent.putExtra("EventId", ((Event) item).getEventId());
						}
					}
	
					intent.setClass(LibraryApplication.context, EventActivity.class);
				}
				else if (itemType.equalsIgnoreCase("Twitter"))
				{
					if (checker.isTwitterType())
					{
						intent.setClass(LibraryApplication.context, TwitterHashTagActivity.class);
					}
					else
					{
						intent.setClass(LibraryApplication.context, TwitterActivity.class);
					}
				}
				else if (itemType.equalsIgnoreCase("url") || itemType.equalsIgnoreCase("media"))
				{
	
					// Content is tested by substring in this order, so a link containing .pls
					// anywhere goes to the audio player before the .mp3 test. Media items matching
					// neither are split by the mediatype setting into the image viewer or a web
					// view.
					if (item.getContent().contains(".pls"))
					{
						// audio stream
						intent.setClass(LibraryApplication.context, AudioPlayerActivity.class);
	
					}
					else if (item.getContent().contains(".mp3"))
					{
						// .mp3 links play in VideoViewActivity with the link as VideoUrl.
						intent.putExtra("VideoUrl", item.getContent());
						intent.setClass(LibraryApplication.context, VideoViewActivity.class);
					}
					else if (itemType.equalsIgnoreCase("media"))
					{
						String mediaType = SettingsManager.getStringSetting(item.getId(), "mediatype", "");
						if (mediaType.equalsIgnoreCase("image"))
						{
							intent.setClass(LibraryApplication.context, ImageViewActivity.class);
						}
						else
						{
							// show the Web view
							String content = ieps.get("mediaurl");
							// Content here becomes the mediaurl property instead of the item
							// content, and is null when that property is missing.
							intent.putExtra("Content", content);
							intent.setClass(LibraryApplication.context, UrlActivity.class);
						}
					}
					else if (checker.getBooleanForValue("externalurl", false))
					{
						// open the URL in the Android Browser
						intent = new Intent(Intent.ACTION_VIEW);
						// The prepared intent and its extras were replaced by a bare view intent
						// whose data is the item content parsed as a URI; PushActivityTask starts
						// it because its action is ACTION_VIEW.
						intent.setData(Uri.parse(item.getContent()));
					}
					else
					{
						Log.d("Head-NavigationManagerImpl-getIntentForItem():", "item=" + item);
						List<Integer> ls = ItemManager.getItemSubItemIdsForItem(item.getId());
						Log.d("Head-NavigationManagerImpl-getIntentForItem():", "ls=" + ls);
						intent.setClass(LibraryApplication.context, UrlActivity.class);
					}
				}
				else if (itemType.equalsIgnoreCase("Header") || itemType.equalsIgnoreCase("NoItems"))
				{
					// Headers and NoItems rows are not navigable, so a click on them opens
					// nothing.
					intent = null;
				}
				else if (itemType.equalsIgnoreCase("Profile"))
				{
					boolean isPbn = LibraryApplication.context.getResources().getBoolean(R.bool.is_pbn);
					// The is_pbn resource decides: true selects ProfilePostModActivity, false
					// selects PbnProfileActivity with SINGLE_TOP, which setFlags applies by
					// replacing any flags already on the intent.
					if (isPbn)
					{
						// For PBN Projects
						intent.setClass(LibraryApplication.context, ProfilePostModActivity.class);
					}
					else
					{
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setClass(LibraryApplication.context, PbnProfileActivity.class);
					}
				}
				else if (itemType.equalsIgnoreCase("FriendFinder"))
				{
					intent.setClass(LibraryApplication.context, FriendFinderActivity.class);
				}
				else if (itemType.equalsIgnoreCase("Survey"))
				{
					intent.setClass(LibraryApplication.context, SurveyActivity.class);
				}
				else if (itemType.equalsIgnoreCase("Weather"))
				{
					Log.d("Head-NavigationManagerImpl-getIntentForItem():", "item=" + item);
					intent.setClass(LibraryApplication.context, WeatherActivity.class);
				}
				else if (itemType.equalsIgnoreCase("PointOfInterest"))
				{
					intent.setClass(LibraryApplication.context, StandardPoiActivity.class);
				}
				else if (itemType.equalsIgnoreCase("LoginScreen"))
				{
					intent.setClass(LibraryApplication.context, LoginActivity.class);
				}
				else if (itemType.equalsIgnoreCase("MemberCard"))
				{
					intent.setClass(LibraryApplication.context, MemberCardActivity.class);
					String memberCardYearText = ieps.get(IEP_MEMBER_CARD_YEAR_TEXT);
					// A missing year text is sent as an empty string, so the extra is always
					// present.
					if (memberCardYearText == null)
					{
						memberCardYearText = "";
					}
					intent.putExtra(IEP_MEMBER_CARD_YEAR_TEXT, memberCardYearText);
				}
				else if (itemType.equalsIgnoreCase("search"))
				{
					intent.setClass(LibraryApplication.context, SearchActivity.class);
				}
				else if (itemType.equalsIgnoreCase("qrcodescanner"))
				{
					intent.setClass(LibraryApplication.context, QrCaptureActivity.class);
				}
				else if (itemType.equalsIgnoreCase("settings"))
				{
					intent.setClass(LibraryApplication.context, SettingsActivity.class);
				}
				else if (itemType.equalsIgnoreCase("applaunch"))
				{
					// The app-launch intent replaces the prepared one and may be null; see
					// handleAppLaunch.
					intent = handleAppLaunch(ieps);
				}
				else if (itemType.equalsIgnoreCase("tutorial"))
				{
					intent.setClass(LibraryApplication.context, TutorialActivity.class);
				}
				else if (itemType.equalsIgnoreCase("messageinbox"))
				{
					intent.setClass(LibraryApplication.context, MessageInboxActivity.class);
				}
				else if (itemType.equalsIgnoreCase("userdatacollection"))
				{
					intent.setClass(LibraryApplication.context, DataCollectionActivity.class);
				}
				else if (itemType.equalsIgnoreCase("CustomContentPointer"))
				{
					// Uses the same hook as the customcontentid override above, but this branch is
					// reached only when that property is absent, so the hook receives null.
					intent = setupCustomContentPointer(intent, ieps.get("customcontentid"));
				}
				else if (itemType.equalsIgnoreCase("subscriptionmanager"))
				{
					intent.setClass(LibraryApplication.context, SubscribeActivity.class);
				}
				else if (itemType.equalsIgnoreCase("subscriptionschedule"))
				{
					intent.setClass(LibraryApplication.context, CalendarActivity.class);
				}
				else if (itemType.equalsIgnoreCase("subscriptionrssfeed"))
				{
					intent.setClass(LibraryApplication.context, LocalRssMenuActivity.class);
					// The feed address is the host's topic RSS base with the TopicUtils suffix
					// appended, and it replaces the item content as Content.
					String url =hostProvider.getTopicRSSUrl();
					url += TopicUtils.getRSSUrl2();
					Log.d("Head-NavigationManagerImpl-getIntentForItem():", "url=" + url);
					intent.putExtra("Content", url);
	
				}
				else if (itemType.equalsIgnoreCase("livestreaming"))
				{
					intent.setClass(LibraryApplication.context, LivestreamActivity3.class);
				}
				else if (itemType.equalsIgnoreCase("banner"))
				{
					intent.setClass(LibraryApplication.context, RotatingBannerActivity.class);
				}
				else
				{
					Log.d(TAG, "setupCustom");
					// setupCustomIntentForItem fills the given intent in place; the base version
					// returns false, so without an override every unlisted type lands in the
					// placeholder branch.
					if (setupCustomIntentForItem(intent, item))
					{
						Log.d(TAG, "have Custom");
					}
					else
					{
						// unknown item type: show a placeholder page and ask for an update
						updateRequired = true;
						// The placeholder is a fresh intent, so the properties copied earlier are
						// dropped; PushActivityTask sees updateRequired and shows the update alert
						// rather than starting it.
						intent = new Intent();
						intent.setClass(LibraryApplication.context, PageActivity.class);
						intent.putExtra("unknown", true);
						intent.putExtra("ItemType", "None");
						Log.d(TAG, "Hmm, itemType=" + itemType + " What am I supposed to do with that?");
					}
				}
			}
		}
		return intent;
	}
	
	/**
	 * Launches the installed app, otherwise opens its Amazon or Play store page; if store integration is
	 * turned off, shows the coming soon content instead.
	 * @param ieps
	 * @return the intent to start, or null
	 */
	private Intent handleAppLaunch(Map<String, String> ieps)
	{
		String packageName = ieps.get("playstorepackagename");
		boolean fromAmazonAppStore = PackageInfo.installedFromAmazonAppStore();
		String url;
		// Store integration defaults to on; the display property for the current store, when
		// present, overrides it through Boolean.parseBoolean, where anything other than true,
		// ignoring case, counts as false.
		boolean launchStore = true;
		String comingSoonContent = null;

		Intent appStartIntent = null;

		// The store is chosen by how the running app was installed, not by any item property.
		if (fromAmazonAppStore)
		{
			url = AMAZON_APP_STORE_URL + packageName;
			if (ieps.containsKey("displayamazonappstoreintegration"))
				launchStore = Boolean.parseBoolean(ieps.get("displayamazonappstoreintegration"));

			comingSoonContent = ieps.get("amazonappcomingsooncontent");
		}
		else
		{
			url = PLAY_STORE_URL + packageName;

			if (ieps.containsKey("displayplaystoreintegration"))
				launchStore = Boolean.parseBoolean(ieps.get("displayplaystoreintegration"));

			comingSoonContent = ieps.get("playstoreappcomingsooncontent");
		}

		if (launchStore)
		{
			PackageManager pm = LibraryApplication.context.getPackageManager();
			// An installed app is started directly; only when the package manager has no launch
			// intent does the store page open.
			appStartIntent = pm.getLaunchIntentForPackage(packageName);

			//			If the App is not Installed, we need set the Intent to go to the market.
			if (appStartIntent == null)
			{
				appStartIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
		}
		else if (comingSoonContent != null)
		{

			// Example: a Play install with displayplaystoreintegration false and coming-soon text
			// present gives this PageActivity intent; with no such text the method returns null
			// and nothing opens.
			appStartIntent = new Intent(LibraryApplication.context, PageActivity.class);
			appStartIntent.putExtra("Content", comingSoonContent);
			appStartIntent.putExtra("ItemType", "comingSoon");
			appStartIntent.putExtra("Name", "App Info");
		}

		return appStartIntent;
	}

	protected void setNearestLocationFinderClass(Intent intent)
	{
		// Overridable hook; by default the nearest-location finder shares the GPS map class from
		// getMapClass.
		intent.setClass(LibraryApplication.context, getMapClass());
	}

	@Override
	public Intent getIntentForItemType(String itemType)
	{
		// quotes are doubled so the value stays a string literal
		String query = "Select * FROM Item WHERE ItemType='" + itemType.toLowerCase().replace("'", "''") + "'";

		Log.d(TAG, "query is " + query);
		// The type was lowercased before the query, so a match depends on how ItemType values are
		// stored; with several matches getIntentForQuery keeps the last row.
		return getIntentForQuery(query);
	}

	// outside display classes need to be able to call this
	public static void showUpdateAlert(final Activity ctx)
	{
		// Title and message come from the UnknownItemAlertTitle and UnknownItemAlertText domain
		// settings, each falling back to a string resource when null or blank.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		String title = LibraryApplication.getAppDomainSetting("UnknownItemAlertTitle");
		if (title == null || title.trim().length() == 0)
			title = LibraryApplication.context.getResources().getString(R.string.unknown_item_title);

		String message = LibraryApplication.getAppDomainSetting("UnknownItemAlertText");

		if (message == null || message.trim().length() == 0)
			message = LibraryApplication.context.getResources().getString(R.string.unknown_item_message);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.update_button, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Log.d(TAG, "package is:" + LibraryApplication.context.getPackageName());
				// Opens this app's own store listing through a market details URI built from the
				// running package name, started from the activity passed in.
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + LibraryApplication.context.getPackageName())));
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * This is a hook for a custom function.
	 * @param intent to return. Start with a new Intent() or getIntentById(). 
	 * @param item must have a non-null item passed in.
	 * @return false if there is some failure getting a new intent for itemType.
	 */
	public boolean setupCustomIntentForItem(Intent intent, Item item)
	{
		// Returning false sends getIntentForItem to the unknown-type placeholder.
		return false;
	}

	@Override
	public Fragment getFragment(Intent intent)
	{
		Fragment fragment = null;
		String className = "";
		try
		{
			// The fragment class name is derived from the intent's component, e.g.
			// com.zenvevia.amp.lib.menu.MenuActivity becomes
			// com.zenvevia.amp.lib.menu.MenuFragment. An intent with no component, or a name with
			// no loadable fragment class, ends in the catch and the method returns null.
			className = intent.getComponent().getClassName();
			// String.replace swaps every occurrence and is case-sensitive, so a lower-case
			// activity inside a package name is left alone.
			className = className.replace("Activity", "Fragment");
			fragment = Fragment.instantiate(LibraryApplication.context, className, intentToFragmentArguments(intent));
		}
		catch (Exception e)
		{
			Log.d("Bad Intent", className);
		}

		return fragment;
	}

	public static Bundle intentToFragmentArguments(Intent intent)
	{
		// Data goes under _uri, the action under _action, and a clone of all extras is merged in;
		// a null intent gives an empty bundle.
		Bundle arguments = new Bundle();
		if (intent != null)
		{
			final Uri data = intent.getData();
			if (data != null)
			{
				arguments.putParcelable("_uri", data);
			}

			final String action = intent.getAction();
			if (action != null)
			{
				arguments.putString("_action", action);
			}

			final Bundle extras = intent.getExtras();
			if (extras != null)
			{
				arguments.putAll((Bundle) extras.clone());
			}
		}
		return arguments;
	}

	@Override
	public String getMapType(Item item)
	{
		String mapType;
		DatabaseService database = DatabaseManager.getMainDatabase();
		int id = item.getId();

		try
		{
			database.lock();
			// A missing MapType gives the empty string default.
			mapType = database.getItemExtraProperty(id, "MapType", "");
		}
		finally
		{
			database.unlock();
		}
		return mapType;
	}

	public Intent setupCustomContentPointer(Intent intent, String customContentId)
	{
		// The base version returns the intent unchanged, with no activity class added.
		return intent;
	}

	/**
	 * Default implementation, this needs to be implemented in child.
	 */
	@Override
	public void getSpreoIntent(Activity ctx, String spreoId)
	{

	}

	/**
	 * Default implementation, this needs to be implemented in child.
	 */
	@Override
	public Intent getCachedMapsIntent()
	{
		// This base version always throws.
		throw new RuntimeException("Default Cached Maps button not supported in non-PBN Projects");
	}

	/**
	 * Carries one navigation request through AsyncTask: doInBackground resolves the intent off the
	 * main thread, and onPostExecute on the main thread either shows the update alert or starts
	 * the activity. Being an inner class, it reads and clears the outer instance's updateRequired.
	 */
	public class PushActivityTask extends AsyncTask<Void, Void, Intent>
	{
		Activity activity;
		int mapId;
		Item item;
		Bundle extras;
		boolean loadMainActivity = false;

		public PushActivityTask(Activity activity, int mapId, Item item)
		{
			// Shorthand with loadMainActivity false and no extras.
			this(activity, mapId, item,false, null);
		}

		public PushActivityTask(Activity activity, int mapId, Item item, boolean loadMainActivity, Bundle extras)
		{
			this.activity = activity;
			this.mapId = mapId;
			this.item = item;
			this.extras = extras;
			this.loadMainActivity = loadMainActivity;
		}

		@Override
		protected Intent doInBackground(Void... params)
		{
			return loadActivityHelper(activity, mapId, item);
		}

		@Override
		protected void onPostExecute(Intent intent)
		{
			super.onPostExecute(intent);
			// updateRequired is shared with the outer instance, so a placeholder result from this
			// request shows the alert and nothing is started.
			if (updateRequired)
			{
				showUpdateAlert(activity);
				updateRequired = false;
			}
			else
			{
				if (intent != null)
				{
					Log.d("Head-NavigationManagerImpl-onPostExecute():", "intent.getComponent()=" + intent.getComponent());
					String act = intent.getAction();
					// Only intents with an activity class or a view action are started; an intent
					// left without a class, such as one for a POI menu or a custom content pointer
					// that set none, is dropped without notice.
					if (intent.getComponent() != null || Intent.ACTION_VIEW.equalsIgnoreCase(act))
					{
						if(loadMainActivity){
							// MainActivity replaces the resolved class while all extras stay, so
							// it receives the routed item's data.
							intent.setClass(LibraryApplication.context, MainActivity.class);
						}
						
						// merge the caller's extras into the intent
						if(extras != null){
							// Caller extras are merged last, so on a shared key the caller's value
							// replaces the one getIntentForItem set.
							Bundle currExtras = intent.getExtras();
							if(currExtras!= null){
								currExtras.putAll(extras);
								intent.putExtras(currExtras);
							}else{
								intent.putExtras(extras);
							}
						}
						// Starts from the activity that was clicked when the request was made.
						activity.startActivity(intent);
					}
				}
			}
		}
	}
}
