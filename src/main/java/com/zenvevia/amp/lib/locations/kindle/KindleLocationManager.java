/*
 * Gets locations from the platform LocationManager, following one provider chosen as the best
 * enabled provider with coarse accuracy. Update requests register this object as the listener for
 * that provider. Provider status callbacks re-run the choice: when a better provider appears or
 * the current one goes away, updates are removed and requested again on the new provider. When no
 * provider is left, the location-unavailable broadcast is sent. isLocationSourceReady retries the
 * choice lazily, so requests made while no provider is enabled do nothing until a later call finds
 * one.
 */
package com.zenvevia.amp.lib.locations.kindle;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import javax.inject.Inject;

public class KindleLocationManager extends AmpLocationManager implements LocationListener {
	
	@SuppressWarnings("unused")
	private static final String TAG = "KindleLocationManager";
	
	/**
	 * Field initializers run in order after super(ctx), so getContext() is already usable here.
	 * This field must stay above bestProvider, because getBestProvider reads it.
	 */
	private LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
	private String bestProvider = getBestProvider();

    @Inject
    public KindleLocationManager(Context ctx) {
    	super(ctx);
    }

	@Override
	protected void requestLocationUpdates(long minUpdateInterval,
			float minUpdateDistance) {
		// If no provider is enabled, the request is dropped silently rather than queued.
		if (isLocationSourceReady())
		{
			locationManager.requestLocationUpdates(bestProvider, minUpdateInterval, minUpdateDistance, this);
		}
		
	}
	
	// the expiration duration is ignored
	@Override 
	protected void requestLocationUpdates(long minUpdateInterval,
			float minUpdateDistance, long expirationDuration) {
		requestLocationUpdates(minUpdateInterval, minUpdateDistance);
	}

	@Override
	protected void requestLocationUpdates() {
		requestLocationUpdates(MIN_UPDATE_INTERVAL_DEFAULT, MIN_UPDATE_DISTANCE_DEFAULT);
		
	}

	@Override
	protected boolean isLocationSourceReady() {
		if (bestProvider == null)
		{
			this.bestProvider = getBestProvider();
		}

		return this.bestProvider != null; 
	}

	@Override
	protected Location getCurrentLocation() {
		return this.locationManager.getLastKnownLocation(bestProvider);
	}

	@Override
	protected void removeLocationUpdates() {
        locationManager.removeUpdates(this);
	}
	
	// treats an available provider as enabled, anything else as disabled
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (status == LocationProvider.AVAILABLE) {
			onProviderEnabled(provider);
		} else {
			onProviderDisabled(provider);
		}
	}

	// switches to a newly enabled provider if it is now the best one
	@Override
	public void onProviderEnabled(String provider) {
		// Events about the provider already in use are ignored. Otherwise the best provider is
		// chosen again and is switched to only if it changed.
		if (!provider.equals(bestProvider) ) {
			String tempProvider = getBestProvider();
			if (tempProvider != null
					&& !tempProvider.equals(bestProvider)) {
				// removeUpdates(this) drops every registration for this listener, so the old
				// provider stops reporting before the new one is requested.
				removeLocationUpdates();
				bestProvider = tempProvider;
				requestLocationUpdates();
			}
		}		
	}

	// falls back to another provider when the current one is disabled
	@Override
	public void onProviderDisabled(String provider) {

		if (provider.equals(bestProvider)) {
			// bestProvider is overwritten before the null check. When nothing is enabled it stays
			// null, and isLocationSourceReady will try again later.
			bestProvider = getBestProvider();
			if (bestProvider == null)
			{
				broadcastLocationUnavailable();
			}
			else
			{
				removeLocationUpdates();
				requestLocationUpdates();
			}
		}
		
	}

    /* returns the best enabled provider with coarse accuracy, or null if none */
    public String getBestProvider() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);

        return locationManager.getBestProvider(criteria, true);

    }
}
