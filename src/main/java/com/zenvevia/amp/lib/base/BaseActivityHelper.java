/*
 * Gives an activity one shared set of lifecycle hooks, options-menu building and handling,
 * weather-alert binding, background setup and info-bar setup. The activity creates the helper with
 * itself, the constructor fills the injected fields through the activity's component, and the
 * activity forwards its onStart, onStop, onResume, onPause and menu callbacks to the matching
 * methods here. Most decisions read the activity's arguments through getArgs(), which reloads them
 * on every call from the fragment arguments of MainActivity or from the intent extras. Menu
 * building leaves state behind for later clicks: addCommonOptions records the item id and the
 * custom-icon flag used by the favorite toggle, and getLocationIdForMapButton records the item id
 * that showGps opens. The weather service intent and its connection are static, so every helper
 * instance shares them.
 */
package com.zenvevia.amp.lib.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.CustomFavorites;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.billing.IabHelper;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.menu.ToggleMenuActivity;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.schedule.EventActivity;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.schedule.MyScheduleActivity;
import com.zenvevia.amp.lib.schedule.ScheduleActivity;
import com.zenvevia.amp.lib.soundcloud.SoundCloudPlayerActivity;
import com.zenvevia.amp.lib.subscriptions.SubscribeActivity;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.UIUtils;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.weather.SevereWeatherActivity;
import com.zenvevia.amp.lib.weather.WeatherAlertService;
import com.zenvevia.amp.lib.weather.WeatherHelper;
import com.zenvevia.amp.lib.web.PageActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.splunk.mint.Mint;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/*A helper class that stores and provides basic Activity functionality.
 * This can be used by an Activity by instantiating this class with the Activity to help
 * Remember: FragmentActivities will need to call invalidateOptionsMenu() to make the menu be reinstantiated.
 * Don't forget to register this in the main AndroidManifest.xml, see below.
 * 		<service android:name="com.zenvevia.amp.lib.weather.WeatherAlertService"
 *      android:label="WeatherAlerts"
 *      android:description="@string/weatheralertservice_description"
 *      ></service>
 * */ 
public class BaseActivityHelper {
	//constants
	private static final String TAG = "Data-" + BaseActivityHelper.class.getSimpleName();
	/**
	 * Settings key looked up through SettingsManager, with default false, to decide whether the My
	 * Schedule button is hidden for a root or tab item.
	 */
	private static final String SETTING_HIDEMYSCHEDBUTTON = "HideMyScheduleButton";
	/**
	 * App domain setting key. When it is true, onCreateOptionsMenu leaves the message inbox icon
	 * out of the title bar even when an inbox intent exists.
	 */
	private static final String ADS_HIDEMESSAGEINBOXICONINTITLEBAR = "HideMessageInboxIconInTitleBar";
	
	/**
	 * Item extra property that must equal "true", in any letter case, before a mixedmenu item gets
	 * the favorite button.
	 */
	private static final String IEP_IS_FAVORITEABLE = "isFavoritable";
	
	/**
	 * These ids are given to the items added in addCommonOptions and onCreateOptionsMenu, and
	 * onOptionsItemSelected dispatches on the same values.
	 */
	public static final int INFO_ID = 101;
	public static final int HOME_ID = 102;
	public static final int NEWS_ID = 103;
	public static final int EVENTS_ID = 104;
	public static final int MORE_ID = 105;
	public static final int GPS_ID = 106;
	public static final int CACHE_ID = 107;
	/**
	 * Not final, unlike most of its neighbours, so onOptionsItemSelected compares against whatever
	 * value the field holds at click time.
	 */
	public static int MESSAGE_ID = 112;
	public static final int SCHEDULE_ID = 108;
	/**
	 * Passed to the Play services error dialog, so the result of that dialog reaches the activity
	 * under this request code.
	 */
	private static final int ERROR_DIALOG_ON_CREATE_REQUEST_CODE = 4055; // For Google Play Services error dialog
	public static final int ALERT_ID = 110;
	public static int SUBSCRIPTION_ID = 113;
	public static int SETTINGS_ID = 114;
	public static int LOCATION_FILTER_ID = 115;
	public static final int FAVORITE = 116;
	public static int SOUNDCLOUD_ID = 117;
	public static final int SEARCH = 301;
	/**
	 * Boolean intent extra. The message inbox icon is only considered when it is true, and a
	 * missing extra counts as false.
	 */
	public static final String IS_TOP_LEVEL_EXTRA = "IsTopLevel";
	
	public static IabHelper mBillingService;
	
	@Inject NavigationManager navManager;
	@Inject Factory factory;
	@Inject MessageManager messageManager;
	@Inject MapController mapController;
	@Inject WeatherHelper weatherHelper;
	@Inject ServiceManager serviceManager;
	@Inject EventService eventSvc;
	
    
    /**
     * Set by startWeatherAlerts only when it actually bound the service. stopWeatherAlerts and
     * onStop do nothing about the service while it is false.
     */
    private boolean weatherStarted = false;
    /**
     * Item id in whose hierarchy getLocationIdForMapButton last found a location. It stays -1
     * until one is found, and showGps passes it to the navigation manager.
     */
    protected int itemIdForLocationButton = -1; 
	
	/**
	 * Filled by handleInfoContent from the can_show_info_bar resource.
	 */
	private boolean canShowBar;
	/**
	 * Cached "information" argument, refreshed by handleInfoContent. setupInfoBar and
	 * showInfoContent read this cache rather than the arguments, so handleInfoContent must run
	 * before them.
	 */
	private String infoContent;
	
	protected Activity activity;
	private Bundle args;
	/**
	 * Static and created lazily by startWeatherAlerts. The same instance is reused for binding,
	 * stopping and unbinding by every helper.
	 */
	private static Intent weatherIntent;
	/**
	 * Static connection shared by all helpers, so unbinding in one activity uses the same object
	 * that another activity bound with.
	 */
	private static ServiceConnection mConnection;
	/**
	 * Dismissed in onStop whenever it has been set.
	 */
	private ProgressDialog pd;
	private List<AmpLocation> locations;
	
