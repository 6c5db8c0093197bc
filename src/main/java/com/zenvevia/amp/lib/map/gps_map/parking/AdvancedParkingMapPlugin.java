/*
 * Shows parking lots on a map. loadMap reads the map's location items. mapLoaded then starts a
 * background fetch of lot data into allLots, and back on the UI thread it builds markers and
 * polygons on the first run, or rebuilds the markers on later runs. An item with an overlay
 * property becomes a polygon plus a marker, while an item whose locationtype is parking becomes a
 * plain marker. Tapping a parking marker's info window opens that item's screen. The calls must
 * run in the order init, then loadMap, then mapLoaded.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.LocationMarkers;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the primary class that handles the ability to show a parking lot
 * 
 * It handles all map functionality which include getting the items from the map,
 * init and deinitialization. Each location is shown either as an overlay or as a
 * parking location, but not both.
 * 
 */
public class AdvancedParkingMapPlugin extends AmpMapPlugin implements MapPlugin{

	private final String TAG = getClass().getSimpleName();
	public static final String NO_TYPE = "none";
	public static final String PERCENT_TYPE = "percentage";
	public static final String BOOL_TYPE = "boolean";
	
	
	@Inject
	ParkingService parkingService;
	
	@Inject
	NavigationManager navManager;

	private List<Item> locations;

	// Markers
	private LocationMarkers parkingLocations;

	private BitmapDrawable defaultParkingPin;
	
	private MapController mapController;
	
	private MapSettings mapSettings;
	
	
	private HashMap<Integer, ParkingLot> allLots;
	
	// overlays
	private SparseArray<ParkingPolygon> parkingPolygons;

	
	/**
	 * Records, per lot item id, whether the first build drew an overlay or a plain marker, so
	 * refreshes repeat the same choice.
	 */
	private SparseArray<ParkingType> locationTypes;
	
	private enum ParkingType{
		OVERLAY,
		LOCATION
	}
	
	@Inject
	public AdvancedParkingMapPlugin() {
		
	}


	/**
	 * Injects parkingService and navManager through the activity's component, so the activity must
	 * implement HasActivityComponent. It also loads the green default pin.
	 */
	public void init(MapController mapController, MapSettings mapSettings, Activity activity) {
		super.init(activity);
		((HasActivityComponent) activity).getComponent().inject(this);
		this.defaultParkingPin = (BitmapDrawable) LibraryApplication.context.getResources().getDrawable(R.drawable.mappin_green);
		this.mapController = mapController;
		this.mapSettings = mapSettings;
	}

	/**
	 * Dropping the marker group makes the next refresh rebuild markers and polygons from scratch
	 * instead of updating them.
	 */
	@Override
	public void onDestroyView() {
		parkingLocations = null;
		parkingPolygons = null;
	}

	@Override
	public void onDestroy() {}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {return false;}

	@Override
	public void loadMap() {
		locations = LocationInfoManager.getLocationsAsItemsForMap(mapSettings.getMapId());
	}

	@Override
	public void onLowMemory() {
		//Do nothing
	}

	@Override
	public void pauseMap() {
		
	}

	@Override
	public void resumeMap() {
		
	}

	@Override
	public void mapLoaded() {
		refreshParkingInfo();
	}

	// This just refreshes all the parking info
	// This loads up all the parking overlays
	private void refreshParkingInfo(){
		RefreshParkingTask parkingTask = new RefreshParkingTask();
		parkingTask.execute();
	}
	
	/**
	 * Fetches lot data in doInBackground off the UI thread, then applies it to markers and
	 * polygons in onPostExecute on the UI thread.
	 */
	private class RefreshParkingTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			allLots = parkingService.getParkingUpdate();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The first call to load up the parking overlays should
			// set up all the markers as usual. Subsequent calls will
			// update this list
			// If we don't have a markers group, then we haven't loaded up
			// any markers, so we need to create the overlays the first time
			if(parkingLocations == null){
				getParkingOverlays();
			}else{
				refreshParkingOverlays();
			}
			
