/*
 * Places location markers on a map driven by MapController: a landmark picked by the LandmarkId
 * argument, a list picked by filter keywords or by map id, an optional center marker, and nearby
 * results from NearMeTask. Callers run init first, which injects locationManager and reads the
 * Bundle, then loadMap to fetch data, then mapLoaded to draw it once the map is ready. All markers
 * go through one LocationMarkers field that is built lazily, replaced by markCenter, or swapped
 * for the set NearMeTask returns through finishedNearMeUpdate.
 */
package com.zenvevia.amp.lib.map.gps_map.locations;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.LocationMarkers;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.NearMeTask;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.List;

import javax.inject.Inject;

/* 
 * Handles location markers for the Map Object
 * Available functionality includes:  
 * landmark, keyword-filtered locations and NearMe
 * 
 */
public class LocationDelegate implements NearMeTask.NearMeDelegate
{

	private static final String TAG = "LocationDelegate";
	private int mapId;
	/**
	 * Volatile because it is replaced along several paths and read later by the delayed Runnable
	 * in markLocationAfterDelay; null until first needed.
	 */
	private volatile LocationMarkers locationMarkers;
	private MapController mapController;
	private AmpLocation landmarkLocation;
	/**
	 * Static and public, so all instances share it; each init overwrites it, and 0 means no
	 * landmark.
	 */
	public static int landmarkId = 0;
	private String mapPinPath;
	private List<AmpLocation> locations;
	private Bundle arguments;
	private MapSettings settings;
	private MapStateDelegate mapStateDelegate;
	private boolean infoWindowEnabled;
	private Activity activity;
	protected double friendLocationLat;
	protected double friendLocationLon;
	private int nearMeRadius;
	
	@Inject
	AmpLocationManager locationManager;
	
	private boolean finishedLoadingNearMe;

	@Inject
	public LocationDelegate() {
		
	}
	
	/**
	 * The activity must implement HasActivityComponent or the cast throws ClassCastException;
	 * missing Bundle keys give 0 for the numbers and null for mappinpath.
	 */
	public void init(Bundle arguments, MapController mapController, int itemId, MapStateDelegate mapStateDelegate, Activity activity)
	{
		this.activity = activity;
		((HasActivityComponent) activity).getComponent().inject(this);
		
		this.arguments = arguments;
		settings = mapStateDelegate.getMapSettings();
		this.mapStateDelegate = mapStateDelegate;
		
		landmarkId = arguments.getInt("LandmarkId", 0);

		friendLocationLat = arguments.getDouble("FriendLat", 0);
		friendLocationLon = arguments.getDouble("FriendLon", 0);
		nearMeRadius = arguments.getInt("nearMeRadius", 0);
		mapPinPath = arguments.getString("mappinpath");
		this.mapController = mapController;
		infoWindowEnabled = false;
		mapId = itemId;
	}
	
	public void loadMap() 
	{
		loadLandmark();
		loadKeywords();
	}
	
	public void mapLoaded()
	{
		if(arguments.getBoolean("markCenter", false))
			markCenter();
		
		// Near-me runs only when there is no landmark. A negative LandmarkId reaches showLandmark,
		// but loadLandmark only looks up positive ids, so that branch draws nothing while
		// landmarkLocation is null.
		if (landmarkId == 0 && settings.showNearMe() && (!settings.isNearMeDisabled())) {
			setupNearMe();
		} else if (landmarkId != 0) {
			showLandmark();
		}
		
		// locations stays null when there were no keywords and plot_all_locations is false, so
		// nothing more is plotted.
		if(locations!=null)
			plotLocations(locations);
	}
	
	public void onDestroy() 
	{
		removeLocationMarkers();
	}
	
	public void showLandmark() 
	{
		Log.d(TAG, "is landmarkLocation null?" + (landmarkLocation==null));
		if (landmarkLocation != null) {
			getLocationMarkers();
			Log.d(TAG, "move camera to landmark");
			mapController.moveCamera(landmarkLocation.getLatitude(), landmarkLocation.getLongitude());
			final MapMarker item = setupLocation(landmarkLocation);
			item.showInfoWindow();
		}
	
	}
	
