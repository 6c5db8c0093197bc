/*
 * Process-wide Application that sets up dependency injection, version info, an advertising ID and
 * background beacon monitoring in onCreate, and exposes static helpers the rest of the app reads.
 * App domain settings load lazily from the main database into a static map on first access. Typed
 * getters then serve them, falling back to defaults. getHomeActivity combines those settings with
 * the root items to choose the activity that opens the home screen. Much of the state is static
 * (context, version, screen metrics, navManager, advertising ID), so it holds real values only
 * after onCreate has run.
 */
package com.zenvevia.amp.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.beacon.InitializeBeacons;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.ActivityModule;
import com.zenvevia.amp.lib.di.AmpModule;
import com.zenvevia.amp.lib.di.ApplicationComponent;
import com.zenvevia.amp.lib.di.DaggerActivityComponent;
import com.zenvevia.amp.lib.di.DaggerApplicationComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.subscriptions.HandleTags;
import com.zenvevia.amp.lib.util.AndroidAdvertisingIDUtil;
import com.zenvevia.amp.lib.util.Utils;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

public class LibraryApplication extends Application implements BootstrapNotifier, HasApplicationComponent
{
	private static final String TAG = "AMPApplication";
	//Global variables for Application
	public static Boolean IS_FIRST_LAUNCH = false;
	/**
	 * Global flags; only IS_LAUNCH_SYNC starts true, and none of them is changed inside this
	 * class.
	 */
	public static Boolean IS_TOPIC_APP = false;
	public static Boolean IS_LAUNCH_SYNC = true;

	/**
	 * Set to the application context at the start of onCreate; static callers that run earlier see
	 * null.
	 */
	public static Context context;

	/**
	 * Null means not loaded yet; populateAppDomainSettings fills it from the database.
	 */
	private static Map<String, String> appDomainSettings;

	// Version info read from the package
	public static int version;
	public static String versionName; 

	/**
	 * Static, and filled when component.inject(this) runs in onCreate, through
	 * LibraryApplication_MembersInjector writing the class field directly. getHomeActivity depends
	 * on it, so it must not be called before onCreate.
	 */
	@Inject protected static NavigationManager navManager;

	protected ApplicationComponent component;

	protected AnalyticsManager mAnalyticsManager;

	private RegionBootstrap regionBootstrap;
	private BackgroundPowerSaver backgroundPowerSaver;

	public static String SOUND_CLOUD_CLIENT_ID;

