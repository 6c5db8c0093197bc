/*
 * Configures a shared ZennoTiaConfig singleton, either from a caller map or from manifest
 * meta-data, and attaches a NotificationRegistration that is restored from shared preferences or
 * created and saved. When the sender id marks push as integrated, it either requests a new GCM
 * registration id or loads a hidden WebView so the existing id gets reported. display starts
 * ZennoTiaActivity, and builds a back stack for it when the launch comes from a push notification.
 * enableMonitor and disableMonitor start and stop the ZennoTiaMonitor service.
 */
package com.zennotia.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zennotia.android.lib.FieldListener;
import com.zennotia.android.lib.ZennoTiaActivity;
import com.zennotia.android.lib.ZennoTiaConfig;
import com.zennotia.android.lib.ZennoTiaGcmRegistrar;
import com.zennotia.android.lib.ZennoTiaMonitor;
import com.zennotia.android.lib.ZennoTiaWebViewWrapper;
import com.zennotia.android.lib.NotificationRegistration;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ZennoTia{

	public static final String SDK_VERSION = "1.0.9";
	/**
	 * Tag used for every log line in this class.
	 */
	public static final String TAG = "zennoTia";
								
	/**
	 * Entry point to setup zennoTia SDK.
	 * @param config configuration values required to setup zennoTia
	 * @param ctx
	 */
	public static void setup(Map<String,String> config, Context ctx){
		ZennoTiaConfig zennotiaConfig = ZennoTiaConfig.sharedInstance();
		// Reusing the registration the config already holds means repeated setup calls keep one
		// object, and its listeners, instead of rereading preferences.
		NotificationRegistration notificationRegistration = zennotiaConfig.getNotificationRegistration();
		if(notificationRegistration==null)
			notificationRegistration = loadNotificationRegistration(ctx);
		zennotiaConfig.setup(config, notificationRegistration);
		// The check uses the sender id the config holds after setup, not the raw map value.
		boolean pushNotificationIntegrated = ZennoTiaConfig.isZennoTiaIntegratedWithPushNotification(zennotiaConfig.getGcmSenderId());
		if(pushNotificationIntegrated){
			registerForPushNotifications(ctx, zennotiaConfig, notificationRegistration);
		}
	}
	
	public static void setup(Context ctx){
		ZennoTiaConfig zennotiaConfig = ZennoTiaConfig.sharedInstance();
		Map<String, String> config = null;
		// The manifest is read only while the config is not ready; otherwise a null map is passed
		// on, and ZennoTiaConfig.setup decides what null means.
		if(!zennotiaConfig.isReady()){
			config = getConfigFromManifest(ctx);
		}
		ZennoTia.setup(config, ctx);
	}
	
	/**
	 * Unlike setup(Context), this always rereads the manifest, even when the config is already
	 * ready.
	 */
	public static void setupFromConfigMetaData(Context ctx){
		Map<String, String> config = getConfigFromManifest(ctx);
		ZennoTia.setup(config, ctx);
	}
	
	/**
	 * Returns null when the domain is missing or empty; the other five keys may still map to null.
	 */
	private static Map<String, String> getConfigFromManifest(Context ctx) {
		ApplicationInfo ai;
		try {
			ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing entry for the app's own package is rethrown unchecked rather than treated
			// as empty config.
			throw new RuntimeException(e);
		}
		Bundle aBundle = ai.metaData;
		String domain = getStringAndroidProp("com.zennotia.android.lib.config.domain", aBundle);
		String app = getStringAndroidProp("com.zennotia.android.lib.config.app", aBundle);
		String splash = getStringAndroidProp("com.zennotia.android.lib.config.splash", aBundle);
		String gcmSenderId = getStringAndroidProp("com.zennotia.android.lib.config.gcmSenderId", aBundle);
		String show = getStringAndroidProp("com.zennotia.android.lib.config.show", aBundle);
		String psg = getStringAndroidProp("com.zennotia.android.lib.config.psg", aBundle);
		Map<String, String> config = null;
		// Only show and psg turn an empty string into null (for example show="" becomes null);
		// app, splash and gcmSenderId are kept as read.
		show = (show!=null && show.isEmpty())?null:show;
		psg = (psg!=null && psg.isEmpty())?null:psg;
		if(domain!=null && !domain.isEmpty() ){
			config = new HashMap<String,String>();
			config.put("domain", domain);
			config.put("app", app);
			config.put("splash", splash);
			config.put("gcmSenderId",gcmSenderId);
			config.put("show", show);
			config.put("psg", psg);
		}else{
			Log.e(TAG, "Could not find zennotia domain while reading manifest metadata");
		}
		return config;
	}

	private static void registerForPushNotifications(Context ctx,
			ZennoTiaConfig zennotiaConfig, NotificationRegistration notificationRegistration) {
		// The processed flag is cleared and saved before the GCM check, so the id is reported to
		// the backend again later.
		if(notificationRegistration.needsToReRegisterWithZennoTiaBackend()){
			Log.i(TAG,"Needs ReRegisration with ZennoTia backend");
			notificationRegistration.setBackendRegistrationProcessed(Boolean.FALSE);
			NotificationRegistration.writeToSharedPreferences(notificationRegistration, ctx);
		}
		boolean needNewGcmRegId = ZennoTiaGcmRegistrar.needNewGcmRegId(ctx, notificationRegistration);
		Activity activity;
		// Only an Activity can host the reporting WebView; with any other Context an id may be
		// requested, but it is not reported from here.
		if(ctx instanceof Activity) activity = (Activity) ctx;
		else activity = null;
		if(needNewGcmRegId){
			// The listener is added before registering, so a regId change made during registration
			// still triggers the report.
			if(activity!=null)addRegIdChangedListener(activity, notificationRegistration);
			registerToGcm(ctx, notificationRegistration, zennotiaConfig.getGcmSenderId());
		}else if(!notificationRegistration.isBackendRegistrationProcessed() && activity!=null){
			loadWebViewToRegisterRegId(activity);
		}
	}

	private static void addRegIdChangedListener(Activity activity,
			final NotificationRegistration notif) {
		// A weak reference keeps a pending listener from holding a finished activity in memory.
		final WeakReference<Activity> activityWeakRef = new WeakReference<Activity>(activity);
		FieldListener fl = new FieldListener(){
			@Override
			public void fieldValueChanged(String fieldName, Object newValue) {
				if("regId".equals(fieldName)){
					if(activityWeakRef.get()!=null)
						loadWebViewToRegisterRegId(activityWeakRef.get());
					// The listener removes itself after the first regId change, so it reports
					// once; changes to other fields are ignored.
					notif.removeListener(this);
				}
			} };
		notif.addListener(fl);
	}

	
	private static String getStringAndroidProp(String key, Bundle bundle) {
		// Manifest may declare no meta-data at all
		if(bundle==null) return null;
		Object o = bundle.get(key);
		// toString also turns non-string meta-data into text, such as numeric values that Android
		// stores as Integer or Float.
		return o!=null?o.toString():null;
	}

	private static void registerToGcm(Context ctx,
			NotificationRegistration currentNotificationRegistration, String gcmSenderId) {
		// A null or empty sender id only logs a warning; the registration is left untouched.
		if(gcmSenderId!=null && !gcmSenderId.isEmpty())
			ZennoTiaGcmRegistrar.registerGcm(ctx, gcmSenderId, currentNotificationRegistration);
		else Log.w(TAG,"GCM Sender id not provided. Will not register for zennoTia push notifcation");
	}

	private static NotificationRegistration loadNotificationRegistration(Context ctx) {
		NotificationRegistration nr = NotificationRegistration.readFromSharedPreferences(ctx);
		// On first run a default registration is created and saved at once, so later launches read
		// it back.
		if(nr==null){
			Log.i(TAG,"Initializing NotificationRegistration..");
			nr = new NotificationRegistration();
			NotificationRegistration.writeToSharedPreferences(nr, ctx);
		}
		return nr;
	}

	public static void setRegion(String newRegion) {
		ZennoTiaConfig.sharedInstance().setRegion(newRegion);
	}

	public static Boolean display(Context ctx){
		return display(ctx, null, false);
	}
	
	/**
	 * Display zennoTia experience
	 * @param ctx currently active context
	 * @param show will override the show param passed during init
	 * @param fromPushNotification whether the display was triggered by a push notification
	 * @return true if the zennoTia activity was started
	 */
	public static Boolean display(Context ctx, String show, boolean fromPushNotification){
		// Returns FALSE and starts nothing while the config is not ready.
		Boolean b = Boolean.FALSE;
		if(ZennoTiaConfig.sharedInstance().isReady()){
			b = Boolean.TRUE;
			Intent intent = new Intent(ctx, ZennoTiaActivity.class);
			// The show extra is added only for a non-empty override, so null or "" keeps the value
			// given at setup.
			if(show!=null && !show.isEmpty()) intent.putExtra("show", show);
			if(fromPushNotification){
				startActivityFromPushNotification(ctx, fromPushNotification, intent);
			}else ctx.startActivity(intent);
		}
		return b;
	}

	private static void startActivityFromPushNotification(Context ctx,
			boolean fromPushNotification, Intent intent) {
		intent.putExtra("fromPushNotification", fromPushNotification);
		// NEW_TASK allows launching from a non-activity context such as a notification handler;
		// CLEAR_TOP with SINGLE_TOP reuses a running ZennoTiaActivity instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Below API 16 the platform TaskStackBuilder used here is unavailable, so the activity is
		// started and then the package's launch intent is started as well.
		if(android.os.Build.VERSION.SDK_INT<16){
			ctx.startActivity(intent);
			Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
			ctx.startActivity(launchIntent);
		}else{
			startActivityFromNotificationApi16(ctx, intent);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void startActivityFromNotificationApi16(Context ctx,
			Intent intent) {
		// The parent stack of ZennoTiaActivity declared in the manifest is placed beneath it, so
		// Back leads into the app.
		TaskStackBuilder.create(ctx)
		.addParentStack(ZennoTiaActivity.class)
		.addNextIntent(intent)
		.startActivities();
	}
	
	public static void enableMonitor(final Context ctx){
		// The service starts only when an active network exists; otherwise the call does nothing
		// and is not retried.
		if(isNetworkConnected(ctx)){
			Intent intent = new Intent(ctx, ZennoTiaMonitor.class);
			ctx.startService(intent);
		}
	}
	
	public static void disableMonitor(Context ctx){
		Intent intent = new Intent(ctx, ZennoTiaMonitor.class);
		ctx.stopService(intent);
	}
	
	
	private static Boolean isNetworkConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only checks that active network info exists, not whether it reports being connected.
		return cm.getActiveNetworkInfo()!=null;
	}
	
	private static void loadWebViewToRegisterRegId(final Activity activity) {
		// The WebView gets the application context, while the activity is handed to the wrapper
		// separately.
		final WebView webView = new WebView(activity.getApplicationContext());
		final ZennoTiaWebViewWrapper zennoTiaWebViewManager = new ZennoTiaWebViewWrapper(webView, activity);
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The view fills the activity's content area; forceAsInvisible below keeps it hidden from
		// the user.
		activity.addContentView(webView, rlp);
		// After 25000 ms (25 s) the view is removed and the wrapper cleaned up, but only if the
		// activity can still be reached; otherwise cleanup is skipped.
		webView.postDelayed(new Runnable() {
			@Override
			public void run() {
		        Activity activity = activityRef.get();
		        if(activity!=null){
		    		ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
		    		removeView(webView, rootView);
		    		zennoTiaWebViewManager.cleanup();
		        }
        		Log.v(TAG, "zennoTia webView.postDelayed() done");
			}
		}, 25000);
		// Removal is scheduled before loading, so the load itself has 25 s before teardown.
		zennoTiaWebViewManager.forceAsInvisible();
		zennoTiaWebViewManager.loadWebView();	        
	}

	private static void removeView(WebView webView, ViewGroup rootView) {
		// Children are matched by identity and only the first match is removed; if the view is
		// already gone, nothing changes.
		for(int i =0; i < rootView.getChildCount(); i++){
			if(rootView.getChildAt(i)==webView){
				rootView.removeViewAt(i);
				break;
			}
		}
	}	
}
