/*
 * Controls the location-sending service across the activity lifecycle; the start, stop, bind and
 * unbind hooks are empty. resumeServices reads the SendLocationData preference and starts or stops
 * the service. pauseServices and destroyServices stop it using the Intent that resumeServices
 * stored, so resume must run first for them to have anything to stop.
 */
package com.zenvevia.amp.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenvevia.amp.lib.locations.SendLocationService;

import javax.inject.Inject;

public class ServiceManager {
	private SharedPreferences launchPrefs;

	private static final String TAG = "ServiceManger"; // logcat tag

	private boolean shareLocation;

	private Intent sendLocationService;

	@Inject
	public ServiceManager() {
		// This reads LibraryApplication.context, so that context must be set before this class is
		// constructed.
		launchPrefs = LibraryApplication.context.getSharedPreferences("LaunchPrefs", 0);
	}

	public void startServices() {
    }

    public void stopServices() {
    }

	public void destroyServices(Activity activity) {
		if (sendLocationService != null) {
			activity.stopService(sendLocationService);
		}
	}

	public void pauseServices(Activity activity) {
		// Stops the location service unless it is meant to keep sending in the background
		if (shareLocation && LibraryApplication.getAppDomainSettingBoolean("SendLocationAtStartup", false)) {
			// If resumeServices never built the Intent, nothing is stopped here.
			if (sendLocationService != null && !LibraryApplication.getAppDomainSettingBoolean("SendBackgroundLocationOnFrequency", false)) {
				activity.stopService(sendLocationService);
			}
		}
	}

	public void resumeServices(Activity activity) {
		// Starts the location service if the user allows sharing, stops it otherwise
		shareLocation = launchPrefs.getBoolean("SendLocationData", true);
		if (shareLocation && LibraryApplication.getAppDomainSettingBoolean("SendLocationAtStartup", false)) {
			sendLocationService = new Intent(activity, SendLocationService.class);
			activity.startService(sendLocationService);
		} else if (!shareLocation && sendLocationService != null) {
			activity.stopService(sendLocationService);
		}
	}

	public void bindServices(Activity activity) {
	}

	public void unbindServices(Activity activity) {
	}
}
