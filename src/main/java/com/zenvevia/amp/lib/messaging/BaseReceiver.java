package com.zenvevia.amp.lib.messaging;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Base class for the service that handles push registration and messages. The
 * {@link MessagingBroadcastReceiver} hands the intents on to it, holding a wake lock
 * until they are handled.
 */
public abstract class BaseReceiver extends IntentService {
	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String C2DM_RETRY = "com.google.android.c2dm.intent.RETRY";
	private static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String ERR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private static final String TAG = "C2DM";
	private static final String WAKELOCK_KEY = "C2DM_LIB";
	/**
	 * One wake lock, shared by all intents of the process and created on first use.
	 */
	private static PowerManager.WakeLock mWakeLock;

	public BaseReceiver(String senderId) {
		super(senderId);
	}

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	public void onRegistered(Context context, String registrationId) throws IOException {
	}

	public void onUnregistered(Context context) {
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		try {
			Context context = getApplicationContext();
			String action = intent.getAction();
			if (REGISTRATION_CALLBACK_INTENT.equals(action)) {
				handleRegistration(context, intent);
			} else if (C2DM_INTENT.equals(action)) {
				onMessage(context, intent);
			} else if (C2DM_RETRY.equals(action)) {
				Messaging.registerGCM(context);
			}
		} finally {
			// The registration intent comes straight from Messaging, without the wake lock
			if (mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
	}

	/**
	 * The lock is acquired before startService so the device stays awake until onHandleIntent
	 * releases it.
	 */
	static void runIntentInService(Context context, Intent intent) {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
		}
		mWakeLock.acquire();

		// Every intent, whatever its action, is sent to MessageReceiver.
		intent.setClass(context, MessageReceiver.class);
		context.startService(intent);
	}

	private void handleRegistration(final Context context, Intent intent) {
		String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(EXTRA_ERROR);
		String removed = intent.getStringExtra(EXTRA_UNREGISTERED);

		Log.d(TAG, "dmControl: registrationId = " + registrationId + ", error = " + error + ", removed = " + removed);

		// Applies only when the callback carries no id, no error and no unregistration.
		if (removed == null && error == null && (registrationId == null || registrationId.length() == 0)) {
			// No stored token: ask the push service for one
			try {
				// This call blocks, which is allowed because it runs on the worker thread. An
				// IOException message becomes the error below.
				registrationId = GoogleCloudMessaging.getInstance(context).register(intent.getStringExtra(Messaging.EXTRA_SENDER));
			} catch (IOException e) {
				error = e.getMessage();
			}
		}

		// Unregistration wins over an error, and an error wins over a registration id.
		if (removed != null) {
			Messaging.clearRegistrationId(context);
			onUnregistered(context);
		} else if (error != null) {
			Messaging.clearRegistrationId(context);
			Log.e(TAG, "Registration error " + error);
			onError(context, error);
			// Only this error is retried; other errors are reported through onError and dropped.
			if (ERR_SERVICE_NOT_AVAILABLE.equals(error)) {
				long backoffTimeMs = Messaging.getBackoff(context);

				Log.d(TAG, "Scheduling registration retry, backoff = " + backoffTimeMs);
				Intent retryIntent = new Intent(C2DM_RETRY);
				retryIntent.setClass(context, MessageReceiver.class);
				PendingIntent retryPIntent = PendingIntent.getService(context, 0, retryIntent, PendingIntent.FLAG_IMMUTABLE);

				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// ELAPSED_REALTIME does not wake the device, so the retry fires when the device is
				// next awake.
				am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoffTimeMs, retryPIntent);

				// The stored wait doubles after each retry is scheduled: 3000 ms, then 6000, then
				// 12000.
				Messaging.setBackoff(context, backoffTimeMs * 2);
			}
		} else {
			try {
				// An IOException from the subclass is only logged; the registration is not
				// retried.
				onRegistered(context, registrationId);
			} catch (IOException ex) {
				Log.e(TAG, "Registration error " + ex.getMessage());
			}
		}
	}
}
