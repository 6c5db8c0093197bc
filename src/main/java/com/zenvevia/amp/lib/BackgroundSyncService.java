/*
 * An unbound Android service that, when started while the connection mode is connected, runs a
 * web-service sync through LoadingService on an AsyncTask, chosen by an integer "action" extra.
 * Each start builds a fresh LoadingService, then doLaunch may check the days since the last launch
 * stored in "LaunchPrefs" before useSyncSettingsAndUpdate dispatches the action. LoadingTask
 * passes this service to launchWebServices as its delegate and records LastSync. The
 * backgroundSyncComplete callback then loads or migrates the database according to the current
 * connection mode.
 */
package com.zenvevia.amp.lib;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.WindowManager;

import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.sync.SubmitStartupValues;

import java.util.Date;

public class BackgroundSyncService extends Service implements LoadingDelegate {
	private static final String TAG = BackgroundSyncService.class.getName();
	/**
	 * Replaced on every start command, so LoadingTask and backgroundSyncComplete work on whichever
	 * instance the latest start created.
	 */
	public LoadingService loadingService;
	public SubmitStartupValues submitValues;
	private LoadingTask loadingTask;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and is only driven through start
		// commands.
		return null;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate() called");
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null) {
			// A missing extra yields 0, which the dispatch treats as no work.
			int action = intent.getIntExtra("action", 0);
			Log.d(TAG,"onStartCommand() called action="+action);

			loadingService = new LoadingService();

			if(ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) {
				doLaunch(action);
			}
			else {
				stopSelf();
			}
		}

		// START_STICKY lets the system restart the service with a null intent, which the null
		// check above turns into a no-op.
		return START_STICKY;
	}


	@Override
	public void onTaskRemoved(Intent rootIntent) {
		stopSelf();
	}

	private void doLaunch(int action) {
		boolean alreadyLaunched = false;

		if (getResources().getBoolean(R.bool.show_time_since_last_launch_message))
			alreadyLaunched = handleLaunchMessage();

		useSyncSettingsAndUpdate(action, alreadyLaunched);
	}


	private void useSyncSettingsAndUpdate(int action, boolean alreadyLaunched) {
        Log.d(TAG, "-backgroundSyncComplete useSyncSettingsAndUpdate called action="+action+"--isOfflineCheckForSyncInterval="+LoadingActivity.isOfflineCheckForSyncInterval);
        // Actions 1, 2 and 4 reset and sync, 3 and 5 only log through finishedLoading, and 0 or
        // any unlisted value does nothing.
        switch(action) {
			case 0:
				//do nothing
				break;
			case 1:
				resetServiceAndLaunchThread();
				break;
			case 2:
				// Clears the static flag on LoadingActivity before the sync starts.
				LoadingActivity.isOfflineCheckForSyncInterval = false;
				resetServiceAndLaunchThread();
				break;
			case 3:
				finishedLoading();
				break;
			case 4:
				resetServiceAndLaunchThread();
				break;
			case 5:
				finishedLoading();
				break;
		}
	}

	private void resetServiceAndLaunchThread() {
		loadingService.reset();
		launchLoadingThread();
	}


	private void launchLoadingThread() {
		loadingTask = new LoadingTask(false);
		loadingTask.execute();
	}


	private boolean handleLaunchMessage() {
		boolean handled = false;
		SharedPreferences settings = getSharedPreferences("LaunchPrefs", MODE_PRIVATE);
		// A default of 0 marks a launch time that was never recorded.
		long lastLaunch = settings.getLong("LastLaunch", 0);
        Log.d(TAG, "last launch:"+lastLaunch);
		long now = new Date().getTime();
        Log.d(TAG, "now:"+now);

		//if there is no last launch date they are obviously launching for the first time
		if(lastLaunch != 0) {
			long timeSinceLastLaunch = now - lastLaunch;
			// Integer division truncates to whole days: 47 hours is 169,200,000 ms, and dividing
			// by 86,400,000 gives 1.
			long days = timeSinceLastLaunch / (24 * 60 * 60 * 1000);
            Log.d(TAG, "days since last launch:"+days);

			if(days >= getResources().getInteger(R.integer.max_num_days_since_last_launch)) {
				showLocalModeAlert();
				handled = true;
			}

			// When the alert is shown, LastLaunch is left unchanged, so only the Download button
			// records the new time.
			if(!handled) {
				setLastLaunch(now);
			}
		}
		return handled;
	}

	private void setLastLaunch(long time) {
		SharedPreferences settings = getSharedPreferences("LaunchPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("LastLaunch", time);
		// commit writes synchronously, so the time is stored before the method returns.
		editor.commit();
	}

	private void showLocalModeAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.time_since_last_launch_title);
		builder.setMessage(R.string.time_since_last_launch_message);
		builder.setNegativeButton("Local Mode", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Records the launch and starts a sync without calling reset first.
				setLastLaunch(new Date().getTime());
				launchLoadingThread();
			}
		});
		try {
			builder.show();
		} catch (WindowManager.BadTokenException e) {
			// a service has no window to show the prompt in
		}
	}


	@Override
	public boolean hadError() {
		return false;
	}


	@Override
	public void updateWebservice(int progress, int max) {

	}


	@Override
	public void finishedLoading() {
		Log.d(TAG, "finishedLoading() called");
	}


	@Override
	public void handleError() {

	}


	@Override
	public void backgroundSyncComplete() {
		Log.d(TAG, "backgroundSyncComplete() called");
        // The mode is read in each branch, so any other mode leaves the database untouched.
        if(ConnectionModeService.getCurrentMode() == ConnectionModeService.OFFLINE_MODE) {
            loadingService.loadDatabase();
        }
        else if(ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) {
            boolean migrateDataStatus = loadingService.migrateData();
            // A false result from migrateData falls back to loading the existing database.
            if(!migrateDataStatus)
                loadingService.loadDatabase();
        }
	}

	private class LoadingTask extends AsyncTask<Void, Void, Boolean> {

		Handler uiHandler;
		boolean forceSync = false;

		LoadingTask(boolean forceSync) {
			this.forceSync = forceSync;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the main thread, so this Handler is tied to the main looper
			// before being handed to the background work.
			uiHandler = new Handler();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = loadingService.launchWebServices(BackgroundSyncService.this, uiHandler, forceSync);
			SharedPreferences settings = getSharedPreferences("LaunchPrefs",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// LastSync is written whether or not launchWebServices succeeded.
			editor.putLong("LastSync", System.currentTimeMillis());
			editor.commit();
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
            Log.d(TAG, "-backgroundSyncComplete LoadingTask called result="+result);
			// onPostExecute runs on the main thread, and only a failed sync reports
			// finishedLoading here.
			if(!result) {
				Log.d(TAG, "Error launching app");
				finishedLoading();
			}
			super.onPostExecute(result);
		}
	}
}