	/**
	 * Does nothing unless setInfoWindowEnabled(true) was called. new Handler() binds to the
	 * calling thread's Looper, so the caller needs one. After 1000 ms the window opens only if
	 * locationMarkers is non-null at that moment.
	 */
	public void markLocationAfterDelay(final MapMarker item)
	{
		if(infoWindowEnabled)
		{	
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(locationMarkers!=null) 
						{
							Log.d(TAG, "actually marking location after delay");
							item.showInfoWindow();
						}
					}
			},1000);
		}
	}
	
	public void setInfoWindowEnabled(boolean flag)
	{
		infoWindowEnabled=flag;
	}
	
	public void addMarker(String destinationName, LatLngPair locationLatLng,MarkerInfoMap.MarkerType markerType)
	{
		getLocationMarkers().addMarker(destinationName, locationLatLng, markerType);
	}
	
	public AmpLocation getLandmark() {
		return landmarkLocation;
	}
	
	protected void loadLandmark() 
	{
		// Only positive ids are looked up; the result, possibly null, is handed to
		// mapStateDelegate as well.
		if (landmarkId > 0) {
			landmarkLocation = getAmpLocationForLocId(landmarkId);
			mapStateDelegate.setLandmarkLocation(landmarkLocation);
		}
	}
	
	protected LocationMarkers getLocationMarkers()
	{
		// Built once from LocationInfoManager's custom marker for this map id and pin width, then
		// reused; the drawable must be a BitmapDrawable or the cast fails.
		if (locationMarkers == null) {
			Log.d(TAG, "creating new LocationMarkers with width:" + settings.getMapPinWidth());
			BitmapDrawable markerDrawable = ((BitmapDrawable) LocationInfoManager.getCustomMapMarker(mapId, LibraryApplication.context.getResources().getDrawable(MapSettings.LOCATION_DRAWABLE),
					settings.getMapPinWidth()));
			
			locationMarkers = new LocationMarkers(mapController, markerDrawable.getBitmap());
		}
		return locationMarkers;
	}	
	
	protected AmpLocation getAmpLocationForLocId(int id) 
	{
		AmpLocation loc = LocationInfoManager.getLocationForItem(id);
		return loc;
	}
	
	public MapMarker setupLocation(AmpLocation ampLocation) 
	{
		MapMarker marker =
		getLocationMarkers().addMarker(
			ampLocation.getName(), 
			ampLocation.getItemId(), 
			new LatLngPair(ampLocation.getLatitude(), 
			ampLocation.getLongitude() )
			);
		return marker;
	}
	
	private void markCenter() 
	{
		BitmapDrawable markerDrawable = ((BitmapDrawable) LibraryApplication.context.getResources().getDrawable(R.drawable.com_green_dot));
		// Replaces the field with a green-dot set; since it is then non-null, later
		// getLocationMarkers calls reuse this set instead of building one from the custom pin.
		locationMarkers = new LocationMarkers(mapController, markerDrawable.getBitmap());
		String centerName = arguments.getString("centerName");
		locationMarkers.addMarker(centerName, mapController.getMapCenter());
	}
	
	public void removeLocationMarkers() 
	{
		if (locationMarkers != null)
			locationMarkers.removeMarkers();
	}
	
	private void setupNearMe() 
	{
		// Skipped once finishedNearMeUpdate has set the flag, so a later mapLoaded does not start
		// a second search.
		if (!isHaveNearMe()) {
			NearMeTask nearMeTask = new NearMeTask(this, mapController, mapId, mapPinPath, activity);
			Location phoneLocation = locationManager.getLastLocation(activity);
			nearMeTask.execute(phoneLocation);
			LatLngPair currentLocation = new LatLngPair(phoneLocation.getLatitude(), phoneLocation.getLongitude());
			mapController.animateCamera( currentLocation,10);
		}
	}

	@Override
	public int getNearMeRadius() 
	{
		return nearMeRadius;
	}
	public boolean isHaveNearMe() {
		return finishedLoadingNearMe;
	}

	public void setHaveNearMe(boolean finishedLoadingNearMe) {
		this.finishedLoadingNearMe = finishedLoadingNearMe;
	}
	
	/**
	 * Called by NearMeTask when it is done; adopting its LocationMarkers means
	 * removeLocationMarkers and later additions act on the near-me set.
	 */
	@Override
	public void finishedNearMeUpdate(LocationMarkers locationMarkers) 
	{
		setHaveNearMe(true);
		this.locationMarkers = locationMarkers;
	}
	
	@Override
	public int getMapPinWidth() 
	{
		return settings.getMapPinWidth();
	}
	
	private void loadKeywords() 
	{
		// Example: "*, parks" loads every location for mapId, because only the first keyword is
		// checked for *; "parks,cafes" asks getAllLocations for both.
		String[] keywords = getKeywords();

		if (keywords != null && keywords.length > 0) 
		{
			if (keywords[0].trim().equalsIgnoreCase("*"))
				locations = LocationInfoManager.getLocationsForMap(mapId);
			else
				locations = LocationInfoManager.getAllLocations(keywords);
		} else if (LibraryApplication.context.getResources().getBoolean(R.bool.plot_all_locations)) 
		{
			locations = LocationInfoManager.getLocationsForMap(mapId);
		}
	}
	
	private String[] getKeywords() 
	{
		String[] keywordArray = null;
		String keywords = arguments.getString("filterkeywords");
		Log.d(TAG, "have keywords:" + keywords);
		if (keywords != null && keywords.trim().length() > 0) {
			// split drops trailing empty strings and keeps spaces, so "a, b," gives "a" and " b".
			keywordArray = keywords.split(",");
		}

		return keywordArray;
	}
	
	public void plotLocations(List<AmpLocation> locations) 
	{
		// A single location gets its info window opened at once; any other count, zero included,
		// goes to addMarkers.
		if (locations.size() == 1) 
		{
			AmpLocation theLocation = locations.get(0);
			MapMarker marker = getLocationMarkers().addMarker(theLocation.getName(), theLocation.getItemId(), new LatLngPair(theLocation.getLatitude(), theLocation.getLongitude()), true);
			marker.showInfoWindow();
		} 
		else 
		{
			Log.d(TAG, "add markers");
			getLocationMarkers().addMarkers(locations);
		}
	}
	
	public MapMarker addMarker(String name, int itemId, LatLngPair latLngPair)
	{
		return locationMarkers.addMarker(name, itemId, latLngPair);
	}
	
	
	public MapMarker addMarkerChallenge(String name, int id, LatLngPair coords,Bitmap bitmap)
	{
		// Passes a caller-supplied bitmap through to LocationMarkers.addMarker.
		return getLocationMarkers().addMarker(name, id, coords, bitmap);
	}
}
