/*
 * Runs an Android service that repeatedly sends the device's latest location to a friend-finder
 * server session and tells the user when that session has timed out. Each start command sets the
 * session id, posts the update loop to a handler and subscribes to location updates. Location
 * callbacks keep lastLocation current. On each pass the handler's runnable starts an
 * UpdateLocationTask, which builds a GET URL from friendFinderService, sessionId and lastLocation,
 * and it reposts itself after msBetweenUpdates. An ongoing notification's stop action restarts the
 * service with StopService set, which stops it, and onDestroy removes the notification, the task,
 * the location updates and the loop.
 */
package com.zenvevia.amp.lib.ff;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.util.AsyncPreferenceUtil;
import com.zenvevia.amp.lib.util.Utils;

import java.util.Date;

import javax.inject.Inject;

public class FriendFinderService extends Service implements AmpLocationListener
{
	/**
	 * Class for clients to access.
	 */
	public class LocalBinder extends Binder
	{
		FriendFinderService getService()
		{
			return FriendFinderService.this;
		}
	}

	/**
	 * Set by injection in onCreate; handleCommand reads its data service URL, so injection has to
	 * happen before any start command.
	 */
	@Inject
	HostProvider hostProvider;

	private static String TAG = "FriendFinderService";

	/**
	 * Server session id that becomes part of the request path; it is 0 when neither the intent nor
	 * the preferences supply one.
	 */
	private int sessionId;
	/**
	 * Static, so other classes can check the service state without binding; set in onCreate and
	 * cleared in onDestroy.
	 */
	public static boolean isRunning = false;
	/**
	 * Created on the first setupUpdateTimer call; until then a null value means the update loop
	 * has not been started.
	 */
	private Handler mHandler;
	/**
	 * Latest fix, written by location callbacks and startLocationUpdates and read by the
	 * background task.
	 */
	private Location lastLocation;
	/**
	 * Static, as is lastLocationSent, so the static getters can expose them; both are set just
	 * before each send attempt.
	 */
	private static Date timeLastLocationSent;
	private static Location lastLocationSent;
	/**
	 * Notification id that showNotification posts and onDestroy cancels; both need the same value.
	 */
	private final int SERVICE_ID = 32;
	private final int DEFAULT_MILLIS_BETWEEN_UPDATES = 30000;
	/**
	 * Stays 0 until setupUpdateTimer computes the real period.
	 */
	private int msBetweenUpdates = 0;
	/**
	 * Name of the app domain setting that gives the reporting period in seconds.
	 */
	private static final String REPORTING_FREQ_IEP = "FriendFinderReportingFrequency";
	/**
	 * Base URL ending in "session/"; it is rebuilt on every start command.
	 */
	private String friendFinderService;
	private UpdateLocationTask task; // currently used for both location tracking AND checking to see if user timed out
	private NotificationManager mNM;

	@Inject
	AmpLocationManager locationManager;

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		handleCommand(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		handleCommand(intent);
		Log.d(TAG, "FFService, onStartCommand");
		return START_STICKY;
	}

