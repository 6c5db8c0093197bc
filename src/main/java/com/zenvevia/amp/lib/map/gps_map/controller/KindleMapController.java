/*
 * Adapts a com.amazon.geo.maps map view to the MapController interface, so callers can drive the
 * camera, markers, lines, circles and a tile layer using plain latitude/longitude doubles. The map
 * is built lazily by initializeMap. That happens the first time the host reports it visible, or
 * when it resumes after having been shown, and it ends by firing the listener's onMapInitialized.
 * Coordinates enter the library as GeoPoints in microdegrees (degrees times 1e6, truncated to int)
 * and come back by dividing. Markers are LocationItems drawn by one MarkerOverlay and mirrored in
 * the markers map to their KindleMarker wrappers; the overlay also runs dragging and the info
 * balloon. Camera changes fan out to registered listeners through HandleCameraChangeTask.
 */
package com.zenvevia.amp.lib.map.gps_map.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.ItemizedOverlay;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.MyLocationOverlay;
import com.amazon.geo.maps.Overlay;
import com.amazon.geo.maps.OverlayItem;
import com.amazon.geo.maps.Projection;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.model.KindleMapView;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapCircle;
import com.zenvevia.amp.lib.map.gps_map.model.MapInfoWindowAdapter;
import com.zenvevia.amp.lib.map.gps_map.model.MapLine;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.model.MapPolygon;
import com.zenvevia.amp.lib.map.gps_map.model.MapTileLayer;
import com.zenvevia.amp.lib.map.gps_map.tile.KindleTileProvider;
import com.zenvevia.amp.lib.map.gps_map.tile.KindleTilesOverlay;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class KindleMapController implements MapController {

	private static final String TAG = KindleMapController.class.getSimpleName();
	
	/**
	 * Null until initializeMap runs, and null again after onDestroy; mapIsVisible and onResume
	 * test it to decide whether to build a fresh view.
	 */
	private KindleMapView mapView;
	private View view;
	/**
	 * The library's own controller, taken from mapView once it exists; it does the centering,
	 * zooming and animation. It is fully qualified because the interface implemented here has the
	 * same simple name.
	 */
	private com.amazon.geo.maps.MapController kindleMapController;
	private MapControllerListener listener;
	private ProgressBar loadingSpinner;
	/**
	 * Filled by the activity component's inject call at the start of initializeMap, so anything
	 * that uses it needs the map to have been initialized first.
	 */
	@Inject
	AmpLocationManager locationManager;
	/**
	 * Starts false and becomes true at initialization; onResume uses it to decide whether to turn
	 * the location overlay back on.
	 */
	private boolean myLocationEnabled;
	private MyLocationOverlay myLocationOverlay;
	private MarkerOverlay overlay;
	/**
	 * Keyed by the LocationItem currently drawn for each marker. When a marker moves, its item is
	 * replaced, so KindleMarker.setLatLngPair re-keys the entry.
	 */
	private Map<LocationItem, MapMarker> markers;
	private MapInfoWindowAdapter infoWindowAdapter;
	private MarkerDragListener markerDragListener;
	/**
	 * Side table of item id and type per marker, looked up whenever drag or info-window callbacks
	 * are fired.
	 */
	private MarkerInfoMap markerInfo;
	private KindleTileLayer tileOverlay;
	/**
	 * Integer zoom at which the tile overlay was last rebuilt by the camera listener; it starts at
	 * 0.
	 */
	private int previousZoom = 0;
	private boolean mapInitialized;
	/**
	 * Set once the host has shown the map, so that onResume builds the map only for a host that
	 * was actually displayed.
	 */
	private boolean userVisible;
	private KindleTileProvider tileProvider;
	private AmpLocationListener locationListener;
	private List<MapCameraChangeListener> cameraChangeListeners;
	/**
	 * The dispatch currently running or last run; it is cancelled before a newer camera change
	 * starts its own.
	 */
	private HandleCameraChangeTask cameraChangeTask;
	
	/**
	 * Builds the map on the first call, or on the first call after onDestroy cleared mapView, then
	 * records that the host is visible.
	 */
	@Override
	public void mapIsVisible(ViewGroup containerView, Activity activity) {
		
		if(mapView == null){
			mapInitialized = false;
			initializeMap(containerView, activity);
		}
		
		userVisible = true;
		
	}

	@Override
	public void onResume(ViewGroup containerView, Activity activity) {
		// Restores what onPause turned off. Before the first initialization, both steps do nothing
		// because myLocationEnabled starts false and locationListener starts null.
		if(myLocationEnabled){
			myLocationOverlay.enableMyLocation();
		}
		
		if(locationListener != null){
			locationManager.requestLocationUpdates(locationListener);
		}

		// Rebuilds after onDestroy only for a host that has already been shown once through
		// mapIsVisible.
		if(mapView == null && userVisible){
			mapInitialized = false;
			initializeMap(containerView, activity);
		}
		
	}
	
	/**
	 * Order matters here. Injection comes first so locationManager is set. view is assigned and
	 * the extras layout is added to the container's parent before MarkerOverlay is constructed,
	 * because its constructor looks up the drag image and balloon views through view.getParent().
	 * setListener must have been called beforehand, since listener is invoked without a null check
	 * at the end.
	 */
	private void initializeMap(ViewGroup containerView, Activity activity) {
		
		((HasActivityComponent)activity).getComponent().inject(this);
		
		mapView = new KindleMapView(activity, "");
		
		view = containerView;
		myLocationEnabled = true;
		containerView.addView(mapView);
		createProgressSpinner(activity, containerView);
		
		// Inflated with no root and added to the container's parent, so the drag image and info
		// balloon sit beside the map view rather than inside it.
		View extras = activity.getLayoutInflater().inflate(R.layout.map_kindle_extras, null);
		((ViewGroup)containerView.getParent()).addView(extras);
		
		kindleMapController = mapView.getController();
		
		mapView.setClickable(true);
		mapView.setEnabled(true);
		// This drawable is only the overlay's default; every LocationItem created here sets its
		// own marker and anchor.
		overlay = new MarkerOverlay(activity.getResources().getDrawable(R.drawable.mappin_green));
		mapView.getOverlays().add(overlay);
		myLocationOverlay = new MyLocationOverlay(activity, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		markers = new HashMap<LocationItem, MapMarker>();
		markerInfo = new MarkerInfoMap();
		
		// Set before the callback so the listener already sees isMapInitialized return true.
		mapInitialized = true;
		
		listener.onMapInitialized();
	}

	/**
	 * The spinner starts hidden. showProgressBar and hideProgressBar dereference it, so they also
	 * need the map to have been initialized.
	 */
	private void createProgressSpinner(Activity activity, ViewGroup containerView) {
		loadingSpinner = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
		loadingSpinner.setVisibility(View.GONE);
		containerView.addView(loadingSpinner);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void setListener(MapControllerListener listener) {
		this.listener = listener;
	}

	@Override
	public void showProgressBar() {
		loadingSpinner.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgressBar() {
		loadingSpinner.setVisibility(View.GONE);
	}

	/**
	 * Each call installs a bridging listener on mapView and appends the caller to
	 * cameraChangeListeners. The bridge dispatches every change to all registered listeners
	 * through a new HandleCameraChangeTask. Because dispatch is synchronous, cancelling the
	 * previous task matters only when a listener moves the camera and the map reports that change
	 * inside the loop. In that case the outer task stops, and the remaining listeners receive only
	 * the newer position.
	 */
	@Override
	public void addMapCameraChangeListener(MapCameraChangeListener listener) {
		// The list is created on first use; the bridge checks it for null before dispatching.
		if(cameraChangeListeners == null){
			cameraChangeListeners = new ArrayList<MapCameraChangeListener>();
		}
		
		mapView.setMapCameraChangeListener(new MapCameraChangeListener() {
			
			@Override
			public void onCameraChange(double latitude, double longitude, float zoom) {
				if(cameraChangeListeners != null){
					if(cameraChangeTask != null){
						cameraChangeTask.cancel();
					}
					
					cameraChangeTask = new HandleCameraChangeTask();
					
					cameraChangeTask.execute(latitude, longitude, zoom);
				}
			}
		});
		
		cameraChangeListeners.add(listener);
	}

	@Override
	public void setOnMapClickListener(OnMapClickListener listener) {
		mapView.setOnMapClickListener(listener);		
	}

	@Override
	public void setOnMapLongClickListener(GoogleMap.OnMapLongClickListener listener) {
		//TODO context sensitive pop up for adding pin
	}

	@Override
	public void setInfoWindowAdapter(MapInfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	@Override
	public void setOnMarkerDragListener(MarkerDragListener listener) {
		markerDragListener = listener;
	}

	/**
	 * Intentionally empty; marker taps are handled in MarkerOverlay.onTouchEvent instead.
	 */
	@Override
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	/**
	 * Counterpart of onResume. It dereferences myLocationOverlay, so it assumes the map has been
	 * initialized.
	 */
	@Override
	public void onPause() {
		myLocationOverlay.disableMyLocation();
		
		if(locationListener != null){
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	public void onDestroyView() {
	}

	@Override
	public void onDestroy() {
		// Dropping the view lets a later onResume, after the host has been shown, build a
		// completely new map.
		mapView = null;		
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(mapView != null){
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void setLocationSource(final CustomMapSource source) {
		// Wraps the source in a listener that forwards both callbacks. It is kept in a field so
		// onPause can unregister it and onResume can register it again.
		locationListener = new AmpLocationListener() {
			
			@Override
			public void onLocationSourceUnavailable() {
				source.onLocationSourceUnavailable();
			}
			
			@Override
			public void onLocationChanged(Location location) {
				source.onLocationChanged(location);
				
			}
		};
		locationManager.requestLocationUpdates(locationListener);
	}

	@Override
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		
		if(myLocationEnabled){
			myLocationOverlay.enableMyLocation();
		} else {
			myLocationOverlay.disableMyLocation();
		}		
	}

	@Override
	public void setMapType(int type) {
		// Any type other than MAP_TYPE_NORMAL selects satellite imagery, so both terrain and
		// hybrid show satellite.
		if(type == GoogleMap.MAP_TYPE_NORMAL){
			mapView.setSatellite(false);
		} else {
			mapView.setSatellite(true);
		}
	}

	@Override
	public void setZoomControlsEnabled(boolean enabled) {
		mapView.displayZoomControls(enabled);
	}

	@Override
	public void setScrollGesturesEnabled(boolean enabled) {
		//not supported
	}

	@Override
	public void setAllGesturesEnabled(boolean enabled) {
		//not supported
	}

	@Override
	public void setTiltEnabled(boolean enabled) {
		//not supported
	}

	@Override
	public MapBounds getMapBounds() {
		//center     x (+ span/2) //y (+ span/2) // north-east corner
		//			 x (- span/2) //y (+ span/2) // north-west corner
		//           x (+ span/2) //y (- span/2) // south-east corner 
		//			 x (- span/2) //y (- span/2) // south-west corner 

		GeoPoint center = mapView.getMapCenter();
		// Spans are in microdegrees, and half of each is added to or subtracted from the center.
		// Example: center latitude 47.600000 (47600000) with a latSpan of 200000 gives north
		// 47700000 and south 47500000, returned as 47.7 and 47.5.
		int latSpan = mapView.getLatitudeSpan();
		int lonSpan = mapView.getLongitudeSpan();
		int northbound = center.getLatitudeE6() + latSpan/2;
		int southbound = center.getLatitudeE6() - latSpan/2;
		int eastbound = center.getLongitudeE6() + lonSpan/2;
		int westbound = center.getLongitudeE6() - lonSpan/2;
		
		return new MapBounds((double)northbound/1e6, (double)southbound/1e6, (double)eastbound/1e6, (double)westbound/1e6);
	}

	@Override
	public void moveCamera(double latitude, double longitude, float zoom) {
		// Degrees are scaled to microdegrees and truncated: 47.6062095 becomes 47606209. The float
		// zoom is also truncated, so 12.8 becomes level 12.
		kindleMapController.setCenter(new GeoPoint((int)(latitude * 1e6), (int)(longitude * 1e6)));
		kindleMapController.setZoom((int) zoom);
	}

	/**
	 * Bearing is ignored; only center and zoom are applied.
	 */
	@Override
	public void moveCamera(double latitude, double longitude, float zoom, float bearing) {
		//not supported
		this.moveCamera(latitude, longitude, zoom);
	}
	
	@Override
	public void moveCamera(float zoom) {
		kindleMapController.setZoom((int)zoom);
		// checkCameraChange lets the view report the new position to the registered camera change
		// listeners.
		mapView.checkCameraChange();
	}

	@Override
	public void moveCamera(double latitude, double longitude) {
		kindleMapController.setCenter(new GeoPoint((int)(latitude * 1e6), (int)(longitude * 1e6)));
		mapView.checkCameraChange();
	}

	@Override
	public void moveCamera(LatLngPair bounds1, LatLngPair bounds2, int padding) {
		// Centers on the midpoint of the two corners and zooms to fit their spans; padding is not
		// used. Example: (10, 20) and (12, 26) give center (11, 23) and zoomToSpan(2000000,
		// 6000000).
		double latSpan = Math.abs(bounds1.latitude - bounds2.latitude);
		double longSpan = Math.abs(bounds1.longitude - bounds2.longitude);
		kindleMapController.setCenter(getCenter(bounds1,bounds2));
		kindleMapController.zoomToSpan((int)(latSpan * 1e6), (int)(longSpan * 1e6));
		mapView.checkCameraChange();
	}

	@Override
	public void animateCamera(LatLngPair bounds1, LatLngPair bounds2, int padding) {
		double latSpan = Math.abs(bounds1.latitude - bounds2.latitude);
		double longSpan = Math.abs(bounds1.longitude - bounds2.longitude);
		// The center is animated, but zoomToSpan is applied straight away rather than after the
		// animation.
		kindleMapController.animateTo(getCenter(bounds1, bounds2));
		kindleMapController.zoomToSpan((int)(latSpan * 1e6), (int)(longSpan * 1e6)); 
		mapView.checkCameraChange();
	}

	/**
	 * 
	 * @param bounds1
	 * @param bounds2
	 * @return the center of two points
	 */
	private GeoPoint getCenter(LatLngPair bounds1, LatLngPair bounds2){
		// Plain arithmetic mean of the two latitudes and of the two longitudes, converted to
		// microdegrees.
		double latitude = (bounds1.latitude + bounds2.latitude) / 2.0;
		double longitude = (bounds1.longitude + bounds2.longitude) / 2.0;
		return new GeoPoint((int)(latitude * 1e6), (int)(longitude * 1e6));
	}
	
	@Override
	public void animateCamera(LatLngPair center, float zoom) {
		// Zoom is set immediately, then the center is animated to the target.
		kindleMapController.setZoom((int)zoom);
		kindleMapController.animateTo(new GeoPoint((int) (center.latitude * 1e6), (int)(center.longitude * 1e6)));	
		mapView.checkCameraChange();
	}

	/**
	 * Tilt is ignored.
	 */
	@Override
	public void animateCamera(LatLngPair centerPair, float zoom, float tilt) {
		//not supported
		this.animateCamera(centerPair, zoom);
	}

	@Override
	public void animateCamera(LatLngPair center) {
		kindleMapController.animateTo(new GeoPoint((int) (center.latitude * 1e6), (int)(center.longitude * 1e6)));	
		mapView.checkCameraChange();
	}

	@Override
	public void animateCamera(LatLngPair center, final CancelableCallback callback) {
		// The Handler is created on the calling thread's looper, so this method must be called
		// from a thread that has one. The message obtained from it is handed to animateTo.
		// Whatever reaches handleMessage becomes onCancel when the message or its target is null,
		// and onFinish otherwise.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg == null || msg.getTarget() == null){
					callback.onCancel();
				} else {
					callback.onFinish();
				}
			}
		};
		kindleMapController.animateTo(new GeoPoint((int) (center.latitude * 1e6), (int)(center.longitude * 1e6)), handler.obtainMessage());	
		mapView.checkCameraChange();
	}

	@Override
	public void animateRotate(float degrees) {
		//not supported
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String title, Bitmap bitmap) {
		// Defaults to a marker that is visible and draggable.
		return this.addMarker(latitude, longitude, title, bitmap, true, true);
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String title, Bitmap bitmap, boolean visible, boolean draggable) {
		//TODO --add snippets to markers
		Drawable imageDrawable = new BitmapDrawable(LibraryApplication.context.getResources(), bitmap);
		LocationItem item = this.createLocationItem(latitude, longitude, title, "", imageDrawable, visible, draggable);
		return this.addMarker(item);
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String title, String snippet, float minU, float minV, boolean visible, Bitmap bitmap) {
		Drawable imageDrawable = new BitmapDrawable(LibraryApplication.context.getResources(), bitmap);
		// Markers made through this overload are never draggable. minU and minV move the anchor
		// away from the default bottom center.
		LocationItem item = this.createLocationItem(latitude, longitude, title, snippet, imageDrawable, visible, false);
		item.setBounds(minU, minV);
		return this.addMarker(item);
	}

	
	@Override
	public MapMarker addMarker(double latitude, double longitude, String title, int image) {
		// Resource-image markers are visible and not draggable, and they keep the default anchor
		// (0.5, 1.0) set by LocationItem.
		LocationItem item = this.createLocationItem(latitude, longitude, title, "", LibraryApplication.context.getResources().getDrawable(image), true, false);
		return this.addMarker(item);
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String title, float u, float v, Bitmap bitmap) {
		Drawable imageDrawable = new BitmapDrawable(LibraryApplication.context.getResources(), bitmap);
		LocationItem item = this.createLocationItem(latitude, longitude, title, "", imageDrawable, true, false);
		item.setBounds(u, v);
		return this.addMarker(item);
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String title, String snippet, float u, float v, int bitmapResId) {
		LocationItem item = this.createLocationItem(latitude, longitude, title, snippet, LibraryApplication.context.getResources().getDrawable(bitmapResId), true, false);
		item.setBounds(u, v);
		return this.addMarker(item);
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, float u, float v, boolean draggable, int image) {
		// Title and snippet are empty, so tapping this marker shows the "(Add Title)" placeholder
		// in the built-in balloon.
		LocationItem item = this.createLocationItem(latitude, longitude, "", "", LibraryApplication.context.getResources().getDrawable(image), true, draggable);
		item.setBounds(u, v);
		return this.addMarker(item);
	}
	
	private LocationItem createLocationItem(double latitude, double longitude, String title, String snippet, Drawable marker, boolean visible, boolean draggable){
		// The LocationItem constructor anchors the drawable at bottom center; callers override
		// that afterwards with setBounds when they need a different anchor.
		return new LocationItem(
				fromLatLngPair(new LatLngPair(latitude, longitude)), 
				title, 
				snippet,
				marker, 
				visible, 
				draggable);
	}
	
	/**
	 * stores the marker and returns an abstract representation for the google/kindle specific marker
	 * @param item
	 * @return
	 */
	private MapMarker addMarker(LocationItem item) {
		// The overlay ignores invisible items, but the map entry is always stored. An invisible
		// marker therefore still has a wrapper and can be shown later through setVisible.
		overlay.addItem(item);
		MapMarker marker = new KindleMarker(item);
		markers.put(item, marker);
		return marker;
	}
	
	/**
	 * Holds the LocationItem currently drawn. Moving the marker swaps in a new item, while the
	 * wrapper given to callers stays the same object.
	 */
	private class KindleMarker implements MapMarker {
		
		private LocationItem item;
		
		public KindleMarker(LocationItem item){
			this.item = item;
		}

		@Override
		public void remove() {
			// Removes the marker from both the drawn overlay and the lookup map.
			overlay.remove(item);
			markers.remove(item);
		}

		@Override
		public void destroy() {
			//no specific behavior required
		}
		
		@Override
		public String getTitle() {
			return item.getTitle();
		}

		@Override
		public String getSnippet() {
			return item.getSnippet();
		};
		
		@Override
		public LatLngPair getLatLngPair() {
			return fromGeoPoint(item.getPoint());
		}
		
		@Override
		public void showInfoWindow() {
			overlay.onTap(item);
		}

		@Override
		public void setLatLngPair(double latitude, double longitude) {
			// Builds a replacement item at the new point that copies title, snippet, marker and
			// flags, then re-keys markers so lookups by the new item find this wrapper. The drag
			// code depends on getItem returning the replacement afterwards. It is re-added to the
			// overlay only if visible.
			overlay.remove(item);
			GeoPoint point = fromLatLngPair(new LatLngPair(latitude, longitude));
			LocationItem kindleItem = new LocationItem(this.item, point);
			markers.remove(item);
			markers.put(kindleItem, this);
			this.item = kindleItem;
			overlay.addItem(kindleItem);
			item = kindleItem;
		}

		public LocationItem getItem(){
			return item;
		}
		
		@Override
		public void setSnippet(String snippet) {
			//TODO --implement for pins
		}

		@Override
		public void setVisible(boolean visible) {
			// The flag must be set before addItem, because addItem skips items that are not
			// visible.
			item.setVisible(visible);
			if(visible){
				overlay.addItem(item);
			} else {
				overlay.remove(item);
			}
			mapView.invalidate();
		}	
	}
	
	/**
	 * Overlay item that keeps track of extra bookkeeping in addition to the standard
	 * OverlayItem functionality
	 *
	 */
	private class LocationItem extends OverlayItem{
		
		/**
		 * New items default to visible and not draggable unless the full constructor says
		 * otherwise.
		 */
		private boolean draggable = false;
		private boolean visible = true;

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public LocationItem(GeoPoint point, String title, String snippet) {
			super(point, title, snippet);
		}
		
		public LocationItem(GeoPoint point, String title, String snippet, Drawable marker, boolean visible, boolean draggable){
			super(point, title, snippet);
			this.setMarker(marker);
			// The default anchor is horizontal center and bottom edge, so the pin's tip sits on
			// the point.
			this.setBounds(0.5f, 1.0f);
			this.draggable = draggable;
			this.visible = visible;
		}
		
		public void setBounds(float u, float v){
			// u and v are fractions of the drawable's intrinsic size, and the bounds are shifted
			// so that this fraction lands on the item's point. Example: a 40 by 60 drawable with u
			// 0.5 and v 1.0 gives u2 20 and v2 60, so the bounds are (-20, -60, 20, 0).
			Drawable marker = this.getMarker(0);
			int u2 = (int)((float)marker.getIntrinsicWidth() * u);
			int v2 = (int)((float)marker.getIntrinsicHeight() * v);
			marker.setBounds(-u2, -v2, marker.getIntrinsicWidth() - u2, marker.getIntrinsicHeight() - v2);
		}
		
		/**
		 * clone constructor
		 * @param oldItem
		 * @param point
		 */
		public LocationItem(LocationItem oldItem, GeoPoint point){
			// Reuses the old item's marker drawable instead of applying an anchor again, and
			// carries over the draggable and visible flags.
			super(point, oldItem.getTitle(), oldItem.getSnippet());
			this.setMarker(oldItem.getMarker(0));
			draggable = oldItem.draggable;
			visible = oldItem.visible;
		}
		
		public boolean isDraggable(){
			return draggable;
		}
		
		public boolean isVisible(){
			return visible;
		}
	}
	
	
	/**
	 * Custom overlay that allows for pins that have info windows and can change their
	 * position
	 *
	 */
	private class MarkerOverlay extends ItemizedOverlay<LocationItem>{
		
	    /**
	     * Wrapper of the marker whose balloon was shown last; a click on the balloon reports this
	     * marker.
	     */
	    private MapMarker lastSelected = null;
		protected LinearLayout infoView = null;
		protected TextView infoTextView = null;
		private ImageView dragImage = null;
		/**
		 * Item grabbed by the current touch. It is reset on every ACTION_DOWN and replaced
		 * whenever moveMarker swaps the item.
		 */
		private LocationItem inDrag = null;
		/**
		 * Counts ACTION_MOVE events on a draggable item since the press. Dragging begins only once
		 * the count exceeds MIN_MOVE_COUNT, that is, on the third move.
		 */
		private int moveCount = 0;
	    private final int MIN_MOVE_COUNT = 2;
	    private boolean isdragging = false;
	    private int xDragImageOffset = 0;
	    private int yDragImageOffset = 0;
	    /**
	     * Finger position relative to the grabbed pin's anchor pixel, recorded on press so the pin
	     * does not jump to sit under the finger.
	     */
	    private int xDragTouchOffset = 0;
	    private int yDragTouchOffset = 0;
	    /**
	     * Gaps in pixels kept between the balloon and the right and bottom screen edges.
	     */
	    private final int INFO_BUFFER_X = 50;
	    private final int INFO_BUFFER_Y = 50;
	    
		private List<LocationItem> markerItems;

		public MarkerOverlay(Drawable pin){
			// boundCenterBottom anchors the default pin. The views are found in the parent of the
			// map's container, where initializeMap added the extras layout.
			super(boundCenterBottom(pin));
			
			markerItems = new ArrayList<LocationItem>();
			
			dragImage = (ImageView)((View)view.getParent()).findViewById(R.id.drag);
			infoView = (LinearLayout)((View)view.getParent()).findViewById(R.id.info);
			infoTextView = (TextView)((View)view.getParent()).findViewById(R.id.info_text);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// The shadow pass is skipped, so markers draw without shadows.
			if(!shadow){
				super.draw(canvas, mapView, false);
			}
		}
		
		public void addItem(LocationItem item){
			// Skips invisible items and items already in the list, so the same item is never drawn
			// twice.
			if(item.isVisible() && !markerItems.contains(item)){
				markerItems.add(item);
				this.populate();
			}
		}

		@Override
		protected LocationItem createItem(int i) {
			return markerItems.get(i);
		}

		@Override
		public int size() {
			return markerItems.size();
		}
		
		public void remove(LocationItem item){
			markerItems.remove(item);
			// populate() runs even when the item was not in the list.
			this.populate();
		}

		/**
		 * Override on tap to allow for custom onTap functionality
		 * @param item
		 */
		protected void onTap(LocationItem item){
			
		}
		
	    /**
	     * Works as a small state machine. A press picks the first item whose marker contains the
	     * touch, then reports drag start. Moves on a draggable item past the threshold move the
	     * marker and a floating drag image. Release either finishes a drag, or treats the press as
	     * a tap and shows the balloon. Returning true consumes the event; returning false lets the
	     * map pan and zoom.
	     */
	    @Override
	    public boolean onTouchEvent(MotionEvent event, MapView mapView){

	        final int action = event.getAction();
	        final int x = (int) event.getX();
	        final int y = (int) event.getY();
	        boolean result = false;

	        if (action == MotionEvent.ACTION_DOWN) {

	            // Cleared so that a press away from every marker leaves nothing selected.
	            inDrag = null;

	            for (LocationItem item : markerItems) {
	                
	                //set the offset for the selected pin to keep a reference to where it was touched
	                Point p = new Point(0,0);
	                // Each item's anchor is projected to screen pixels, so the hit test can work
	                // in coordinates relative to the anchor.
	                mapView.getProjection().toPixels(item.getPoint(), p);

	                //clear previous ballons
	                infoView.setVisibility(View.GONE);

	                // Touch coordinates are made relative to the anchor because setBounds placed
	                // the anchor at the drawable's origin. The loop breaks at the first hit, so
	                // when markers overlap, the earlier item in markerItems wins.
	                if (item != null && item.getMarker(0)!=null && hitTest(item, item.getMarker(0), x-p.x, y-p.y)) {

	                	inDrag = item;
	                    result = true;
	                    moveCount = 0;
	                    xDragTouchOffset = 0;
	                    yDragTouchOffset = 0;
	                    
	                    // Called while the touch offsets are still zero, so the drag image starts
	                    // exactly at the pin's anchor. The offsets are recorded afterwards.
	                    // Example: a pin at (100, 200) touched at (104, 190) gives offsets (4,
	                    // -10). A later move to (150, 250) places the image margin at (146, 260).
	                    setDragImagePosition(p.x, p.y);
	                    xDragTouchOffset = x-p.x;
	                    yDragTouchOffset = y-p.y;
	                    
	                    // Drag start is reported for any marker that is hit, including
	                    // non-draggable ones, and before any movement has happened.
	                    if(markerDragListener != null){
	                    	MapMarker marker = markers.get(inDrag);
	                    	MarkerInfoMap.MarkerInfo info = markerInfo.getMarkerInfo(marker);
	                    	markerDragListener.onMarkerDragStart(marker, info);
	                    }
	                    
	                    break;
	                }
	            }
	        }
	        else if (action == MotionEvent.ACTION_MOVE && inDrag != null) {
	            //the user is moving around while something is selected

	        	if(inDrag.isDraggable()){

	        		// Non-draggable items never count moves, so they never enter dragging.
	        		moveCount++;
	        		
	                //wait for a certain number of moves before actually moving
	                //this is to prevent bad presses when displaying ballons
	                if (moveCount > MIN_MOVE_COUNT) {

	                	//reset image -- in case the drag event occurrs just after an info window was clicked
		                if (inDrag != null){
		                    dragImage.setImageDrawable(inDrag.getMarker(0));
		                }
		                
		                // The real marker follows the finger only when a drag listener is set.
		                // Without one, only the drag image moves until release, where moveMarker
		                // runs unconditionally.
		                if(markerDragListener != null){
		                	// The wrapper is looked up before moveMarker replaces inDrag, because
		                	// the old item's map entry is re-keyed during the move.
		                	MapMarker marker = markers.get(inDrag);
		                	inDrag = moveMarker(inDrag, x,  y);
		                	MarkerInfoMap.MarkerInfo info = markerInfo.getMarkerInfo(marker);
		                	markerDragListener.onMarkerDrag(marker, info);
		                }
		                
	                    dragImage.setVisibility(View.VISIBLE);
	                    isdragging = true;

	                    //move the drag image
	                    setDragImagePosition(x, y);
	                }
	            }
	            // Moves are consumed whenever a marker is held, even a non-draggable one, so the
	            // map does not pan under a pressed pin.
	            result =  true;
	        }
	        else if (action == MotionEvent.ACTION_CANCEL) {
	            //just in case
	        }
	        else if (action == MotionEvent.ACTION_UP) {
	            dragImage.setVisibility(View.GONE);

	            result = true;

	            // A completed drag requires both the dragging flag and the move threshold. Presses
	            // that moved too little, or grabbed a non-draggable marker, fall through to the
	            // tap branch below.
	            if (inDrag != null && isdragging && moveCount > MIN_MOVE_COUNT) {
	                //show the new position of the drag

	            	inDrag = moveMarker(inDrag, x,  y);
	            	if(markerDragListener != null){	                	
	                	MapMarker marker = markers.get(inDrag);
	                	MarkerInfoMap.MarkerInfo info = markerInfo.getMarkerInfo(marker);
	                	markerDragListener.onMarkerDragEnd(marker, info);
	            	}
	                
	            } else if (inDrag != null) {
	                //an ordinary tap
	                //show info screen if enabled
	                showInfoScreen(inDrag, mapView);
	                
	            } else {
	                // Returning false lets releases away from any marker reach the map.
	                result = false;
	            }

	            //clean up multi-use variables
	            isdragging = false;
	            // inDrag is not cleared here; the next ACTION_DOWN resets it.
	            moveCount = 0;

	            return result;
	        }

	        return result;
	    }
	    
	    private void setDragImagePosition(int x, int y){
	        // Positions the image with top and left margins, which requires its parent to be a
	        // RelativeLayout because of this cast.
	        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dragImage.getLayoutParams();
	        lp.setMargins(  x - xDragImageOffset - xDragTouchOffset,
	                        y - yDragImageOffset - yDragTouchOffset, 0, 0);
	        dragImage.setLayoutParams(lp);
	    }
	    
	    /**
	     * Converts the finger position minus the touch offset back into the pin's anchor
	     * coordinate. setLatLngPair then replaces the item, and the replacement is returned so the
	     * caller's inDrag keeps pointing at what is drawn.
	     */
	    private LocationItem moveMarker(LocationItem item,int x, int y){
	    	
    		//get the center of the drag image
    		GeoPoint pt = mapView.getProjection().fromPixels(x - xDragTouchOffset, y - yDragTouchOffset);
    		LatLngPair latLng = fromGeoPoint(pt);
	    	MapMarker marker = markers.get(item);
	    	marker.setLatLngPair(latLng.latitude, latLng.longitude);
	    	return ((KindleMarker)marker).getItem();
	    	
	    }
	    
	    private void showInfoScreen(LocationItem item, MapView mapView){
	    	// Recorded before the adapter check, so a balloon click reports this marker even if
	    	// the adapter draws its own window.
	    	lastSelected = markers.get(item);
	    	
	    	//check adapter for custom info window
	    	if(infoWindowAdapter != null){
	    		MapMarker marker = markers.get(item);
	    		// When the adapter reports that it handled the window, the built-in balloon is not
	    		// shown.
	    		if(infoWindowAdapter.handleInfoWindow(marker, markerInfo.getMarkerInfo(marker))){
	    			return;
	    		}
	    	}
	    	
	        Point point = new Point();
	        mapView.getProjection().toPixels(item.getPoint(), point);
	        // Moves the reference point from the anchor up by the marker's height, so the balloon
	        // sits above the pin rather than over it.
	        point.y = point.y - item.getMarker(0).getIntrinsicHeight();

	        if(item.getTitle() != null && item.getTitle().trim().length() > 0){
	        	infoTextView.setText(item.getTitle());
	        } else {
	        	// Blank or whitespace-only titles show a placeholder instead of an empty balloon.
	        	infoTextView.setText("(Add Title)");
	        }
	        
	        infoView.setVisibility(View.VISIBLE);

	        // Sizing uses infoView's current width and height, read after it has been made
	        // visible.
	        infoView.setLayoutParams(getInfoLayout(point));
	        infoView.getParent().requestLayout();
	        
	        showRegularInfo();
	    }

	    private void showRegularInfo(){
	    	
	    	// The balloon and its text both forward clicks to showInfoWindow; these listeners are
	    	// installed again on every show.
	    	infoView.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			showInfoWindow();
	    		}            
	    	});
	    	
	    	infoTextView.setOnClickListener(new View.OnClickListener(){
		         @Override
		         public void onClick(View v) {
		        	 showInfoWindow();
		         }            
		    });
	    }
	    
	    /**
	     * Reports the last tapped marker and its saved info to the controller's listener, if one
	     * is set.
	     */
	    private void showInfoWindow(){
    		if(lastSelected != null){
    			MarkerInfoMap.MarkerInfo markerInfo2 = markerInfo.getMarkerInfo(lastSelected);
    			if(listener != null){
    				listener.infoWindowClicked(lastSelected, markerInfo2);
	            }
        	}
	    }

	    private RelativeLayout.LayoutParams getInfoLayout(Point point) {
	        int balloonBottomOffset = 0;

	        // Centers the balloon above the point, then clamps it against the right and bottom
	        // edges only. Example: point (300, 400) with a 200 by 80 balloon on a 480 by 800
	        // screen gives (200, 320), which passes both checks. Point (400, 400) gives x 300;
	        // since 300 + 200 is at least 430, x becomes 480 - 200 - 50 = 230.
	        int mWidth = infoView.getWidth();
	        int mHeight = infoView.getHeight();
	        int screenWidth = LibraryApplication.getScreenWidth();
	        int screenHeight = LibraryApplication.getScreenHeight();

	        //center x on the point
	        point.x = point.x - mWidth / 2;

	        //move the info window on top of the point
	        point.y = point.y - mHeight;

	        //make sure the balloon info doesn't overlap right edge
	        if ( (point.x + mWidth) >= (screenWidth - INFO_BUFFER_X)) {
	            point.x = screenWidth - mWidth - INFO_BUFFER_X;
	        }

	        //make sure the balloon info doesn't overlap bottom edge
	        if ( (point.y + mHeight) >= (screenHeight - INFO_BUFFER_Y)) {
	            point.y = screenHeight - (mHeight) - INFO_BUFFER_Y;
	        }

	        //create the layout parameters
	        RelativeLayout.LayoutParams bLayoutParams = (RelativeLayout.LayoutParams) dragImage.getLayoutParams();
	        // Built from the drag image's RelativeLayout params, so the balloon uses the same
	        // layout-params type that setMargins needs.
	        RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(bLayoutParams);
	        params.setMargins(point.x, point.y - balloonBottomOffset, 0, 0);

	        return params;
	    }
	}
	
	@Override
	public void saveMarkerInfo(MapMarker marker, int itemId, MarkerInfoMap.MarkerType markerType) {
		// Associates the marker with an item id and type, which getMarkerType, getMarkerInfo and
		// the drag and info callbacks read later.
		markerInfo.addMarker(marker, itemId, markerType);
	}

	@Override
	public MarkerInfoMap.MarkerType getMarkerType(MapMarker marker) {
		return markerInfo.getMarkerInfo(marker).getMarkerType();
	}
	
	@Override
	public MarkerInfoMap.MarkerInfo getMarkerInfo(MapMarker marker) {
		return markerInfo.getMarkerInfo(marker);
	}

	@Override
	public MapLine addLine(List<LatLngPair> pts, int color, float width, int zIndex) {
		// The line overlay is appended after the existing overlays.
		LineOverlay lineOverlay = new LineOverlay(pts, color, width, zIndex);
		mapView.getOverlays().add(lineOverlay);
		return new KindleLine(lineOverlay);
	}
	/**
	 * zIndex and setVisibility do nothing. Color and width changes rebuild the overlay's Paint.
	 */
	private class KindleLine implements MapLine{
		
		LineOverlay line;

		public KindleLine(LineOverlay line){
			this.line = line;
		}
		
		@SuppressWarnings("static-method")
		@Override
		public void zIndex(int zIndex) {
		}

		@SuppressWarnings("static-method")
		@Override
		public void setVisibility(boolean visible) {
		}

		@Override
		public void remove() {
			mapView.getOverlays().remove(line);
		}
		
		@Override
		public void setColor(int color) {
			line.setColor(color);
		}

		@Override
		public void setWidth(float width) {
			line.setWidth(width);
		}
		
	}
	@Override
	public MapPolygon addPolygon(List<LatLngPair> points, boolean visible, float strokeWidth,
			int strokeColor, int fillColor) {
		return null;
	}

	@Override
	public MapPolygon addPolygon(List<LatLngPair> points, boolean visible, float strokeWidth,
			int strokeColor, int fillColor, int zIndex) {
		return null;
	}

	@Override
	public MapCircle addCircle(LatLngPair center, double radius, int fillColor,
			float strokeWidth, int strokeColor) {
		// Appended as a new overlay; the returned wrapper removes exactly that overlay.
		CircleOverlay circleOverlay = new CircleOverlay(center, radius, fillColor, strokeWidth, strokeColor);
		mapView.getOverlays().add(circleOverlay);
		return new KindleCircle(circleOverlay);
	}

	@Override
	public MapCircle addCircle(LatLngPair center, double radius,
			float strokeWidth, int strokeColor) {
		// Passes fill color 0, which is fully transparent in ARGB, so only the outline is visible.
		CircleOverlay circleOverlay = new CircleOverlay(center, radius, 0, strokeWidth, strokeColor);
		mapView.getOverlays().add(circleOverlay);
		return new KindleCircle(circleOverlay);
	}

	/**
	 * Setters update the overlay and then invalidate the map so the change is redrawn.
	 */
	private class KindleCircle implements MapCircle{
		
		private CircleOverlay overlay;
		
		public KindleCircle(CircleOverlay overlay){
			this.overlay = overlay;
		}

		@Override
		public void remove() {
			mapView.getOverlays().remove(overlay);
		}

		@Override
		public void setCenter(LatLngPair latLngPair) {
			overlay.setCenter(latLngPair);
			mapView.invalidate();
		}

		@Override
		public void setRadius(double radius) {
			overlay.setRadius(radius);
			mapView.invalidate();
		}
	}
	
	private class LineOverlay extends Overlay{
		
		private Paint linePaint;
		/**
		 * Keeps the caller's list reference, not a copy, so points the caller adds later appear on
		 * the next draw.
		 */
		private List<LatLngPair> pts;
		private int color;
		private float width;

		public LineOverlay(List<LatLngPair> pts, int color, float width, int zIndex){
			this.pts = pts;
			this.color = color;
			this.width = width;
			createPaint();
		}
		
		public void setColor(int color) {
			this.color = color;
			createPaint();
		}

		public void setWidth(float width) {
			this.width = width;
			createPaint();
		}
		
		private void createPaint(){
			// A fresh stroke-only Paint is built on each change, so the path is outlined and never
			// filled.
			linePaint = new Paint();
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(width);
			linePaint.setColor(color);
		}
		
		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			
			// An empty list draws nothing; a single point produces a path containing only moveTo.
			if(!shadow && pts.size() > 0){
				
				Projection projection = mapView.getProjection();
				
				//start the path
				LatLngPair loc1 = pts.get(0);
				
				Point p1 = new Point();
				projection.toPixels(fromLatLngPair(loc1), p1);
				
				Path path = new Path();
				path.moveTo(p1.x, p1.y);
				
				for(int i = 1; i < pts.size(); i++){
					LatLngPair loc2 = pts.get(i);
					Point p11 = new Point();
					projection.toPixels(fromLatLngPair(loc1), p11);
					Point p2 = new Point();
					projection.toPixels(fromLatLngPair(loc2), p2);
					
					// Points closer than 1 pixel to the last kept point are skipped, and loc1
					// advances only when a point is kept. Example: with the last kept point at
					// (100, 100), a point at (100, 100) is dropped, while (101, 100) is drawn.
					if(Math.sqrt(Math.pow(p2.x - p11.x, 2) + Math.pow(p2.y - p11.y, 2)) >= 1){
						loc1 = loc2;
						path.lineTo(p2.x, p2.y);
					}
					
				}
				
				canvas.drawPath(path, linePaint);	
			}
			// The base draw runs for both the shadow and normal passes.
			return super.draw(canvas, mapView, shadow, when);
		}
	}
	
	private class CircleOverlay extends Overlay{

		private GeoPoint center;
		private double radius;
		private Paint strokePaint;
		private Paint fillPaint;
		
		public CircleOverlay(LatLngPair center, double radius, int fillColor, float strokeWidth, int strokeColor){
			// The center is stored in microdegrees, converted the same way as fromLatLngPair.
			this.center = new GeoPoint((int)(center.latitude * 1e6), (int)(center.longitude * 1e6));
			this.radius = radius;
			strokePaint = new Paint();
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setColor(strokeColor);
			strokePaint.setStrokeWidth(strokeWidth);
			fillPaint = new Paint();
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(fillColor);
		}
		
		public void setCenter(LatLngPair center){
			this.center = fromLatLngPair(center);
			mapView.invalidate();
		}
		
		public void setRadius(double radius){
			this.radius = radius;
			mapView.invalidate();
		}
		
		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {

			if(!shadow){
		    	Projection projection = mapView.getProjection();
		    	Point centerPoint = new Point();
		    	projection.toPixels(center, centerPoint);
		    	// metersToEquatorPixels gives the scale at the equator, so the result is
		    	// multiplied by 1/cos(latitude) to match the map's stretch at the circle's
		    	// latitude. Example: at 60 degrees cos is 0.5, so a radius that spans 10 pixels at
		    	// the equator draws as 20.
		    	Float pxRadius = (float) (projection.metersToEquatorPixels((float)radius) 
					* (1 / Math.cos(Math.toRadians((float)center.getLatitudeE6() / 1E6))));
		    	canvas.drawCircle(centerPoint.x, centerPoint.y, pxRadius, strokePaint);
		    	canvas.drawCircle(centerPoint.x, centerPoint.y, pxRadius, fillPaint);
		    }
		    return super.draw(canvas, mapView, shadow, when);
		}
	}
	
	@Override
	public MapTileLayer setupTileLayer(MapController.TileListener listener, String url) {
		// Builds the provider, creates the first tile overlay at the current center and zoom, and
		// then rebuilds only when the integer zoom changes. previousZoom is not seeded from the
		// starting zoom, so the first camera change at any non-zero zoom rebuilds once. The
		// returned layer's remove nulls tileOverlay, and the null check in the listener then stops
		// further rebuilds.
		tileProvider = new KindleTileProvider(listener, mapView);
		updateTiles(getMapCenter().latitude, getMapCenter().longitude, mapView.getZoomLevel());
		addMapCameraChangeListener(new MapCameraChangeListener() {
			
			@Override
			public void onCameraChange(double latitude, double longitude, float zoom) {
				if(tileOverlay != null && previousZoom != (int)zoom){
					previousZoom = (int)zoom;
					updateTiles(latitude, longitude, zoom);
				}
			}
		});
		
		return new MapTileLayer() {
			
			@Override
			public void remove() {
				if(tileOverlay != null){
					tileOverlay.remove();
					tileOverlay = null;
				}
			}
		};
	}

	/**
	 * Wraps one tile overlay. Removing it destroys that overlay's cache before detaching it from
	 * the map.
	 */
	private class KindleTileLayer implements MapTileLayer{
		
		KindleTilesOverlay overlay;

		public KindleTileLayer(KindleTilesOverlay overlay){
			this.overlay = overlay;
		}
		
		@Override
		public void remove() {
			overlay.destroyCache();
			mapView.getOverlays().remove(overlay);
		}
		
		public KindleTilesOverlay getTileOverlay(){
			return overlay;
		}
	}
	
	private void updateTiles(double latitude, double longitude, float zoom){
		// Removes the previous overlay and then builds one for the truncated zoom. Inserting at
		// index 0 places the tiles ahead of the marker and shape overlays in the list.
		if(tileOverlay != null){
			tileOverlay.remove();
		}
		tileOverlay = new KindleTileLayer(new KindleTilesOverlay((int) zoom, mapView, tileProvider));
		mapView.getOverlays().add(0, tileOverlay.getTileOverlay());
	}

	@Override
	public boolean isMapInitialized() {
		// Reads false again while initializeMap is rebuilding the map after onDestroy.
		return mapInitialized;
	}

	@Override
	public Point getCameraScreenLocationPoint(LatLngPair latLngPair) {
		Point point = new Point();
		// Converts through microdegrees and the view's current projection, so the result is only
		// valid for the camera position at call time.
		mapView.getProjection().toPixels(fromLatLngPair(latLngPair), point);
		return point;
	}

	@Override
	public LatLngPair getCameraScreenLocation(Point point) {
		GeoPoint gp = mapView.getProjection().fromPixels(point.x, point.y);
		return fromGeoPoint(gp);
	}

	@Override
	public LatLngPair getMapCenter() {
		GeoPoint geoPoint = mapView.getMapCenter();
		return fromGeoPoint(geoPoint);
	}

	@Override
	public float getMapZoomLevel() {
		return mapView.getZoomLevel();
	}
	
	private GeoPoint fromLatLngPair(LatLngPair latLngPair){
		// Truncates toward zero: -122.3320708 becomes -122332070, so anything finer than six
		// decimals is lost.
		return new GeoPoint((int)(latLngPair.latitude * 1e6), (int)(latLngPair.longitude * 1e6));
	}
			
	private LatLngPair fromGeoPoint(GeoPoint point){
		// Divides microdegrees back into degrees; 47606209 becomes 47.606209.
		double latitude = (double)point.getLatitudeE6() / 1e6;
		double longitude = (double)point.getLongitudeE6() / 1e6;
		return new LatLngPair(latitude, longitude);
	}
	
	@SuppressWarnings("static-method")
	@Override
	public boolean isGoogleMaps() {
		// Lets shared code branch between this implementation and the Google Maps one.
		return false;
	}
	
	/**
	 * Runs on the caller's thread. cancel sets a flag that is checked before each remaining
	 * listener is called. Because it loops over cameraChangeListeners directly, listeners must not
	 * be added from inside onCameraChange.
	 */
	private class HandleCameraChangeTask {
		
		private boolean isCancelled;
		
		public void execute(double latitude, double longitude, float zoom){
			for(MapCameraChangeListener listener : cameraChangeListeners){
				if(!isCancelled){
					listener.onCameraChange(latitude, longitude, zoom);
				}
			}
		}
		
		public void cancel(){
			isCancelled = true;
		}
	}
}
