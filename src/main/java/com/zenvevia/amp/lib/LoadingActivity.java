/*
 * Runs the app's startup screen: it shows a splash image or an optional splash video, asks for
 * runtime permissions on Android 6.0 and later, decides whether to sync content, load the local
 * database or just finish, and then opens the first screen. Control runs from onCreate through
 * checkPermissions and loadingScreenInit into doLaunch or skipLaunch, then
 * useSyncSettingsAndUpdate, launchLoadingThread and LoadingTask. These paths meet in
 * finishedLoading, which reaches showMainActivity directly, after a background image download, or
 * after an offline alert. The flags isVideoCompleted, isFinishedLoadingCalled and finishedSync are
 * shared between the video listeners and the loading path, so finishedLoading waits for the video
 * and does its work once per instance. The launch SharedPreferences hold sync and launch times,
 * first-launch markers and per-item location launch flags, and the static mLaunchItem hands the
 * location-triggered item chosen by gpsBehavior to other screens.
 */
package com.zenvevia.amp.lib;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.beacon.BeaconCacheDBManager;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.connect.ConnectivityService;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.eula.Eula;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.subscriptions.TaskPushRegistration;
import com.zenvevia.amp.lib.subscriptions.Topic;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.sync.SubmitStartupValues;
import com.zenvevia.amp.lib.tutorial.TutorialManager;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.splunk.mint.Mint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The activity passes itself to launchWebServices and then receives progress in updateWebservice,
 * errors in handleError and completion in finishedLoading and backgroundSyncComplete. It also gets
 * location fixes in onLocationChanged. The webview and image download callbacks are left empty.
 */
public class LoadingActivity extends Activity implements LoadingDelegate, AmpLocationListener, AbstractWebviewManager.WebviewManagerDelegate {

	/**
	 * Passed to the CountDownTimer in startTimer as both the total duration and the tick interval,
	 * in milliseconds.
	 */
	private static final int COUNT_DOWN_TIME = 60000; //one minute timer
	/**
	 * A value in dp, converted with PxConverter in setupProgressBar and added to the configured
	 * progress bar offset.
	 */
	private static final int DEFAULT_PROGRESS_BAR_PADDING = 50;
	/**
	 * A value in dp, scaled by display density in setupProgressBar; at density 3 it becomes
	 * (int)(20 * 3 + 0.5) = 60 px on each side.
	 */
	public static final int HORIZONTAL_BAR_PADDING = 20;
	/**
	 * Name of the SharedPreferences file that holds the launch state: firstLaunchCheckForSync,
	 * LastSync, LastLaunch, FirstLaunch, showSplashScreen, the sync-on-launch and location-sharing
	 * flags, and the per-item location launch keys written by gpsBehavior.
	 */
	public static final String LAUNCH_PREFS = "LaunchPrefs";
	public static final String TUTORIAL_ITEM_ID_ARG = "StartupTutorialItemId";
	public static final String LAST_SYNC_TIME = "LastSync";
	public static final String PREVIEW_PREFERENCES = "PreviewPrefs";
	public static final String APP_DOMAIN_PREF = "AppDomainId";
	public static final String SPLASH_PREF = "SplashPath";
	public static final String SHARE_LOCATION_PREF = "SendLocationData";
	public static final String SYNC_LAUNCH_PREF = "SyncLaunch";
	public static final String FORCE_SYNC_EXTRA = "ForceSync";
	public static final String RESET_DB_EXTRA = "ResetDatabase";
	/**
	 * Key of the app domain setting read by settingSyncIntervals; its value is parsed as a whole
	 * number of minutes.
	 */
	public static final String SYNC_INTERVAL_ADS = "SyncInterval";//value is in minutes
	public static final String MOBILE_SYNC_INTERVAL_SETTINGS_PREF = "MobileSyncIntervalSettings";
	public static final String MOBILE_SYNC_INTERVAL = "MobileSyncInterval";//value Every Hour, Every 6 Hours, Once Per Day...
	public static final String ADS_SHOW_STARTUP_LOADING_DIALOG = "showStartupLoadingDialog";
	public static final String SHOW_VIDEO_EXTRA = "SHOW_VIDEO_EXTRA";
	/**
	 * Read from the is_pbn boolean resource in onCreate; setupSplash uses it to pick the
	 * splash_pro drawable when no preview splash path is stored.
	 */
	private boolean isPbn = false;
	SharedPreferences previewPrefs;
	public SharedPreferences mobileSyncIntervalSettingsPrefs;
	@Inject public HostProvider hostProvider;
	@Inject public DownloadMessagesCallable downloadMessageCallable;
	@Inject public SyncCallableService callableSvc;
	@Inject public BillingManager billingManager;
	/**
	 * Set by handleError and returned by hadError; nothing in this class sets it back to false.
	 */
	private boolean loadingError;
	/**
	 * Passed as the progress maximum when skipLaunch resets the bar to zero.
	 */
	private int numServicesUpdating;
	/**
	 * Created only when the startup loading dialog setting is on. In that case updateWebservice
	 * draws into the dialog's bar instead of the layout's bar, and finishedLoading dismisses the
	 * dialog on the connected path.
	 */
	private Dialog progressDialog;
	/**
	 * Decided in setupProgressBar from the app domain setting, with the
	 * show_startup_loading_dialog resource as the fallback; it selects which progress bar
	 * updateWebservice drives.
	 */
	private boolean showStartupLoadingDialog = false;
	/**
	 * Static, so it lasts across instances of this activity within the process. The interval check
	 * sets it when it runs offline so that the next connected check syncs, and action 2 of
	 * useSyncSettingsAndUpdate clears it.
	 */
	public static boolean isOfflineCheckForSyncInterval = false;
	/**
	 * Chosen by gpsBehavior inside showMainActivity. setLaunchItem and setSubscribe dereference
	 * it, so they need showMainActivity to have run first in this process.
	 */
	public static gpsBehaviorParams mLaunchItem;
	@Inject public LoadingService loadingService;
	@Inject ImageLoader imageLoader;
	@Inject ServiceManager serviceManager;
	@Inject public Provider<ImageLoader> providerForImageLoader;
	private LoadingTask loadingTask; //performs the loading operation asynchronously
	@Inject public AmpLocationManager mLocationManager;
	@Inject public SubmitStartupValues submitValues;
	private AmpLocation mLoc;
	@Inject protected NavigationManager navManager;
	protected AnalyticsManager analyticsManager;
	private AnalyticsHolder analyticsHolder;

	protected ActivityComponent component;

	@Override
	public void onStart() {
		super.onStart();
		Mint.leaveBreadcrumb("Loading");
		Log.d(TAG, "application started:"+System.currentTimeMillis());
	}
	private RelativeLayout mSplashScreenRL;
	private RelativeLayout mSplashVideoRL;
	private VideoView mVideoView;
	/**
	 * Playback position in milliseconds. onPause saves it and onResume seeks back to it, so the
	 * splash video continues where it stopped.
	 */
	int videoPosition;

	private static final String TAG = "Cal-LoadingActivity";
	
	/**
	 * Becomes true when the splash video ends or is skipped. It is also set up front for a forced
	 * sync and whenever no video will play. finishedLoading waits on it only while a splash_video
	 * resource exists.
	 */
	private  boolean isVideoCompleted;
	/**
	 * Set on every call to finishedLoading, including a call that returns early to wait for the
	 * video. The completion listener uses it to choose between showing the static splash and
	 * finishing the load itself.
	 */
	private  boolean isFinishedLoadingCalled;

	/**
	 * Checks if the video clip exists on the app
	 */
	private boolean checkIfVideoExists(){

		// getIdentifier returns 0 when no raw resource named splash_video is packaged, so any
		// positive id means the clip ships with the app.
		int res = getResources().getIdentifier("splash_video", "raw", getPackageName());
		//Non-zero value means the video exists
		if( res > 0){
			return true;
		}

		return false;
	}
	
	/**
	 * Inflates the splash layout and fills it with the video when allowed, an optional spinner
	 * loaded from assets, and the splash image. It reads intent extras and launch prefs on every
	 * call, so onCreate and loadingScreenInit can both call it.
	 */
	public void setupSplash() {
        setContentView(R.layout.splash);
  
        mSplashVideoRL = (RelativeLayout) findViewById(R.id.splash_screen_video_rl);
        mSplashScreenRL = (RelativeLayout) findViewById(R.id.splash_screen_rl);
        
        boolean forceSync = getIntent().getBooleanExtra(LoadingActivity.FORCE_SYNC_EXTRA, false);
        
        SharedPreferences settings = LibraryApplication.context.getSharedPreferences(LoadingActivity.LAUNCH_PREFS, MODE_PRIVATE);
        // Defaults to true when the pref was never written, so a fresh install is handled as a
        // first launch.
        final boolean firstLaunchCheckForSync = settings.getBoolean("firstLaunchCheckForSync", true);
        
        // Before Android 6.0 the video plays unless a sync is forced. From 6.0 on, the value is
        // replaced by onResumeCalled, which is still false when onCreate calls this, and is turned
        // back on only for a connected launch that is not a first launch. Example: a forced sync
        // on 6.0 after onResume yields true, because the forceSync result is overwritten.
        boolean showVideo = (forceSync == false );
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){        
        	showVideo = onResumeCalled;
        	if (!showVideo){
        		
		        Log.d("Cal-LoadingActivity-setupSplash-backgroundSyncComplete():","--firstLaunchCheckForSync="+firstLaunchCheckForSync+"--showVideo="+showVideo);
		        if(!firstLaunchCheckForSync && (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE)){
		        	showVideo = true;
		        }
        	}
        }
        
        if(showVideo){
        	// SHOW_VIDEO_EXTRA can only turn the video off. It is read only when showVideo is
        	// already true, and the current value serves as its default.
        	showVideo = getIntent().getBooleanExtra(LoadingActivity.SHOW_VIDEO_EXTRA, showVideo);
        }
        