	//Analytics
	public AnalyticsHolder analyticsHolder;
	protected AnalyticsManager analyticsManager;
	
	/**
	 * setupBackground asks the provider for an ImageLoader on each call rather than holding one.
	 */
	@Inject protected Provider<ImageLoader> providerForImageLoader;
	private Drawable[] d = new Drawable[2];
	// Favorite feature
	private boolean hasIconADS = false;
	/**
	 * The "Id" argument recorded by addCommonOptions. The favorite toggle and the SoundCloud extra
	 * use the value from the most recent menu build.
	 */
	int mxItemId = 0;
	private int lastSelectedLocation = 0;
	
    /**
     * Read from the "Id" argument in onResume, so it stays 0 until onResume has run. It keys the
     * My Schedule setting lookup and is returned by getRootId.
     */
    private int rootId;

	
	/*
	 * Main Constructor for this BaseActivityHelper
	 */
	@Inject
	public BaseActivityHelper(Activity activityArg)
	{
		// The activity must implement HasActivityComponent, or the cast below throws
		// ClassCastException. Injection fills all @Inject fields before the rest of the
		// constructor runs.
		this.activity = activityArg;
		
		((HasActivityComponent) activityArg).getComponent().inject(this);
		
		// LibraryApplication.context must hold the LibraryApplication instance for this cast and
		// the one below to succeed.
		analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();	
		// MainActivity takes its arguments from fragment arguments through getArgs instead of from
		// its intent extras.
		if(activityArg.getClass() != MainActivity.class){
			setArgs(activityArg.getIntent().getExtras());
		}

        // The filter matches the alert action only for intents whose data uses the "alert" scheme.
        // It is built once here and reused by every registerAlertsReceiver call.
        filter = new IntentFilter("com.zenvevia.amp.lib.weather.ALERT");
        filter.addDataScheme("alert");
       
        LibraryApplication app = (LibraryApplication)LibraryApplication.context;
        // Fetched again in onStart, so a holder replaced in the application is picked up when the
        // activity restarts.
        analyticsHolder = app.getAnalyticsHolderClass();
    }


	/**
	 * CLEAR_TOP makes an existing home activity in the task come forward and removes the
	 * activities above it, instead of stacking a new copy.
	 */
	public Intent getMainIntent() {
        Intent i = ((LibraryApplication)LibraryApplication.context).getHomeActivity();
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}
	
	public void onStart(){
		LibraryApplication app = (LibraryApplication)LibraryApplication.context;
        analyticsHolder = app.getAnalyticsHolderClass();
				
		//flurry session tracking
		String timeout = activity.getResources().getString(R.string.flurry_timeout_milliseconds);
		// The resource must be a plain decimal number, for example "10000" for ten seconds.
		// Anything else throws NumberFormatException out of onStart.
		long milli_sec = Long.parseLong(timeout);
		analyticsHolder.setFlurryTimeout(milli_sec);
		FlurryAgent.init(activity, activity.getResources().getString(R.string.flurry_key));
		FlurryAgent.onStartSession(activity, activity.getResources().getString(R.string.flurry_key));
		
		Log.d("mFlurry", " start  baseactivity");
		
		//track page views		
		String name = getArgs().getString("Name");
		// A missing or blank "Name" falls back to the activity's class name. For example " " trims
		// to empty, so the class name is logged instead.
		if(name == null || name.trim().length() < 1){
			name = activity.getClass().getName();
		}
		analyticsManager.logPageView(activity, name, getArgs().getString("ItemType"));
		
		//record the page in the analytics holder and leave a Mint breadcrumb
		analyticsHolder.onCreateActivity(name);
		com.splunk.mint.Mint.leaveBreadcrumb(name);
	}
	
	public void onStop(){
		FlurryAgent.onEndSession(activity);
		Log.d("mFlurry", " end  baseactivity");


		if(pd!=null){
			pd.dismiss();
		}
		// Only unbinds when this helper bound the service during the current start cycle.
		if(weatherStarted){
			stopWeatherAlerts();
		}
	}
	
	/**
	 * Class.forName throws ClassNotFoundException when the maps library is absent, and the catch
	 * then skips the Play services check. The catch also swallows any exception raised by the
	 * check itself.
	 */
	public void onCreate() {
		try{
			//if MapActivity exists then check google play
			Class.forName("com.google.android.maps.MapActivity");
			checkGooglePlayServiceAvailability(ERROR_DIALOG_ON_CREATE_REQUEST_CODE);
		}catch(Exception e){
			/* Do not check for Play services if MapActivity classes are not available*/ 
		}
	}
	
	/**
	 * Runs the same Play services check as onCreate().
	 */
	public void onCreate(String data) {
		try{
			//if MapActivity exists then check google play
			Class.forName("com.google.android.maps.MapActivity");
			checkGooglePlayServiceAvailability(ERROR_DIALOG_ON_CREATE_REQUEST_CODE);
		}catch(Exception e){
			/* Do not check for Play services if MapActivity classes are not available*/ 
		}
	}	
	
	public void onDestroy() 
	{
	}
	
	/**
	 * Final and assigned in the constructor, which is why the constructor sets it before any
	 * registration can happen.
	 */
	private final IntentFilter filter;
	
	/**
	 * On Android 13 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so it only
	 * receives broadcasts sent from within the app. Older versions use the two-argument call.
	 * onPause must unregister it.
	 */
	public void registerAlertsReceiver() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
			activity.registerReceiver(mAlertsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			activity.registerReceiver(mAlertsReceiver, filter);
	}

