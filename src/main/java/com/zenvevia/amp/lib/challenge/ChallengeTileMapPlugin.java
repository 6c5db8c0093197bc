/*
 * Shows a challenge on a tiled map stored on the device and walks the player through its
 * objectives. loadMap creates a TileFactory, and mapLoaded either installs or downloads the tiles.
 * finishedProcessingMap then stores the tile info, zoom limits, camera clamping and tile overlay,
 * and the tile listener turns each requested tile into a PNG path. The challenge's items that have
 * a required location get a status pin, and the camera is fitted around them. The previous and
 * next buttons move TourService's shared tour index, where -1 means the starting point. The tour
 * only starts once directions are loaded, either at once or later through finishedLoading.
 */
package com.zenvevia.amp.lib.challenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.DirectionsService;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.TourService;
import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapInfoWindowAdapter;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.model.MapTileLayer;
import com.zenvevia.amp.lib.map.tiled.TileFactory;
import com.zenvevia.amp.lib.uielements.SegmentedControlButton;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the map plugin, as the receiver of tile processing results and as the directions
 * callback for the challenge screen. Most tour state lives in TourService's static methods, and
 * this class reads and moves it.
 */
public class ChallengeTileMapPlugin extends ChallengesDirectionsPlugin implements TileFactory.ProcessMapDelegate, MapPlugin, DirectionsService.DirectionsDelegate {

	private final String TAG = ChallengeTileMapPlugin.class.getSimpleName();
	/**
	 * Keeps drawCurrentTourPins from asking the location delegate to show the landmark more than
	 * once.
	 */
	private boolean doOnlyOnce = false;
	/**
	 * Filled by loadTourLocations. Indexes into this list are taken to match TourService
	 * positions, where index i is tour location i and tour index -1 is item 0.
	 */
	private List<Item> tourItems;
	/**
	 * These start inverted (the min values begin at the maximum) so that the first real location
	 * replaces all four bounds in loadTourLocations.
	 */
	private int MAX_LATITUDE = 90;
	private int MIN_LATITUDE = -90;
	private int MAX_LONGITUDE = 180;
	private int MIN_LONGITUDE = -180;
	private MapController mapController;
	private MapStateDelegate mapStateDelegate;
	/**
	 * Both paddings are in dp and are converted to pixels before they reach the camera.
	 */
	private static final float TOUR_LOCATION_PX_PADDING = 100;
	private static final float ALL_TOUR_LOCATION_PX_PADDING = 50;
	public static final int TILES_POSITION = 2;

	private MapTileLayer tileOverlay;
	private int mapId;
	private int directionType;
	TileFactory tileFactory;
	private MapController.TileListener tileListener;
	private MapSettings mapSettings;
	/**
	 * Set only by finishedProcessingMap. inTileBounds reads it, so tiles can only be resolved
	 * after processing has finished.
	 */
	TileFactory.TileMapInfo tileInfo;
	private Bundle arguments;
	/**
	 * Cached on the first bounds lookup. Later changes to the map corners are not picked up.
	 */
	private MapBounds mapBounds;

	/**
	 * Set by finishedLoading. setupTour resets it, so directions that arrive before a restart
	 * don't count.
	 */
	private boolean haveAllDirections;
	private boolean waitingToStart;
	private boolean tourStarted;
	/**
	 * Becomes true in mapLoaded. resumeMap only records the current marker after that.
	 */
	private boolean maploaded = false;

	private ProgressDialog loadingDirDialog;

	//holding tour colors on the tour.
	private String[] tourColors;

	/**
	 * Holds the title of the marker that was current when the map resumed. loadTourLocations
	 * reopens that marker's info window when the pins are redrawn.
	 */
	private String currentMarkerTitle="";


	@Inject
	public ChallengeTileMapPlugin() {
	}

	/**
	 * Variant without an argument bundle, so the map id comes in directly.
	 */
	public void init(MapController mapController, int mapId, MapStateDelegate mapStateDelegate, Activity activity, MapSettings mapSettings){
	    super.init(activity);
	    this.mapController = mapController;
	    this.mapId = mapId;
	    this.mapStateDelegate = mapStateDelegate;
	    this.mapSettings = mapSettings;

		tileListener = initTileListener();
	}

	public void init(MapController mapController, Bundle arguments, MapStateDelegate mapStateDelegate, Activity activity, MapSettings mapSettings, View parentView, LocationDelegate locationDelegate) {
		super.init(activity, parentView, mapController, locationDelegate);
		this.mapController = mapController;
		this.arguments = arguments;
		// The map id is read from the "Id" argument and falls back to 0 when the key is missing.
		this.mapId = arguments.getInt("Id", 0);
		this.mapStateDelegate = mapStateDelegate;
	    this.mapSettings = mapSettings;

		tileListener = initTileListener();

	}

