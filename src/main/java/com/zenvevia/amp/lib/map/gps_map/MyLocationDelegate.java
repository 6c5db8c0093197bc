/*
 * Shows the user's position on the map, either through the controller's built-in my-location layer
 * or through a custom icon marker fed by CustomMapSource. init reads the arguments and settings
 * from a MapStateDelegate and injects the fields; onMapInitialized then picks a mode; pauseMap
 * deactivates the custom source. In custom mode the icon is loaded asynchronously, the marker is
 * created when the load completes, and later fixes move it.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import javax.inject.Inject;
import javax.inject.Provider;

public class MyLocationDelegate {
	private MapController mapController;
	private MapSettings mapSettings;
	private MapStateDelegate mapStateDelegate;
	@Inject CustomMapSource mapSource;
	private Bundle arguments;
	private boolean isCustomMyLocation;
	private String myLocationIcon;
	private MapMarker myLocationMarker;
	private boolean isMyLocationIconLoading;
	private Location latestMyLocation;
	private Activity activity;
	private int myLocationIconSize;
	@Inject
	protected Provider<ImageLoader> providerForImageLoader;
	@Inject
	public MyLocationDelegate()
	{
	}
	/**
	 * mapStateDelegate must already have had its init called, since its arguments and settings are
	 * copied here.
	 */
	public void init(MapController mapController, Activity activity, MapStateDelegate mapStateDelegate) {
		arguments = mapStateDelegate.getArguments();
		mapSettings = mapStateDelegate.getMapSettings();
		this.mapController = mapController;
		this.mapStateDelegate = mapStateDelegate;
		this.activity = activity;
		((HasActivityComponent)activity).getComponent().inject(this);
	}
	public void pauseMap() {
		if(isCustomMyLocation)
		{
			mapSource.deactivate();
		}
	}
	
	public void onMapInitialized() {
		setupMyLocation();	
	}
	
	private void setupMyLocation() {
		
		myLocationIcon = arguments.getString("mylocationiconurl");
		// The argument overrides the app-wide setting, and a non-null result from either one
		// selects custom mode.
		if(myLocationIcon == null) {
			myLocationIcon = LibraryApplication.getAppDomainSetting("mylocationiconurl");
		}
		if(myLocationIcon != null) {
			isCustomMyLocation = true;
			try {
				// A missing size makes parseInt throw NumberFormatException and gives 0; 0 or a
				// negative size then falls back to the app setting, which defaults to the map pin
				// width.
				myLocationIconSize = Integer.parseInt(arguments.getString("mylocationiconsize"));
			} catch (NumberFormatException e) {
				myLocationIconSize = 0;
			}
			if(myLocationIconSize <= 0) {
				myLocationIconSize = LibraryApplication.getAppDomainSettingInt("mylocationiconsize", mapSettings.getMapPinWidth());
			}
			mapController.setLocationSource(mapSource);
			// Seeds the marker from the last location so the icon can appear before the first fix
			// arrives.
			Location location = mapStateDelegate.getLastLocation(activity);
			if (location != null) {
				setMyLocationMarker(location);
			}
			mapSource.activate(new MapController.OnLocationChangedListener() {
				
				@Override
				public void onLocationChanged(final Location location) {
					// Marker changes are posted to the UI thread, so setMyLocationMarker and its
					// loading flags are always handled there.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							setMyLocationMarker(location);
						}
					});
			}
			});

			int permissionCheck = ContextCompat.checkSelfPermission(activity,
					Manifest.permission.ACCESS_FINE_LOCATION);

			// When permission is denied, a request is made only on API 23 and later; once granted,
			// the built-in layer is turned off so only the custom marker shows.
			if (permissionCheck == PackageManager.PERMISSION_DENIED) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					activity.requestPermissions(new String[]{
							Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
					}, 101);
				}
			} else {
				mapController.setMyLocationEnabled(false);
			}

		} else {
			int permissionCheck = ContextCompat.checkSelfPermission(activity,
					Manifest.permission.ACCESS_FINE_LOCATION);

			if (permissionCheck == PackageManager.PERMISSION_DENIED) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					activity.requestPermissions(new String[]{
							Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
					}, 101);
				}
			} else {
				// Without a custom icon, the built-in layer is used once permission is granted.
				mapController.setMyLocationEnabled(true);
			}
		}
	}

	/**
	 * Until the marker exists, each fix only updates latestMyLocation and at most one icon load
	 * runs, so the marker is created at the most recent position. A failed or cancelled load
	 * clears the flag, letting the next fix retry; after that, fixes just move the marker.
	 */
	private void setMyLocationMarker(final Location location) {
		if (myLocationMarker == null) {
			latestMyLocation = location;
			if (isMyLocationIconLoading) {
				return;
			}
			isMyLocationIconLoading = true;
			ImageParams params = new ImageParams(myLocationIconSize, -1, false, myLocationIcon);
			providerForImageLoader.get().loadImage(myLocationIcon, params.createNewOptions(), new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					isMyLocationIconLoading = false;
					myLocationMarker = mapController.addMarker(latestMyLocation.getLatitude(), latestMyLocation.getLongitude(), LibraryApplication.context.getString(R.string.my_location), loadedImage); 
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					isMyLocationIconLoading = false;
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					isMyLocationIconLoading = false;
				}
			});
		} else {
			myLocationMarker.setLatLngPair(location.getLatitude(), location.getLongitude());
		}
		
	}
}
