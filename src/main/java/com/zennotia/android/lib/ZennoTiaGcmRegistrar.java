/*
 * Obtains and refreshes this device's GCM registration id. Registration runs on an AsyncTask; on
 * success the id, the app's versionCode and the check time are stored in the
 * NotificationRegistration and written to shared preferences. The Activity form of registerGcm
 * checks Play Services first and the Context form does not. needNewGcmRegId tells callers whether
 * to register: a stored id counts as missing when absent, when saved under another app version, or
 * when last checked with GCM more than two weeks ago.
 */
package com.zennotia.android.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Date;

public class ZennoTiaGcmRegistrar 
{
	private static final String TAG = "ZennoTiaGcmRegistrar";
	/**
	 * 1000*60*60*24*14 = 1,209,600,000 ms. That is below the int limit, so the int multiplication
	 * does not overflow before widening to long.
	 */
	private static final long TWO_WEEKS = 1000 * 60 * 60 * 24 * 14;

	public static void registerGcm(Activity activity, String gcmSenderId, NotificationRegistration nr) 
	{
		// Without Play Services nothing is registered and only an error is logged.
		if (GcmUtils.checkPlayServices(activity)) 
		{
			registerGcmInBackground(activity.getApplicationContext(), gcmSenderId, nr);
		} 
		else 
		{
			Log.e(TAG, "GCM not supported");
		}
	}

	public static boolean needNewGcmRegId(Context applicationCtx, NotificationRegistration currentNotificationRegistration)
	{
		String regId = getRegistrationId(applicationCtx, currentNotificationRegistration);
		boolean needNewRegId = (regId == null || regId.isEmpty());

		Log.i(TAG, "Need New Gcm RegId?  : " + needNewRegId + " regId:"+regId);
		return (needNewRegId);
	}

	/**
	 * Unlike the Activity form, this skips the Play Services check.
	 */
	public static void registerGcm(Context ctx, String gcmSenderId, NotificationRegistration nr) 
	{
		registerGcmInBackground(ctx, gcmSenderId, nr);
	}

	public static void registerGcmInBackground(Context ctx, String gcmSenderId, NotificationRegistration nr) 
	{
		// From API 11, plain execute runs tasks one by one on a shared serial thread. The thread
		// pool executor keeps registration from waiting behind other tasks.
		if (android.os.Build.VERSION.SDK_INT >= 11) // api-11 + we can use
													// AsyncTask on Parallel
													// Threads
		{
			ZennoTiaGcmRegistrar.registerGcmAsyncApi11Plus(ctx, gcmSenderId, nr);
		} 
		else 
		{
			ZennoTiaGcmRegistrar.registerGcmApi11Below(ctx, gcmSenderId, nr);
		}
	}