	private final BroadcastReceiver mAlertsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog appears only when alerts are enabled and weatherHelper judges the intent
			// new. After showing it, the alert's data, details and intent are stored through
			// setLastAlert.
			if(SevereWeatherActivity.isAlertsEnabled() && weatherHelper.isNewWeatherAlert(intent)){
				showWeatherAlert(context, intent);
				weatherHelper.setLastAlert(intent.getData(), intent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS"), intent);
			}
		}
	};
	
	/**
	 * Weather binding happens here only outside PBN builds, while the receiver is registered in
	 * every build. onPause undoes both steps in the same way.
	 */
	public void onResume() 
	{			
		boolean isPbn = activity.getResources().getBoolean(R.bool.is_pbn);
		if(!isPbn){
			startWeatherAlerts();
		}
		registerAlertsReceiver();		
		// Defaults to 0 when the arguments carry no "Id".
		rootId = getArgs().getInt("Id", 0);
	}

	public void onPause() {
		
		boolean isPbn = activity.getResources().getBoolean(R.bool.is_pbn);
		if(!isPbn){
			stopWeatherAlerts();
		}
    
    
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// for example after a second onPause. It is caught and logged so the pause still
		// completes.
		try {
			activity.unregisterReceiver(mAlertsReceiver);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Could not unregister alertsReceiver. No receivers registered.");
			e.printStackTrace();
		}

	}
	
	/*
	 * Gets arguments passed in to this BaseActivityHelper's Activity
	 * @return args
	 */
	public Bundle getArgs() {
    	// Recomputed on every call, which overwrites anything stored by setArgs or the
    	// constructor. It never returns null, because missing arguments become an empty Bundle.
    	if(activity.getClass() == MainActivity.class){
    		args = ((MainActivity)activity).getFragmentArgs();
    	} else{
    		args = activity.getIntent().getExtras();
    	}    	
    	if(args == null){
    		args = new Bundle();
    	}
    	return args;
    }
	
	/**
	 * Sets arguments to this BaseActivityHelper's Activity.
	 * 
	 * @param args2
	 */
	public void setArgs(Bundle args2) {
		// The value only lasts until the next getArgs call replaces it.
		this.args = args2;
	}
	/*
	 * Used to check for Google Play Services. Needed for the GPS functionality.
	 */
	public void checkGooglePlayServiceAvailability(int request){

		int check = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(activity.getBaseContext());

		if (check == ConnectionResult.SUCCESS) {
				return;
		}else{
			// Only user-recoverable errors get a dialog. Other failures return silently with no
			// message.
			if (GooglePlayServicesUtil.isUserRecoverableError(check)) {
		        Dialog errorDialog= GooglePlayServicesUtil.getErrorDialog(check, activity, request);
		        errorDialog.show();
		      }
		}
	}
	
	/*
	 * Returns true if there is anything to show in the Info screen and the top menu bar.
	 */
	public boolean addCommonOptions(final Menu menu){
		
		// Becomes true when any item is added, or when the item is favoritable, so callers can
		// tell whether the menu has content.
		boolean ret = false;
		
		// handle the info bar here
		handleInfoContent();	
		
		boolean canShowInfoBar = activity.getResources().getBoolean(R.bool.can_show_info_bar);
		boolean showActionBar = activity.getResources().getBoolean(R.bool.use_action_bar);
		
		boolean favMe = false;
		hasIconADS = false;
		// getInt returns 0 for a missing "Id", so favorite handling is skipped entirely in that
		// case.
		mxItemId = getArgs().getInt("Id");
		if (mxItemId > 0) {
		   	Item mxItem = ItemManager.getItemForId(mxItemId);
		   	
		   	String itemType="";
		   	if(mxItem != null){
		   		itemType = mxItem.getItemType();
		   	}
		   	
		   	// An unknown id leaves itemType as "", so this block, which reads mxItem's properties,
		   	// is reached only when the item was found.
		   	if (itemType != null && itemType.equalsIgnoreCase("mixedmenu")) {
		   		String favStr = mxItem.getItemExtraProperty(IEP_IS_FAVORITEABLE);
		   		if (favStr != null && favStr.length() > 0 && favStr.equalsIgnoreCase("true")) {
		   			favMe = true;
		   			// Both custom icons must exist. If only one is present, the built-in favorite
		   			// icons are used instead.
		   			hasIconADS = CustomFavorites.getInstance().isFavIcon() && CustomFavorites.getInstance().isUnFavIcon();
		   			ret = true;
		   		}
		   	} 	
		}
		
		
		// add in GEN Information
		if (canShowInfoBar && showActionBar && hasInfoContent()){					
			Drawable icon = AppStyler.getActionBarIcon(activity, R.drawable.action_about);			
			MenuItem info = menu.add(Menu.NONE, INFO_ID, Menu.NONE, "Info").setIcon(icon);		
			MenuItemCompat.setShowAsAction(info, MenuItem.SHOW_AS_ACTION_ALWAYS);
			ret = true;
		}
						
		activity.getResources().getBoolean(R.bool.show_my_schedule_button);
		
		if(!(activity instanceof MyScheduleActivity) && !(activity instanceof EventActivity) && !(activity instanceof ScheduleActivity)){
			
		}
		
		String itemType = getArgs().getString("ItemType");
		boolean doNotShowSearch = false;
			 
		if((itemType == null || (!itemType.equalsIgnoreCase("map") &&
									!itemType.equalsIgnoreCase("locations"))) && doNotShowSearch) {	
			Drawable icon = AppStyler.getActionBarIcon(activity, R.drawable.action_search);
			MenuItem search = menu.add(0, SEARCH, 0, "Search").setIcon(icon).setAlphabeticShortcut('s');
			MenuItemCompat.setShowAsAction(search, MenuItem.SHOW_AS_ACTION_NEVER);
			ret = true;
		}
		
		//Add Settings button if not in slider mode
		if(!LibraryApplication.isSliderNavigation()){
			menu.add(Menu.NONE, SETTINGS_ID, Menu.NONE, "Settings");
			ret = true;
		}
		
		// The icon is chosen from the item's favorite state at build time. onOptionsItemSelected
		// later swaps it on each toggle without rebuilding the menu.
		if (favMe) {
			if (hasIconADS == false)
			{
				if (ItemManager.itemIsFavorite(mxItemId)) {
				   	Drawable icon = AppStyler.getActionBarIcon(activity, R.mipmap.favorite);
					MenuItem favorite = menu.add(0, FAVORITE, 0, "Favorite").setIcon(icon);
					favorite.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				} else {
		        	Drawable icon = AppStyler.getActionBarIcon(activity, R.mipmap.unfavorite);
					MenuItem favorite = menu.add(0, FAVORITE, 0, "Favorite").setIcon(icon);
					favorite.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
			}
			else
			{
				if (ItemManager.itemIsFavorite(mxItemId)) {
					MenuItem favorite = menu.add(0, FAVORITE, 0, "Favorite").setIcon(CustomFavorites.getInstance().getFav());
					favorite.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				} else {
					MenuItem favorite = menu.add(0, FAVORITE, 0, "Favorite").setIcon(CustomFavorites.getInstance().getUnFav());
					favorite.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
			}
		}
		return ret;
	}
	
	public boolean onCreateOptionsMenu(final Menu menu){
		
		LibraryApplication.getAppDomainSetting("TitleBarFontColor");
		
		// The common items come first, and each block below can only set ret to true, never back
		// to false.
		boolean ret = addCommonOptions(menu);

		//isPossibleGpsActivity-> GPS chart
		boolean isPbn = activity.getResources().getBoolean(R.bool.is_pbn);
		boolean isHomePage = getArgs().getBoolean("IsHomePage", false);
		
		if(isPbn){	
			if(!isHomePage){
				// Map caching is offered only when the map controller reports Google Maps.
				if (mapController.isGoogleMaps()){
					menu.add(0, CACHE_ID, 0, "Cache a Map");
				}
				getArgs().getString("locationdisplayviewtype");
				getArgs().getString("ItemType");
				
				// The "Item" extra may be absent. In that case getLocationIdForMapButton returns
				// -1 and no GPS item is added.
				Item item = (Item)activity.getIntent().getSerializableExtra("Item");

				// Besides returning the location id, this call records itemIdForLocationButton for
				// showGps.
				int locId = getLocationIdForMapButton(item);
				if(locId != -1){
					Drawable drawable = AppStyler.getActionBarIcon(activity, android.R.drawable.ic_dialog_map);
					MenuItem gps = menu.add(0, GPS_ID, 0, "GPS Map").setIcon(drawable);
					MenuItemCompat.setShowAsAction(gps, MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
			}else{
				
				// getIdentifier returns 0 when the app defines no show_alert_button bool. A 0 here
				// shows the Alert, GPS and cache items by default.
				int resId = activity.getResources().getIdentifier("show_alert_button", "bool", activity.getPackageName());
				//check for resId =0 in case pa does not have this bool value defined in strings.xml/ Internal folder. 
				if(resId ==0 || activity.getResources().getBoolean(resId)){
					MenuItem alert = menu.add(0, ALERT_ID, 0, "Alert").setIcon(R.drawable.gps_home_alert);
					MenuItemCompat.setShowAsAction(alert, MenuItem.SHOW_AS_ACTION_ALWAYS);
				
					menu.add(0, GPS_ID, 0, "GPS Map");
					
					if (mapController.isGoogleMaps()){
						menu.add(0, CACHE_ID, 0, "Cache a Map");
					}
				}
			}
			// PBN builds always report menu content, even when no item was added in the branch
			// above.
			ret = true ;
		}//eof isPnb
		
		//Add message inbox icon
		Intent activityIntent = activity.getIntent();
		boolean isTopLevel = activityIntent.getBooleanExtra(IS_TOP_LEVEL_EXTRA, false);
		
		if(isTopLevel){			
			// The inbox intent is cached after the first non-null result. A null result is asked
			// for again on the next menu build.
			if(messageInboxIntent == null){
				messageInboxIntent = messageManager.getMainInboxIntent();
			}
			if(messageInboxIntent != null){
				int unreadMessageCount = this.messageManager.queryUnreadMessageCount();
				Drawable messageInboxIcon = this.getMessageInboxIcon(unreadMessageCount);
				
				boolean isMessageInboxInSideMenu =
						LibraryApplication.getAppDomainSettingBoolean(ADS_HIDEMESSAGEINBOXICONINTITLEBAR, false);
				
				if(!isMessageInboxInSideMenu){	
					MenuItem msgmenuitem = menu.add(0, MESSAGE_ID, 0, "Notifications").setIcon(messageInboxIcon);
					MenuItemCompat.setShowAsAction(msgmenuitem, MenuItem.SHOW_AS_ACTION_ALWAYS);
					ret = true;
					// A count change rebuilds the menu through supportInvalidateOptionsMenu, which
					// redraws the badge with the new count. The cast requires the activity to be a
					// FragmentActivity.
					messageManager.addMessageCountListener(new MessageManager.MessageCountUpdateListener() {
						@Override
						public void onMessageCountUpdate(int messageCount) {
							((FragmentActivity)activity).supportInvalidateOptionsMenu();
						}
					});
				}
			}
		}//eof isTopLevel
		
		//Add Calendar History icon for schedule view
		String itemType = getArgs().getString("ItemType");
		
		// The My Schedule item appears for schedule and scheduleview items, and for menu items
		// shown inside a ToggleMenuActivity.
		if(!Utils.isNullOrEmpty(itemType) && 
				(itemType.equalsIgnoreCase("schedule") || 
				 itemType.equalsIgnoreCase("scheduleview") 
				  || (itemType.equalsIgnoreCase("menu") && activity instanceof ToggleMenuActivity)) )
		{
			Drawable drawable = AppStyler.getActionBarIcon(activity, R.drawable.my_schedule_add_white_64px);
			MenuItem menuitem_mysched = menu.add(0, SCHEDULE_ID, 0, "My Schedule").setIcon(drawable);
			MenuItemCompat.setShowAsAction(menuitem_mysched, MenuItem.SHOW_AS_ACTION_ALWAYS);
			
			// The default uses rootId, which onResume sets, so building the menu before onResume
			// reads the setting for id 0.
			boolean hideMyScheduleButton = SettingsManager.getBooleanSetting(rootId, SETTING_HIDEMYSCHEDBUTTON, false);
			
			//allow root item (itemid) for menu item to explicitly hide the button
			if (activity instanceof ToggleMenuActivity) {
				// Inside a ToggleMenuActivity the button is hidden unless the current tab is a
				// schedule item that keeps it. For example, a news tab stays hidden, while a
				// schedule tab whose setting is false shows it.
				int tabItemId = ((ToggleMenuActivity)activity).getTabsAdapter().getCurrentTabItemId();
				Item tabItem = ItemManager.getItemForId(tabItemId);
				hideMyScheduleButton = true; //hide it unless set explicitly.
				if(tabItem != null && !Utils.isNullOrEmpty(tabItem.getItemType())){
					if(tabItem.getItemType().equalsIgnoreCase("schedule") || 
							tabItem.getItemType().equalsIgnoreCase("scheduleview"))
					{
						hideMyScheduleButton = SettingsManager.getBooleanSetting(((ToggleMenuActivity)activity).getTabsAdapter().getCurrentTabItemId(), 
								SETTING_HIDEMYSCHEDBUTTON, false);
					}
				}
			}
			if (hideMyScheduleButton) {
				menuitem_mysched.setVisible(false);
				menuitem_mysched.setEnabled(false);
			} else {
				menuitem_mysched.setVisible(true);
				menuitem_mysched.setEnabled(true);
			}
			
		}
		
		//Add Soundcloud player icon to be displayed on the main screen of the application.
		SharedPreferences mPrefs = activity.getSharedPreferences("PREFS_SOUND_CLOUD", 0);
		// Either preference enables the player item. When both are set, the label reads "Spotify".
		if((mPrefs.getBoolean("SoundCloudPlayer", false) || mPrefs.getBoolean("PREFS_SHOW_SPOTIFY_PLAYER", false))){// Check if Player is Enabled under Settings
				//if it is enabled, display the player menu item
				ret = true;
				String menuString = "SoundCloud";
				
				if(mPrefs.getBoolean("PREFS_SHOW_SPOTIFY_PLAYER", false)){
					menuString = "Spotify";
				}
				
				MenuItem menuitem_soundcloud = menu.add(0, SOUNDCLOUD_ID, 0, menuString).setIcon(R.drawable.ic_equalizer);
				MenuItemCompat.setShowAsAction(menuitem_soundcloud, MenuItem.SHOW_AS_ACTION_ALWAYS);
			
		}
		
		// Styles the overflow button after every item has been added.
		AppStyler.setOverflowButtonColor(activity);
				
		return ret;
	}
	
	/**
	 * Styling runs on each prepare pass, so items added or changed since creation get the same
	 * overflow style.
	 */
	public void onPrepareOptionsMenu(Menu menu) {		
		AppStyler.styleOverFlowMenuItems(menu);
	}
	
	/**
	 * Gets the location ID for the specified item. 
 	 * @param item
	 * @return If this item is a location, then the item's location id is returned.
	 * Otherwise, the parent hierarchy is examined to find the location id for that parent. 
	 * If no location can be found in the item hierarchy, then -1 is returned.
	 */
	private int getLocationIdForMapButton(Item item)
	{
		// Walks up through parent ids until a location is found. For example, item 30 with no
		// location whose parent 12 has location 5 returns 5 and records 12. The walk stops with -1
		// at a null item or at id 0.
		int locationId = -1;
		
		if(item == null){
			return -1; //end
		}
		if(item.getId() == 0){
			return -1; //end
		}
		
		locationId = LocationInfoManager.getLocationIdForId(item.getId());
		
		if (locationId != -1) {
			itemIdForLocationButton = item.getId();
		} else {
			Item tempItem = ItemManager.getItemForId(item.getParentId());
			locationId = getLocationIdForMapButton(tempItem); //recurse upward to try parent until we find a location or we hit the top of the hierarchy
		}
		return locationId;		
	}

	/**
	 * Build the Drawable needed for the Message Inbox button.
	 * @param unreadMessageCount
	 * @return
	 */
	private Drawable getMessageInboxIcon(int unreadMessageCount) {
		
		// Builds the inbox icon from the dialog drawable, tints it when a color is configured, and
		// adds a count badge when there are unread messages.
		Drawable message_icon = activity.getResources().getDrawable(R.drawable.ic_action_dialog);
		int markerColor = AppStyler.getColorForMessageInboxIcon();
		if(markerColor != AppStyler.NO_COLOR_DEFINED){
			// mutate() gives this drawable its own state, so the tint does not spread to other
			// users of the same drawable resource.
			message_icon.mutate().setColorFilter(markerColor, PorterDuff.Mode.MULTIPLY);
		}

        // A count of zero or less returns the tinted icon without a badge.
        if(unreadMessageCount > 0)
        {
            Bitmap bitmapResource = UIUtils.drawableToBitmap(message_icon);
            // An ARGB_8888 bitmap the size of the icon, so the icon and the badge can be drawn
            // together onto one image.
            Bitmap bitmapBase = Bitmap.createBitmap(bitmapResource.getWidth(),
            bitmapResource.getHeight(), Bitmap.Config.ARGB_8888);

            String notificationsCount = String.valueOf(unreadMessageCount);
                    
            Paint textPaint = new Paint();
            int textColor = AppStyler.getColorForUnreadMessageOptionBarText();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // 8dp serves both as the text size and as the badge radius, so the badge circle is
            // 16dp across.
            float textSize = PxConverter.convertDpToPixel(8);
            textPaint.setTextSize(textSize);
            
            Paint bgCirclePaint = new Paint();
            int circleColor = AppStyler.getColorForUnreadMessageOptionsBarCircle();
            bgCirclePaint.setColor(circleColor);
            bgCirclePaint.setTextAlign(Paint.Align.CENTER);

            Canvas canvas = new Canvas(bitmapBase);
            canvas.drawBitmap(bitmapResource, 0, 0, new Paint());

            //top right corner
            float topBGCircle = 0;
            float radius = textSize;
            // The circle's centre sits one radius in from the right and top edges, so it touches
            // both. For example, width 96 and radius 16 give a centre of (80, 16).
            canvas.drawCircle(bitmapBase.getWidth() - radius, topBGCircle + radius, radius, bgCirclePaint);

            float topText = textSize;
            // The text is centred on the circle's x, and its baseline is 1.25 times the text size
            // down. For example, a size of 16 gives a baseline at 20, a quarter of the size below
            // the circle's centre.
            canvas.drawText(notificationsCount, bitmapBase.getWidth() - textSize, topBGCircle + 1.25f * topText, textPaint);

            message_icon = new BitmapDrawable(activity.getResources(), bitmapBase);
        }
        return message_icon;
	}
	
	/**
	 * Handles no request codes, so it always tells the caller the result is not consumed.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
		return false;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		// ret stays false for the home, favorite and SoundCloud items, so the caller may handle
		// those clicks further.
		boolean ret = false;
		int id = item.getItemId();
		
		Log.d("Data-BaseActivityHelper-onOptionsItemSelected():", "id=" + id);
		
		if (id == android.R.id.home) {
			
			Log.d("Data-BaseActivityHelper-onOptionsItemSelected():", "home isTaskRoot=" + activity.isTaskRoot());
			
			// finish() only schedules the close, so isTaskRoot still answers for this activity.
			// When it was alone in its task, the home activity is started so the app does not
			// close.
			activity.finish();			
			if (activity.isTaskRoot()) {
				activity.startActivity(getMainIntent());
			}
		}
		
		if (id == INFO_ID) {
			
			Log.d("Data-BaseActivityHelper-onOptionsItemSelected():", "info_id");
			
			showInfoContent();
			ret = true;
		}
		if (id == HOME_ID) {
			
			Log.d("Data-BaseActivityHelper-onOptionsItemSelected():", "home_id");

        	Intent i = getMainIntent();
			// The tab index differs per item: HOME 0, NEWS 1, EVENTS 2 and MORE 4.
			i.putExtra("TabSelected", 0);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			ret = true;
		}
		if (id == NEWS_ID) {
        	Intent i = getMainIntent();
			i.putExtra("TabSelected", 1);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			ret = true;
		}
		if (id == EVENTS_ID) {
        	Intent i = getMainIntent();
			i.putExtra("TabSelected", 2);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			ret = true;
		}
		if (id == MORE_ID) {
        	Intent i = getMainIntent();
			i.putExtra("TabSelected", 4);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			ret = true;
		}
		if (id == SEARCH) {
			activity.setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
			activity.onSearchRequested();
			ret = true;
		}
		if (id == GPS_ID) {
			showGps();
			ret = true;
		}
		if (id == CACHE_ID) {
			showCachedMaps();
			ret = true;
		}
		if (id == SCHEDULE_ID) {
			Intent ii = new Intent(activity, MyScheduleActivity.class);
			activity.startActivity(ii);
			ret = true;
		} else if (id == MESSAGE_ID) {
			// messageInboxIntent is set while building the menu, and the MESSAGE item is only
			// added when that intent is non-null.
			activity.startActivity(messageInboxIntent);
			ret = true;
		}else if (id == SUBSCRIPTION_ID){
			// The subscription item id comes from app domain settings and defaults to 0.
			final int subsId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
			final Intent ii = navManager.getIntentForItemId(subsId);
			ii.putExtra("fromMenu", true);
			
			Log.d("Data-BaseActivityHelper-onOptionsItemSelected():", "ii.getComponent()=" + ii.getComponent());

			activity.startActivity(ii);
			ret = true;
		}else if (id == SETTINGS_ID){
			final int subsId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
			
			// Opens the configured subscription item when its id is positive. Otherwise
			// SubscribeActivity is opened.
			if(subsId>0){
				final Intent i = navManager.getIntentForItemId(subsId);
				i.putExtra("fromMenu", true);
				activity.startActivity(i);
			}else{
				Intent i = new Intent(activity.getBaseContext(), SubscribeActivity.class);
				i.putExtra("fromMenu", true);
				activity.startActivity(i);
			}
			ret = true;
		}else if (id == FAVORITE) {
			// Flips the stored favorite state of mxItemId and swaps the icon in place, using the
			// same custom or built-in choice made when the menu was built.
			if (hasIconADS == false)
			{
			    if (ItemManager.itemIsFavorite(mxItemId)) {
			       	ItemManager.setFavorite(mxItemId, false);
			       	Drawable icon1 = AppStyler.getActionBarIcon(activity, R.mipmap.unfavorite);
			       	item.setIcon(icon1);
			    } else {
			       	ItemManager.setFavorite(mxItemId, true);
			       	Drawable icon2 = AppStyler.getActionBarIcon(activity, R.mipmap.favorite);
			       	item.setIcon(icon2);
			    }
			}
			else
			{
				if (ItemManager.itemIsFavorite(mxItemId)) {
					ItemManager.setFavorite(mxItemId, false);
				    item.setIcon(CustomFavorites.getInstance().getUnFav());
				} else {
					ItemManager.setFavorite(mxItemId, true);
				    item.setIcon(CustomFavorites.getInstance().getFav());
				}
			}
		}else if(id ==SOUNDCLOUD_ID){
			Intent i = new Intent(activity, SoundCloudPlayerActivity.class);
			// Passes the item id recorded at the last menu build, which is 0 when there was no
			// "Id" argument.
			i.putExtra("INTENT_EXTRA_SHOWN_FROM_ITEM", mxItemId);
			activity.startActivity(i);
		}
		
		return ret;
	}
	
	/**
	 * Cached inbox intent, shared by onCreateOptionsMenu and the MESSAGE click.
	 */
	Intent messageInboxIntent;
	AlertDialog alert;

    String productTitle;
    String productPrice;

	boolean purchased;
	
	/**
	 * Whitespace-only information counts as no content.
	 */
	public boolean hasInfoContent(){
		String info = getArgs().getString("information");
		if(info != null && info.trim().length() > 0){
			return true;
		}else{
			return false;
		}
	}
	
	public void showCachedMaps(){
		Intent intent = navManager.getCachedMapsIntent();		
		intent.putExtra("Name", "Cached Maps");
		activity.startActivity(intent);
	}
	public void showGps(){
		// Uses the item recorded by the last menu build, or -1 when no location was found.
		Intent intent = navManager.getIntentForGpsMapButton(itemIdForLocationButton);
		intent.putExtra("Name", "GPS Map");
		intent.putExtra("ItemType", "map");
		intent.putExtra("hidesponsor", true);
		activity.startActivity(intent);
	}

	
	/**
	 * Returns to the home activity with ItemIdToLoad 0, clearing the activities above it, and then
	 * closes this one.
	 */
	protected void handleBackPressed() {
        Intent i = ((LibraryApplication) LibraryApplication.context).getHomeActivity();
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("ItemIdToLoad", 0);
		activity.startActivity(i);
		activity.finish();
	}
    
	public int getRootId() {
    	return rootId;
    }
	/**
	 * Binds the weather alert service if weather alerts are enabled.
	 */
	public void startWeatherAlerts() {
		// The connection callbacks do nothing. Binding with BIND_AUTO_CREATE creates the service
		// when needed and keeps it running while bound.
		if(isWeatherAlertsEnabled()){
			if(mConnection == null)
				mConnection = new ServiceConnection() {
					@Override
					public void onServiceDisconnected(ComponentName name) {
					}

					@Override
					public void onServiceConnected(ComponentName name,
							IBinder service) {
					}
				};
			if(weatherIntent == null)
				weatherIntent = new Intent(activity, WeatherAlertService.class);
			activity.bindService(weatherIntent, mConnection, Context.BIND_AUTO_CREATE);
			weatherStarted = true;
		}else{
			// Reset to false so that stopWeatherAlerts skips unbinding a service this helper did
			// not bind.
			weatherStarted = false;
		}
	}
	public void stopWeatherAlerts() {
		if(weatherStarted){
			try{
				activity.stopService(weatherIntent);
				// unbindService throws IllegalArgumentException when the connection is not bound
				// for this context. It is caught and logged.
				activity.unbindService(mConnection);
			} catch(IllegalArgumentException e){
				Log.d(TAG, "nothing to unbind");
			}
		}
	}

	
	private void showWeatherAlert(Context context, Intent intent) {
		final String phenom = intent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_PHENOMENA");
		final String alertDetails = intent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS");
		Uri data = intent.getData();
		// The county is the encoded part of the data URI after the scheme. For example "alert:ABC"
		// gives "ABC", with percent escapes left as they are.
		String county = data.getEncodedSchemeSpecificPart();
		String dialogText = context.getString(R.string.dialog_text_weatheralert, phenom, county);
		new AlertDialog.Builder(context).setTitle(R.string.dialog_title_weatheralert)
				.setMessage(dialogText)
				.setNegativeButton(R.string.dialog_button_dismiss, null)
				.setPositiveButton(R.string.dialog_button_view, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The View button opens SevereWeatherActivity with the alert details. The
						// dismiss button has no listener, so it only closes the dialog.
						Intent displayAlertItent = new Intent(activity, SevereWeatherActivity.class);
						displayAlertItent.putExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS", alertDetails);
						activity.startActivity(displayAlertItent);
					}
		}).show();
	}

	protected boolean isWeatherAlertsEnabled() {
		boolean weatherAlertsEnabled = SevereWeatherActivity.isAlertsEnabled();
		boolean isPbn = activity.getResources().getBoolean(R.bool.is_pbn);
			
		// Alerts are on when a PBN build has a weather service and the user enabled them.
		// Otherwise the DisplayWeatherAlertPrompts domain setting alone decides.
		if(isPbn && activity.getResources().getBoolean(R.bool.has_weather_service) && weatherAlertsEnabled){
			return true;
		}else{
			boolean displayWeatherAlertPrompts = LibraryApplication.getAppDomainSettingBoolean("DisplayWeatherAlertPrompts", false);
			if(displayWeatherAlertPrompts){
				return true;
			}else
				return false;
		}
	}
	/**
	 * Order of choice: image from the arguments; then a color from the arguments that parses; then
	 * domain settings, where the color wins when usebackgroundcolor is set or no image exists;
	 * then the domain image; then the "background" drawable; and finally white.
	 */
	public void setupBackground(final View layout, final String backgroundImageIep, final String backgroundColorIep) {
		
		DisplayImageOptions options 
			= new ImageParams(LibraryApplication.getScreenWidth(), 
								LibraryApplication.getScreenHeight(),
								true) 
					.createNewOptions();
		
		ImageLoader imageLoader = providerForImageLoader.get();
		ImageLoadingListener listener =	new ImageLoadingListener() {
												
				@Override
				public void onLoadingStarted(String imageUri, View view) {}					
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}					
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Runs when the image finishes loading. A failed or cancelled load leaves the
					// background as it was.
					Drawable d = new BitmapDrawable(activity.getResources(), loadedImage);
					setBackgroundDrawable(layout, d);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			};
	
		String backgroundImagePath = getArgs().getString(backgroundImageIep);
		if (backgroundImagePath != null) {
			imageLoader.loadImage(backgroundImagePath, options, listener);
		} else {
				
			String backgroundColor = getArgs().getString(backgroundColorIep);
			if (backgroundColor != null) {
				try {
					setBackgroundColor(layout, backgroundColor);
					// A successful parse ends the method here. A NumberFormatException falls
					// through to the domain settings.
					return;
				} catch (NumberFormatException e) {
					Log.e(TAG, "could not split as number:" + backgroundColor, e);
				}
			}				
							
			backgroundColor = LibraryApplication.getAppDomainSetting(backgroundColorIep);
			backgroundImagePath = LibraryApplication.getAppDomainSetting(backgroundImageIep);
			
			boolean useBackgroundColor = 
					LibraryApplication.getAppDomainSettingBoolean("usebackgroundcolor", false);
				
			if (backgroundColor != null && backgroundColor.trim().length() > 0 &&
					(useBackgroundColor || backgroundImagePath == null || backgroundImagePath.trim().length() == 0)) {
					
				setBackgroundColor(layout, backgroundColor);
				
			} else if (backgroundImagePath != null && backgroundImagePath.trim().length() > 0) {
								
				imageLoader.loadImage(backgroundImagePath, options, listener);
				
			} else {					
				int res = AppDomain.getResID(
						LibraryApplication.context, 
						"background", 
						"drawable");
				
				if (res != 0) {											
					
					layout.setBackgroundResource(res);
				} else {						
					layout.setBackgroundColor(Color.WHITE);						
				}					
			}
		}
	}
	
	/**
	 * Expects decimal "R,G,B" with alpha fixed at 255. For example, "255,128,0" gives opaque
	 * orange. Parts beyond the third are ignored, and spaces such as "255, 128" make parseInt
	 * throw NumberFormatException.
	 */
	private void setBackgroundColor(View layout, String backgroundColor) throws NumberFormatException  {
		
		String[] backgroundColorArray = backgroundColor.split(",");
		int color = Color.argb(255,
			Integer.parseInt(backgroundColorArray[0]), // Not HTML hex e.g. "255,255,0"
			Integer.parseInt(backgroundColorArray[1]), 
			Integer.parseInt(backgroundColorArray[2]));
		
		layout.setBackgroundColor(color);
	}
	
	private void setBackgroundDrawable(View layout, Drawable backgroundImage) {
		DrawableWrapper.setBackgroundDrawable(layout, backgroundImage);
	}
	
	/**
	 * Sets up the information bar, or hides it when the action bar is used.
	 */
	public void handleInfoContent(){
		// Caches the information text that setupInfoBar and showInfoContent later read.
		infoContent = getInfoContent();

		canShowBar = activity.getResources().getBoolean(R.bool.can_show_info_bar);
		boolean showActionBar = activity.getResources().getBoolean(R.bool.use_action_bar);

		// The bar is set up only when it is allowed and the action bar is not used. Otherwise an
		// existing info_bar is hidden.
		if (canShowBar && !showActionBar) {
			setupInfoBar();
		}else{
			RelativeLayout rl = (RelativeLayout ) activity.findViewById(R.id.info_bar); 
			if(rl != null){
				rl.setVisibility(View.GONE);
			}
		}
	}


	public String getInfoContent(){
		String info = getArgs().getString("information");
		return info;
	}
	
	public void setupInfoBar() {
		boolean showInfoBar = false;
		
		RelativeLayout rl = (RelativeLayout ) activity.findViewById(R.id.info_bar); 
		
		boolean canShowBar = activity.getResources().getBoolean(R.bool.can_show_info_bar);
		if(rl != null){
			Button alertButton = (Button) activity.findViewById(R.id.alert_button);
			Button infoButton = (Button) activity.findViewById(R.id.info_button);
			
			// INVISIBLE keeps each button's space in the layout, while the bar as a whole uses
			// GONE when neither button is shown.
			if (canShowBar && (infoContent != null && infoContent.trim().length() > 0)){				
				showInfoBar = true;
				infoButton.setVisibility(View.VISIBLE);
			}else{
				infoButton.setVisibility(View.INVISIBLE);
			}
			
			// The SOS button is driven only by the showSOS argument, with default false.
			boolean showSOS =  getArgs().getBoolean("showSOS", false);
			if(showSOS){
				showInfoBar = true;
				alertButton.setVisibility(View.VISIBLE);
			}else{
				alertButton.setVisibility(View.INVISIBLE);
			}
			
			if(showInfoBar){
				rl.setVisibility(View.VISIBLE);
			}else{
				rl.setVisibility(View.GONE);
			}
				
			// Listeners are attached even to invisible buttons, so making a button visible later
			// needs no extra setup.
			setupInfoButton(infoButton);
			setupAlertButton(alertButton);
		}
	}


	private void setupAlertButton(Button alertB) {
		alertB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isPbn = activity.getResources().getBoolean(R.bool.is_pbn);
				
				if(isPbn){
					// A click only raises the SOS alert in PBN builds. In any other build it does
					// nothing.
					factory.showSosAlert(activity);
				}
				
			}
		});
	}

	private void showInfoContent(){
		// Opens PageActivity with the cached info text as its content, titled "Info".
		Intent intent = new Intent().setClass(activity, PageActivity.class);		
		intent.putExtra("Content", infoContent);
		intent.putExtra("Name", "Info");
		intent.putExtra("ItemType", "Page");
		activity.startActivity(intent);
	}
	
	public void setupInfoButton(Button info) {
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoContent();
			}
		});
	}


	public MessageManager getMessageManager() {
		return messageManager;
	}

}