        Log.d("Cal-LoadingActivity-setupSplash-backgroundSyncComplete():","--showVideo="+showVideo+"--onResumeCalled="+onResumeCalled);
        if(checkIfVideoExists() && showVideo){ //show video splash
        	mSplashScreenRL.setVisibility(View.INVISIBLE);
        	mSplashVideoRL.setVisibility(View.VISIBLE);

        	mVideoView = (VideoView) findViewById(R.id.splash_video_view);

        	//Use a video clip in your raw resource folder
        	int res = getResources().getIdentifier("splash_video", "raw", getPackageName());
        	// Builds an android.resource URI from the package name and the numeric resource id,
        	// which VideoView opens like any other URI.
        	String video_file = "android.resource://" + getPackageName() + "/" + res;
        	mVideoView.setVideoURI(Uri.parse(video_file));
        	
        	//Listener to wait for the video completion
        	mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        	{
        		@Override
        		public void onCompletion(MediaPlayer mp) {
        			//Remove the video clip view 
        			//once the video is done playing
        			Log.d(TAG, "onCompletion of the video"+ " firstLaunchCheckForSync="+firstLaunchCheckForSync+
        					"--isFinishedLoadingCalled="+isFinishedLoadingCalled);
        			// The video is marked done first, so the finishedLoading call below is not
        			// held back by the video check. On a first launch where loading has not yet
        			// reported, the static splash replaces the video and the loading path
        			// continues on its own. Otherwise finishedLoading runs here, and its
        			// finishedSync guard makes any repeat call return at once.
        			isVideoCompleted = true;
        			if(!isFinishedLoadingCalled && firstLaunchCheckForSync){
        				mSplashVideoRL.setVisibility(View.GONE);
		        		mSplashScreenRL.setVisibility(View.VISIBLE);
	        		}else{
	        			mSplashVideoRL.setVisibility(View.GONE);
	        			finishedLoading();
	        		}
        		}
        	});

        	//Start the video clip
        	mVideoView.start();


