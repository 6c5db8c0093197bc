/*
 * Works out where a map screen starts and tracks the device location while the screen is live. It
 * reads the map bounds and the starting center from a Bundle of string arguments, listens for
 * location fixes, and tells the user when location is unavailable. init must run first, because it
 * injects lm and debugPlugin and stores the arguments, settings, activity and controller that
 * every other method uses. loadMap then computes the corners before the center, and resumeMap and
 * pauseMap register and remove this object as a location listener. locationStatus, currLocation
 * and waitForLocationUpdate are shared by loadMap, the location callback and the
 * unavailable-location dialog.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;

import javax.inject.Inject;

public class MapStateDelegate implements AmpLocationListener {
	private static final String TAG = "MapSetupDelegate";
	private Bundle arguments;
	@Inject AmpLocationManager lm;
	protected boolean displayGpsInfo;
	@Inject GpsMapDebugPlugin debugPlugin;
	private MapSettings mapSettings;
	private Activity activity;
	protected LatLngPair cornerNE;
	protected LatLngPair cornerSW;
	/**
	 * Set once a dialog has been shown from setupLocationUpdates or from the first awaited fix;
	 * onLocationChanged shows its dialog only while this is false.
	 */
	boolean haveNotifiedLocationStatus = false;
	private Location currLocation;
	private MapController mapController;
	/**
	 * Values stored in locationStatus; showLocationUnknownAlert shows a dialog only for
	 * LOCATION_SVC_NOT_ENABLED and LOCATION_UNKNOWN.
	 */
	public static final int LOCATION_SVC_NOT_ENABLED = 1;
	public static final int LOCATION_UNKNOWN = 2;
	public static final int LOCATION_VALID = 3;
	
	private int locationStatus;
	/**
	 * Set by getMapCenter when no source gave a center, or by setWaitForLocationUpdate, so that
	 * the next fix re-centers the camera.
	 */
	protected boolean waitForLocationUpdate;
	/**
	 * Read by getMapCenter and zoomToActualInitialZoom, so setLandmarkLocation must be called
	 * before loadMap to affect the starting center.
	 */
	private AmpLocation landmarkLocation;
	
	@Inject
	public MapStateDelegate()
	{
	}
	public void init(Bundle arguments, MapController mapController, MapSettings mapSettings, Activity activity) {
		((HasActivityComponent)activity).getComponent().inject(this);
		this.arguments = arguments;
		this.mapSettings = mapSettings;
		this.activity = activity;
		this.mapController = mapController;
	}
	
	public void loadMap() {
		// find boundaries of the map
		setMapCorners();
		// The corners must already be set here, because getMapCenter falls back to their midpoint;
		// the center saved in settings is reused later by zoomToActualInitialZoom.
		mapSettings.setInitialMapCenter(getMapCenter());
		// Evaluated once at load; with GPS on and no fix received yet, this gives
		// LOCATION_UNKNOWN.
		locationStatus = checkMyCurrentLocationStatus();
	}
	
	public void mapLoaded() {
	}
	
	public void resumeMap() {
		setupLocationUpdates();
	}
	
	public void pauseMap() {
		// lm is null if pauseMap runs before init has injected it.
		if(lm!=null)
		{
			lm.removeUpdates(this);
			if (displayGpsInfo) {
				debugPlugin.setRequestedLocationUpdates(false);
			}
		}
	}

	private void setupLocationUpdates() {
		// Paired with removeUpdates in pauseMap, so each resume must be matched by a pause.
		lm.requestLocationUpdates(this);

		if (displayGpsInfo) {
			debugPlugin.setRequestedLocationUpdates(true);
		}
		// Shows the dialog on every resume while GPS is off, without checking
		// haveNotifiedLocationStatus.
		if (!lm.gpsEnabled()) {
			locationStatus = LOCATION_SVC_NOT_ENABLED;
			showLocationUnknownAlert();
			haveNotifiedLocationStatus = true;
		}
	}
	
	// if map anchored on backend-specified location it will not be changed
	@Override
	public void onLocationChanged(Location loc) {
		currLocation = loc;
		// Only the first fix after a 0,0 fallback moves the camera, and clearing the flag stops
		// later fixes from re-centering it. The status is then recomputed: with currLocation now
		// set and GPS on it becomes LOCATION_VALID, so the dialog call shows nothing unless GPS is
		// off.
		if (waitForLocationUpdate) {
			setCenter(new LatLngPair(loc.getLatitude(), loc.getLongitude()));
			waitForLocationUpdate = false;
			locationStatus = checkMyCurrentLocationStatus();
			if (!haveNotifiedLocationStatus) {
				showLocationUnknownAlert();
				haveNotifiedLocationStatus = true;
			}
		}
		if (displayGpsInfo) {
			debugPlugin.updateGpsInfoDisplay(loc);
		}
	}

	@Override
	public void onLocationSourceUnavailable() {
	}
	
	/**
	 * Precedence, with each later source used only when mapCenter is still null: friend pin
	 * arguments, landmark, the "initialmapcenter" string, the midpoint of the corners, the last
	 * known gps then network fix, lm.getLastLocation, and finally 0,0 with waitForLocationUpdate
	 * set. For example, "47.6,-122.3" gives (47.6, -122.3), while "47.6" splits into one element
	 * and is skipped.
	 */
	protected LatLngPair getMapCenter() {
		Log.d(TAG, "getMapCenter");
		LatLngPair mapCenter = null;
		
		if(landmarkLocation!=null)
		{
			mapCenter = new LatLngPair(landmarkLocation.getLatitude(),landmarkLocation.getLongitude());
		}
		// Checked after the landmark, so a friend pin overrides it.
		if (arguments.containsKey("FriendPin")) {
			mapCenter = new LatLngPair(arguments.getDouble("FriendLat"), arguments.getDouble("FriendLon"));		
		}
		if (mapCenter == null) {
			String mapCenterStr = arguments.getString("initialmapcenter");
			
			if (mapCenterStr != null) {
				// expected as "lat,lon"
				String[] mapCenterArray = mapCenterStr.split(",");
				try {
					
					if (mapCenterArray.length > 1 && mapCenterArray[0] != null && mapCenterArray[1] != null) {
						mapCenter = new LatLngPair(Double.parseDouble(mapCenterArray[0]), Double.parseDouble(mapCenterArray[1]));
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (mapCenter == null && (cornerNE != null && cornerSW != null)) {
			// Plain averaging, for example NE (40, -70) and SW (38, -74) give (39, -72).
			double centerLat = ((cornerNE.latitude + cornerSW.latitude) / 2);
			double centerLon = ((cornerNE.longitude + cornerSW.longitude) / 2);
			mapCenter = new LatLngPair(centerLat, centerLon);
		}
		// The gps provider is preferred, and network is used only when gps has no fix.
		if (mapCenter == null && (lm.getLastKnownLocation("gps", activity) != null || lm.getLastKnownLocation("network", activity) != null)) {
			Location mylocation = lm.getLastKnownLocation("gps", activity);
			if(mylocation==null) {
				mylocation = lm.getLastKnownLocation("network", activity);
				
			}
			double centerLat = 0;
			double centerLon = 0;
			if (mylocation != null) {
				centerLat = mylocation.getLatitude();
				centerLon = mylocation.getLongitude();
				
			}
			mapCenter = new LatLngPair(centerLat, centerLon);
		}
		if (mapCenter == null) {
			Location loc = lm.getLastLocation(activity);
			// A fix at exactly 0,0 is treated as no location.
			if (loc != null && (loc.getLatitude() != 0 || loc.getLongitude() != 0)) {
				mapCenter = new LatLngPair(loc.getLatitude(), loc.getLongitude());
			} else {
				waitForLocationUpdate = true;
				Log.e(TAG, "No value set for center. Centering on 0,0");
				mapCenter = new LatLngPair(0, 0);
			}
		}
		
		return mapCenter;
	}
	
	/**
	 * A center plus span overrides explicit corners; for example, center (40, -75) with span 2
	 * gives NE (41, -74) and SW (39, -76), and the one span is used for both latitude and
	 * longitude. A missing value makes Double.valueOf throw NullPointerException, so values parsed
	 * before it are kept and the rest stay 0. If neither source applies, the corners stay null.
	 */
	private void setMapCorners() {
		double nelat = 0;
		double nelon = 0;
		double swlat = 0;
		double swlon = 0;
		try {
			 nelon = Double.valueOf(arguments.getString("nelon"));
			 nelat = Double.valueOf(arguments.getString("nelat"));
			 swlat = Double.valueOf(arguments.getString("swlat"));
	         swlon = Double.valueOf(arguments.getString("swlon"));
		} catch (NumberFormatException e){}
		  catch (NullPointerException e) {}
		Log.d(TAG, "cornerNELon is " + nelon);
		
		double mapcenterlat = 0;
		double mapcenterlon = 0;
		double spansetting1 = 0;
		double spansetting2 = 0;
		try {
			mapcenterlat = Double.valueOf(arguments.getString("mapcenterlat"));
			mapcenterlon = Double.valueOf(arguments.getString("mapcenterlon"));		
			spansetting1 = Double.valueOf(arguments.getString("spansetting"));
			spansetting2 = Double.valueOf(arguments.getString("spansetting"));
		} catch (NumberFormatException e){}
		  catch (NullPointerException e) {}
		// A center lying exactly on latitude 0 or longitude 0 is treated as absent.
		if (mapcenterlat != 0 && mapcenterlon != 0) {
			nelat = mapcenterlat + spansetting1/2;
			nelon = mapcenterlon + spansetting2/2;
			
			swlat  = mapcenterlat - spansetting1/2;
	        swlon  = mapcenterlon - spansetting2/2;
			
	        cornerNE = new LatLngPair(nelat,nelon);
			cornerSW = new LatLngPair(swlat,swlon);
		} else if (nelat != 0 && swlat != 0) {
			cornerNE = new LatLngPair(nelat,nelon);
			cornerSW = new LatLngPair(swlat,swlon);
		} 
	}
	
	/**
	 * Returns null until corners are known, so callers must check; the values are passed as NE
	 * latitude, SW latitude, NE longitude, SW longitude.
	 */
	public MapBounds getMapCorners() {
		if(cornerNE != null && cornerSW != null) {
			return new MapBounds(cornerNE.latitude, cornerSW.latitude, cornerNE.longitude, cornerSW.longitude);
		}
		return null;
	}
	
	public void setCenter(LatLngPair center) {
		Log.d(TAG, "move camera to center");
		
			mapController.moveCamera(center.latitude,center.longitude);
		
	}

		
	private int checkMyCurrentLocationStatus() {
		// GPS being disabled takes precedence over a missing fix.
		if (!lm.gpsEnabled()) {
			return LOCATION_SVC_NOT_ENABLED;
		}
		if (currLocation == null) {
			return LOCATION_UNKNOWN;
		}
		return LOCATION_VALID;
	}
	
	/**
	 * Returns null after giving user feedback in three cases: location services off (dialog, if
	 * the status allows it), no last location (toast), or a location outside the map corners while
	 * bounds are restricted (toast).
	 */
	public Location getValidLocation() {
		Location userLocation = null;
		if (!getLocationManager().locationEnabled()) {
			showLocationUnknownAlert();
		} else {
			userLocation = getLastLocation(activity);
			if (userLocation != null) {
				LatLngPair userLatLng = new LatLngPair(userLocation.getLatitude(), userLocation.getLongitude());
				// The bounds check is skipped when corners are unknown or the settings lift the
				// restriction.
				if (getMapCorners() != null && !mapSettings.dontRestrictMapBounds() && !getMapCorners().contains(userLatLng)) {
					Toast.makeText(activity, activity.getResources().getString(R.string.location_off_map), Toast.LENGTH_LONG).show();
					userLocation = null;
				}
			} else {
				Toast.makeText(activity, activity.getResources().getString(R.string.location_unavailable), Toast.LENGTH_LONG).show();
				userLocation = null;
			}
		}
		return userLocation;
	}
	
	public void showLocationUnknownAlert() {
		if (locationStatus == LOCATION_UNKNOWN || locationStatus == LOCATION_SVC_NOT_ENABLED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.location_unavailable);
			builder.setMessage(R.string.location_unavailable_message);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			
		}
	}
	
	public Location getCurrentLocation() {
		return currLocation;
	}
	
	public Location getLastLocation(Activity context) {
		return lm.getLastLocation(context);
	}
	
	/**
	 * For tours, challenges or a landmark, only the zoom changes (and only when a landmark is
	 * set), keeping the current center; otherwise the camera moves to the center that loadMap
	 * saved.
	 */
	public void zoomToActualInitialZoom()
	{
		if ((mapSettings.isTour() || MapSettings.isChallenge() || landmarkLocation != null)) {
			if (landmarkLocation != null) {
				mapController.moveCamera(mapSettings.getActualInitialZoom());
			}
		} else {
			Log.d(TAG, "zoom to actual initial zoom");
			mapController.moveCamera(mapSettings.getInitialMapCenter().latitude,
					mapSettings.getInitialMapCenter().longitude, mapSettings.getActualInitialZoom());
		}
		// The camera is re-applied with rotation 0, and a rotate animation is posted 500 ms later.
		// The Handler binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the UI thread.
		if( SettingsManager.getBooleanSetting("usemapanimations", true ) ) {
		LatLngPair center = mapController.getMapCenter();
		float zoom = mapController.getMapZoomLevel();
		float rotation = 0;
		mapController.moveCamera(center.latitude,
				center.longitude, zoom, rotation);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				mapController.animateRotate(0); // means north is always up
			}
		}, 500);
		}
	}
	
	public void setMapType()
	{
		// Satellite default or is_pbn gives hybrid; otherwise the first true flag among terrain,
		// normal and none wins, and hybrid is the fallback.
		if (mapSettings.getSatelliteModeIsDefault() || LibraryApplication.context.getResources().getBoolean(R.bool.is_pbn)) {
			mapController.setMapType(MapController.MAP_TYPE_HYBRID);
		} else {
			if (mapSettings.getTerrainModeIsDefault()) {
				mapController.setMapType(MapController.MAP_TYPE_TERRAIN);
			} else if (mapSettings.getNormalModeIsDefault()) {
				mapController.setMapType(MapController.MAP_TYPE_NORMAL);
			} else if (mapSettings.getNoneModeIsDefault()) {
				mapController.setMapType(MapController.MAP_TYPE_NONE);
			} else {
				mapController.setMapType(MapController.MAP_TYPE_HYBRID);
			}
		}
	}
	
	private void setupDiagDashboard(View v) {
		// The resource value is the default, and a non-blank "displaygpsinfo" argument replaces
		// it; parseBoolean yields false for anything but "true" in any case.
		displayGpsInfo = LibraryApplication.context.getResources().getBoolean(R.bool.display_gps_info);
		String displayGpsInfoString = arguments.getString( "displaygpsinfo" );
    	if( displayGpsInfoString != null && displayGpsInfoString.trim().length() > 0)
    	{
    		displayGpsInfo = Boolean.parseBoolean(displayGpsInfoString);
    	}
    	if (displayGpsInfo) {
    		debugPlugin.init(this, activity, v);
    		debugPlugin.displayDashboard();
    	}
	}
	
	public void setDisplayGpsInfo(boolean display) {
		displayGpsInfo = display; 
	}
	public Bundle getArguments() {
		return arguments;
	}
	
	public MapSettings getMapSettings() {
		return mapSettings;
	}
	
	public void setWaitForLocationUpdate(boolean value) {
		waitForLocationUpdate = value;
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public MapController getMapController() {
		return mapController;
	}
	public void setLandmarkLocation(AmpLocation landmarkLocation) {
		this.landmarkLocation = landmarkLocation;
	}
	public AmpLocationManager getLocationManager() {
		return lm;
	}
}
