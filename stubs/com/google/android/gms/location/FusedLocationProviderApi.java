// Stand-in for the FusedLocationProviderApi over android.location.LocationManager: last fix from its providers,
// updates registered with it and handed on to the gms LocationListener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
	private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<LocationListener, android.location.LocationListener>();

	FusedLocationProviderApi() {
	}

	private static LocationManager manager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	// The newest last-known fix of the enabled providers, or null.
	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = manager(client);
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		removeLocationUpdates(client, listener);
		LocationManager manager = manager(client);
		android.location.LocationListener forward = location -> listener.onLocationChanged(location);
		for (String provider : manager.getProviders(true)) {
			// Only the interval is passed on; the request's priority, fastest interval and expiry
			// are ignored, unlike the fused provider.
			manager.requestLocationUpdates(provider, request.getInterval(), 0, forward, Looper.getMainLooper());
		}
		registered.put(listener, forward);
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener forward = registered.remove(listener);
		if (forward != null) {
			manager(client).removeUpdates(forward);
		}
	}
}
