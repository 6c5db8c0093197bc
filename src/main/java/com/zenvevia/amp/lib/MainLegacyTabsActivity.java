/*
 * Shows the app's top-level menu as tabs, each hosting an embedded child activity through a
 * LocalActivityManager. onCreate builds the tabs from menu items found under the root item in the
 * main database. The resume, pause and destroy callbacks forward to that manager and resume or
 * bind the app's services, and a weather-alert receiver is registered only between onResume and
 * onPause. The intent extras TabSelected, HandlePush and ItemIdToLoad are read on each resume to
 * pick a tab or open a pushed item. In connected mode a background task saves updated images and
 * then follows static friends.
 */
package com.zenvevia.amp.lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageManager;
import com.zenvevia.amp.lib.image.ImageService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.weather.SevereWeatherActivity;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Activity for displaying content in a tabbed layout.
 * 
 */
public class MainLegacyTabsActivity extends AppCompatActivity implements AbstractWebviewManager.WebviewManagerDelegate, HasActivityComponent {
	private final String TAG = "DFP-MainLegacyTabsActivity";

	/**
	 * Name of the SharedPreferences file read by loadMessageSettings.
	 */
	private static final String PREFS_NAME = "LiteProPrefs";

	/**
	 * Status bar heights in pixels, picked by screen density in getStatusBarHeight.
	 */
	private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
	private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
	private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
    /**
     * Tab icon edge length in dp; it is scaled by display density, so 32 at density 1.5 becomes 48
     * px.
     */
    private static final int TAB_IMAGE_HEIGHT = 32;

	private TabHost tabHost;
	/**
	 * Created in getTabBar; it runs the tab activities, so this activity's lifecycle callbacks
	 * forward to it.
	 */
	private LocalActivityManager mLocalActivityManager;

	@Inject
	protected Factory factory;

	@Inject
	FriendFinderManager ffManager;

	@Inject
	NavigationManager navManager;

	@Inject
	SponsorService sponsorService;

	@Inject
    ServiceManager serviceManager;

	/**
	 * Menu items in tab order: tab index i shows tabItems.get(i), and loadPushPage relies on that
	 * match.
	 */
	private List<Item> tabItems;
	protected ActivityComponent component;
	private boolean handledPush = false;
	DatabaseService database;

	boolean dontShowPro;
	boolean dontShowDelete;
	/**
	 * Set by getTabBar when there is exactly one menu item; onCreate reads it only after getTabBar
	 * has run.
	 */
	private boolean mHideTabs = false;

	/**
	 * Registered in onResume and unregistered in onPause, so alerts only appear while this
	 * activity is in the foreground.
	 */
	private final BroadcastReceiver mAlertsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			Log.d(TAG, "onReceive: " + intent);

			if (!SevereWeatherActivity.isAlertsEnabled()) {
				// the user has disabled alerts, so ignore the broadcast
				return;
			}

