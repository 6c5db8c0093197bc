package com.zenvevia.amp.lib.challenge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.zenvevia.amp.lib.R;

public class ChallengeObjectiveGPSTracker {

	private static final String TAG = ChallengeObjectiveGPSTracker.class.getName();

	private final Context context;
	private boolean canGetLocation = false;
	double latitude;
	double longitude;

	/**
	 * Reads the last known location only once, here; latitude and longitude stay 0 when no enabled
	 * provider has a cached fix.
	 */
	public ChallengeObjectiveGPSTracker(Context context) {
		this.context = context;
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// True when either provider is on, even if neither has a cached location yet.
			canGetLocation = isGPSEnabled || isNetworkEnabled;
			Location location = null;
			if (isGPSEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			// GPS is preferred; the network provider is asked only when GPS is off or has no
			// cached fix.
			if (location == null && isNetworkEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} catch (SecurityException e) {
			// Without location permission the tracker reports that no location can be got,
			// whatever the providers say.
			Log.e(TAG, "no location permission", e);
			canGetLocation = false;
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage(R.string.location_not_enabled);
		alertDialog.setPositiveButton(R.string.settings_settings_text, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