	public void handleCommand(Intent intent)
	{
		Log.d(TAG, "onStart");
		setupUpdateTimer();
		final String prefsFileName = this.getApplicationContext().getResources().getString(R.string.prefs_file_name);
		int appDomain = Integer.parseInt(AppDomain.getAppDomainID());
		// Example: with data service URL U and domain id 5, the base becomes U +
		// "friendfinder.svc/app/5/session/".
		friendFinderService = this.hostProvider.getDataServiceUrl()
				+ String.format("friendfinder.svc/app/%1$s/session/", appDomain);
		if (intent != null)
		{
			// A missing extra gives 0, and that 0 is saved over any id stored earlier.
			sessionId = intent.getIntExtra("sessionId", 0);
			AsyncPreferenceUtil prefs = new AsyncPreferenceUtil(prefsFileName);
			// Saved so that a sticky restart, which passes a null intent, can read the id back in
			// the else branch.
			prefs.saveValue("sessionId", sessionId);
		}
		else
		{
			sessionId = this.getApplicationContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE)
					.getInt("sessionId", 0);
		}
		// This extra comes from the notification action built in getReleasePinIntent.
		if (intent != null && intent.getBooleanExtra("StopService", false))
		{
			SharedPreferences settings = getSharedPreferences(this.getResources().getString(R.string.prefs_file_name), Context.MODE_PRIVATE);
			// commit writes synchronously, so the flag is stored before the service stops.
			settings.edit().putBoolean("releaseFFPin", true).commit();
			this.stopSelf();
		}
		else
		{
			startLocationUpdates();
		}
	}

	/**
	 * The first call creates the handler and works out the period; later calls only remove the
	 * pending run. Either way one run is posted at once, so repeated start commands restart the
	 * single loop instead of adding new ones.
	 */
	private void setupUpdateTimer()
	{
		// start the task right away so a recent location is sent promptly
		if (mHandler == null)
		{
			mHandler = new Handler();
			try
			{
				// The setting is in seconds, so a value of "45" gives 45000 ms.
				msBetweenUpdates = Integer.parseInt(LibraryApplication.getAppDomainSetting(REPORTING_FREQ_IEP));
				msBetweenUpdates = msBetweenUpdates * 1000;
			}
			catch (NumberFormatException nfe)
			{
				// Domain Setting failed to load
			}

			// If the setting is missing, non-numeric, zero or negative, the period stays at or
			// below 0 and falls back to 30000 ms.
			if (msBetweenUpdates <= 0)
			{
				msBetweenUpdates = DEFAULT_MILLIS_BETWEEN_UPDATES;
			}

		}
		else
			mHandler.removeCallbacks(mSendUpdateTask);

		mHandler.post(mSendUpdateTask);
	}

	/**
	 * Seeds lastLocation with the cached fix so the first send need not wait for a callback; a
	 * null result keeps the previous value.
	 */
	private void startLocationUpdates()
	{

		Location location = locationManager.getLastLocation(null);
		if (location != null)
			lastLocation = location;

		locationManager.requestLocationUpdates(this, 3000, 0);
	}

	@Override
	public void onLocationChanged(Location location)
	{
		location.getProvider();
		lastLocation = location;
		if (mHandler == null)
		{
			setupUpdateTimer();
		}
	}

	@Override
	public void onLocationSourceUnavailable()
	{
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
		Log.d(TAG, "onCreate");
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        isRunning = true;
		showNotification();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		Log.d(TAG, "canceling notification");
		// Gets the manager again in case onCreate did not set it, so the notification can still be
		// cancelled.
		if (mNM == null)
		{
			mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		mNM.cancel(SERVICE_ID);
		if (task != null)
		{
			task.cancel(true);
			Log.d(TAG, "task has been cancelled!");
		}
		else
		{
			Log.d(TAG, "task was null, so we didn't have anything to cancel");
		}
		if (locationManager != null && this != null)
		{
			Log.d(TAG, "is locationManager null? : " + (locationManager == null) + " or ctx null? : " + !(this != null));
			locationManager.removeUpdates(this);
			// Removing the pending runnable stops the loop, because each run reposts itself.
			mHandler.removeCallbacks(mSendUpdateTask);
			isRunning = false;
		}
	}

	/**
	 * This is the object that receives interactions from clients.
	 */
	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	/** Show a notification while this service is running. */
	private void showNotification()
	{
		CharSequence text = getString(R.string.ff_notification_start_message);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ff);
		// The large icon is read by loading the resource into a temporary ImageView and taking its
		// BitmapDrawable's bitmap; the cast fails if the resource is not a bitmap.
		ImageView largeIconHolder = new ImageView(this);
		largeIconHolder.setImageResource(R.drawable.icon);
		Bitmap largeIcon = ((BitmapDrawable)largeIconHolder.getDrawable()).getBitmap();
		builder.setLargeIcon(largeIcon);
		builder.setContentTitle(getString(R.string.ff_notification_name));
		builder.setContentText(text);
		builder.setOngoing(true);
		builder.setPriority(NotificationCompat.PRIORITY_MAX);
		builder.addAction(R.drawable.navigation_cancel, getString(R.string.ff_notification_stop_button), getReleasePinIntent());
		
		Intent ffIntent = new Intent(this, FriendFinderActivity.class);
		Log.d(TAG, "FF Service Content and ID: " + FriendFinderFragment.savedContent + " " + FriendFinderFragment.savedId);
		// The extras copy whatever FriendFinderFragment's static fields hold when the notification
		// is built.
		ffIntent.putExtra("Content", FriendFinderFragment.savedContent);
		ffIntent.putExtra("Id", FriendFinderFragment.savedId);
		
		// The PendingIntent to launch our activity if the user selects this notification
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, ffIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		
		
		// Send the notification.
		mNM.notify(SERVICE_ID, builder.build());
	}

	/**
	 * Builds a PendingIntent that sends a start command with StopService set to true, which
	 * handleCommand treats as a stop request.
	 */
	private PendingIntent getReleasePinIntent() {
		Intent intent = new Intent(getApplicationContext(), FriendFinderService.class);
		intent.putExtra("StopService", true);
		PendingIntent pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		
		return pIntent;
	}
	
	/**
	 * Null until the first send attempt, and so is the value from getTimeLastLocationSent.
	 */
	public static Location getLastLocationSent()
	{
		return lastLocationSent;
	}

	public static Date getTimeLastLocationSent()
	{
		return timeLastLocationSent;
	}

	/**
	 * Returns icon_notification on API 21 and above, and icon otherwise.
	 */
	public int getNotificationIconResourceId()
	{
		int notificationImageResourceId = 0;

		// icon_notification is only used on 5.0 and up
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			notificationImageResourceId = R.drawable.icon_notification;

		if (notificationImageResourceId == 0)
			notificationImageResourceId = R.drawable.icon;

		Log.d(TAG, "notificationImageResourceId=" + notificationImageResourceId);

		return notificationImageResourceId;
	}

	/**
	 * One send attempt per run. The background work returns the timeout text, or null when there
	 * is nothing to show.
	 */
	private class UpdateLocationTask extends AsyncTask<Void, Void, String>
	{
		/**
		 * Total time in milliseconds that showToastMessage keeps the toast on screen.
		 */
		int toastDuration = 5000;
		@Override
		protected String doInBackground(Void... params)
		{
			Log.d(TAG, "Updating Location:" + System.currentTimeMillis());
			
			startLocationUpdates();
		
			// Skipped when there is no fix yet or the app is not in connected mode.
			if (lastLocation != null && ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE)
			{
				// set date and location recently sent since successful even if the call to the server fails
				timeLastLocationSent = new Date();
				lastLocationSent = lastLocation;

				// Example: session 12 at latitude 40.5, longitude -74.2 gives friendFinderService
				// + "12/?latitude=40.5&longitude=-74.2".
				String url = friendFinderService + sessionId + "/?latitude=" + lastLocation.getLatitude() + "&longitude=" + lastLocation.getLongitude();
				HttpAmpService service = new HttpAmpService(url);
				FriendSessionTO status = (FriendSessionTO) service.getJsonForGet(FriendSessionTO.class);
				// if timed out then return the expiration message
				if (status != null && status.getSessionTimedOut())
				{
					String sessionTimeoutMessage = FriendFinderService.this.getResources().getString(R.string.ff_expiration_message);
					// The domain setting "friendfinderexpirationtext" overrides the text from the
					// resource.
					return LibraryApplication.getAppDomainSetting("friendfinderexpirationtext", sessionTimeoutMessage);
				}
			}
			else
			{
				Log.e(TAG, "Could not update friend location. New location is null");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String sessionTimeoutMessage) {
			super.onPostExecute(sessionTimeoutMessage);
			if(sessionTimeoutMessage !=null && Utils.foreground(LibraryApplication.context))
			{
				showToastMessage(sessionTimeoutMessage);
			}
		}



		/**
		 * A long toast alone would end sooner, so the countdown shows it again each 1000 ms tick
		 * for toastDuration and then cancels it.
		 */
		public void showToastMessage(String sessionTimeoutMessage) {
			final Toast mToastToShow =
					Toast.makeText(FriendFinderService.this, sessionTimeoutMessage, Toast.LENGTH_LONG);

			// Set the toast and duration
			final CountDownTimer toastCountDown;
			toastCountDown = new CountDownTimer(toastDuration, 1000) {
				public void onTick(long millisUntilFinished) {
					mToastToShow.show();
				}

				public void onFinish() {
					mToastToShow.cancel();
				}
			};
			mToastToShow.show();
			toastCountDown.start();
		}

	}

	/**
	 * The runnable cancels any earlier task, starts a new one and reposts itself after
	 * msBetweenUpdates, so the loop runs until its callbacks are removed.
	 */
	public FriendFinderService()
	{
		mSendUpdateTask = new Runnable()
		{

			public void run()
			{
				if (task != null)
				{
					task.cancel(true);
				}
				task = new UpdateLocationTask();
				task.execute();
				mHandler.postDelayed(mSendUpdateTask, msBetweenUpdates);
			}
		};
	}

	private Runnable mSendUpdateTask;
	
}