			// Redraws every stored polygon after either path, so each polygon shows any state that
			// refreshParkingOverlays gave it.
			for(int i = 0; i < parkingPolygons.size(); i++){
				ParkingPolygon parking = parkingPolygons.valueAt(i);
				parking.drawPolygon();
			}
		}
	}
	
	/**
	 * Creates the marker group and both sparse arrays fresh, then visits each location item once.
	 * An item with a non-blank overlay property gets a polygon parsed from that JSON and a marker
	 * drawn with the polygon's bitmap. When no lot data matches, a default ParkingLot with item id
	 * 0 is used, so its polygon and type are stored under key 0. A JSON parse failure skips only
	 * that item.
	 */
	private void getParkingOverlays() {
		parkingLocations = new LocationMarkers(mapController, defaultParkingPin.getBitmap());
		parkingPolygons = new SparseArray<>();
		locationTypes = new SparseArray<>();
		ParkingLot lot;
		for (Item item : locations) {
			final AmpLocation loc = item.getLocation();
			String overlayString = item.getItemExtraProperty("overlay");
			String locationType = item.getItemExtraProperty("locationtype");
			if(overlayString != null && overlayString.trim().length() > 0){
				try {
					if(allLots != null && allLots.get(loc.getItemId()) != null){
						lot = allLots.get(loc.getItemId());
					}else{
						lot = new ParkingLot();
					}
					if(lot != null){
						locationTypes.put(lot.itemId, ParkingType.OVERLAY);
						JSONObject overlayJSON = new JSONObject(overlayString);
						final ParkingPolygon polygon = new ParkingPolygon(overlayJSON, loc, mapController);
						polygon.setLot(lot);

						LatLngPair parkingLocation = new LatLngPair(loc.getLatitude(), loc.getLongitude());
						if(lot.isEnabled()){
							parkingLocations.addMarker(loc.getName(), loc.getItemId(),
									getParkingStatus(lot), parkingLocation, polygon.getParkingBitmap(), 0.5f, 1.0f, MarkerInfoMap.MarkerType.PARKING);
						}else{
							parkingLocations.addMarker(loc.getName(), loc.getItemId(),getParkingStatus(lot), parkingLocation, 
									polygon.getParkingBitmap(), 0.5f, 1.0f, MarkerInfoMap.MarkerType.PARKING, false);
						}
						parkingPolygons.put(lot.itemId, polygon);
						polygon.drawPolygon();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(locationType != null && locationType.equalsIgnoreCase("parking")){
				if(allLots != null){
					if(allLots.get(loc.getItemId()) != null){
						lot = allLots.get(loc.getItemId());
						locationTypes.put(lot.itemId, ParkingType.LOCATION);
						if(lot.isEnabled()){
							LatLngPair parkingLocation = new LatLngPair(loc.getLatitude(), loc.getLongitude());
							parkingLocations.addMarker(loc.getName(), loc.getItemId(),
									getParkingStatus(lot), parkingLocation, defaultParkingPin.getBitmap(), 0.5f, 1.0f, MarkerInfoMap.MarkerType.PARKING);
						}
					}
				}else{
					lot = new ParkingLot();
				}
				
			}
		}
	}
	
	/**
	 * Clears every marker, then re-adds one marker for each enabled lot whose item has data in
	 * allLots, so allLots must be non-null here. Overlay items first update their polygon with the
	 * lot's enabled state and then use its bitmap. Other items use the map's default location
	 * marker. Example: an overlay lot that is now disabled has its polygon updated but gets no
	 * marker.
	 */
	private void refreshParkingOverlays(){
		parkingLocations.removeMarkers();
		Bitmap pin = ((BitmapDrawable) mapSettings.getDefaultLocationMarker()).getBitmap();
		ParkingLot lot;
		for (Item item : locations) {
			AmpLocation loc = item.getLocation();
			lot = allLots.get(loc.getItemId());
			ParkingType type = locationTypes.get(loc.getItemId());
			ParkingPolygon polygon;
			Bitmap markerPin = pin;
			if(lot != null){
				if(type == ParkingType.OVERLAY){
					polygon = parkingPolygons.get(lot.itemId);
					if(polygon != null){
						polygon.update(lot.isEnabled());
						markerPin = polygon.getParkingBitmap();
					}
				}
				if(lot.isEnabled()){
					LatLngPair parkingLocation = new LatLngPair(loc.getLatitude(), loc.getLongitude());
					parkingLocations.addMarker(loc.getName(), loc.getItemId(),
							getParkingStatus(lot), parkingLocation, markerPin, 0.5f, 1.0f, MarkerInfoMap.MarkerType.PARKING);
				}

			}
		}
		
	}
	
	/**
	 * Builds the marker snippet from the lot type. Boolean lots read Open or Closed. Percentage
	 * lots read, for example, "40% Full", or Closed when disabled. A null type or any other type,
	 * including none, gives null.
	 */
	private String getParkingStatus(ParkingLot lot){
		String parkingStatus = null;
		if(lot.getType() != null){
			if(lot.getType().equalsIgnoreCase(BOOL_TYPE)){
				parkingStatus = !lot.isEnabled() ? "Closed" : "Open";
			}else if(lot.getType().equalsIgnoreCase(PERCENT_TYPE)){
				parkingStatus = lot.getPercentFull()+"% Full";
				if(!lot.isEnabled()){
					parkingStatus = "Closed";
				}
			}
		}
		
		return parkingStatus;
	}
	

	/**
	 * Claims every PARKING marker's info window tap, even when it does nothing with it. For a
	 * non-zero marker id it logs the selection, gets that item's intent from navManager and adds
	 * the snippet as parkingPercentFull if there is one. It starts the intent only when
	 * getActivity is non-null.
	 */
	@Override
	public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
		boolean isHandled = false;
		
		if(markerInfo.getMarkerType() == MarkerInfoMap.MarkerType.PARKING){
			isHandled = true;
			int itemId = markerInfo.getMarkerId();
			if(itemId != 0){
				AnalyticsManager.selectParkingLot(marker.getTitle());
				Intent intent = navManager.getIntentForItemId(itemId);
				if(marker.getSnippet() != null){
					intent.putExtra("parkingPercentFull", marker.getSnippet());
				}
				if(getActivity() != null){
					getActivity().startActivity(intent);
				}
			}
		}
		return isHandled;
	}
}
