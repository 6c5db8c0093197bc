package com.zenvevia.amp.lib.map.gps_map;

import android.location.Location;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;

import javax.inject.Inject;

/**
 * Wraps our location listener and serves as the map's location source,
 * forwarding location updates from the AMP location manager to the map's
 * listener.
 */
public class CustomMapSource implements AmpLocationListener, MapController.MapLocationSource {
	
	private static final String TAG = "CustomMapSource";
	
	@Inject AmpLocationManager locationManager;
	
	private MapController.OnLocationChangedListener listener;
	
	/**
	 * Created through dagger dependency injection.
	 */
	@Inject
	public CustomMapSource() {
		
	}

	/**
	 * Injection happens here rather than in the constructor, so locationManager stays null until
	 * activate runs. deactivate must only follow activate. The listener is stored before
	 * registering so the first update reaches it.
	 */
	@Override
	public void activate(MapController.OnLocationChangedListener listener) {
		
		((HasApplicationComponent)LibraryApplication.context).getComponent().inject(this);		
		this.listener = listener;
		
		locationManager.requestLocationUpdates(this);
	}

	@Override
	public void deactivate() {
		locationManager.removeUpdates(this);
	}

	/* 
	 * This method implements the AmpLocationListener interface and is
	 * setup to receive location updates from the AMP location manager.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
		// Updates that arrive while no listener is set are logged and dropped.
		if(listener != null){
			listener.onLocationChanged(location);
		} else {
			Log.d(TAG, "listener is NULL");
		}
		
	}

	/*
	 * @see com.zenvevia.amp.lib.locations.AmpLocationListener#onLocationSourceUnavailable()
	 */
	@Override
	public void onLocationSourceUnavailable() {
		//do nothing.
	}

	/**
	 * Null until activate has been called.
	 */
	@Override
	public MapController.OnLocationChangedListener getListener() {
		return listener;
	}
}