        	//Skip Button
        	AmpButton skipButton = (AmpButton)findViewById(R.id.splash_skip_btn);
        	setupButtonColors(skipButton);
        	skipButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// Marking the video done lets any later finishedLoading call pass the video
        			// check. On a first launch the click only swaps in the static splash, and
        			// finishing is left to the loading path.
        			isVideoCompleted = true;
        			if(mVideoView != null){
        				mVideoView.stopPlayback();
        				mSplashVideoRL.setVisibility(View.GONE);
        				mSplashScreenRL.setVisibility(View.VISIBLE);
        				Log.d(TAG, "skipButton onClick"+ " firstLaunchCheckForSync="+firstLaunchCheckForSync);
        				if(!firstLaunchCheckForSync){
        				finishedLoading();
        				}
        			}	  
        		}
        	});
        }

        // The is_sub_loading extra marks a sub loading launch. It forces the default splash
        // drawable below, and loadingScreenInit skips the EULA and the start menu for it.
        boolean isSub = getIntent().getBooleanExtra("is_sub_loading", false);

        String fileGif = getResources().getString(R.string.rotating_splash_icon);
        String gifPosition = getResources().getString(R.string.rotating_splash_icon_position);
        boolean spinnerAvailable = false;

        if (fileGif != "null" ) {

              try {

            	  // The spinner is shown only when the file named by the rotating_splash_icon
            	  // string is listed at the top level of assets. Any exception while listing
            	  // assets leaves it hidden.
            	  spinnerAvailable = Arrays.asList(getResources().getAssets().list("")).contains(fileGif);

              } catch (Exception e) {
                 Log.d("No Spinner", "spinner gif missing");
              }
        }

        if (spinnerAvailable){

              WebView spinningLogo = (WebView) findViewById(R.id.spinning_logo);
              spinningLogo.setBackgroundColor(Color.TRANSPARENT);

              int sWidth = LibraryApplication.getScreenWidth();
        	  float margin = this.convertDpToPixel(40);
        	  float m100 = this.convertDpToPixel(100);
        	  // The spinner is centred by default, placed at a 40 dp margin when the position is
        	  // left, or at width minus 40 dp minus 100 dp when it is right. Example on a 1080 px
        	  // wide screen at 480 dpi, where 1 dp is 3 px: centre 540 - 150 = 390, left 120,
        	  // right 1080 - 120 - 300 = 660.
        	  float logoPos = sWidth/2 - this.convertDpToPixel(50);

         	  if(gifPosition.equalsIgnoreCase("left")){
            	  logoPos = margin;
            	}
          	  if(gifPosition.equalsIgnoreCase("right")){
            	  logoPos = sWidth - margin - m100;
            	}

              spinningLogo.setX(logoPos);
              String mHtml = "<img src=\"" + fileGif + "\" style=\"width:80px;height:80px;\">" ;
              // The android_asset base URL lets the bare asset file name in the img tag resolve
              // against the assets folder.
              spinningLogo.loadDataWithBaseURL("file:///android_asset/", mHtml, "text/html", "utf-8", null);
             spinningLogo.setVisibility(View.VISIBLE);
        }

        ImageView splash = (ImageView)findViewById(R.id.splash_image_view);
        if(splash != null) {
            // A non-blank splash path stored in the preview prefs is displayed through the image
            // loader. Otherwise the bundled splash is used: splash_pro when is_pbn is set, else
            // the drawable named by the splash_image_default string.
            String splashPath = null;
            previewPrefs = getSharedPreferences(LoadingActivity.PREVIEW_PREFERENCES, 0);
            if(previewPrefs != null) {
                splashPath = previewPrefs.getString(LoadingActivity.SPLASH_PREF, null);
            }
            if(splashPath != null && splashPath.trim().length() > 0) {
                //download preview image
                providerForImageLoader.get().displayImage(splashPath, splash);
            }else {
            	if (isPbn ) {
                	Glide.with(LibraryApplication.context).load(R.drawable.splash_pro).centerCrop().into(splash);
                }
                else {
                	Glide.with(LibraryApplication.context).load(AppDomain.getResID(getApplicationContext(), getApplicationContext().getResources().getString(R.string.splash_image_default), "drawable")).centerCrop().into(splash);
                }
            }
        }
        if(isSub) {
        	// For a sub loading launch, the default splash drawable is set directly and replaces
        	// whatever the code above loaded.
        	splash.setImageResource(AppDomain.getResID(getApplicationContext(), getApplicationContext().getResources().getString(R.string.splash_image_default), "drawable"));
        }        
	}

	/**
	 * Colors come from the launch intent extras through SettingsManager, with comma-separated RGBA
	 * fallbacks. By default the button is black with white text and swaps to white with black text
	 * when pressed. A launch with no extras gets an empty Bundle, so every lookup falls back to
	 * its default.
	 */
	public void setupButtonColors(AmpButton button) {
		if(button != null) {
			Bundle bundle = getIntent().getExtras();
			if(bundle == null) {bundle = new Bundle();}
			String buttonColor = SettingsManager.getStringSetting(bundle, "ButtonColor", "0,0,0,1");
			String buttonTextColor = SettingsManager.getStringSetting(bundle, "ButtonTextColor", "255,255,255,1");
			String buttonPressedColor = SettingsManager.getStringSetting(bundle, "ButtonPressedColor", "255,255,255,1");
			String buttonPressedTextColor = SettingsManager.getStringSetting(bundle, "ButtonPressedTextColor", "0,0,0,1");
			button.setBackground(buttonColor, buttonPressedColor);
			button.setTextColor(buttonTextColor, buttonPressedTextColor);
		}			
	}
	

	/**
	 * Scales by densityDpi over the 160 dpi baseline. Example: 40 dp at 480 dpi gives 40 * 3 = 120
	 * px.
	 */
	public float convertDpToPixel(float dp) {
		Resources resources = LibraryApplication.context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;

	}
	
	
	/**
	 * Filled by checkPermissions with the permissions to check at startup.
	 */
	List<String> requiredPermissions = new ArrayList<String>();
	@TargetApi(Build.VERSION_CODES.M)
	private void checkPermissions(){
	      //Check for permissions at the start of the app
		requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

		//location permissions are only requested on launch when configured to
		if (getResources().getBoolean(R.bool.show_location_permissions_onlaunch)	) {

			requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		
		requiredPermissions.add(Manifest.permission.CAMERA);
		
		List<String> forRequest = new ArrayList<String>();
		for (String permission : requiredPermissions) {
			boolean result = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			if (!result) {
				forRequest.add(permission);
			}
		}

		if (forRequest.isEmpty()) { 
			loadingScreenInit();
		} else {
			String[] arr = new String[forRequest.size()];
			arr = forRequest.toArray(arr);
			requestPermissions(arr, 1);

		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {		
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (int x=0; x<grantResults.length; x++) {
			if (grantResults[x] == PackageManager.PERMISSION_GRANTED) {
				//should call any permissions dependent functions here as well
			}
		}
		// Startup continues to loadingScreenInit whatever the user chose, so a denied permission
		// does not block the launch. It continues only once onResume has run.
		if (onResumeCalled) {
			loadingScreenInit();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Records that the activity has reached the resumed state. setupSplash and
		// onRequestPermissionsResult both read this flag.
		onResumeCalled = true;

		try{
			if(mVideoView != null){
				// Resumes the splash video from the position saved in onPause. Any exception from
				// the VideoView is swallowed so that resuming never fails.
				mVideoView.seekTo(videoPosition);
				mVideoView.start(); 
			}

		}catch(Exception ex){

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		if(mLocationManager != null){
			// Location updates stop whenever the activity leaves the foreground. loadingScreenInit
			// and finishedLoading request them again on the paths that need a fix.
			mLocationManager.removeUpdates(this);
		}
		try{

			if(mVideoView != null){
				// Saves the playback position before pausing so that onResume can seek back to it.
				videoPosition = mVideoView.getCurrentPosition();
				mVideoView.pause();
			}
		}catch(Exception ex){

		}
	}
	
	//set once the activity has been resumed
	private boolean onResumeCalled = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The application context must implement HasApplicationComponent, and the cast fails
		// otherwise. Injection has to come before any injected field is used below.
		component = ((HasApplicationComponent) LibraryApplication.context).provideActivityComponent(this);
		component.inject(this);
		
		Log.d(TAG, "initiating Splunk MINT Handler");
		Mint.initAndStartSession(getApplication(), "YOUR_MINT_API_KEY");
		 
		Mint.addExtraData("App Domain Id", AppDomain.getAppDomainID()); 
		Mint.addExtraData("App Name", this.getString(R.string.app_name));
		
		previewPrefs = getSharedPreferences(LoadingActivity.PREVIEW_PREFERENCES, 0);
		//Mobile Sync Interval settings shared preferences File
		mobileSyncIntervalSettingsPrefs = getSharedPreferences(MOBILE_SYNC_INTERVAL_SETTINGS_PREF, 0);
		// make sure appdomainid is set for preview app
		String appDomainId = previewPrefs.getString(APP_DOMAIN_PREF, null);
		// A preview app stores its domain id in preview prefs. A non-blank stored id replaces the
		// current AppDomain id before anything reads it.
		if(appDomainId != null && appDomainId.trim().length() > 0) {
			AppDomain.setAppDomainID(appDomainId);
			Log.d(TAG, "PREVIEW APP AppDomainId is " + appDomainId);
		}
		// Registers for push messages only when the accept_c2dm resource is true and a network is
		// available.
		registerC2dm();
		isPbn = getResources().getBoolean(R.bool.is_pbn);
		boolean isSub = getIntent().getBooleanExtra("is_sub_loading", false);
		boolean isPreview = getIntent().getBooleanExtra("isPreview", false);
		boolean forceSync = getIntent().getBooleanExtra(LoadingActivity.FORCE_SYNC_EXTRA, false);
		Log.d("Cal-LoadingActivity-onCreate-backgroundSyncComplete():", "--forceSync="+forceSync);
		
		//a forced sync does not wait for the splash video
		if(forceSync){
			isVideoCompleted = true;
		}
		
		LibraryApplication.setScreenInfo(this);
		
		// On 6.0 and later a launch counts as a first launch when the pref is missing or true,
		// when the root item list is empty, or when the last sync left more data to fetch.
		// Example: pref false, items present, PREFS_SYNC_LAST_HAS_MORE false gives false; any one
		// of these conditions reversed gives true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			SharedPreferences settings = LibraryApplication.context.getSharedPreferences(LoadingActivity.LAUNCH_PREFS, MODE_PRIVATE);
			boolean firstLaunchCheckForSync = settings.getBoolean("firstLaunchCheckForSync", true);

			List<Item> itemList = ItemManager.getRootItems();
			if(itemList != null && itemList.size() == 0){
				Log.d("Cal-LoadingActivity-loadingScreenInit-backgroundSyncComplete():", "--itemsList.size="+itemList.size());
			}
			if(itemList != null && itemList.size() == 0){
				firstLaunchCheckForSync = true;
			}

			// The has-more flag defaults to true, so a device that has never recorded a sync is
			// always treated as a first launch.
			boolean hasMore = LibraryApplication.context.getSharedPreferences("PREFS_SYNC_LAST_MOD", MODE_PRIVATE).getBoolean("PREFS_SYNC_LAST_HAS_MORE", true);
			if(hasMore){
				firstLaunchCheckForSync = true;
			}

			Log.d("Cal-LoadingActivity-onCreate-backgroundSyncComplete():","--firstLaunchCheckForSync="+firstLaunchCheckForSync);

			// For a connected launch that is not a first launch, no splash is built here because
			// loadingScreenInit builds it. Without a video resource, the video is marked done so
			// that finishedLoading is not held back.
			if(!firstLaunchCheckForSync && (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE)){
				if(!checkIfVideoExists()){
					isVideoCompleted = true;
				}
			} else if (needStartApp() || isSub || isPreview || forceSync) {
				// The splash and progress bar are shown at once when the app has no running task,
				// or when the intent is a sub loading, preview or forced sync launch.
				settings.edit().putBoolean("showSplashScreen", true).commit();
				this.setupSplash();
				this.setupProgressBar();
			}
	    	// Permissions are checked on every 6.0+ launch, after any splash is set up. The check
	    	// leads to loadingScreenInit either directly or through the permission result.
	    	checkPermissions();
		} else {
			// Versions before 6.0 grant permissions at install time, so startup goes straight on.
			loadingScreenInit();
		}

	}
	
	/**
	 * Starts an upload task for any beacon analytics rows held in the local cache table. A null or
	 * empty list starts nothing.
	 */
	private void checkBeaconAnalyticsCache()  {
		List<BeaconCacheDBManager.BeaconAnalytics> beans = new ArrayList<BeaconCacheDBManager.BeaconAnalytics>();

		List<BeaconCacheDBManager.BeaconAnalytics> mBeaconAnalyticsList = BeaconCacheDBManager.getValuesFromBeaconCacheTable();
		if(mBeaconAnalyticsList != null  && mBeaconAnalyticsList.size() > 0){
			BeaconCacheDBManager.UploadCachedBeaconAnalyticsTask mUploadCachedBeaconAnalyticsTask = new BeaconCacheDBManager.UploadCachedBeaconAnalyticsTask();
			mUploadCachedBeaconAnalyticsTask.init(true);
			mUploadCachedBeaconAnalyticsTask.execute(mBeaconAnalyticsList);
			Log.d("BeaconAnalytics", "cache populated  LoadingActivity");
		}
	}
	
	public void registerC2dm() {
		if( getResources().getBoolean(R.bool.accept_c2dm) ) {
			if(ConnectivityService.networkAvailable()) {
				Log.d(TAG, "register gcm");
				Messaging.registerGCM(this);
			}
		}
	}
	/**
	 * Both the favorited and unfavorited icon settings must be non-empty, or nothing is loaded.
	 * Each icon is fetched through Glide, either as a bundled resource when
	 * getCachedImageResourceId returns a positive id or from the setting value itself. It is then
	 * scaled to a square of the row height and handed to a writer task that saves and installs it.
	 */
	public void loadFavoritesIcons() {
		String favoriteIcon = LibraryApplication.getAppDomainSetting("FavoritedItemIcon");
		if(favoriteIcon == null || favoriteIcon.isEmpty()) return;
		String unFavoriteIcon = LibraryApplication.getAppDomainSetting("UnfavoritedItemIcon");
		if(unFavoriteIcon == null || unFavoriteIcon.isEmpty()) return;
			
		int rowHt = LibraryApplication.getAppDomainSettingInt("rowheight", 60);
		// Row height comes from the rowheight setting in dp, defaulting to 60. At density 3 the
		// icons become 180 x 180 px.
		final int rHt = (int)PxConverter.convertDpToPixel(rowHt);
		
		int favResId = Utils.getCachedImageResourceId(favoriteIcon);
		if(favResId > 0){
			
			Glide.with(LibraryApplication.context).load(favResId).asBitmap().into(new SimpleTarget<Bitmap>(rHt, rHt) {
		        @Override
		        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
		        	if(bitmap != null) {
		        		// Passing false for filtering scales with nearest-neighbour sampling to
		        		// exactly rHt by rHt.
		        		Bitmap b = Bitmap.createScaledBitmap(bitmap, rHt, rHt, false);
						new writeFavorites().execute(b);
		        	}
		        }
			});
		}else{
			Glide.with(LibraryApplication.context).load(favoriteIcon).asBitmap().into(new SimpleTarget<Bitmap>(rHt, rHt) {
		        @Override
		        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
		        	if(bitmap != null) {
		        		Bitmap b = Bitmap.createScaledBitmap(bitmap, rHt, rHt, false);
						new writeFavorites().execute(b);
		        	}
		        }
			});
		}
		int unfavResId = Utils.getCachedImageResourceId(unFavoriteIcon);
		if(unfavResId > 0){
			Glide.with(LibraryApplication.context).load(unfavResId).asBitmap().into(new SimpleTarget<Bitmap>(rHt, rHt) {
		        @Override
		        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
		        	if(bitmap != null) {
		        		Bitmap b = Bitmap.createScaledBitmap(bitmap, rHt, rHt, false);
						new writeUnFavorites().execute(b);
		        	}
		        }
			});
		}else{
			Glide.with(LibraryApplication.context).load(unFavoriteIcon).asBitmap().into(new SimpleTarget<Bitmap>(rHt, rHt) {
		        @Override
		        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
		        	if(bitmap != null) {
		        		Bitmap b = Bitmap.createScaledBitmap(bitmap, rHt, rHt, false);
						new writeUnFavorites().execute(b);
		        	}
		        }
			});
		}
	}

	/**
	 * Wraps the bitmap for CustomFavorites and sets the flag that marks a custom favorite icon as
	 * present.
	 */
	public void setFavoriteDrawable(Bitmap bitmap) {
		CustomFavorites.getInstance().setFav(new BitmapDrawable(getResources(), bitmap));
		CustomFavorites.getInstance().setFavIcon(true);
	}
	/**
	 * Same as setFavoriteDrawable, for the unfavorited icon.
	 */
	public void setUnFavoriteDrawable(Bitmap bitmap) {
		CustomFavorites.getInstance().setUnFav(new BitmapDrawable(getResources(), bitmap));
		CustomFavorites.getInstance().setUnFavIcon(true);
	}

	/**
	 * Writes the bitmap as a PNG to the app's private files directory, named by the
	 * unfavoriteditemiconfile string plus .png, and then installs it as the unfavorite drawable.
	 * Only bitmaps[0] is used and the result is always 0. An IOException is logged, and in that
	 * case the drawable is not set.
	 */
	private class writeUnFavorites extends AsyncTask<Bitmap, Integer, Long> {
		@Override
		protected Long doInBackground(Bitmap... bitmaps) {
			long result = 0;
			Bitmap b = bitmaps[0];
			String favUrl = getResources().getString(R.string.unfavoriteditemiconfile);
			File favFile = new File(LibraryApplication.context.getFilesDir(), favUrl+".png");
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(favFile);
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				LoadingActivity.this.setUnFavoriteDrawable(b);
			} catch (IOException e) {
				Log.d("Cal-LoadingActivity", "Error accessing favorites icon file");
			}
			return result;

		}
	}
	
	/**
	 * Same as writeUnFavorites, but uses the favoriteditemiconfile name and installs the favorite
	 * drawable.
	 */
	private class writeFavorites extends AsyncTask<Bitmap, Integer, Long> {
		@Override
		protected Long doInBackground(Bitmap... bitmaps) {
			long result = 0;
			Bitmap b = bitmaps[0];
			String favUrl = getResources().getString(R.string.favoriteditemiconfile);
			File favFile = new File(LibraryApplication.context.getFilesDir(), favUrl+".png");
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(favFile);
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				LoadingActivity.this.setFavoriteDrawable(b);
			} catch (IOException e) {
				Log.d("Cal-LoadingActivity", "Error accessing favorites icon file");
			}
			return result;

		}
	}
	
	/**
	 * Chooses one of three startup paths. A connected launch that is not a first launch opens fast
	 * from local data. An app that already has a task finishes, or resets its database. Otherwise
	 * the full splash, optional EULA and launch sequence run.
	 */
	protected void loadingScreenInit(){
		boolean isSub = getIntent().getBooleanExtra("is_sub_loading", false);
		boolean isPreview = getIntent().getBooleanExtra("isPreview", false);
		boolean forceSync = getIntent().getBooleanExtra(LoadingActivity.FORCE_SYNC_EXTRA, false);
		LibraryApplication.setScreenInfo(this);
		SharedPreferences.Editor editor;
		SharedPreferences settings = LibraryApplication.context.getSharedPreferences(LoadingActivity.LAUNCH_PREFS, MODE_PRIVATE);
		boolean firstLaunchCheckForSync = settings.getBoolean("firstLaunchCheckForSync", true);

		// Recomputes the first-launch decision the same way onCreate does, because this method is
		// also reached from the permission result and on older versions.
		List<Item> itemList = ItemManager.getRootItems();
		if(itemList != null && itemList.size() == 0){
			Log.d("Cal-LoadingActivity-loadingScreenInit-backgroundSyncComplete():", "--itemsList.size="+itemList.size());
		}
		if(itemList != null && itemList.size() == 0){
			firstLaunchCheckForSync = true;
		}

		SharedPreferences lastModPrefs = LibraryApplication.context.getSharedPreferences("PREFS_SYNC_LAST_MOD", MODE_PRIVATE);
		boolean hasMore = lastModPrefs.getBoolean("PREFS_SYNC_LAST_HAS_MORE", true);
		if(hasMore == true){
			firstLaunchCheckForSync = true;
		}

		Log.d("Cal-LoadingActivity-loadingScreenInit-backgroundSyncComplete():","--firstLaunchCheckForSync="+firstLaunchCheckForSync);

		if(!firstLaunchCheckForSync && (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE)){
			// SHOW_VIDEO_EXTRA defaults to true here. With a video, only the splash is set up, and
			// the video's completion or skip handler calls finishedLoading, since the pref-based
			// first-launch flag is false on this path.
			if(checkIfVideoExists() && getIntent().getBooleanExtra(LoadingActivity.SHOW_VIDEO_EXTRA, true)){
				this.setupSplash();
			}else{
				isVideoCompleted = true;
				boolean alreadyLaunched = false;
				if(getResources().getBoolean(R.bool.show_time_since_last_launch_message)) {
					alreadyLaunched = handleLaunchMessage(); //see if message is shown
				}
				//sync in the background while the app starts
				int action = Utils.syncSettingIntervals(this, alreadyLaunched);
				Intent intent = new Intent(this, BackgroundSyncService.class);
				intent.putExtra("action", action);
				startService(intent);
				finishedLoading();
			}
		}
		else if (!needStartApp() && !isSub && !isPreview && !forceSync) {
			if(getIntent().getBooleanExtra(LoadingActivity.RESET_DB_EXTRA, false)) {
				ResetDatabaseTask task = new ResetDatabaseTask();
				task.execute();
			} else {
				if(mLocationManager != null){
					mLocationManager.removeUpdates(LoadingActivity.this);
				}
				finish();
			}
		} else {
			// Records in launch prefs that the splash screen was shown for this launch.
			editor = settings.edit();
			editor.putBoolean("showSplashScreen", true);
			editor.commit();
			this.setupSplash();
			this.setupProgressBar();
			boolean showEula = Boolean.parseBoolean(this.getResources().getString(
					R.string.show_eula));
			final boolean hasMultipleDomains = getResources().getBoolean(
					R.bool.has_multiple_domains);
			// Apps with several domains go to the start menu through skipLaunch, and every other
			// case goes through doLaunch. The EULA, when enabled, must be accepted first, and sub
			// loading launches never show it.
			if (hasMultipleDomains && !isSub) {
				if (showEula) {
					Eula.show(this, new Eula.OnEulaAgreedTo() {
						@Override
						public void onEulaAgreedTo() {
							skipLaunch();
						}
					});
				} else {
					skipLaunch();
				}
			} else {
				if (!isSub && showEula) {
					Eula.show(this, new Eula.OnEulaAgreedTo() {
						@Override
						public void onEulaAgreedTo() {
							doLaunch();
						}
					});
				} else {
					doLaunch();
				}
			}
			// Starts location updates so that onLocationChanged can log the launch location; that
			// handler removes the updates after the first fix.
			mLocationManager.requestLocationUpdates(this, 1000L, 0, 20000L);
		}
	}

	/**
	 * Opens StartMenuActivity, resets the progress bar to zero and finishes this activity without
	 * syncing.
	 */
	private void skipLaunch() {
		Intent intent = new Intent();
        intent.setClass(getApplicationContext(), StartMenuActivity.class);
        updateWebservice(0,numServicesUpdating);//Initialising for first start
		finish();
		startActivity(intent);
	}
	
	//Set the Mobile Sync Settings Preferences
	public static void setMobileSyncSettingsPrefs(String mobileSyncSettings){
		
		SharedPreferences mobileSyncIntervalSettingsPrefs = LibraryApplication.context.getSharedPreferences(MOBILE_SYNC_INTERVAL_SETTINGS_PREF, MODE_PRIVATE);
		SharedPreferences.Editor editor = mobileSyncIntervalSettingsPrefs.edit();
		editor.putString(MOBILE_SYNC_INTERVAL, mobileSyncSettings);
		editor.commit();
		
	}

	/**
	 * Shows the time-since-last-launch alert when enabled. It then syncs according to the interval
	 * settings, unless the app-backgrounded pref is set, in which case it finishes loading from
	 * local data at once.
	 */
	private void doLaunch() {
		boolean alreadyLaunched = false;
		if(getResources().getBoolean(R.bool.show_time_since_last_launch_message)) {
			alreadyLaunched = handleLaunchMessage(); //see if message is shown
		}

		SharedPreferences appBackgroundedPrefs = getSharedPreferences(HomeActivity.APP_BACKGROUND_PREFERENCES,
				MODE_PRIVATE);
		boolean appBackgrounded = appBackgroundedPrefs.getBoolean(HomeActivity.IS_APP_BACKGROUND_PREF, false);
		if (!appBackgrounded) {
			//force sync if we need to 
			useSyncSettingsAndUpdate(alreadyLaunched);
		} else {
			finishedLoading();
		}


	}

	/**
	 * Maps the action code from Utils.syncSettingIntervals as follows: 0, 1, 2 and 4 reset the
	 * service and sync, with 2 also clearing isOfflineCheckForSyncInterval; 3 and 5 finish loading
	 * without a sync. Any other value does nothing here.
	 */
	private void useSyncSettingsAndUpdate(boolean alreadyLaunched) {
		int action = Utils.syncSettingIntervals(this, alreadyLaunched);
		Log.d("Cal-LoadingActivity","-"+"backgroundSyncComplete"+" useSyncSettingsAndUpdate called action="+action+"--isOfflineCheckForSyncInterval="+isOfflineCheckForSyncInterval);
		switch (action) {
			case 0:
				this.resetServiceAndLaunchThread();
			break;
			case 1:
				this.resetServiceAndLaunchThread();
			break;
			case 2:
				isOfflineCheckForSyncInterval = false;
				this.resetServiceAndLaunchThread();
			break;
			case 3:
				this.finishedLoading();
			break;
			case 4:
				this.resetServiceAndLaunchThread();
			break;
			case 5:
				this.finishedLoading();
			break;	
		}

	}

	/**
	 * Decides from the last sync time and the stored mobile sync interval whether to sync now or
	 * finish from local data. A missing last sync time leads to a sync. If alreadyLaunched is
	 * true, it returns without either step and leaves the launch to the local mode alert's
	 * buttons.
	 */
	private void settingSyncIntervals(boolean alreadyLaunched){
		Log.d("Cal-LoadingActivity-doLaunch()","syncSettingIntervals called");
		//determine device state and for the connection mode
		ConnectionModeService.determineConnectionMode();
		Log.d("Cal-LoadingActivity-doLaunch()","determineConnectionMode called");

		SharedPreferences settings = getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
		long lastSyncTime = settings.getLong("LastSync", 0);

		long now = new Date().getTime();

		if(lastSyncTime !=0){
			long diff = now - lastSyncTime;
			// These are clock components, not totals. Example: 1 day 2 hours 5 minutes elapsed
			// gives diffMinutes 5, diffHours 2 and diffDays 1.
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000) % 24;
			long diffDays = diff / (24 * 60 * 60 * 1000);

			Log.d("Cal-LoadingActivity-doLaunch()","diffMinutes="+diffMinutes);
			if(alreadyLaunched) {
				return;
			}

			// Defaults to Default when the user never picked an interval, which makes the code
			// below read the SyncInterval app domain setting.
			String mobileSyncInterval = mobileSyncIntervalSettingsPrefs.getString(MOBILE_SYNC_INTERVAL, "Default");
			Log.d("Cal-LoadingActivity-doLaunch()","mobileSyncInterval="+mobileSyncInterval);

			if(getIntent().getBooleanExtra(LoadingActivity.RESET_DB_EXTRA, false)) {
				this.resetServiceAndLaunchThread();
			}else if(getIntent().getBooleanExtra(LoadingActivity.FORCE_SYNC_EXTRA, false)) {
				this.resetServiceAndLaunchThread();
			}else if(mobileSyncInterval.equalsIgnoreCase("Default")) //Default
			{

				String syncInterval = LibraryApplication.getAppDomainSetting(SYNC_INTERVAL_ADS);
				if(syncInterval != null && syncInterval.trim().length() > 0){
					//value is in minutes
					int syncIntervalInMinutes = Integer.parseInt(syncInterval);
					Log.d("Cal-LoadingActivity-doLaunch()","syncInterval InMinutesADS="+syncIntervalInMinutes);

					// The preset minute counts 60, 360 and 1440 are saved as their named
					// intervals, so later launches take the matching named branch below. This
					// launch does not sync.
					if(syncIntervalInMinutes == 60){//Every Hour
						LoadingActivity.setMobileSyncSettingsPrefs("Every Hour");
						this.finishedLoading();//dont sync
					}else if(syncIntervalInMinutes == 360){//Every 6 Hours
						LoadingActivity.setMobileSyncSettingsPrefs("Every 6 Hours");
						this.finishedLoading();//dont sync
					}else if(syncIntervalInMinutes == 1440){//Once Per Day
						LoadingActivity.setMobileSyncSettingsPrefs("Once Per Day");
						this.finishedLoading();//dont sync
					}else{
						
						Log.d("Cal-LoadingActivity","diffMinutes=" + diffMinutes+"--syncIntervalInMinutes="+syncIntervalInMinutes);

						if(LoadingActivity.isOfflineCheckForSyncInterval && (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE)){
							LoadingActivity.isOfflineCheckForSyncInterval = false;
							this.resetServiceAndLaunchThread();
						}else{
							
							if((ConnectionModeService.getCurrentMode() == ConnectionModeService.OFFLINE_MODE)){
								LoadingActivity.isOfflineCheckForSyncInterval = true;
							}
							
							Log.d("Cal-LoadingActivity","diffMinutes=" + diffMinutes+"--syncIntervalInMinutes="+syncIntervalInMinutes);
							if( diffMinutes >= syncIntervalInMinutes ){
								this.resetServiceAndLaunchThread();
							}else{
								this.finishedLoading();//dont sync
							}
						}
						this.resetServiceAndLaunchThread();
					}

				}else{
					// When no SyncInterval setting exists, Every Hour is stored and this launch
					// does not sync.
					LoadingActivity.setMobileSyncSettingsPrefs("Every Hour");
					this.finishedLoading();//dont sync
				}
			}else if(mobileSyncInterval.equalsIgnoreCase("EveryTime")) //EveryTime
			{
				this.resetServiceAndLaunchThread();
			}else if(mobileSyncInterval.equalsIgnoreCase("Every Hour")) //Every Hour
			{
				if(diffHours > 0){
					this.resetServiceAndLaunchThread();
				}else{
					this.finishedLoading();//dont sync
				}
			}else if(mobileSyncInterval.equalsIgnoreCase("Every 6 Hours")) //Every 6 Hours
			{
				if( diffHours >= 6){
					this.resetServiceAndLaunchThread();
				}else{
					this.finishedLoading();//dont sync
				}
			}else if(mobileSyncInterval.equalsIgnoreCase("Once Per Day")) //Once Per Day
			{
				if( diffDays > 0){
					this.resetServiceAndLaunchThread();
				}else{
					this.finishedLoading();//dont sync
				}
			}else{
				this.resetServiceAndLaunchThread();
			}
		}else{
			//first time in
			Log.d("Cal-LoadingActivity-doLaunch()","syncSettingIntervals else called");
			this.resetServiceAndLaunchThread();
		}

	}

	/**
	 * Clears the loading service's state before starting a new load, so each launch begins from a
	 * reset service.
	 */
	private void resetServiceAndLaunchThread() {
		loadingService.reset();
		launchLoadingThread();

	}
	
	/**
	 * Set once finishedLoading gets past its video check. Every later call then returns at once,
	 * so data loading and navigation happen once per instance.
	 */
	private boolean finishedSync = false;

	private void startTimer() {
		CountDownTimer mCountDownTimer = new CountDownTimer(COUNT_DOWN_TIME, COUNT_DOWN_TIME){
			@Override
			public void onTick(long millisUntilFinished) { }

			@Override
			public void onFinish() {
				if(!finishedSync) {
				}
			}
		};
		mCountDownTimer.start();
	}
	

	/**
	 * Offline, it loads the local database, installs the favorite icons and shows the startup
	 * alert, which leads to showMainActivity. Online, it first posts pending startup values and
	 * cached beacon analytics. It then either opens the main screen after 500 ms when
	 * sync-on-launch is off and no sync is forced, or runs LoadingTask.
	 */
	private void launchLoadingThread() {

		if (ConnectionModeService.getCurrentMode() == ConnectionModeService.OFFLINE_MODE) {
			loadingService.loadDatabase();
	    	Log.e(TAG, "no internet connection");
			loadFavoritesIcons();
			analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
			this.showStartupAlert();
		}else{
			//check to see if there are any values to post to servers
			submitValues.submitAll();
			 //check beacon cache here
			checkBeaconAnalyticsCache();
			
			SharedPreferences settings = getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
			boolean sync = settings.getBoolean(LoadingActivity.SYNC_LAUNCH_PREF, true);
			boolean forceSync = getIntent().getBooleanExtra(LoadingActivity.FORCE_SYNC_EXTRA, false);
	        if(!sync && !forceSync) { //don't sync
	            final Handler handler = new Handler();
	            // The 500 ms delay goes through a Handler created on the main thread, so
	            // showMainActivity runs on the UI thread.
	            handler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	showMainActivity();
	                }
	            }, 500);
	        } else {
	        	loadingTask = new LoadingTask(forceSync);
	        	loadingTask.execute();
	    		//start timer to check when it's done
	    		startTimer();
	        }			
		}
	}

	/**
	 * Runs launchWebServices off the main thread with this activity as its delegate.
	 */
	private class LoadingTask extends AsyncTask<Void, Void, Boolean> {
		Handler uiHandler;
		boolean forceSync = false;

		LoadingTask(boolean forceSync) {
			this.forceSync = forceSync;
		}

		@Override
		protected void onPreExecute() {			
			super.onPreExecute();
			// onPreExecute runs on the main thread, so this Handler is tied to the main looper and
			// launchWebServices can post UI work through it.
			uiHandler = new Handler();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			boolean success = LoadingActivity.this.loadingService.launchWebServices(LoadingActivity.this, uiHandler, forceSync);
			SharedPreferences settings = getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// The last sync time is stored after every attempt, successful or not, so the interval
			// checks count from this attempt.
			editor.putLong(LAST_SYNC_TIME, System.currentTimeMillis());
			editor.commit();
			return success;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			Log.d("Cal-LoadingActivity",  "-"+"backgroundSyncComplete"+" LoadingTask called result="+result);
			// A failed launch still continues into finishedLoading, so the app opens with whatever
			// data is available. A true result does not call finishedLoading here.
			if(!result) {
				Log.d(TAG, "Error launching app");
				finishedLoading();
			}
			super.onPostExecute(result);
			
		}   
	}


	/**
	 * Resets the loading service and reloads the local database off the main thread, then finishes
	 * loading and opens the main screen.
	 */
	private class ResetDatabaseTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Log.d(TAG, "RESETTING DATABASE");
			loadingService.reset();
			loadingService.loadDatabase();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			Log.d(TAG, "FINISH LOADING ACTIVITY");
			finishedLoading();
			showMainActivity();
		}
	}

	/**
	 * Counts whole days since the stored LastLaunch; for example, 3.5 days gives 3. At or above
	 * max_num_days_since_last_launch it shows the local mode alert and returns true without
	 * updating LastLaunch. Otherwise it stores the current time. With no stored launch time (0) it
	 * returns false and stores nothing.
	 */
	private boolean handleLaunchMessage() {
		boolean handled = false;

		SharedPreferences settings = getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
		long lastLaunchTime = settings.getLong("LastLaunch", 0);
		Log.d(TAG, "last launch:"+lastLaunchTime);
		long now = new Date().getTime();
		Log.d(TAG, "now:"+now);
		if(lastLaunchTime !=0){
			long diff = now - lastLaunchTime;
			long days = diff / (1000 * 60 * 60 * 24);
			Log.d(TAG, "days since last launch:"+days);
			//get number in days for last launch 
			if(days >= getResources().getInteger(R.integer.max_num_days_since_last_launch)){
				//launch 'local mode' popup here
				showLocalModeAlert();
				handled = true;
			}
			if(!handled){
				setLastLaunch(now);
			}
		}

		return handled;
	}

	
	/**
	 * Stores the launch time in milliseconds under LastLaunch. commit makes the write synchronous.
	 */
	private void setLastLaunch(long time) {
		SharedPreferences settings = getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("LastLaunch", time);
		editor.commit();
	}

	/**
	 * Lets the user open the app from local data or download now. Only the Download button
	 * restarts the day count.
	 */
	private void showLocalModeAlert() {
	  	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.time_since_last_launch_title);
        builder.setMessage(R.string.time_since_last_launch_message);
        builder.setNegativeButton("Local Mode", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			showMainActivity();
    			//lastlaunch is left unchanged here
        	}
    	});

        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			// Download stores the current time as the last launch, so the day count restarts,
    			// and then starts the loading thread.
    			setLastLaunch(new Date().getTime());
    			launchLoadingThread();
        	}
    	});
    	builder.show();
	}

	/**
	 * Sets up either the inline progress bar or a transparent, non-cancelable loading dialog,
	 * depending on the startup loading dialog setting. The inline bar is also hidden when the
	 * show_loading_bar resource is false.
	 */
	public void setupProgressBar() {
		ProgressBar bar = (ProgressBar)findViewById(R.id.progressBar);
		boolean showBar = getResources().getBoolean(R.bool.show_loading_bar);
		showStartupLoadingDialog = LibraryApplication.getAppDomainSettingBoolean(ADS_SHOW_STARTUP_LOADING_DIALOG, 
				getResources().getBoolean(R.bool.show_startup_loading_dialog));
		int initialPadding = (int) PxConverter.convertDpToPixel(DEFAULT_PROGRESS_BAR_PADDING);
		if(!showBar || showStartupLoadingDialog) {
			bar.setVisibility(View.GONE);
		}
		
		if(!showStartupLoadingDialog) { 
			// The offset is read in dp from SyncProgressBarOffset and scaled by density below.
			float splashPadding =  LibraryApplication.getAppDomainSettingInt("SyncProgressBarOffset", 0);
			String progressBarLocation = LibraryApplication.getAppDomainSetting("SyncProgressBarLocation", "bottom");
			
			boolean padFromBottom  = true;
		
			if(progressBarLocation.equalsIgnoreCase("top")){
				padFromBottom =false;
			}			
			float scale = getResources().getDisplayMetrics().density;
									
			
			int paddingSides = (int) (HORIZONTAL_BAR_PADDING * scale + 0.5f);
			int paddingTop = 0;
			int paddingBottom = 0;

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bar.getLayoutParams();
			
			// Example at density 3 with SyncProgressBarOffset 10: (int)(10 * 3 + 0.5) = 30, plus
			// the converted 50 dp. With the default bottom location this padding goes at the
			// bottom. With top, it goes at the top and the bar is re-anchored to the parent top
			// with the bottom rule cleared. An indeterminate bar gets no vertical padding in
			// either case.
			if(padFromBottom && !bar.isIndeterminate()){	
				paddingBottom = (int) (splashPadding * scale + 0.5f) + initialPadding;
			}else{
				if(!bar.isIndeterminate()){
					paddingTop = (int) (splashPadding * scale + 0.5f) + initialPadding;
					
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				}
			}
			
			
			bar.setPadding(paddingSides, paddingTop, paddingSides, paddingBottom);
	
			//default loading text handling from ADS
			String syncText = LibraryApplication.getAppDomainSetting("SyncText");
	
			TextView loadingText = (TextView) findViewById(R.id.loadingText);
	
			// Custom loading text appears only when the layout has the text view and SyncText is
			// non-blank. Its color and size settings apply only in that case.
			if(loadingText != null && syncText != null && syncText.trim().length() > 0){
				loadingText.setVisibility(View.VISIBLE);
				loadingText.setText(syncText);
	
				String syncColor = LibraryApplication.getAppDomainSetting("SyncTextFontColor");
				if(syncColor != null && syncColor.trim().length() > 0){
					int textColor = ColorService.getColorInt(syncColor);
					loadingText.setTextColor(textColor);
				}
	
				//sync text size
				int fontSize = LibraryApplication.getAppDomainSettingInt("SyncTextFontSize", 0);
	
				if(fontSize > 0){
					DisplayMetrics metrics =  getResources().getDisplayMetrics();
					// The size is treated as points at 72 per inch. Example: 12 at density 3 gives
					// 12 / 72 * 480 = 80 px.
					float fontPx = (fontSize/72f) * (metrics.density * 160f);
					loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontPx);
				}
			}
		} else {
			progressDialog = new Dialog(this, R.style.Dialog_Transparent_NoDim);
			progressDialog.setContentView(R.layout.loading_dialog);
			String syncText = LibraryApplication.getAppDomainSetting("SyncText");
			if(syncText != null && syncText.trim().length() > 0){
				TextView textView = (TextView) progressDialog.findViewById(R.id.loading_text);
				textView.setText(syncText);
			}
			// The dialog cannot be dismissed by the user; finishedLoading dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "destroy");
		// Removes this activity as a location listener so the location manager does not keep
		// calling it after destruction.
		if(mLocationManager != null){
			mLocationManager.removeUpdates(LoadingActivity.this);
		}
	}

	/**
	 * Sets up Flurry analytics, picks the location-triggered launch item, and then opens the first
	 * screen. The order of choice is an unseen tutorial item, then subscription setup on a first
	 * launch, then the launch item, then the home activity. The activity always finishes.
	 */
	protected void showMainActivity() {

		   FlurryAgent.Builder fBuilder = new FlurryAgent.Builder();
			
			fBuilder.withLogEnabled(true).build(LoadingActivity.this, getResources().getString(R.string.flurry_key));
		
		 LibraryApplication app  = (LibraryApplication) LibraryApplication.context;
		 analyticsHolder = app.getAnalyticsHolderClass();
		 analyticsManager = app.getAnalyticsManager();
		 
		 String longMillis = getResources().getString(R.string.flurry_timeout_milliseconds);
		 // The Flurry timeout is a millisecond count held in a string resource. A non-numeric
		 // value makes parseLong throw.
		 long millis = Long.parseLong(longMillis);
		 analyticsHolder.setFlurryTimeout(millis);

		 FlurryAgent.init(this, getResources().getString(R.string.flurry_key));
		 LibraryApplication.getAppDomainSettings();

		 mLaunchItem = new gpsBehaviorParams(false,0);

		 // gpsBehavior replaces the placeholder right away, so mLaunchItem is never null after
		 // this point.
		 mLaunchItem = gpsBehavior();

		Intent intent = null;

		int tutorialItemId = LibraryApplication.getAppDomainSettingInt(TUTORIAL_ITEM_ID_ARG, 0);
		if (tutorialItemId > 0 && !TutorialManager.haveSeenTutorial(tutorialItemId)) {
			intent = navManager.getIntentForItemId(tutorialItemId);
		}

		if (intent == null) {
			int subsId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
			int firstLaunch = Utils.getPrefInt(this, "LaunchPrefs", "FirstLaunch", -1);
			boolean enableTopicSubscription = LibraryApplication.getAppDomainSettingBoolean("enabletopicsubscription", false);

			// The subscription path leaves intent null, because handleSubscriptions starts its own
			// activities.
			if ((subsId > 0) && LibraryApplication.IS_FIRST_LAUNCH && enableTopicSubscription ) {
				Log.i("Cal-LoadingActivity", "starting Subscription");
				handleSubscriptions(subsId);
			} else {
				if (mLaunchItem.showItem) {
					// showItem is cleared before navigating, so the location-triggered item opens
					// only once per selection.
					mLaunchItem.showItem = false;
					intent = navManager.getIntentForItemId(mLaunchItem.gpsBehaviorItemId);
				} else {
					intent = ((LibraryApplication) LibraryApplication.context).getHomeActivity(getIntent().getIntExtra("ItemIdToLoad", -1));
				}
			}
		}

		//using this intent
		if (intent != null) {
			// Copies ItemIdToLoad with a default of 0, while the home lookup above uses -1 as its
			// default. JustLaunched marks the target as opened from startup.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			int startId = getIntent().getIntExtra("ItemIdToLoad", 0);
			intent.putExtra("ItemIdToLoad", startId);
			intent.putExtra("JustLaunched", true);
			Log.i(TAG, "intent.getComponent()=" + intent.getComponent());
			startActivity(intent);
		}

		analyticsManager.logEndPageView("Loading");
		finish();
	}

	/**
	 * Result of gpsBehavior: whether to open an item on launch and which item. fromSubscribe is
	 * changed only through setSubscribe.
	 */
	public class gpsBehaviorParams {
		public boolean showItem = false;
		public int gpsBehaviorItemId = 0;
		public boolean fromSubscribe = false;

		public gpsBehaviorParams(boolean show, int id) {
			this.showItem = show;
			this.gpsBehaviorItemId = id;
		}
	}  
	/**
	 * One item's location launch settings gathered from ItemExtraProperties. The defaults are
	 * radius 0, coordinates 0,0, inside, and frequency everytime.
	 */
	private class GPSBehaviorItems{
		int itemId = 0;
		boolean showOnLaunch = false;
		int radius = 0;
		float lat = 0f;
		float lon = 0f;
		boolean inside = true;
		String  frequency = "everytime";
		String once = "";
		String lastDate = "";

		public GPSBehaviorItems(int id, boolean show, int searchRadius, float latitude, float longitude, boolean insideValue, String freqValue) {
			this.itemId = id;
			this.showOnLaunch = show;
			this.radius = searchRadius;
			this.lat = latitude;
			this.lon = longitude;
			this.inside = insideValue;
			this.frequency = freqValue;

			// Per-item preference keys. Example: item 42 gets locationenabledonce_42 and
			// locationenableddate_42.
			this.once = "locationenabledonce_" + Integer.toString(id);
			this.lastDate = "locationenableddate_" + Integer.toString(id);
		}
	}

	/**
	 * Finds every item whose showitemonlaunch property is true and reads its radius, coordinates,
	 * proximity and frequency while the database is locked. It then returns the first item, in
	 * query order, whose distance from the last known location meets its rule and frequency. If
	 * none does, it returns a no-show result.
	 */
	public gpsBehaviorParams gpsBehavior() {
		List<GPSBehaviorItems> locationEnabledItems = new ArrayList<GPSBehaviorItems>();
		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			// The lock covers every query, and finally releases it even if a query or a parse
			// throws.
			database.lock();
			//retrieve from query
			Cursor cursor = database.query("ItemExtraProperties", new String[] {"ItemId", "Value"}, "PropertyName = ?", "showitemonlaunch");
			while(cursor.moveToNext()) {
				int itemId = cursor.getInt(0);
				String value = cursor.getString(1);
				// Boolean.valueOf is true only for the text true in any case, so rows with any
				// other value are skipped.
				boolean showOnLaunch = Boolean.valueOf(value);
				if(showOnLaunch) { // when we find this set, create a new object and set default values up
					GPSBehaviorItems gpsItems = new GPSBehaviorItems(itemId, showOnLaunch, 0, 0F, 0F, true, "everytime");
					locationEnabledItems.add(gpsItems);
				}
				Log.d(TAG, "putting value:" + value + " at itemId:" + itemId);
			}

			for(int i = 0; i < locationEnabledItems.size(); i++) { //loop over all location enabled items we find with extra properties
				// If an item has several radius rows, the last one read wins.
				cursor = database.query("ItemExtraProperties", new String[] {"ItemId", "PropertyName", "Value"}, "ItemId = ? AND PropertyName = ?",  Integer.toString(locationEnabledItems.get(i).itemId), "locationbehaviorgpsradius");
				while(cursor.moveToNext()) {
					int itemId = cursor.getInt(0);
					String propertyName = cursor.getString(1);
					locationEnabledItems.get(i).radius = cursor.getInt(2);
				}

				cursor = database.query("ItemExtraProperties", new String[] {"ItemId", "PropertyName", "Value"}, "ItemId = ? AND PropertyName = ?",  Integer.toString(locationEnabledItems.get(i).itemId), "locationbehaviorgps");
				while(cursor.moveToNext()) {
					int itemId = cursor.getInt(0);
					String propertyName = cursor.getString(1);
					String value = cursor.getString(2);
					// The location value must be latitude and longitude separated by a comma; a
					// missing part or a non-number throws.
					String[] latlon = value.split(",");
					float lat = Float.parseFloat(latlon[0]);
					float lon = Float.parseFloat(latlon[1]);
					locationEnabledItems.get(i).lat = lat;
					locationEnabledItems.get(i).lon = lon;
				}

				cursor = database.query("ItemExtraProperties", new String[] {"ItemId", "PropertyName", "Value"}, "ItemId = ? AND PropertyName = ?",  Integer.toString(locationEnabledItems.get(i).itemId), "launchproximity");
				while(cursor.moveToNext()) {
					int itemId = cursor.getInt(0);
					String propertyName = cursor.getString(1);
					String value = cursor.getString(2);
					// Only the value outside changes the rule; any other proximity value keeps the
					// default, inside.
					if(value.equalsIgnoreCase("outside")) {
						locationEnabledItems.get(i).inside = false; //set inside as false if the property is set, default is inside
					}
				}

				cursor = database.query("ItemExtraProperties", new String[] {"ItemId", "PropertyName", "Value"}, "ItemId = ? AND PropertyName = ?",  Integer.toString(locationEnabledItems.get(i).itemId), "launchfrequency");
				while(cursor.moveToNext()) {
					int itemId = cursor.getInt(0);
					String propertyName = cursor.getString(1);
					String value = cursor.getString(2);
					locationEnabledItems.get(i).frequency = value;
				}
			}
			cursor.close();
		} finally {
			database.unlock();
		}
		for(int i = 0; i < locationEnabledItems.size(); i++) { //loop over all location enabled items we find
			if(locationEnabledItems.get(i).showOnLaunch) {
				int locationBehaviorItemId = locationEnabledItems.get(i).itemId;
				Location eLocation = new Location("");
				eLocation.setLatitude(locationEnabledItems.get(i).lat);
				eLocation.setLongitude(locationEnabledItems.get(i).lon);
				// distanceTo returns meters, so the radius property is compared as meters.
				double distance = eLocation.distanceTo(mLocationManager.getLastLocation(this));
				// everytime items match on every launch: inside means within the radius, outside
				// means beyond it.
				if(locationEnabledItems.get(i).frequency.equalsIgnoreCase("everytime")) {
					if(locationEnabledItems.get(i).inside) {
						if(distance <= (locationEnabledItems.get(i).radius)) {
							//works for everytime + inside, only 1 item is shown
							return new gpsBehaviorParams(true, locationBehaviorItemId);
						}
					} else { //if outside
						if(distance > (locationEnabledItems.get(i).radius)) {
							//works for everytime + outside, only 1 item is shown
							return new gpsBehaviorParams(true, locationBehaviorItemId);
						}
					}
				} else if(locationEnabledItems.get(i).frequency.equalsIgnoreCase("once")) {
					SharedPreferences mPrefs = getSharedPreferences(LAUNCH_PREFS, 0);
					// Once the item's once key exists, the break ends the whole search and the
					// method returns the no-show result.
					if(mPrefs.contains(locationEnabledItems.get(i).once)){
						//the once flag is already set, so this item has been shown
						break;
					}else{
						if(locationEnabledItems.get(i).inside){
							if(distance <= (locationEnabledItems.get(i).radius)) {
								// The once key is written with an empty value; only its presence
								// is checked.
								putPrefs(locationEnabledItems.get(i).once, "", mPrefs);
								return new gpsBehaviorParams(true, locationBehaviorItemId);
							}
						}else{//outside
							if(distance > (locationEnabledItems.get(i).radius)) {
								putPrefs(locationEnabledItems.get(i).once, "", mPrefs);
								return new gpsBehaviorParams(true, locationBehaviorItemId);
							}
						}

					}
				}else {//daily, dateCheck on day_month_year
					Calendar mCalendar = Calendar.getInstance();
					int date = mCalendar.get(Calendar.DATE);
					int month = mCalendar.get(Calendar.MONTH);
					int year = mCalendar.get(Calendar.YEAR);

					// Calendar.MONTH counts from zero. Example: day 5 of March gives a string
					// starting 5_2_, followed by the year.
					String dateString =  Integer.toString(date) + "_" + Integer.toString(month) + "_" + Integer.toString(year);
					SharedPreferences mPrefs = getSharedPreferences(LAUNCH_PREFS, 0);

					if(mPrefs.contains(locationEnabledItems.get(i).lastDate)){
						String lastDate = mPrefs.getString(locationEnabledItems.get(i).lastDate, "");
						// A matching date means the item was already shown today, and the break
						// ends the search.
						if(lastDate.equals(dateString)){
							break;
						}
					}
					//now set lastDate as dateString so we know it's been handled
					if(locationEnabledItems.get(i).inside){
						if(distance <= (locationEnabledItems.get(i).radius)) {
							//play it
							putPrefs(locationEnabledItems.get(i).lastDate, dateString, mPrefs);
							return new gpsBehaviorParams(true, locationBehaviorItemId);
						}
					} else{//outside
						if(distance > (locationEnabledItems.get(i).radius)) {
							putPrefs(locationEnabledItems.get(i).lastDate, dateString, mPrefs);
							return new gpsBehaviorParams(true, locationBehaviorItemId);
						}
					}

				}

			}

		}
		// Reached when no item matched its distance rule.
		return new gpsBehaviorParams(false,0);
	}

	/**
	 * commit writes synchronously, so the flag is stored before the chosen item is opened.
	 */
	private void putPrefs(String putItem, String putValue, SharedPreferences prefs) {
		SharedPreferences.Editor mPrefEditor;
		mPrefEditor = prefs.edit();
		mPrefEditor.putString(putItem, putValue);
		mPrefEditor.commit();
	}

	public static gpsBehaviorParams getLaunchItem() {
		// Returns null until showMainActivity has run in this process.
		return mLaunchItem;
	}
	public static void setLaunchItem(boolean show) {
		mLaunchItem.showItem = show;
	}

	public static void setSubscribe(boolean subscribe) {
		mLaunchItem.fromSubscribe = subscribe;
	}	
	@Override
	public void reloadWebview(String content) { }
	
	@Override
	public void updateWebservice(int progress, int max) {
		if(!showStartupLoadingDialog) {
			ProgressBar bar = (ProgressBar)findViewById(R.id.progressBar);
			bar.setMax(max);
			bar.setProgress(progress); 
			Log.d(TAG, "set progress bar: " + progress + " max is " + max);
		}else if(progressDialog != null) {
			ProgressBar pb = ((ProgressBar)progressDialog.getWindow().findViewById(R.id.loading_dialog_progress_bar));
			pb.setMax(max);
			pb.setProgress(progress);
		}
	}
	@Override
	public void handleError() {
		loadingError = true;
	}
	@Override
	public boolean hadError() {
		return loadingError;
	}
	
	//called when it is time to download the default background
	private void downloadDefaultBackground(String backgroundImagePath){
		int width = LibraryApplication.getScreenWidth(); //in pixels
		int height = LibraryApplication.getScreenHeight();
		
		if(ImageFinder.isFileCached(backgroundImagePath, width, height, true)){
			showMainActivity();
		}else{
			Log.d("Cal-LoadingActivity-downloadDefaultBackground():", "NOT Cached"+" backgroundImagePath="+backgroundImagePath);
			
			ImageParams imageParams = new ImageParams(width, height, true);
			DisplayImageOptions options = imageParams.createNewOptions();
			
	    	ImageLoader loader = providerForImageLoader.get();
	    	loader.loadImage(backgroundImagePath, options, new ImageLoadingListener() {

				View progressBar;
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar = findViewById(R.id.progress_bar_secondary);
					if(progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if(progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					showMainActivity();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar = findViewById(R.id.progress_bar_secondary);
					if(progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					showMainActivity();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if(progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					showMainActivity();
				}
			});
				
		}
		
	}

	@Override
	public void backgroundSyncComplete() {
		Log.d("Cal-LoadingActivity-backgroundSyncComplete():", "migrateData() called");
		if (ConnectionModeService.getCurrentMode() == ConnectionModeService.OFFLINE_MODE) {
           loadingService.loadDatabase();
	    } else if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) {
           boolean migrateDataStatus = loadingService.migrateData();
	       if (!migrateDataStatus) {
           	loadingService.loadDatabase();
	       }
	    }
	}

	@Override
	public void onLocationSourceUnavailable() { }
	
	@Override
	public void onLocationChanged(Location location){
		Log.d(TAG, "have location " + location.getLatitude() + "," + location.getLongitude());
		
		analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
		analyticsManager.logLaunchLocation(location.getLatitude(), location.getLongitude());
		
		mLocationManager.removeUpdates(LoadingActivity.this);
	}
	
	@Override
	public void finishedLoading() {
		Log.d("Cal-LoadingActivity-backgroundSyncComplete():","finishedLoading() called"+" isVideoCompleted="+isVideoCompleted);
		isFinishedLoadingCalled = true;
		// The early return leaves finishedSync false, so the video's completion handler can call
		// this method again.
		if(checkIfVideoExists() && !isVideoCompleted){//wait for video to complete
			Log.d("Cal-LoadingActivity-backgroundSyncComplete():","finishedLoading() returned");
			return;
		}
		if( finishedSync == true)
			return;
		
		finishedSync = true;
		
		if (ConnectionModeService.getCurrentMode() == ConnectionModeService.OFFLINE_MODE) {
           loadingService.loadDatabase();
	    } else if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) {
           boolean migrateDataStatus = loadingService.migrateData();
	       Log.d( "Cal-LoadingActivity-backgroundSyncComplete():","finishedLoading() migrateDataStatus="+migrateDataStatus);
           if (!migrateDataStatus) {
           	loadingService.loadDatabase();
	       }
	    }
		
		// App domain settings are refreshed after the data is loaded, so the settings read below
		// reflect the newly loaded data.
		LibraryApplication.populateAppDomainSettings();
		
		analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
		
		loadFavoritesIcons();
		
		//ADS driven analytics event configuration
		analyticsManager.parseGoogleAnalyticsEventConfigurationADS();
		
		
		//set the sound cloud client id from ADS here
		String soundCloudClientId = LibraryApplication.getAppDomainSetting("SoundCloudClientID");
		//checking for null
		if (!Utils.isNullOrEmpty(soundCloudClientId)) {
			LibraryApplication.SOUND_CLOUD_CLIENT_ID = soundCloudClientId;
		}
		
		String host = hostProvider.getDataServiceUrl();
		// Outside production, a toast shows which data service host the app is using.
		if(!hostProvider.isProduction()){
			Toast.makeText(this, "Connecting to " + host , Toast.LENGTH_LONG).show();
		}

		// Any mode other than connected ends in the startup alert, which leads to
		// showMainActivity.
		if( ConnectionModeService.getCurrentMode() != ConnectionModeService.CONNECTED_MODE ) {
			this.showStartupAlert();
		}else{ //go on to the background image or the main screen
			SharedPreferences settings = getSharedPreferences(LAUNCH_PREFS, MODE_PRIVATE);
			boolean shareLocationSetting = settings.getBoolean(LoadingActivity.SHARE_LOCATION_PREF, true);
			// Location is sent only when the user's share-location pref (default true) and the
			// SendLocationAtStartup app domain setting (default false) are both on.
			if(shareLocationSetting && LibraryApplication.getAppDomainSettingBoolean("SendLocationAtStartup", false)){
				//schedule sending location data to server later
				mLocationManager.scheduleSendLocationToServer();
				mLocationManager.requestLocationUpdates(this);
			}
			
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			SharedPreferences.Editor editor;
			editor = settings.edit();
	        int firstLaunch = Utils.getPrefInt(this, "LaunchPrefs", "FirstLaunch", -1);
	        // FirstLaunch is -1 only when it was never written. Setting it to 0 here marks that a
	        // connected load has completed once.
	        if (firstLaunch == -1) {
	        	Utils.setPrefInt(this, "LaunchPrefs", "FirstLaunch", 0);
	        }
	        this.setupInAppBilling();
	        // A non-blank bgimagepath setting is downloaded before the main screen opens.
	        String backgroundImagePath = LibraryApplication.getAppDomainSetting("bgimagepath");
	        Log.d("Cal-LoadingActivity-finishedLoading():", "backgroundImagePath="+backgroundImagePath);
	        if(backgroundImagePath != null && backgroundImagePath.trim().length() > 0) {
				this.downloadDefaultBackground(backgroundImagePath);
			} else {
				showMainActivity();
			}

	    }
	}
	
	private void setupInAppBilling() {
		billingManager.setupBilling();
	}
	
	/**
	 * Shows the offline title and message from ConnectionModeService when the
	 * setting_donotshow_offline_alert string is false in any case, and opens the main screen when
	 * OK is tapped. For any other value it goes straight to the main screen.
	 */
	public void showStartupAlert(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ConnectionModeService.getStartupMessageTitle());
        builder.setMessage(ConnectionModeService.getStartupMessage());
        
        
        if(getResources().getString(R.string.setting_donotshow_offline_alert).equalsIgnoreCase("false")){
        	
        	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			dialog.dismiss();
        			showMainActivity();
        		}
        	});
        	
        	 builder.show();
        }else{
        	 showMainActivity();
        }
	}

	@Override
	public void onStartImageDownload() { }

	@Override
	public void onCompleteImageDownload() { }
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG + "-onActivityResult():", "requestCode=" + requestCode + " resultCode=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case DataCollectionFragment.FORM_REQUEST_CODE:
				if (resultCode == DataCollectionFragment.FORM_RESULT_CANCELLED) {
					finish();
				}
				break;
		}
	}
	
	/**
	 * The argument is only logged; the subscription item id is read again from the
	 * primarysubscriptionmanagementitemid setting. A positive id marks the app as a topic app and
	 * sets the topic root.
	 */
	protected void handleSubscriptions(int _subsId) {
		Log.d(TAG + "-handleSubscriptions():", "_subsId=" + _subsId);
		Log.d(TAG,"handleSubscriptions() FIRST=" + LibraryApplication.IS_FIRST_LAUNCH);
		int subsId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
		if(subsId > 0){
			Log.d(TAG, "subsId="+subsId);
			LibraryApplication.IS_TOPIC_APP = true;
			Topic.ROOT_ID = subsId;

			int firstLaunch = Utils.getPrefInt(this, "LaunchPrefs", "FirstLaunch", -1);
			Log.d(TAG, "firstLaunch="+firstLaunch);
			Log.d(TAG,"LibraryApplication.IS_FIRST_LAUNCH="+LibraryApplication.IS_FIRST_LAUNCH);
			// On a first launch it stores FirstLaunch as 0. It then registers push and turns on
			// RSS and event filtering for every required or auto-subscribed topic, and finally
			// opens the subscription screen when needed or the home activity otherwise.
			if (LibraryApplication.IS_FIRST_LAUNCH) {
				Utils.setPrefInt(this, "LaunchPrefs", "FirstLaunch", 0);
				
				List<Item> l_raas = TopicUtils.getRequiredAndAutoSubscribed();
				Log.i(TAG, "l_raas=" + l_raas);

				if (l_raas != null && l_raas.size() > 0) {
		    		for (Item ii : l_raas) {
						Topic topic = new Topic(ii);
		    			Log.d(TAG,"req/auto t=" + topic);
		    			new TaskPushRegistration(this, hostProvider, downloadMessageCallable, callableSvc).execute(topic, true );
		    			TopicUtils.setFilteredRSS(topic, true);
		    			TopicUtils.setFilteredEvents(topic, true);
		    		}
				}
				
				Log.d(TAG, "TopicUtils.getFilteredEvents()=" + TopicUtils.getFilteredEvents());
				
				if(TopicUtils.shouldShowSubScreen()){
					Log.d(TAG,"start Subscriptions intent");
					Intent intent = navManager.getIntentForItemId(subsId);
						if(intent != null)
						{
							intent.putExtra("ShowSettings", false); //First Launch no settings
							// Request code 888 opens the subscription screen with its settings
							// hidden for the first launch; the home activity is the fallback when
							// no intent exists for the item.
							startActivityForResult(intent, 888);
						}else{
							intent = ((LibraryApplication)LibraryApplication.context).getHomeActivity();
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
				}else{
					Intent intent = ((LibraryApplication)LibraryApplication.context).getHomeActivity();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Returns true when no running tasks are reported, or when a task rooted in this package has
	 * exactly one activity and the intent has no ItemIdToLoad. Returns false for such a task with
	 * any other activity count. When ItemIdToLoad is set, matching tasks are skipped and the
	 * result stays true. Example: this app's task with 3 activities and no item id gives false.
	 */
	private boolean needStartApp() {

		boolean isAppRunning = true;

		ActivityManager activityManager = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1024);

		if (!tasksInfo.isEmpty()) {
			String ourAppPackageName = this.getPackageName();
			int size = tasksInfo.size();

			for(int i = 0; i < size; i++) {
				ActivityManager.RunningTaskInfo taskInfo = tasksInfo.get(i);

				if (ourAppPackageName.equals(taskInfo.baseActivity.getPackageName())) {
					if (this.getIntent().getIntExtra("ItemIdToLoad", -1) == -1) {
						if (taskInfo.numActivities == 1) {
							return true;
						}
					return false;
					}
				}
			}
		} else {
			return true;
		}
		return isAppRunning;
	}
}