	@Override
	public void loadMap() {
		// Clearing this makes the next mapLoaded run a full setupTour rather than only redrawing
		// the pins.
		tourStarted = false;

    	String mapPath = mapSettings.getMapPath();
        // Without a map path no TileFactory is created, and setupTiles then returns without
        // loading any tiles.
        if(mapPath != null) {
            tileFactory = new TileFactory(getActivity(), this, mapId, mapPath);
        }

	}

	@Override
	public void mapLoaded() {
		maploaded = true;
		//Set up the map
		getMapController().setTiltEnabled(false);
		setupTiles();

		// tourStarted is set by showTourStart. After that, a reload only redraws the current leg
		// and does not restart the tour.
		if(!tourStarted){
			setupTour();
		} else {
			drawCurrentTourPins();
		}

		// Only the MapMarker variant of getInfoContents builds a view. The Marker variants and
		// getInfoWindow return null, so the map falls back to its default frame around these
		// contents.
		mapController.setInfoWindowAdapter(new MapInfoWindowAdapter(){
			
			@Override
			public View getInfoWindow(Marker marker) {
				//don't use this one please
				return null;
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				//don't use this one please
				return null;
			}

			@Override
			public boolean handleInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
				return true;
			}

			@Override
			public View getInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
				return null;
			}

			@SuppressLint("NewApi")
			@Override
			public View getInfoContents(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
				View v = getActivity().getLayoutInflater().inflate(R.layout.challenge_map_marker_overlay, null);

				if(GoogleMapController.isMarkerClicked)
					GoogleMapController.isMarkerClicked = false;
				
				// The item shown is the one after the current tour index. At the start (index -1)
				// this gives 0, the first item, and at index 2 it gives item 3. An index past the
				// end wraps back to 0.
				int index = -1;
				index = TourService.getIndexInTour();
				index = index + 1;

				ImageButton prevButton = (ImageButton) getView().findViewById(R.id.prev_tour_button);

				if(index >= 0) {
					prevButton.setEnabled(true);
				} else {
					prevButton.setEnabled(false);
					index = 0;
				}

				Log.e("ChallengeTileMapPlugin-getInfoContents", "index=" + index);
				
				if(index >= tourItems.size())
					index =0;
				
				Item item = tourItems.get(index);
				
				// get the challenge ObjectiveStatus ICONS
				int challengeRootId = arguments.getInt("ChallengeRootId");
				String objectiveStatus = ChallengeObjectiveDBManager.getObjectiveStatusValue(item.getId());
				// Looks up the icon for the item's stored objective status, using the challenge
				// root id from the arguments and the item's position.
				BitmapDrawable bitmapDrawable = (BitmapDrawable) ChallengeObjectiveManager.getObjectiveStatus(getActivity(), objectiveStatus,challengeRootId,index);
				
				// scale the image
				int xy= (int) PxConverter.convertDpToPixel(15);
				Bitmap b = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), xy, xy, false);

				TextView objectiveName = (TextView) v.findViewById(R.id.map_overlay_objective_name);
				ImageView objectiveImage = (ImageView) v.findViewById(R.id.map_overlay_objective_image);

				// The label is 1-based, so item 0 is shown as "1  name".
				objectiveName.setText((index+1) + "  " + item.getName());
				objectiveImage.setImageBitmap(b);

