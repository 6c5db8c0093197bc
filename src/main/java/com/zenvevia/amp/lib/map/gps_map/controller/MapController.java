package com.zenvevia.amp.lib.map.gps_map.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.map.gps_map.CustomMapSource;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapCircle;
import com.zenvevia.amp.lib.map.gps_map.model.MapInfoWindowAdapter;
import com.zenvevia.amp.lib.map.gps_map.model.MapLine;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.model.MapPolygon;
import com.zenvevia.amp.lib.map.gps_map.model.MapTileLayer;
import com.google.android.gms.maps.GoogleMap;

import java.util.List;

/**
 * Interface that the Google Maps / Kindle Maps will plug into.
 * We will supply the interface methods that we use / and the Google Map will provide the implementations.
 */
public interface MapController
{
	// region - Constants -
	/** Ids for map types */
	int MAP_TYPE_NONE      = 0;
	/**
	 * These use the same numbering as GoogleMap's map type constants of the same names. They are
	 * the values accepted by setMapType.
	 */
	int MAP_TYPE_NORMAL    = 1;
	int MAP_TYPE_SATELLITE = 2;
	int MAP_TYPE_TERRAIN   = 3;
	int MAP_TYPE_HYBRID    = 4;
	// endregion

	void onCreate(Bundle savedInstanceState);

	void onResume(ViewGroup controllerMapContent, Activity activity);

	void onPause();

	void onSaveInstanceState(Bundle outState);

	boolean isMapInitialized();

	//region - My Location Enabled -

	void setMyLocationEnabled(boolean value);

	//endregion

	//region - Map Type -

	void setMapType(int mapTypeId);

	//endregion

	void setScrollGesturesEnabled(boolean flag);

	void setAllGesturesEnabled(boolean flag);

	/** Set Tilt Available for this Google Map */
	void setTiltEnabled(boolean flag);

	//region - Location Source -

	/** Set a Location Source for this Map */
	void setLocationSource(CustomMapSource mapSource);

	/** Listener to get any changes to location services. */
	public interface OnLocationChangedListener
	{
		/** Called when the location changes */
		public void onLocationChanged(Location location);
	}

	/** Provides locations to the map */
	public interface MapLocationSource
	{
		/** Once activated, location changes are reported to the given listener */
		public void activate(OnLocationChangedListener onLocationChangedListener);

		public void deactivate();

		public OnLocationChangedListener getListener();
	}

	//region - Adding To Map -

	/** Adds a marker to the map */
	MapMarker addMarker(double latitude, double longitude, float anchorX, float anchorY, boolean isDraggable, int iconResId);

	MapMarker addMarker(double latitude, double longitude, String title, float anchorX, float anchorY, Bitmap bitmap);

	MapMarker addMarker(double latitude, double longitude, String title, Bitmap bitmap, boolean isFlat, boolean isDraggable);

	MapMarker addMarker(double latitude, double longitude, String title, Bitmap bitmap);

	MapMarker addMarker(double latitude, double longitude, String title, String snippet, float anchorX, float anchorY, int iconResId);

	MapMarker addMarker(double latitude, double longitude, String title, String snippet, float anchorX, float anchorY, boolean isDraggable, Bitmap bitmap);

	MapMarker addMarker(double latitude, double longitude, String title, int iconResId);

	/** Adds a path (line) to the map */

	MapLine addLine(List<LatLngPair> path, int lineColor, float lineWidth, int zIndex);

	/** Adds a polygon to the map */
	MapPolygon addPolygon(List<LatLngPair> geoFenceArea, boolean visible, float strokeWidth, int strokeColor, int fillColor);

	/**
	 * Same as the overload above, with an explicit zIndex for draw order.
	 */
	MapPolygon addPolygon(List<LatLngPair> geoFenceArea, boolean visible, float strokeWidth, int strokeColor, int fillColor, int zIndex);

	MapCircle addCircle(LatLngPair center, double radius, int fillColor, float strokeWidth, int strokeColor);

	MapCircle addCircle(LatLngPair center, double radius, float strokeWidth, int strokeColor);

	/**
	 * Add Tile Overlay to Map
	 */
	interface TileListener
	{
		public String loadTileFilename(int tileX, int tileY, int zoom, boolean zoomin);
	}

	/**
	 * The listener is asked for a tile file name given the tile x and y, the zoom and the zoomin
	 * flag.
	 */
	MapTileLayer setupTileLayer(TileListener listener, String levelId);
	//endregion

	//region - Camera -

	float getMapZoomLevel();