	private static void registerGcmApi11Below(Context context, String gcmSenderId, NotificationRegistration nr) 
	{
		new AsyncRegisterGCM(context, gcmSenderId, nr).execute(1);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void registerGcmAsyncApi11Plus(Context context, String gcmSenderId, NotificationRegistration nr) 
	{
		new AsyncRegisterGCM(context, gcmSenderId, nr).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
	}

    private static String getRegistrationId(Context context, NotificationRegistration nr) 
    {
    	String regId;

    	// nr must not be null here.
    	if (nr.hasRegId() == false)
    	{
    		regId = null;
    		Log.i(TAG, "Registration not found.");
    	}
    	else
    	{
    		regId = nr.getRegId();

    		// A stored id is dropped when it is outdated. Example: an id saved under versionCode
    		// 12 while the app is now 13 returns null, so a new registration is needed.
    		if (hasAppVersionBeenUpgraded(context,nr) || wasRegIdCheckedTooLongAgo(nr))
    		{
    			regId = null;
    		}
    		else
    		{
    			Log.i(TAG, "Current Regid:" + regId);
    		}
    	}

    	return regId;
    }
    
    private static boolean hasAppVersionBeenUpgraded(Context context,NotificationRegistration nr)
    {
    	boolean appVersionUpgraded = false;
    	String registeredVersion = nr.getRegIdAppVersion();
    	
    	String currentVersion = getAppVersion(context);
    	// Versions are compared as versionCode strings, so a null stored version always counts as
    	// upgraded.
    	if (!currentVersion.equals(registeredVersion)) 
    	{
			Log.i(TAG, "App version changed. we would need to get a new regid");
			appVersionUpgraded = true;
		}
    	
    	return appVersionUpgraded;
    }
    
    /**
     * True if the registration id was never checked with GCM or was last
     * checked more than two weeks ago.
     */
    private static boolean wasRegIdCheckedTooLongAgo(NotificationRegistration nr)
    {
    	// Starts as stale, so a missing check time forces re-registration.
    	boolean regIdCheckedTooLongAgo = true;
    	
    	if (nr.getRegIdCheckedWithGcmAt() != null)
    	{
	    	Date now = new Date();
	    	
	    	// A check made 15 days ago exceeds TWO_WEEKS and stays stale. One made 3 days ago
	    	// clears the flag, and exactly two weeks still counts as fresh.
	    	if (now.getTime() - nr.getRegIdCheckedWithGcmAt().getTime() > TWO_WEEKS) {
				Log.i(TAG, "Got Current Regid but it has been a while since we check"+
								" so rechecking (regId:" + nr.getRegId() + ")");
			}
	    	else
	    	{
	    		regIdCheckedTooLongAgo = false;
	    	}
    	}
    	
    	return regIdCheckedTooLongAgo;
    }
    
	private static String getAppVersion(Context context) 
	{
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Converts versionCode to a string, the same form onPostExecute stores and
			// hasAppVersionBeenUpgraded compares.
			return "" + packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Failing to find the app's own package is turned into an unchecked exception for the
			// caller.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}


	private static class AsyncRegisterGCM extends AsyncTask<Object, Void, Boolean> 
	{
		private Context ctx;
		private String gcmSenderId;
		private String regIdRetrievedFromGcm = "";
		private NotificationRegistration notificationRegistrationToUpdate;

		public AsyncRegisterGCM(Context ctx, String gcmSenderId, NotificationRegistration nr) 
		{
			notificationRegistrationToUpdate = nr;
			// Only the application context is kept, so the task holds no reference to an activity.
			this.ctx = ctx.getApplicationContext();
			this.gcmSenderId = gcmSenderId;
		}

		@Override
		protected Boolean doInBackground(Object... params) 
		{
			Log.i(TAG, "Registring to GCM...");
			boolean everythingOk = false;
			try 
			{
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this.ctx);
				// register blocks on network I/O, which is why it runs in doInBackground.
				regIdRetrievedFromGcm = gcm.register(this.gcmSenderId);

				Log.i(TAG, "GCM responded " + regIdRetrievedFromGcm);
				everythingOk = true;
			} 
			catch (IOException e) 
			{
				// An IOException leaves everythingOk false, so onPostExecute only logs the
				// failure.
				e.printStackTrace();
			}

			return everythingOk;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onPostExecute(Boolean result) 
		{
			// onPostExecute runs on the main thread, so the registration object is updated and
			// persisted there.
			if (result) 
			{
				// A null or empty id is ignored even when registration succeeded, leaving the
				// previous registration as it was.
				if (regIdRetrievedFromGcm != null && regIdRetrievedFromGcm.isEmpty() == false)
				{
					String appVersion = getAppVersion(this.ctx);
					Date checkedWithGcmAt = new Date();
					
					notificationRegistrationToUpdate.setRegId(regIdRetrievedFromGcm,appVersion, checkedWithGcmAt);
					NotificationRegistration.writeToSharedPreferences(notificationRegistrationToUpdate, this.ctx);
				}
			} 
			else 
			{
				Log.i(TAG, "Error while registring");
			}
		}
	}
}
