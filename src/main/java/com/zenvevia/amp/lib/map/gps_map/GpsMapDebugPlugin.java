package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import javax.inject.Inject;

/**
 * Optional overlay showing GPS state on the map view; init must be called before displayDashboard.
 */
public class GpsMapDebugPlugin {

	private MapStateDelegate mapStateDelegate;
	private Activity activity;
	private View view;
	private TextView dashboard;
	private boolean requestedLocationUpdates;
	private Location lastLocation;

	@Inject
	public GpsMapDebugPlugin() {
	}

	public void init(MapStateDelegate mapStateDelegate, Activity activity, View view) {
		this.mapStateDelegate = mapStateDelegate;
		this.activity = activity;
		this.view = view;
	}

	public void displayDashboard() {
		// Creates the overlay once, and only when the view can hold children. Otherwise updates
		// just record the location.
		if (dashboard == null && view instanceof ViewGroup) {
			dashboard = new TextView(activity);
			// Alpha 150 of 255: a semi-transparent black backing for white text.
			dashboard.setBackgroundColor(Color.argb(150, 0, 0, 0));
			dashboard.setTextColor(Color.WHITE);
			((ViewGroup) view).addView(dashboard);
		}
		updateGpsInfoDisplay(mapStateDelegate.getCurrentLocation());
	}

	public void setRequestedLocationUpdates(boolean requested) {
		requestedLocationUpdates = requested;
		// Redraws with the last known location so the on/off flag shows at once.
		updateGpsInfoDisplay(lastLocation);
	}

	public void updateGpsInfoDisplay(Location location) {
		// Recorded even without a dashboard, so a later displayDashboard or flag change has a
		// location to show.
		lastLocation = location;
		if (dashboard == null) {
			return;
		}
		StringBuilder info = new StringBuilder("Location updates: ").append(requestedLocationUpdates ? "on" : "off");
		if (location == null) {
			info.append("\nNo fix");
		} else {
			info.append("\nProvider: ").append(location.getProvider())
					.append("\nLat: ").append(location.getLatitude())
					.append("\nLon: ").append(location.getLongitude())
					.append("\nAccuracy: ").append(location.getAccuracy()).append(" m")
					.append("\nAge: ").append((System.currentTimeMillis() - location.getTime()) / 1000).append(" s");
		}
		dashboard.setText(info);
	}
}