				return v;
			}
		});
	}

	@Override
	protected void setupDirectionsGroup() {
		super.setupDirectionsGroup();
	}

	private void drawCurrentTourPins(){

		// When there is no current location the tour is still at its start, so the start screen is
		// shown instead of a leg.
		AmpLocation nextLocation = TourService.getNextTourLocation();

		AmpLocation currLocation = TourService.getCurrentTourLocation();

		if(getLocationDelegate().getLandmark() == null && doOnlyOnce == false) {
			getLocationDelegate().showLandmark();
			doOnlyOnce = true;
		}

		if(currLocation == null) {
			showTourStart();
		} else {
			setupDirections(currLocation, nextLocation);
		}
	}

	/**
	 * Draws one leg from loc1 to loc2. It does nothing if either end is missing. It places the pin
	 * for the item after the current tour index, fits both points in view with 100dp padding and
	 * opens that pin's info window.
	 */
	private void setupDirections(AmpLocation loc1, AmpLocation loc2){
		if(loc1 == null || loc2 == null) {

		} else {
			LatLngPair latLng1 = new LatLngPair(loc1.getLatitude(), loc1.getLongitude());
			LatLngPair latLng2 = new LatLngPair(loc2.getLatitude(), loc2.getLongitude());

			Item nextItem = tourItems.get(TourService.getIndexInTour() + 1);
			Log.e("ChallengeTileMapPlugin-setupDirections","item nextItem.getName()="+nextItem.getName());
			MapMarker nextMarker = getChallengeMarker(nextItem, loc2, latLng2, (TourService.getIndexInTour() + 1));
			Log.d("mappinx"," setupDirections");
			int padding = (int) PxConverter.convertDpToPixel(TOUR_LOCATION_PX_PADDING);
			getMapController().animateCamera(latLng1, latLng2, padding);
			nextMarker.showInfoWindow();
			Log.d("mappinx","setupdirections showinfowindow");
		}

	}

	/**
	 * Domain settings take priority. When one is missing or empty, the resource color is stored as
	 * its decimal int string. Index 0 holds the background and index 1 the text color.
	 */
	private void setupTourColors(){
		String bgColor = LibraryApplication.getAppDomainSetting("tourcontentbackgroundcolor");
		String textColor = LibraryApplication.getAppDomainSetting("tourcontenttextcolor");
		if(bgColor == null || bgColor.equals("")) {
			bgColor = String.valueOf(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
		}
		if(textColor == null || textColor.equals("")) {
			textColor = String.valueOf(LibraryApplication.context.getResources().getColor(R.color.tour_bar_text_color));
		}
		tourColors = new String[2];
		tourColors[0] = bgColor;
		tourColors[1] = textColor;
	}

	private String[] getTourColors(){
		if(tourColors == null)
			setupTourColors();

		return tourColors;
	}

	/**
	 * Darkens a color by scaling its HSV value by 0.8. For example, full brightness 1.0 becomes
	 * 0.8 with hue and saturation unchanged.
	 */
	private int getHSV(int color){
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);

		hsv[2] *= 0.8f; // value component
		int darkerBg = Color.HSVToColor(hsv);
		return darkerBg;

	}

	private void setupTour(){
		// If we can't access the internet, finish map
		boolean allow = ConnectionModeService.isOperationAllowedAndShowAlert(getActivity(), "Loading tours");
		// When the connection mode does not allow loading tours, the whole activity is closed
		// instead of showing a partial map.
		if(!allow){
			getActivity().finish();
		} else {

			// Set Tour Bar info
			String[] tourColors = getTourColors();
			if(!tourColors[0].equals("")){
				int bgColor = ColorService.getColorInt(tourColors[0]);

				int darkerBg = getHSV(bgColor);


				LinearLayout tourBar = (LinearLayout) getActivity().findViewById(R.id.tour_bar);
				// Both tour bars get the darkened background, not the raw setting.
				tourBar.setBackgroundColor(darkerBg);

				LinearLayout dualTourBar = (LinearLayout) getActivity().findViewById(R.id.dual_tour_bars);
				dualTourBar.setBackgroundColor(darkerBg);
			}
			// The direction type has to be resolved before TourService is told about it.
			getDirectionType();

			//tell our service what type we're using
			TourService.setDirectionType(directionType);

			haveAllDirections = false;
			waitingToStart = false;
			// The tour is restarted before loadTourLocations adds locations, so locations from an
			// earlier run are not kept.
			TourService.restartTour();

			loadTourLocations();


			// Called last, after the flags above are reset, so it either starts now or waits for
			// finishedLoading.
			handleStartButton();


		}

	}

	/**
	 * Adds each item that has a RequiredLocationItemId as a tour location and places its pin,
	 * while growing a latitude/longitude box around all pins. For example, pins at (10, 20) and
	 * (12, 18) give a box from southwest (10, 18) to northeast (12, 20), and the camera is fitted
	 * to that box with 50dp padding.
	 */
	private void loadTourLocations(){
		double minLatitude = MAX_LATITUDE;
		double maxLatitude = MIN_LATITUDE;
		double minLongitude = MAX_LONGITUDE;
		double maxLongitude = MIN_LONGITUDE;
		tourItems = ItemManager.getChallengeMenuItem(mapId);
		Log.d(TAG, "have tourItems of size:" + tourItems.size());
		for(int i = 0; i < tourItems.size(); i++){
			String RequiredLocationItemId = tourItems.get(i).getItemExtraProperty("RequiredLocationItemId");

			if(RequiredLocationItemId != null && !RequiredLocationItemId.trim().equals("")){
				// The property must be a decimal id. A non-numeric value makes Integer.parseInt
				// throw a NumberFormatException.
				AmpLocation loc = LocationInfoManager.getLocationForItem(Integer.parseInt(RequiredLocationItemId));

				if(loc == null){
					TourService.setupTour(this, getActivity());
				} else {
					//find max and min lat/lon
					double lat = loc.getLatitude();
					double lon = loc.getLongitude();
					if (lat < minLatitude)
						minLatitude = lat;
					if (lat > maxLatitude)
						maxLatitude = lat;
					if (lon < minLongitude)
						minLongitude = lon;
					if (lon > maxLongitude)
						maxLongitude = lon;
					
					LatLngPair latLng = new LatLngPair(lat, lon);
					
					//add to list for calculating directions
					TourService.addTourLocation(loc);
					
					//display marker
					Item item = tourItems.get(i);
					// Here i is the index in tourItems and is also used as the index into
					// TourService's tour locations.
					MapMarker marker = getChallengeMarker(item, loc, latLng, i);
					Log.d("mappinx"," loadtourlocations");
					
					String title = marker.getTitle();
					// The title match ignores case, so the pin that was open before a resume opens
					// again.
					if(!Utils.isNullOrEmpty(title) && title.equalsIgnoreCase(currentMarkerTitle)) {
						marker.showInfoWindow();
						Log.d("mappinx","loadtourlocations showinfowindow");
					}
				}

			} else {
				TourService.setupTour(this, getActivity());
			}

		}
		
		// The tour is set up once more after the loop, whatever the items held.
		TourService.setupTour(this, getActivity());
		
		//move camera to calculated location
		getMapController().moveCamera(new LatLngPair(maxLatitude,maxLongitude), new LatLngPair(minLatitude,minLongitude), (int) PxConverter.convertDpToPixel(ALL_TOUR_LOCATION_PX_PADDING));

	}
	
	/**
	 * Loads a pin icon and shrinks its longer side to MapPinMaxDimension, 30dp by default, keeping
	 * the aspect ratio. For example, with a 30px limit a 60x40 icon becomes 30x20 and a 40x80 icon
	 * becomes 15x30. It returns null when the pin string is empty or the icon already fits, and
	 * that null is passed on as the marker icon.
	 */
	private Bitmap checkMarkerDimension(String mapPinString) {
		String mappinmaxdimension = LibraryApplication.getAppDomainSetting("MapPinMaxDimension");
		//bounding box
		float maxDim = (float) 30.0;
		if(!Utils.isNullOrEmpty(mappinmaxdimension)) {
			maxDim = Float.parseFloat(mappinmaxdimension);
		}
		int maxDimInt = (int) PxConverter.convertDpToPixel(maxDim);
		if(!Utils.isNullOrEmpty(mapPinString)) {
			String iconUrl = ImageFinder.getImageName(mapPinString);
			Bitmap icon = ((BitmapDrawable) ImageFinder.getDrawable(iconUrl, mapPinString)).getBitmap();
			int x = icon.getWidth();
			int y = icon.getHeight();

			// A square icon goes to the else branch and is measured by its height.
			if(x > y) {
				//if wider than higher
				//determine which dimension is greater than the max then scale the other
				if(x > maxDimInt) {
					float scale = ((float) maxDimInt) / x;
					int newx = maxDimInt;
					int newy = (int) (y * scale);
					return Bitmap.createScaledBitmap(icon, newx, newy, false);
				}
			} else {
				if(y > maxDimInt) {
					//if higher than wider
					//determine which dimension is greater than the max then scale the other
					float scale = ((float) maxDimInt) / y;
					int newy = maxDimInt;
					int newx = (int) (x * scale);
					return Bitmap.createScaledBitmap(icon, newx, newy, false);
				}
			}
		}
		return null;
	}

	/**
	 * Picks the parent item's MapPinLocked image when the objective status is "LOCKED" (any case)
	 * and MapPinUnlocked for any other status. An empty status adds no marker and returns null, so
	 * callers must handle a missing marker.
	 */
	private MapMarker getChallengeMarker(Item item, AmpLocation loc, LatLngPair latLng, int position){
		MapMarker marker = null;

		Item parentItem = ItemManager.getItemForId(item.getParentId());
		
		String objectiveStatus = ChallengeObjectiveDBManager.getObjectiveStatusValue(item.getId());

		if(!Utils.isNullOrEmpty(objectiveStatus)) {
			if(objectiveStatus.equalsIgnoreCase("LOCKED")) {
				String mapPinLockedString = parentItem.getItemExtraProperty("MapPinLocked");
				Bitmap icon = checkMarkerDimension(mapPinLockedString);
					marker = getLocationDelegate().addMarkerChallenge(item.getName(),
							TourService.getTourLocations().get(position).getItemId(),
							latLng, icon);
			} else {
				String mapPinUnlockedString = parentItem.getItemExtraProperty("MapPinUnlocked");
				Bitmap icon = checkMarkerDimension(mapPinUnlockedString);
					 marker = getLocationDelegate().addMarkerChallenge(item.getName(),
							TourService.getTourLocations().get(position).getItemId(),
							latLng, icon);
			}
		}

		return marker;
	}
	
	// -1 none, 1 walking, 2 biking, 3 driving
	private void getDirectionType(){
		// The tour type is read from the map's settings and defaults to "walking".
		String setting = SettingsManager.getStringSetting(mapId, "tourdirectionstype", "walking");
		// Without Google libraries the type is forced to -1 whatever the setting says.
		if(!DeviceInfo.hasGoogleLibraries())
			directionType = -1;
		else if(setting.equals("walking"))
			directionType = 1;
		else if(setting.equals("biking"))
			directionType = 2;
		else if(setting.equals("driving"))
			directionType = 3;
		else
			directionType = -1;
	}

	/**
	 * Resets the view to the tour's starting point. It checks the map toggle and colors both
	 * toggles from the arguments, clears any drawn route, places the first item's pin and centers
	 * the camera on it.
	 */
	private void showTourStart(){
		LinearLayout tourLayout = (LinearLayout) getView().findViewById(R.id.tour_info_layout);		
		TextView tourText = (TextView) getView().findViewById(R.id.tour_info_text);
		SegmentedControlButton mapButton = (SegmentedControlButton) getView().findViewById(R.id.mapToggle);
		mapButton.setChecked(true);
		
		SegmentedControlButton listButton = (SegmentedControlButton) getView().findViewById(R.id.listToggle);
		
		//Set the buttons colors
		String  buttonColorString = SettingsManager.getStringSetting(arguments, "ButtonColor");
		String  buttonPressedColorString = SettingsManager.getStringSetting(arguments, "ButtonPressedColor");
		String  buttonTextColorString = SettingsManager.getStringSetting(arguments, "ButtonTextColor");
		String  buttonPressedTextColorString = SettingsManager.getStringSetting(arguments, "ButtonPressedTextColor");
		int buttonColor = ColorService.getColorInt(buttonColorString);
		int buttonPressedColor = ColorService.getColorInt(buttonPressedColorString);
		int buttonTextColor = ColorService.getColorInt(buttonTextColorString);
		int buttonPressedTextColor = ColorService.getColorInt(buttonPressedTextColorString);
		mapButton.setColors(buttonPressedColor, buttonColor, buttonPressedTextColor, buttonTextColor);
		listButton.setColors(buttonPressedColor, buttonColor, buttonPressedTextColor, buttonTextColor);
		
		if(getDirectionsPolyline() != null)
			getDirectionsPolyline().clearDirectionsLines();

		AmpLocation start = TourService.getTourStart();
		if(start != null) {
			LatLngPair latLng = new LatLngPair(start.getLatitude(), start.getLongitude());

			Item item = tourItems.get(0);
			MapMarker marker = getChallengeMarker(item, start, latLng, 0);
			Log.d("mappinx"," showtourstart");
			getMapController().moveCamera(start.getLatitude(), start.getLongitude());
			if(marker!=null){
				marker.showInfoWindow();
			}
			Log.d("mappinx","showtourstart showinfowindow");
			
			// tourStarted only becomes true when the tour text views exist in this layout.
			// Otherwise the next mapLoaded runs setupTour again.
			if(tourText != null && tourLayout != null) {
				tourStarted = true;
				String text = "<b>Starting Point</b><br/><br/>" + tourItems.get(0).getName();
				tourText.setText((Html.fromHtml(text)));
			}
		}
	}

	// Check if the map position has become out of bounds.
	// The bounds are those of the map, slightly padded by the size of the mapview on the screen
	// If you zoom past the zoom limits, it will zoom back to the max/min zoom
	protected void setupPanBounds() {
		// Every camera move runs checkBounds. That method may move the camera again, which
		// triggers another check that then finds the camera in bounds.
		mapController.addMapCameraChangeListener(new MapController.MapCameraChangeListener() {
			@Override
			public void onCameraChange(double latitude, double longitude, float zoom) {
				checkBounds(latitude, longitude, zoom);
			}
		});
	}

	/**
	 * The northeast and southwest getters share one cached MapBounds, so whichever is called first
	 * fetches it for both.
	 */
	protected LatLngPair getNortheastBound() {
		if(mapBounds == null) {
			mapBounds = mapStateDelegate.getMapCorners();
		}
		return mapBounds.northeast;
	}

	protected LatLngPair getSouthwestBound() {
		if(mapBounds == null) {
			mapBounds = mapStateDelegate.getMapCorners();
		}
		return mapBounds.southwest;
	}

	private enum LatBounds {BELOW_BOUNDS, ABOVE_BOUNDS, IN_BOUNDS}
	private enum LngBounds {BELOW_BOUNDS, ABOVE_BOUNDS, IN_BOUNDS}

	/**
	 * Converts the map's corners to screen points, pushes them outward by a quarter of the screen
	 * and converts them back. This gives the furthest allowed camera centers. On a 1080x1920
	 * screen the northeast corner moves 270px right and 480px up (screen y grows downward), and
	 * the southwest corner moves the same amounts left and down.
	 */
	private void checkBounds(final double curLatitude, final double curLongitude, final float curZoom){
		// Pad the bounds by a quarter of the screen size in each direction
		Point size = new Point();

		size.x = LibraryApplication.getScreenWidth();
		size.y = LibraryApplication.getScreenHeight();
		
		int width = (int) (size.x * 0.25);
		int height = (int) (size.y * 0.25);

		LatLngPair curCenter = new LatLngPair(curLatitude, curLongitude);

		Point ne = mapController.getCameraScreenLocationPoint(getNortheastBound());
		ne.x+=width;
		ne.y-=height;

		LatLngPair northeastMostCenter = mapController.getCameraScreenLocation(ne);
		Point sw = mapController.getCameraScreenLocationPoint(getSouthwestBound());
		sw.x-=width;
		sw.y+=height;
		
		LatLngPair southwestMostCenter = mapController.getCameraScreenLocation(sw);
		// If either padded corner cannot be converted back to a map position, no correction is
		// made.
		if(northeastMostCenter == null || southwestMostCenter == null)
			return;

		// If the southwestMostCenter is "greater" than the northeastMostCenter,
		// then the mapview is wider than the bounds, and we
		// should mark both latitude and longitude as currently in bounds.
		boolean mapWrapped = southwestMostCenter.latitude>northeastMostCenter.latitude || southwestMostCenter.longitude>northeastMostCenter.longitude;

		LatBounds latBounds = LatBounds.IN_BOUNDS;
		if(curLatitude > northeastMostCenter.latitude)
			latBounds = LatBounds.ABOVE_BOUNDS;
		else if(curLatitude < southwestMostCenter.latitude)
			latBounds = LatBounds.BELOW_BOUNDS;
		LngBounds lngBounds = LngBounds.IN_BOUNDS;
		if(curLongitude > northeastMostCenter.longitude)
			lngBounds = LngBounds.ABOVE_BOUNDS;
		else if(curLongitude < southwestMostCenter.longitude)
			lngBounds = LngBounds.BELOW_BOUNDS;

		//the following methods will move the map if a given limit is reached
		//do nothing if both Lat && Lng are in bounds && zoom is within bounds
		
		if((latBounds == LatBounds.IN_BOUNDS && lngBounds == LngBounds.IN_BOUNDS) || mapWrapped){
			// This means we are in bounds, but we may be violating the zoom limits
			if(curZoom < mapSettings.getMinZoom() || curZoom > mapSettings.getMaxZoom()) {
				int zoom;
				if(curZoom < mapSettings.getMinZoom()) {
					zoom = mapSettings.getMinZoom();
				} else {
					zoom = mapSettings.getMaxZoom();
				}
				// Only the zoom changes here and the center stays where it is.
				mapController.moveCamera(zoom);
			}
		} else if(curZoom < mapSettings.getMinZoom() || curZoom > mapSettings.getMaxZoom()) {
			// Out of bounds and out of zoom range: fix both at once
			int zoom;
			if(curZoom < mapSettings.getMinZoom()) {
				zoom = mapSettings.getMinZoom();
			} else  {
				zoom = mapSettings.getMaxZoom();
			}
			// Out of bounds and out of zoom range, so one camera move fixes both center and zoom.
			LatLngPair moveTo = getClosestEdge(curCenter, latBounds, lngBounds, northeastMostCenter, southwestMostCenter);
			mapController.moveCamera(moveTo.latitude, moveTo.longitude, zoom);
		} else {
			LatLngPair moveTo = getClosestEdge(curCenter, latBounds, lngBounds, northeastMostCenter, southwestMostCenter);
			mapController.moveCamera(moveTo.latitude, moveTo.longitude);
		}
	}

	/**
	 * Clamps each axis on its own to the edge it went past, and keeps an axis that is in range
	 * unchanged. For example, a center at latitude 50, longitude 5 with latitude above a limit of
	 * 45 and longitude in range moves to (45, 5).
	 */
	private LatLngPair getClosestEdge(LatLngPair center, LatBounds latBounds, LngBounds lngBounds, LatLngPair northeastMostCenter, LatLngPair southwestMostCenter){
		double latitude = center.latitude;
		double longitude = center.longitude;
		if(latBounds == LatBounds.BELOW_BOUNDS) {
			latitude = southwestMostCenter.latitude;
		} else if(latBounds == LatBounds.ABOVE_BOUNDS) {
			latitude = northeastMostCenter.latitude;
		}
		if(lngBounds == LngBounds.ABOVE_BOUNDS) {
			longitude = northeastMostCenter.longitude;
		} else if(lngBounds == LngBounds.BELOW_BOUNDS) {
			longitude = southwestMostCenter.longitude;
		}
		return(new LatLngPair(latitude, longitude));
	}

	//Begin TILED MAP METHODS

	public MapController.TileListener initTileListener() {
		return new MapController.TileListener(){
			@Override
			public String loadTileFilename(int x, int y, int zoom, boolean reverseY) {
				if(reverseY){
					y = (1 << zoom) - y - 1;
				}

				try{
					if(inTileBounds(x, y, zoom)){
						String s = getFilename(zoom, x, y);
						if(s != null && s.trim().length()>0){
							return s;
						}
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				return null;
			}
		};
	}

	/**
	 * Any existing overlay is removed first, so repeated calls replace the tile layer rather than
	 * stacking layers.
	 */
	protected void setupTileOverlays(){
		if(tileOverlay != null) {
			tileOverlay.remove();
			tileOverlay = null;
		}
		String mapUrl = tileFactory.getMapUrl();
		// Drops ".zip" from the map URL before it is used for the tile layer.
		if(mapUrl.contains(".zip")){
			mapUrl=mapUrl.replace(".zip", "");		
		}
		tileOverlay = mapController.setupTileLayer(tileListener, mapUrl);
	}

	protected int getMapId() {
		return mapId;
	}

	/**
	 * A tile counts only if its zoom lies within the map's zoom range and x and y lie within that
	 * zoom's tile range. All limits are inclusive, and the per-zoom info is looked up by the zoom
	 * number.
	 */
	private boolean inTileBounds(int x, int y, int z) {
		boolean inBounds = false;
		if (z >= tileInfo.getMinZoom()  && z <= tileInfo.getMaxZoom()) {
			TileFactory.ZoomInfo info = tileInfo.getZoomLevels().get(z);
			if(x >= info.getMinXTile() && x <= info.getMaxXTile() && y >= info.getMinYTile() && y <= info.getMaxYTile()){
				inBounds = true;
			}
		}
		return inBounds;
	}

	/**
	 * Builds <files dir>/maps/<map folder>/ followed by one of two layouts chosen by the
	 * use_tile_folders resource. Zoom 14, x 3, y 5 gives "14/3/5.png" in folders or "14-3-5.png"
	 * flat. Without a TileFactory it returns an empty string, which the tile listener treats as no
	 * tile.
	 */
	private String getFilename(int zoomLevel, int xTile, int yTile){
		String s = "";
		if(tileFactory != null){
			StringBuilder builder = new StringBuilder(LibraryApplication.context.getFilesDir().getAbsolutePath())
			.append("/maps").append("/")
			.append(tileFactory.getMapFolderName())
			.append("/");
			
			// check if we're using folders
			Resources res = LibraryApplication.context.getResources();
			if(res.getBoolean(R.bool.use_tile_folders)){
				builder.append(zoomLevel).append('/')
				.append(xTile).append('/')
				.append(yTile).append(".png");
				s = builder.toString();
			} else {
				builder.append(zoomLevel).append('-')
				.append(xTile).append('-')
				.append(yTile).append(".png");
				s = builder.toString();
			}		
		}
		return s;
	}
	//End TILED MAP METHODS

	// Begin setup Tiles Methods
	protected void setupTiles(){
		if (tileFactory == null)
			return;
		// An installed map is only processed. Otherwise a download is started, but only while an
		// activity exists and the connection mode allows it.
		if (tileFactory.isMapInstalled()){
			TileFactory.ProcessMapTask task  = tileFactory.createNewProcessMapTask();
			task.execute();
		} else if(getActivity() != null) {
			boolean allow = ConnectionModeService.isOperationAllowedAndShowAlert(getActivity(), "Map downloading");
			if(allow){
				TileFactory.DownloadMapTask task = tileFactory.createNewDownloadMapTask();
				task.execute();
			}
		}
	}

	// Finished Processing Map Delegate
	@Override
	public void finishedProcessingMap(TileFactory.TileMapInfo result) {
		// A null result leaves the zoom limits, tile info, pan bounds and overlay unchanged.
		if(result != null) {
			mapSettings.setMinZoom(result.getMinZoom());
			mapSettings.setMaxZoom(result.getMaxZoom());
			mapSettings.setupInitialZoom();
			
			// tileInfo is assigned before setupTileOverlays because the overlay's listener checks
			// tile bounds against it.
			tileInfo = result;
			mapSettings.setupInitialZoom();
			mapStateDelegate.zoomToActualInitialZoom();
			// The pan clamping is registered here, once the zoom limits are known, because
			// checkBounds compares the camera zoom against them.
			setupPanBounds();
			setupTileOverlays();
		}
	}

	@Override
	public MapController getMapController() {
		return mapController;
	}

	@Override
	public void pauseMap() {

	}

	@Override
	public void resumeMap() {
		// Keeps the current marker's title so loadTourLocations can reopen its info window after
		// the pins are rebuilt.
		if(maploaded && TourService.getCurrentMarker() != null)
			currentMarkerTitle = TourService.getCurrentMarker().getTitle();
	}

	@Override
	public void onDestroyView() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onLowMemory() {

	}

	@Override
	public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo info) {
		return false;
	}

	@Override
	public void finishedLoading() {

		// Records that all directions are in. If handleStartButton deferred the start, this closes
		// its progress dialog and starts the tour now.
		haveAllDirections = true;

		if(waitingToStart){
			if(loadingDirDialog != null){
				loadingDirDialog.dismiss();
			}

			startTour();
		}
	}

	/**
	 * Shows the starting point and wires up the previous, next and quit buttons.
	 */
	private void startTour(){

		showTourStart();

		ImageButton prevButton = (ImageButton) getView().findViewById(R.id.prev_tour_button);
		ImageButton nextButton = (ImageButton) getView().findViewById(R.id.next_tour_button);
		final AmpButton quitButton = (AmpButton) getView().findViewById(R.id.quit_btn);
		
		getTourColors();

		setupPrevTourButton(prevButton, prevButton);
		setupNextTourButton(prevButton, nextButton);

		String footerTextColor = null;
		Item item = ItemManager.getItemForId(getMapId());
		if(item != null) {
			footerTextColor = item.getItemExtraProperty("FooterTextColor");
		}
		
		 // Tint the tour navigation buttons
        if(Utils.isNullOrEmpty(footerTextColor)) {
			// With no FooterTextColor on the map's item, both tour buttons are tinted opaque
			// white.
			prevButton.setColorFilter(0xFFFFFFFF);
			nextButton.setColorFilter(0xFFFFFFFF);
		} else {
			prevButton.setColorFilter(ColorService.getColorInt(footerTextColor));
			nextButton.setColorFilter(ColorService.getColorInt(footerTextColor));
		}
		
		setupDirectionsListToggle();

		quitButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Beacon ranging is stopped as soon as quit is pressed, before the user confirms.
				ampBeaconManager.disableStopRanging();
				showUpdateAlert(getActivity());
			}
			
		});
	}
	
	/**
	 * Asks for confirmation before quitting. The positive button is labeled "no" and only closes
	 * the dialog. The negative button, labeled "yes", deletes this map's challenge tables and
	 * finishes the activity.
	 */
	public void showUpdateAlert(final Activity ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		String title = LibraryApplication.getAppDomainSetting("UnknownItemAlertTitle");
	    if(title == null || title.trim().length() == 0 ) {
	    	title = LibraryApplication.context.getResources().getString(R.string.unknown_item_title);
	    }
		    
	    String message = LibraryApplication.getAppDomainSetting("UnknownItemAlertText");
	    if(message == null || message.trim().length() == 0) {
	    	message = LibraryApplication.context.getResources().getString(R.string.unknown_item_message);
	    }
	    
	    builder.setTitle("Quit Challenge");
	    builder.setMessage("Are you sure you want to quit and lose your progress?");
	    
	    builder.setPositiveButton(R.string.no,
	            new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	//close dialog
	        	dialog.dismiss();
			}
		});
	    
	    builder.setNegativeButton(R.string.yes,
	            new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	// destroy the phases for this challenge then finish() the activity
	        	ChallengeObjectiveDBManager.deleteChallengeTables(mapId);
	        	ctx.finish();
			}
		});
	    
	    builder.show();
	}

	/**
	 * Builds a top-to-bottom gradient from color1 to color2 with 3px rounded corners and a 1px
	 * border in color2.
	 */
	private GradientDrawable getGradientDrawable(int color1, int color2){
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {color1, color2});
		gd.setCornerRadius(3f);
		gd.setStroke(1, color2);
		return gd;

	}

	/**
	 * Starts at once if directions are already loaded. Otherwise it marks the start as pending and
	 * prepares a progress dialog that finishedLoading closes.
	 */
	private void handleStartButton(){
		if(haveAllDirections){
			startTour();
		}else{
			waitingToStart = true;
			loadingDirDialog = new ProgressDialog(getActivity());
			loadingDirDialog.setMessage("Loading Directions");
			loadingDirDialog.setCancelable(false);
			loadingDirDialog.setCanceledOnTouchOutside(false);
		}

	}

	private void setupNextTourButton(final ImageButton prevButton, final ImageButton nextButton){

		getTourColors();

		// Set up next tour button
		nextButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				prevButton.setEnabled(true);

				// Does nothing at the last location. Otherwise it advances and keeps the advance
				// only if the leg's next item exists. For example, with 5 items, index 3 becomes
				// 4, and since 4 + 1 is not below 5 the index goes back to 3.
				if(!TourService.isLastLocation()){
					TourService.incrementIndexInTour();
					
					Log.e("ChallengeTileMapPlugin-next onClick()", "index=" + TourService.getIndexInTour());
					
					if(TourService.getIndexInTour() < tourItems.size() && TourService.getIndexInTour() + 1 < tourItems.size() ) {
						setupDirections(TourService.getCurrentTourLocation(), TourService.getNextTourLocation());
						if(TourService.isLastLocation()) {
						}
					} else
						TourService.setIndexInTour(TourService.getIndexInTour() - 1);
							
					
				}
			}
		});
	}

	private void setupPrevTourButton(final ImageButton prevButton, final ImageButton nextButton){
		getTourColors();

		// Set up previous tour button
		prevButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				nextButton.setEnabled(true);

				// At the starting point (index -1) the button does nothing. With no previous
				// location it returns to the start screen. Otherwise it steps back one and draws
				// the leg from the previous location to the current one.
				if(TourService.getIndexInTour() != -1){
					AmpLocation prevLocation = TourService.getPreviousTourLocation();
					AmpLocation currLocation = TourService.getCurrentTourLocation();

					if(prevLocation == null) {
						TourService.setIndexInTour(-1);
						showTourStart();
					} else  {
						TourService.decrementIndexInTour();
						Log.e("ChallengeTileMapPlugin-prev onClick()", "index=" + TourService.getIndexInTour());
						setupDirections(prevLocation, currLocation);
					}
				}
			}
		});
	}
}
