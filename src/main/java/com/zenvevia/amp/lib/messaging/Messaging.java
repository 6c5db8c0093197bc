/*
 * Static helpers for push registration and for the messaging preferences file shared with
 * MessageReceiver and MyInstanceIDListenerService. registerGCM sends a registration intent
 * straight to the MessageReceiver service, carrying the stored registration id and the sender id
 * from resources. The other methods read or write single keys in MESSAGING_PREFERENCE: the
 * registration id, the device id, the stored version code, the backoff and the time of the last
 * registration change. getGcmDeviceId creates and persists a device id the first time none is
 * found.
 */
package com.zenvevia.amp.lib.messaging;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;

import java.util.UUID;

public class Messaging
{
	public static final String GSF_PACKAGE = "com.google.android.gsf";
	public static final String SENDER_ID_C2DM = "sender@mail.example";
	public static final String REQUEST_REGISTRATION_C2DM_INTENT = 
			"com.google.android.c2dm.intent.REGISTER";
	public static final String REQUEST_UNREGISTRATION_C2DM_INTENT = 
			"com.google.android.c2dm.intent.UNREGISTER";

	// Key for storing registration id in shared preferences
	public static final String MESSAGING_PREFERENCE = "com.google.android.c2dm";
	public static final String REGISTRATION_ID ="GcmRegistration";
	public static final String MESSAGING_DEVICE_ID = "DeviceId";
	public static final String APP_VERSION_NUMBER = "AppVersionNumber";
	
	/**
	 * Read by getGcmDeviceId as a second source of the device id when MESSAGING_DEVICE_ID is
	 * absent.
	 */
	public static final String REGISTRATION_ID_WITH_IMEI = "dm_registration";
	public static final String LAST_REGISTRATION_CHANGE = "last_registration_change";
	public static final String BACKOFF = "backoff";
	public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";
	public static final String EXTRA_SENDER = "sender";
	
	/**
	 * Returned by getBackoff when no backoff has been stored.
	 */
	private static final long DEFAULT_BACKOFF = 30000;