	/**
	 * Fits the camera to the box between the two corners, leaving padding around it.
	 */
	void moveCamera(LatLngPair southWest, LatLngPair northEast, int padding);

	void moveCamera(double latitude, double longitude);

	void moveCamera(double latitude, double longitude, float zoom);

	void moveCamera(double latitude, double longitude, float zoom, float bearing);

	/**
	 * Changes only the zoom level.
	 */
	void moveCamera(float zoom);

	/** Animates the camera to the bounds given */
	void animateCamera(LatLngPair southWest, LatLngPair northEast, int padding);

	/** Animates the camera to the point given */
	void animateCamera(LatLngPair latLng);

	/** Animates the camera to the point given */
	void animateCamera(LatLngPair latLng, float zoom);

	/**
	 * The callback reports the end of the animation through either onFinish or onCancel.
	 */
	void animateCamera(LatLngPair latLng, CancelableCallback callback);

	/** Animates the camera to the point given */
	void animateCamera(LatLngPair latLng, float zoom, float tilt);

	/** Animates the rotation of the camera to the given angle. */
	void animateRotate(float angle);

	/** Callback for the end of a camera animation. */
	interface CancelableCallback
	{
		void onCancel();

		void onFinish();
	}

	/** Gets the bounds of the Map's current field of view. */
	MapBounds getMapBounds();

	/** Gets the centre of the Map's current field of view. */
	LatLngPair getMapCenter();

	//endregion

	//region - Map Listeners -

	interface MapCameraChangeListener
	{
		/**
		 * ActionButtonsPlugin expects an animateCamera call to produce at least one call here. If
		 * none arrives, its flag stays set and the next outside move does not reset the button
		 * tints.
		 */
		void onCameraChange(double latitude, double longitude, float zoom);
	}

	/**
	 * Listeners are added, not replaced. This interface has no way to remove one, so each listener
	 * stays registered for the controller's lifetime.
	 */
	void addMapCameraChangeListener(MapCameraChangeListener listener);

	/** Listener interface for all the delegate listening stuff. */
	public interface MapControllerListener
	{
		public void onMapInitialized();

		public boolean onMarkerClick(MapMarker mapMarker);

		public void infoWindowClicked(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo);
	}

	/** Listener interface for on map click. */
	public interface OnMapClickListener
	{
		void onMapClick(LatLngPair clicked);
	}

	/** Adds delegate to listen to all the stuff. */
	void setListener(MapControllerListener delegate);

	/** Sets the map listener to be notified when a marker has been tapped. The listener is invoked with the marker that was tapped. */
	void setOnMarkerClickListener(OnMarkerClickListener listener);

	/** Sets the listener to be notified when the map is clicked. */
	void setOnMapClickListener(OnMapClickListener listener);

	/** Listener for marker drag events. */
	public interface MarkerDragListener
	{
		void onMarkerDrag(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo);

		void onMarkerDragEnd(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo);

		void onMarkerDragStart(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo);
	}

	/** Callback invoked when a marker is tapped. */
	interface OnMarkerClickListener
	{
		boolean onMarkerClick(MapMarker marker);
	}

	void setOnMarkerDragListener(MarkerDragListener listener);

	/** Sets the adapter that renders the map's info windows. */
	void setInfoWindowAdapter(MapInfoWindowAdapter adapter);

	// endregion

	public void setZoomControlsEnabled(boolean enabled);

	/**
	 * This takes GoogleMap's own listener type, so every implementation, including non-Google
	 * ones, depends on the Google Maps library.
	 */
	public void setOnMapLongClickListener(GoogleMap.OnMapLongClickListener listener);

	MarkerInfoMap.MarkerInfo getMarkerInfo(MapMarker marker);

	/**
	 * Converts a screen point to a map position. getCameraScreenLocationPoint converts the other
	 * way.
	 */
	public LatLngPair getCameraScreenLocation(Point point);

	public Point getCameraScreenLocationPoint(LatLngPair latLng);

	/**
	 * Called when the map becomes visible.
	 */
	public void mapIsVisible(ViewGroup mapLayout, Activity activity);

	public MarkerInfoMap.MarkerType getMarkerType(MapMarker marker);

	/**
	 * Records an item id and marker type for a marker, which getMarkerInfo and getMarkerType can
	 * read back.
	 */
	void saveMarkerInfo(MapMarker marker, int itemId, MarkerInfoMap.MarkerType markerType);

	void showProgressBar();

	void hideProgressBar();

	/**
	 * Lets callers tell which map implementation is behind this interface.
	 */
	public boolean isGoogleMaps();

	public void onDestroy();

	public void onDestroyView();

	public void onLowMemory();
}
