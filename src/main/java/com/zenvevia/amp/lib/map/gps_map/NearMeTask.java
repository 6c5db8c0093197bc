/*
 * Finds tour locations near the user on a background thread and hands the visible ones to a
 * delegate as map markers. doInBackground picks the pin bitmap and creates the LocationMarkers,
 * then reads every location row under the main database lock. It groups the rows by ItemId into
 * AmpLocation objects that carry keywords, and judges each location once all its rows are read.
 * Locations that pass are sent through publishProgress, so onProgressUpdate adds their markers on
 * the UI thread. onPostExecute then passes the finished markers to the delegate. The task must be
 * executed with the user's Location as its first parameter.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.DistanceConverter;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearMeTask extends AsyncTask<Location, AmpLocation, Void>{

	/**
	 * Fallback pin, used only when no custom pin loads and the is_pbn resource flag is false.
	 */
	public static final int NEAR_ME_DRAWABLE = R.drawable.near_me_pin;
	
	/**
	 * Callback for the caller: it supplies the pin size and the near-me radius, and receives the
	 * markers when the task finishes. The radius is compared against a distance in miles.
	 */
	public interface NearMeDelegate {
		public void finishedNearMeUpdate(LocationMarkers markers);
		int getMapPinWidth();
		int getNearMeRadius();
	}
	
	/**
	 * Created in doInBackground before any publishProgress call, so onProgressUpdate and
	 * onPostExecute always see a non-null instance.
	 */
	LocationMarkers markers;
	private final static String TAG = "NearMeTask";

	private final NearMeDelegate delegate;
	
	private int mapId;
	private String mapPinPath;
	
	private final Activity activity;
	private MapController mapController;
	
	/**
	 * Per-task cache of icons keyed by full path, so a path shared by many locations is looked up
	 * once.
	 */
	private HashMap<String, Drawable> pinDrawables = new HashMap<String, Drawable>();
	
	public NearMeTask(NearMeDelegate delegate, MapController mapController, int mapId, String mapPinPath, Activity activity) {
		this.activity = activity;
		this.delegate = delegate;
		this.mapId = mapId;
		this.mapPinPath = mapPinPath;
		this.mapController = mapController;
	}

	@Override
	protected Void doInBackground(Location... params) {
		// The map's own pin size setting wins, and the delegate's pin width is the default.
		int mapPinMaxDimen = SettingsManager.getIntegerSetting(mapId, "mappinmaxdimension", delegate.getMapPinWidth());
		Drawable pin = null;
		if(mapPinPath != null){
			// File name after the last slash; with no slash, lastIndexOf gives -1, so the whole
			// path is used.
			String name = mapPinPath.substring(mapPinPath.lastIndexOf("/")+1);
			pin = ImageFinder.getDrawable(name, mapPinPath, mapPinMaxDimen);
		}
		
		
		Bitmap markerBitmap;
		if(pin!=null)
			markerBitmap = ((BitmapDrawable)pin).getBitmap();
		else if(activity != null && activity.getResources().getBoolean(R.bool.is_pbn))
			markerBitmap = ((BitmapDrawable)LibraryApplication.context.getResources().getDrawable(R.drawable.spacer)).getBitmap();
		else
			markerBitmap = ((BitmapDrawable)LibraryApplication.context.getResources().getDrawable(NEAR_ME_DRAWABLE)).getBitmap();
		markers = new LocationMarkers(mapController, markerBitmap);


		String query = LocationInfoManager.getAllLocationsQuery();

		List<AmpLocation> locations = new ArrayList<AmpLocation>(); 		

		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor cursor = database.rawQuery(query);

			// 0 marks "no item yet". Grouping compares only with the previous row, so one item's
			// rows must be adjacent. Example: ids 5,5,7 give location 5 with two keywords, then
			// location 7.
			int lastId = 0;
			while(cursor.moveToNext()){
				int id = cursor.getInt(cursor.getColumnIndex("ItemId"));

				if(id != lastId){
					// A new id means the previous location has all its keyword rows, so it can now
					// be filtered.
					if(lastId != 0){
						// a new item has begun - handle the last one
						AmpLocation lastLoc = locations.get(locations.size()-1);
						handleLastLocation(lastLoc, params[0]);
					}

					locations.add(createNewLocation(cursor, id));
					lastId = id;
				}else{
					// id == lastId


					AmpLocation loc = locations.get(locations.size()-1);
					String keyword = cursor.getString(cursor.getColumnIndex("Keyword"));
					if(keyword != null)
						loc.addKeyword(keyword);
				}
			}
			// The final location is never followed by a new id, so it is handled here; the empty
			// check avoids get(-1).
			if(!locations.isEmpty())
				handleLastLocation(locations.get(locations.size()-1), params[0]);
			cursor.close();
		}finally{
			// Runs even if the query throws, so the shared database lock is always released.
			database.unlock();
		}

		return null;

	}

	/**
	 * Decides whether a fully read location is published: it needs an icon path, no keyword
	 * containing "gis", and a distance from the user within the delegate radius.
	 */
	private void handleLastLocation(AmpLocation lastLoc, Location userLoc) {
		// handle last location in chunk
		Location myLocation = userLoc;
		Location location = new Location("null");
		location.setLatitude(lastLoc.getLatitude());
		location.setLongitude(lastLoc.getLongitude());
		// distanceTo returns meters, and dividing by DistanceConverter.METERS_TO_MILE converts the
		// result to miles for the radius check.
		double distance = myLocation.distanceTo(location)/DistanceConverter.METERS_TO_MILE; // meters to miles

		boolean isGis = false;
		for(String s : lastLoc.getKeywords()){
			// Substring match, so any keyword that merely contains "gis" excludes the location.
			if(s.contains("gis")){
				isGis = true;
				break;
			}
		}
		
		String pathName = lastLoc.getIconPath();

		// Locations without an icon path are never published.
		if(pathName != null){
			
			String filename = "";
			int splitPoint = pathName.lastIndexOf("/")+1;
			// If the path ends in "/", splitPoint equals the length and filename stays empty.
			if( splitPoint < pathName.length()) {
				filename = pathName.substring(splitPoint);
				Log.d(TAG, "filename:'"+filename+"'");
			}

			
			Drawable marker = null;
			if(!filename.equals("spacer.gif"))
			{
				Log.d(TAG, "loading marker " + filename +" at " +pathName);
				if(pinDrawables.containsKey(pathName)){
					marker = pinDrawables.get(pathName);
				}else{
					marker = (BitmapDrawable) ImageFinder.getDrawable(filename, pathName, delegate.getMapPinWidth());
					pinDrawables.put(pathName, marker);
				}
			}


			// Reached when loading failed or the icon is the spacer image.
			if(marker == null || filename.equals("spacer.gif"))
			{
				Log.d(TAG, "loading default marker");
				if(pinDrawables.containsKey("default")){
					marker = pinDrawables.get("default");
				}else{
					marker = (BitmapDrawable) ImageFinder.getDrawable(filename, pathName, delegate.getMapPinWidth());
				}
			}


			// publishProgress queues the location for onProgressUpdate on the UI thread.
			if(isGis == false){
				if(myLocation != null
						&& distance <= delegate.getNearMeRadius()){
					
					publishProgress(lastLoc);
				}
			}
		}
	}


	/**
	 * Builds the location from the first row of an item, and takes that row's keyword too, so it
	 * is not lost before the id == lastId branch collects the rest.
	 */
	private AmpLocation createNewLocation(Cursor cursor, int id) {
		String name = cursor.getString(cursor.getColumnIndex("Name"));
		float latitude = cursor.getFloat(cursor.getColumnIndex("Latitude"));
		float longitude = cursor.getFloat(cursor.getColumnIndex("Longitude"));

		AmpLocation loc = new AmpLocation(name, latitude, longitude, id);

		String imageUrl = cursor.getString(cursor.getColumnIndex("ImageUrl"));
		loc.setIconPath(imageUrl);
		Log.d(TAG, "icon path for: " + name + " is " + imageUrl);

		String keyword = cursor.getString(cursor.getColumnIndex("Keyword"));
		if(keyword != null)
			loc.addKeyword(keyword);

		return loc;
	}
	
	protected void onProgressUpdate(AmpLocation... values){
		super.onProgressUpdate(values);
		AmpLocation loc = values[0];
		// Runs on the UI thread with one location per publishProgress call.
		markers.addMarker(loc.getName(), loc.getItemId(), new LatLngPair(loc.getLatitude(), loc.getLongitude()));
	}

	@Override
	protected void onPostExecute(Void object){
		super.onPostExecute(object);
		// Called on the UI thread after the background work, with all published markers added.
		delegate.finishedNearMeUpdate(markers);
	}
	

}