			showWeatherAlert(context, intent);
		}
	};

	/**
	 * Matches only intents with this action and a data URI using the "alert" scheme; the
	 * initializer below adds the scheme before any registration.
	 */
	private final IntentFilter filter = new IntentFilter("com.zenvevia.amp.lib.weather.ALERT");

	{
		filter.addDataScheme("alert");
	}

	@Override
	public void onStart()
	{
		super.onStart();

		String key = getResources().getString(R.string.flurry_key);
		// Analytics session paired with onEndSession in onStop.
		FlurryAgent.onStartSession(this, key);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so the next onResume reads the extras of the newest intent
		// rather than the launching one.
		setIntent(intent);			
		
	}
	
	@Override
	public void onResume() {
		Log.d(TAG + "-" + "onResume():", "Entered");
		super.onResume();
		mLocalActivityManager.dispatchResume();
		
		serviceManager.resumeServices(this);

		/* this is here so that we can set this after a view is done and return the user to that tab when they resume the app */
		int tabSelected = getIntent().getIntExtra("TabSelected", -1);
		Log.d(TAG,"tabSelected is "+tabSelected);
		if (tabSelected != -1) {
			tabHost.setCurrentTab(tabSelected);
			tabHost.requestLayout();
			// clear the tab selected so that if next time we resume and didn't explicitly set
			// tab, we use the currently selected tab.
			getIntent().putExtra("TabSelected", -1);
		}
		
		// Tags are built in getTabBar as "<itemId>_<type>", so "42_Web" yields 42; a non-numeric
		// first part falls back to 0.
		int activeItemId = 0;
		
		String tabTag = tabHost.getCurrentTabTag();
		if (tabTag != null)
		{
			String[] tabInfo = tabTag.split("_");

			try
			{
				activeItemId = Integer.parseInt(tabInfo[0]);
			}
			catch (NumberFormatException e)
			{
				Log.e(TAG, tabInfo[0] + " is not a number");
				activeItemId = 0;
			}
		}

        Log.d(TAG, "handle sponsor1");
		sponsorService.handleSponsorBar(findViewById(R.id.sponsor_bar), this, activeItemId);

		// From Android 13 a receiver must declare its export state; not exported keeps outside
		// apps from sending it alerts.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
			this.registerReceiver(mAlertsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			this.registerReceiver(mAlertsReceiver, filter);

        // Bound here and unbound in onPause, keeping binding to the resumed period.
        serviceManager.bindServices(this);
		
		
		
		/* push notification handling */
		Log.d(TAG,"about to look at push stuff");
		handledPush = getIntent().getBooleanExtra("HandlePush", false);
		
		int loadId = getIntent().getIntExtra("ItemIdToLoad", 0);
		Log.d(TAG, "onresume handled push:" + handledPush);
		Log.d(TAG, "onresume push id:" + loadId);
		// The pushed item is opened only when the flag is set and the id is positive; clearing the
		// flag stops a later resume from opening it again.
		if(handledPush && loadId > 0)
		{
			loadPushPage(loadId);
			getIntent().putExtra("HandlePush", false);
		}

		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the embedded activities whether this pause precedes their destruction.
		mLocalActivityManager.dispatchPause(isFinishing());
		sponsorService.pauseSponsorBar();
        serviceManager.pauseServices(this);
		serviceManager.unbindServices(this);
		unregisterReceiver(mAlertsReceiver);
	}

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// The component is obtained before super.onCreate, so getComponent already returns it
		// during the rest of creation.
		component = ((HasApplicationComponent) LibraryApplication.context).provideActivityComponent(this);		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.main_legacy);
		
		// On API levels above 9 the main-thread StrictMode policy permits everything, including
		// the database queries run in getTabBar.
		final int exceptionThreadPolicy = 9;
		if (android.os.Build.VERSION.SDK_INT > exceptionThreadPolicy)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		tabHost = getTabBar(savedInstanceState);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				Log.d(TAG, "Tab Changed: " + tabId);
				// The tag's first "_" token is the item id, used to refresh the sponsor bar for
				// the newly selected tab.
				String[] stringTokens = tabId.split("_");
				int itemId = Integer.parseInt(stringTokens[0]);

                Log.d(TAG, "handle sponsor bar - onTabChanged");
				sponsorService.handleSponsorBar(findViewById(R.id.sponsor_bar), MainLegacyTabsActivity.this, itemId);
			}
		});

		int currentMode = ConnectionModeService.getCurrentMode();

		// postLoadingSetup runs only at the end of this task, so friend following happens only in
		// connected mode.
		if (currentMode == ConnectionModeService.CONNECTED_MODE)
			new DownloadImageTask().execute();
		
		if( mHideTabs ) {
			tabHost.getTabWidget().setVisibility(View.GONE);
		}
		Log.d(TAG, "startup completed:" + System.currentTimeMillis());
	}

	/**
	 * Writes nothing and skips the superclass call, so no view or embedded-activity state is
	 * stored in outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}

	/**
	 * Selects the tab whose item has the given id; with duplicate ids the last match wins. With no
	 * such tab, it asks the navigation manager for an intent, marks it with "c2dm", starts it and
	 * finishes this activity.
	 */
	private void loadPushPage(int id)
	{
		Log.d(TAG,"start activity at id "+id);
		Intent intent = null;
		
		int mainTabIndex = -1;
		
		for(int i=0;i<tabItems.size();i++){
			Item item = tabItems.get(i);
			if(item.getId() == id){
				mainTabIndex = i;
			}
			
		}
		if( mainTabIndex != -1 ){
		tabHost.setCurrentTab(mainTabIndex);
		
	}
		
		// no tab for this item, so work out what kind of activity we need to start for it.
		else {
			intent = navManager.getIntentForItemId(id);
			if (intent != null) {
				intent.putExtra("c2dm", true);
				startActivity(intent);
			}

			// Runs even when no intent was found, so an unknown id closes the tabs activity.
			finish();
		}
	}

	@Override
	public void reloadWebview(String url) {
	}

	/**
	 * Both flags default to false when the preference has never been written.
	 */
	public void loadMessageSettings() {

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		dontShowPro = settings.getBoolean("dontShowPro", false);
		dontShowDelete = settings.getBoolean("dontShowDelete", false);
	}

	/**
	 * Builds the TabHost by finding the root item, loading its menu items and adding one tab per
	 * item. Each tab gets a tag, an icon, a label and an intent for its embedded activity.
	 */
	private TabHost getTabBar(final Bundle savedInstanceState) {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Converts the density scale to dpi, e.g. 1.5 gives 240; the value is only logged.
		float density = metrics.density * 160f;
		Log.d(TAG, "android phone resolution: " + density + "dpi");
		Log.d(TAG, "start getTabBar");

		// The second argument is false, so several tab activities can be alive at the same time.
		mLocalActivityManager = new LocalActivityManager(this, false);
		mLocalActivityManager.dispatchCreate(savedInstanceState);


		TabHost newTabHost = (TabHost) this.findViewById(android.R.id.tabhost);

		newTabHost.setup(mLocalActivityManager);
		newTabHost.setup();
		Log.d(TAG, "is tabHost null?" + (newTabHost == null));

		int root =0;
		DatabaseService database = DatabaseManager.getMainDatabase();

		//get the root page by searching for the parent of all the tabs
		try{
			database.lock();
			Cursor c = database.query("ItemSubItem", new String[] {
					"ChildId" }, "ParentId=?", Integer.toString(0));
			while(c.moveToNext()){
				root = c.getInt(0);
				Log.d(TAG, "resetting root to "+root);
			}
			c.close();
		}finally{
			database.unlock();
		}

		Log.d(TAG,"root is "+root);
		// get all the menu items
		tabItems = ItemManager.getMenuItems(root);
		if(tabItems.size() == 1) {
			mHideTabs = true;
		}
		
		TabWidget tabs = newTabHost.getTabWidget();
		
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			tabs.setDividerDrawable(null);
		}
		
		// add each tab to the tabhost
		for (int i = 0; i < tabItems.size(); i++) {

			Item tabItem = tabItems.get(i);
			String imageName = tabItem.getImageFileName();

			Log.d(TAG, "image name is " + imageName);

			String tabType = tabItem.getItemType();

			// Map items take their concrete type from the navigation manager, so the tag names the
			// real tab type.
			if (tabType.equalsIgnoreCase("Map")) {
				tabType = navManager.getMapType(tabItem);
			}

			// For id 12 and type "Web" the tag is "12_Web"; the tab-change listener and onResume
			// parse the id back out of it.
			String tabTag = tabItem.getId() + "_" + tabType;
			TabHost.TabSpec spec = newTabHost.newTabSpec(tabTag);

			int icon_height = (int)(TAB_IMAGE_HEIGHT * getResources().getDisplayMetrics().density);
			Log.d(TAG,"requesting tab icon with image of size:"+icon_height);
			// The drawable is cast to BitmapDrawable and rescaled to a square icon_height bitmap;
			// a null result leaves the tab without an icon.
			BitmapDrawable resIcon = (BitmapDrawable) ImageFinder.getDrawable(
					imageName, tabItem.getImageUrl(), icon_height);

			if( resIcon != null ){

				Bitmap bm = resIcon.getBitmap();
				if( bm != null ) {
					// The device density is set on the bitmap before it is scaled and wrapped in a
					// new drawable.
					bm.setDensity(getResources().getDisplayMetrics().densityDpi);
					resIcon = new BitmapDrawable(getResources(),Bitmap.createScaledBitmap(bm, icon_height, icon_height, true));
				}
			}

			// Labels come from string resources tab1, tab2 and so on by position; getIdentifier
			// returns 0 when the resource is absent, and the indicator then uses the item name.
			String tabName = "tab" + (i + 1);
			int resId = getResources().getIdentifier(tabName, "string", getPackageName());

			// API 11 and above uses the custom indicator layout; older versions use the plain
			// label-and-icon indicator.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				setupHoneycombIndicator(resId, resIcon, tabItem, spec);
			} else {
				setupStandardIndicator(resId, resIcon, tabItem, spec);
			}

			Intent intent = navManager.getIntentForItem(tabItem);
			intent.putExtra("isTab", true);

			// When the is_pbn flag is set, only the first tab's intent gets the showSOS extra.
			if (getResources().getBoolean(R.bool.is_pbn) && i == 0)
			{
				intent.putExtra("showSOS", true);

			}

			spec.setContent(intent);
			newTabHost.addTab(spec);
		}

		tabs.setStripEnabled(true);

		return newTabHost;
	}

	// Create content views for Honeycomb and above, and set the indicator
	private void setupHoneycombIndicator(int resId, Drawable resIcon, Item tabItem, TabHost.TabSpec spec) {
		// Inflated without a parent; the TabWidget attaches it as the indicator.
		View vw = getLayoutInflater().inflate(R.layout.tab_indicator, null);
		ImageView imageId = (ImageView) vw.findViewById(R.id.icon);
		TextView textId = (TextView) vw.findViewById(R.id.title);
		imageId.setImageDrawable(resIcon);
		if (resId != 0) {
			textId.setText(getString(resId));
		} else {
			textId.setText(tabItem.getName());
		}
		spec.setIndicator(vw);
	}

	// Set the indicator for the standard tabs
	private void setupStandardIndicator(int resId, Drawable resIcon, Item tabItem, TabHost.TabSpec spec) {
		if (resId != 0) {
			spec.setIndicator(getString(resId), resIcon);
		} else {
			spec.setIndicator(tabItem.getName(), resIcon);
		}
	}

	/* status bar notes..show hide etc */
	public void hideStatusBar() {
		// Sets the fullscreen window flag and removes the tab host's top padding.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);

		if (tabHost != null) {

			tabHost.setPadding(0, 0, 0, 0);
		}
	}

	public void showStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);

		if (tabHost != null) {
			// The padding is the medium-density constant in pixels, whatever the screen density.
			tabHost.setPadding(0, MEDIUM_DPI_STATUS_BAR_HEIGHT, 0, 0);
		}
	}

	/**
	 * Maps the screen dpi to a fixed height: 240 (high) gives 38, 120 (low) gives 19, and every
	 * other density, including medium, gives 25.
	 */
	public int getStatusBarHeight() {
		DisplayMetrics dm = new DisplayMetrics();

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		int dpi = dm.densityDpi;

		int height;

		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
			height = LOW_DPI_STATUS_BAR_HEIGHT;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			height = HIGH_DPI_STATUS_BAR_HEIGHT;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
		default:
			height = MEDIUM_DPI_STATUS_BAR_HEIGHT;
			break;
		}
		return height;
	}
	
	/**
	 * doInBackground fetches the updated image list and saves each image off the main thread,
	 * keeping those that saved. onPostExecute runs on the UI thread: it records the saved images
	 * in the database, logs the failure count and calls postLoadingSetup.
	 */
	private class DownloadImageTask extends AsyncTask<Void, HashMap<String, Object>, Integer> {
		ImageService imageManager = new ImageManager();
		List<ImageManager.ImageUrl> imagesToSave;

		@Override
		protected Integer doInBackground(Void... param) {

			// A separate ImageManager provides the list; saving and database updates go through
			// the imageManager field.
			ArrayList<ImageManager.ImageUrl> images = (new ImageManager()).getUpdatedImageList();

			imagesToSave = new ArrayList<ImageManager.ImageUrl>();

			// save images
			for (int i = 0; i < images.size(); i++) {
				ImageManager.ImageUrl curImage = images.get(i);
				if (!imageManager.saveImage(curImage)) {
					Log.e(TAG, "Failed to save " + curImage.getImageName());
				} else {
					imagesToSave.add(curImage);
				}
			}

			// Returns the total count so onPostExecute can work out failures: 10 listed and 8
			// saved logs 2 failed.
			return images.size();
		}

		@Override
		protected void onPostExecute(Integer result) {

			// update database
			imageManager.updateDbForSavedImages(imagesToSave);

			Log.d(TAG, "Downloaded " + imagesToSave.size() + " images."
					+ " Failed to download:" + (result - imagesToSave.size()));

			// do other stuff post-load
			postLoadingSetup();
		}
	}

	@Override
	public void onCompleteImageDownload() {
		
	}

	@Override
	public void onStartImageDownload() {
		
	}

	@Override
	public ActivityComponent getComponent()
	{
		return component;
	}
	
	private void postLoadingSetup() {
		ffManager.followStaticFriends(this);
	}
	
	/**
	 * Returns the SponsorBarPath setting from AppDomainSettings, or "" when there is no such row.
	 * The lock is released in finally even if the query fails.
	 */
	public String getSponsorBarPath() {
	    String returnString = "";
	    DatabaseService database = DatabaseManager.getMainDatabase();

	    try {
	    	database.lock();
	    	
	        String sqlQuery = "SELECT Value FROM AppDomainSettings WHERE Name = 'SponsorBarPath'";
	        Cursor sqlCursor = database.rawQuery(sqlQuery);
	        if (sqlCursor.moveToNext()) {
	            returnString = sqlCursor.getString(sqlCursor.getColumnIndex("Value"));
	        }
	        
	        sqlCursor.close();
	    } finally  {
	    	database.unlock();
	    }

	    return returnString;
	}
	
	/**
	 * Builds the alert message from the phenomena extra and the part of the data URI after
	 * "alert:". The View button opens SevereWeatherActivity with the alert details, while Dismiss
	 * has no listener and just closes the dialog.
	 */
	private void showWeatherAlert(Context context, Intent intent) {
		Log.d(TAG, "SHOW ALERT");
		
		final String phenom = 
				intent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_PHENOMENA");
		final String alertDetails = 
				intent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS");
		final String schemeSpec = 
				intent.getData().getEncodedSchemeSpecificPart();

		Log.d(TAG, "phenom:" + phenom);
		Log.d(TAG, "scheme:" + schemeSpec);
		
		String message = context.getString(
				R.string.dialog_text_weatheralert, phenom, schemeSpec);
		new AlertDialog.Builder(context)
			.setTitle(R.string.dialog_title_weatheralert)
			.setMessage(message)
			.setNegativeButton(R.string.dialog_button_dismiss, null)
			.setPositiveButton(R.string.dialog_button_view, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(MainLegacyTabsActivity.this, SevereWeatherActivity.class);
					intent.putExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS", alertDetails);
					MainLegacyTabsActivity.this.startActivity(intent);
				}
			})
			.show();
	}
	
}