	//Installs MultiDex support
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs right after the base context is attached and before onCreate, so classes in
		// secondary dex files can load by the time application code runs.
		MultiDex.install(this);
	}

	@Override
	public ApplicationComponent getComponent() {
		return component;
	}

	public static NavigationManager getNavigationManager(){
		return navManager;
	}

	//Set Context so it can be accessed from everywhere
	@Override
	public void onCreate() {
		//Context
		super.onCreate();
		LibraryApplication.context = getApplicationContext();

		// The component must exist before component.inject(this) below and before any activity
		// calls provideActivityComponent, which reads it through getComponent.
		buildApplicationComponent();

		// getApplicationContext returns this Application, so the cast succeeds;
		// getAnalyticsManager creates the manager here on first use.
		mAnalyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();

		component.inject(this);

		try{
			// Flag 0 asks for basic package info. versionCode is stored and attached as extra data
			// through the Mint library. On NameNotFoundException the error is only printed,
			// leaving version at 0 and versionName null.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionCode;
			versionName = pInfo.versionName;

			com.splunk.mint.Mint.addExtraData("Version Code", Integer.toString(version));
		}
		catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}


		fetchAdvertisingId();

		// A region with null identifiers matches any beacon; RegionBootstrap reports entries and
		// exits back to this class through the BootstrapNotifier callbacks below.
		Region REGION = new Region(AmpBeaconManager.REGION, null, null, null);
		regionBootstrap = new RegionBootstrap(this, REGION);


		// holding a reference to this lets the beacon library save battery
		// whenever the application is not visible
		 backgroundPowerSaver = new BackgroundPowerSaver(this);

	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenWidth(int screenWidth) {
		LibraryApplication.screenWidth = screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setScreenHeight(int screenHeight) {
		LibraryApplication.screenHeight = screenHeight;
	}

	public static float getScreenDensity() {
		return screenDensity;
	}

	public static void setScreenDensity(float screenDensity) {
		LibraryApplication.screenDensity = screenDensity;
	}

	/**
	 * Takes height and scaled density from the given activity and width from DeviceInfo without a
	 * context, then stores all three. The static fields below stay 0 until this method or the
	 * setters run.
	 */
	public static void setScreenInfo(Activity context) {
		int height = DeviceInfo.getScreenHeight(context);
		int width = DeviceInfo.getScreenWidth();
		float density = DeviceInfo.getScaledDensity(context);
		setScreenWidth(width);
		setScreenHeight(height);
		setScreenDensity(density);
	}

	private static int screenWidth;

	private static int screenHeight;

	private static float screenDensity;

	/**
	 * The first call loads the settings from the database; later calls return the same map until
	 * populateAppDomainSettings is called again.
	 */
	public static Map<String, String> getAppDomainSettings () {
		if (appDomainSettings == null) {
			populateAppDomainSettings();
		}
		return appDomainSettings;
	}

	public static void populateAppDomainSettings() {
		// lock and unlock bracket the read, and the finally block releases the database even when
		// getAppDomainSettings throws.
		DatabaseService db = DatabaseManager.getMainDatabase();
		try {
			db.lock();
			appDomainSettings = db.getAppDomainSettings();
		} finally {
			db.unlock();
		}
	}

	/**
	 * Get AppDomainSetting
	 */
	public static String getAppDomainSetting (String name) {
		if (appDomainSettings == null) {
			populateAppDomainSettings();
		}
		// The name is lowercased before lookup, so "EnableBeaconManagement" and
		// "enablebeaconmanagement" read the same entry; a null name throws NullPointerException.
		String value = appDomainSettings.get(name.toLowerCase());
		return value;
	}

	/**
	 * Get AppDomainSetting as String
	 * return defaultValue when setting doesn't exist in local settings
	 */
	public static String getAppDomainSetting (String name, String defaultValue) {
		if (appDomainSettings == null) {
			populateAppDomainSettings();
		}
		String value = appDomainSettings.get(name.toLowerCase());
		// Only a missing entry takes the default; an empty string stored under the key is returned
		// as it is.
		if (value == null) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Get AppDomainSetting as a boolean
	 * return defaultValue when setting doesn't exist in local settings
	 */
	public static boolean getAppDomainSettingBoolean (String name, boolean defaultValue) {
		boolean value = defaultValue;
		String strValue = getAppDomainSetting(name);
		if (strValue != null) {
			// parseBoolean yields true only for "true" in any letter case, so "yes" or "1" give
			// false rather than the default.
			value = Boolean.parseBoolean(strValue);
		}
		return value;
	}

	/**
	 * Get AppDomainSetting as an int
	 * return defaultValue when setting doesn't exist in local settings
	 */
	public static int getAppDomainSettingInt (String name, int defaultValue) {
		int value = defaultValue;
		String strValue = getAppDomainSetting(name);
		// Unparseable text falls back to the default: "42" gives 42, while "4.2" or "abc" give
		// defaultValue.
		try {
			if (strValue != null) {
				value = Integer.parseInt(strValue);
			}
		} catch (NumberFormatException ignore){
			// ignore number format errors
		}
		return value;
	}

	/**
	 * Get AppDomainSetting as a double
	 * return defaultValue when setting doesn't exist in local settings
	 */
	public static double getAppDomainSettingDouble (String name, double defaultValue) {
		double value = defaultValue;
		String strValue = getAppDomainSetting(name);
		// Same fallback as the int getter: "0.5" gives 0.5, while "n/a" gives defaultValue.
		try {
			if (strValue != null) {
				value = Double.parseDouble(strValue);
			}
		} catch (NumberFormatException ignore){
			// ignore number format errors
		}
		return value;
	}

	public static boolean isSliderNavigation(){
		// The Android-specific key wins, and the generic key serves only as its default. Example:
		// with no Android key and "appnavigationstyle" set to "Slider", the result is true because
		// the comparison ignores case.
		String navStyle = getAppDomainSetting("appnavigationstyleandroid", getAppDomainSetting("appnavigationstyle"));
		return "slider".equalsIgnoreCase(navStyle);
	}

	public static boolean isBeaconManagementEnabled(){
		// A missing setting counts as disabled.
		return getAppDomainSettingBoolean("enablebeaconmanagement", false);
	}

	public static String getAppVersionName()
	{
		return versionName;
	}


	/**
	 * The beacon region callbacks only log here; because they are public and the class is not
	 * final, a subclass can override them.
	 */
	@Override
	public void didEnterRegion(Region region) {
		Log.d(TAG, "didEnterRegion");
	}

	@Override
	public void didExitRegion(Region region) {
		Log.d(TAG, "didExitRegion");
	}

	@Override
	public void didDetermineStateForRegion(int i, Region region) {
		Log.d(TAG, "didDetermineStateForRegion");
	}

	/**
	 * Same as getHomeActivity(-1).
	 */
	public Intent getHomeActivity()
	{
		return getHomeActivity(-1);
	}

	/**
	 * With style "sublevel" the home screen is HomeActivity. Otherwise the root items decide, or
	 * only the item for additionalItemId when that id is positive and found. With exactly one
	 * item, or style "slider" or "none", the first item's intent opens directly, and with no items
	 * MainActivity opens. With several items and any other style, the use_action_bar resource
	 * chooses between MainActivity and MainLegacyTabsActivity.
	 */
	public Intent getHomeActivity(int additionalItemId)
	{
		Intent myIntent;
		String appNavStyle = getAppDomainSetting("appnavigationstyleandroid", getAppDomainSetting("appnavigationstyle"));
		if (appNavStyle != null && appNavStyle.equalsIgnoreCase("sublevel")) {
			myIntent = new Intent(context, com.zenvevia.amp.lib.home.HomeActivity.class);
		} else {
			navManager.getIdForSN();

			List<Item> rootItems = ItemManager.getRootItems();
			// Example: getHomeActivity(7) with item 7 present shrinks the list to that single
			// item, so the single-item branch opens it; -1 or an unknown id keeps all root items.
			if(additionalItemId>0){
				Item additionalItem = ItemManager.getItemForId(additionalItemId);
				if (additionalItem!=null){
					rootItems = new ArrayList<>();
					rootItems.add(additionalItem);
				}
			}

			if (rootItems.size() == 1 || (appNavStyle != null && (appNavStyle.equalsIgnoreCase("slider") || appNavStyle.equalsIgnoreCase("none")))) {
				if (rootItems.size() > 0) {
					// The intent navManager builds for the item keeps its extras. Its target class
					// is replaced with AmpFragmentActivity unless the item's "menutype" extra
					// property is "toggle".
					myIntent = navManager.getIntentForItem(rootItems.get(0));
					myIntent.putExtra("IsTopLevel", true);
					myIntent.putExtra("Item", rootItems.get(0));

					String type = rootItems.get(0).getItemExtraProperty("menutype");
					if (Utils.isNullOrEmpty(type) || !type.equalsIgnoreCase("toggle")) {
						myIntent.setClass(context, AmpFragmentActivity.class);
					}

				} else {
					myIntent = new Intent(context, MainActivity.class);
				}
			} else {
				// Only the action-bar main screen gets the IsTopLevel extra; the legacy tab screen
				// is started without it.
				if (context.getResources().getBoolean(R.bool.use_action_bar)) {
					myIntent = new Intent(context, MainActivity.class);
					myIntent.putExtra("IsTopLevel", true);
				} else {
					myIntent = new Intent(context, MainLegacyTabsActivity.class);
				}
			}
		}

		return myIntent;
	}

	/**
	 * These hooks return the loading activity class or new helper instances; a subclass can
	 * override them to supply its own.
	 */
	public Class getLoadingActivityClass()
	{
		return LoadingActivity.class;
	}

	public InitializeBeacons getInitializeBeaconsClass()
	{
		return new InitializeBeacons();
	}

	public HandleTags getHandleTagsClass()
	{
		return new HandleTags();
	}


	public AnalyticsHolder getAnalyticsHolderClass(){ return new AnalyticsHolder();
	}

	@Override
	public void buildApplicationComponent(){
		// AmpModule receives this application, and the built component is kept in the component
		// field that getComponent returns.
		component = DaggerApplicationComponent.builder()
				.ampModule(new AmpModule(this))
				.build();
	}

	@Override
	public ActivityComponent provideActivityComponent(Activity activity){
		// Each call builds a new activity component on top of the application component, so
		// buildApplicationComponent must already have run.
		return DaggerActivityComponent.builder()
				.applicationComponent(getComponent())
				.activityModule(new ActivityModule(activity))
				.build();
	}


	public static String googleAdvertisingId;
	/**
	 * Reads a cached ID from the private "GoogleAdPrefs" preferences. An empty or absent value
	 * starts a lookup through AndroidAdvertisingIDUtil. On success the callback stores the ID
	 * statically and caches it; on failure it sets googleAdvertisingId to null.
	 */
	private void fetchAdvertisingId() {
		// Stored AID
		SharedPreferences prefs = getSharedPreferences("GoogleAdPrefs", MODE_PRIVATE);
		String storedAID = prefs.getString("GoogleAdvertisingID", "");

		if(Utils.isNullOrEmpty(storedAID)) {
			AndroidAdvertisingIDUtil adCallback;
			adCallback = new AndroidAdvertisingIDUtil() {
				@Override
				public void onRetrievedID(String androidAdvertisingID, boolean isLimitAdTrackingEnabled) {
					googleAdvertisingId = androidAdvertisingID;
					//Store Advertising ID
					SharedPreferences settings = LibraryApplication.this.getSharedPreferences("GoogleAdPrefs", MODE_PRIVATE);
					SharedPreferences.Editor settings_editor = settings.edit();
					// commit() writes synchronously, so later launches find a non-empty stored ID
					// and skip the lookup.
					settings_editor.putString("GoogleAdvertisingID", googleAdvertisingId).commit();
				}

				@Override
				public void onFailedToRetrieveID() {
					googleAdvertisingId = null;
				}

			};
			adCallback.getID(this);
		} else {
			googleAdvertisingId = prefs.getString("GoogleAdvertisingID", "");
		}
	}

	public static String getGoogleAdvertisingId() {
		return googleAdvertisingId;
	}

	/**
	 * Created on the first call and reused afterwards; onCreate calls this, so the field is set
	 * from then on.
	 */
	public AnalyticsManager getAnalyticsManager() {
		if (mAnalyticsManager == null) {
			mAnalyticsManager = new AnalyticsManager();
		}
		return mAnalyticsManager;
	}
}