	/**
	 * Initiate c2d messaging registration for the current application
	 */
	public static void registerGCM(Context context)
	{
		Intent registrationIntent = new Intent(REQUEST_REGISTRATION_C2DM_INTENT);
		// Request code 0 and an empty intent make every call refer to the same broadcast
		// PendingIntent under the app extra.
		registrationIntent.putExtra(EXTRA_APPLICATION_PENDING_INTENT,
				PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		// setAction replaces the action given to the constructor, so the started intent carries
		// the REGISTRATION action.
		registrationIntent.setAction("com.google.android.c2dm.intent.REGISTRATION");
		// Before the first successful registration the stored id is empty, so an empty
		// registration_id extra is sent.
		registrationIntent.putExtra("registration_id", Messaging.getRegistrationId());
		String senderId =LibraryApplication.context.getString(R.string.gcm_sender_id);
		Log.d("C2DM", "sender id is:" + senderId);
		registrationIntent.putExtra(EXTRA_SENDER,senderId );
		Log.d("C2DM", "Starting registration intent gcm");
		// Setting the component makes the intent explicit, so it goes only to MessageReceiver in
		// this app.
		ComponentName comp = new ComponentName(context,MessageReceiver.class);
		registrationIntent.setComponent(comp);
		context.startService(registrationIntent);
	}
	
	/**
	 * Same as registerGCM(Context) except that the sender extra joins two ids with a comma: a
	 * resource sender "A" and extraSenderId "B" give "A,B".
	 */
	public static void registerGCM(Context context, String extraSenderId)
	{
		Intent registrationIntent = new Intent(REQUEST_REGISTRATION_C2DM_INTENT);
		registrationIntent.putExtra(EXTRA_APPLICATION_PENDING_INTENT,
				PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		registrationIntent.setAction("com.google.android.c2dm.intent.REGISTRATION");
		registrationIntent.putExtra("registration_id", Messaging.getRegistrationId());
		String senderId =LibraryApplication.context.getString(R.string.gcm_sender_id);
		senderId = senderId + "," + extraSenderId;
		Log.d("C2DM", "sender id is:" + senderId);
		registrationIntent.putExtra(EXTRA_SENDER,senderId );
		Log.d("C2DM", "Starting registration intent gcm");
		ComponentName comp = new ComponentName(context,MessageReceiver.class);
		registrationIntent.setComponent(comp);
		context.startService(registrationIntent);
	}
	
	/**
	 * get the registration id
	 * @return the stored registration id, or an empty string
	 */
	public static String getRegistrationId()
	{
		// An absent key yields "", the same as the value clearRegistrationId writes.
		String registrationId = 
				LibraryApplication.context.getSharedPreferences(
						Messaging.MESSAGING_PREFERENCE, Context.MODE_PRIVATE)
						.getString(Messaging.REGISTRATION_ID, "");
		return registrationId;
	}
	
    /**
     * gets the prefered device id for c2dm messaging. this function will generate one if one cant be
     * found
     * @return the device id. 
     */
    public static String getGcmDeviceId()
    {
    	String deviceId = null;
    	SharedPreferences prefs =
				LibraryApplication.context.getSharedPreferences(
						Messaging.MESSAGING_PREFERENCE, Context.MODE_PRIVATE);
    	
    	// Sources are tried in this order: MESSAGING_DEVICE_ID, then REGISTRATION_ID_WITH_IMEI,
    	// then Settings.Secure.ANDROID_ID, then a random UUID; a value found under
    	// REGISTRATION_ID_WITH_IMEI is returned without being copied to MESSAGING_DEVICE_ID.
    	if (prefs.contains(Messaging.MESSAGING_DEVICE_ID))
			{
				Log.d("C2DM","The device id is being set by shared prefs from MESSAGING_DEVICE_ID");
				deviceId = 	prefs.getString(Messaging.MESSAGING_DEVICE_ID, null);
			}
		else if (prefs.contains(Messaging.REGISTRATION_ID_WITH_IMEI))
			{
				Log.d("C2DM","The device id is being set by shared prefs from REGISTRATION_ID_WITH_IMEI");
				deviceId = 	prefs.getString(Messaging.REGISTRATION_ID_WITH_IMEI, null);
			}


		if (deviceId == null)
		{
			Log.d("C2DM","The device id was null from shared prefs so it is being generated from Settings.Secure.ANDROID_ID");
			deviceId = Settings.Secure.getString(LibraryApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID); 
			Log.d("C2DM","The device id was null from shared prefs so it is being randomly generated.");

			if (deviceId == null)
			{
				deviceId = UUID.randomUUID().toString();
			}

			Log.d("C2DM","The device id is being saved to shared prefs. deviceId=" + deviceId);
			// commit() writes synchronously, so later calls find the key and return this same id
			// instead of generating a new one.
			prefs.edit().putString(Messaging.MESSAGING_DEVICE_ID, deviceId).commit();
		}
		
    	return deviceId;
    }
	
	/**
	 * Gets the version number of the current package.
	 * @param context
	 * @return the version number.
	 */
	public static int getCurrentVersionNumber(Context context) {
		// Looking up the app's own package name should not fail, so the checked exception is
		// rethrown unchecked.
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// saveRegistrationInfo stores this version code beside the registration id.
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	/**
     * get the stored app version number
     * @return the stored version number, or 0
     */
    public static int getStoredVersionNumber()
    {
    	// Returns 0 when no version has been stored.
    	int versionNumber = 
    			LibraryApplication.context.getSharedPreferences(
						Messaging.MESSAGING_PREFERENCE, Context.MODE_PRIVATE)
						.getInt(Messaging.APP_VERSION_NUMBER, 0);
		return versionNumber;
    }

    static long getBackoff(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                Messaging.MESSAGING_PREFERENCE, Context.MODE_PRIVATE);
        // Returns DEFAULT_BACKOFF until setBackoff has stored a value.
        return prefs.getLong(Messaging.BACKOFF, Messaging.DEFAULT_BACKOFF);
    }

    static void setBackoff(Context context, long backoff) {
        final SharedPreferences prefs = context.getSharedPreferences(
        		Messaging.MESSAGING_PREFERENCE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(Messaging.BACKOFF, backoff);
        editor.commit();
    }

    static void clearRegistrationId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
        		Messaging.MESSAGING_PREFERENCE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // Stores an empty string rather than removing the key, so getRegistrationId returns ""
        // either way; the change time is recorded in epoch milliseconds.
        editor.putString(Messaging.REGISTRATION_ID, "");
        editor.putLong(Messaging.LAST_REGISTRATION_CHANGE, System.currentTimeMillis());
        editor.commit();
    }
}
