/*
 * Adapts a Google Maps Android MapView to the app's MapController interface. It translates the
 * app's coordinate pairs, markers, lines, polygons, circles and tile layers to and from the
 * library's objects. A host calls onCreate to keep the saved state, then mapIsVisible or onResume
 * builds the MapView inside a container and requests the map asynchronously. onMapReady stores the
 * GoogleMap and notifies the listener; most other methods dereference that map, so they must wait
 * for that callback. Every marker is registered in the markers map so click, drag and info-window
 * callbacks can turn a library Marker back into its wrapper and its saved info.
 */
package com.zenvevia.amp.lib.map.gps_map.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.TourService;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapCircle;
import com.zenvevia.amp.lib.map.gps_map.model.MapInfoWindowAdapter;
import com.zenvevia.amp.lib.map.gps_map.model.MapLine;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.model.MapPolygon;
import com.zenvevia.amp.lib.map.gps_map.model.MapTileLayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.VisibleRegion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

// This is a Map controller for the 'Google Map'
public class GoogleMapController implements MapController, OnMapReadyCallback {
	//マップのフラグ
	public static boolean isMarkerClicked = false;

	private static String TAG = "GoogleMapController";
	/**
	 * Created by createProgressSpinner during initializeMap; showProgressBar and hideProgressBar
	 * dereference it, so the map view must have been built first.
	 */
	private ProgressBar loadingSpinner;
	protected MapView mapView;
	/**
	 * Kept from onCreate until initializeMap hands it to MapView.onCreate; it may be null when
	 * there is no saved state.
	 */
	protected Bundle savedInstanceState;
	/**
	 * Set by initializeMap and onResume; setMyLocationEnabled prefers it over the application
	 * context for its permission checks.
	 */
	private Activity activity;
	/**
	 * Item id and type per wrapper, filled by saveMarkerInfo and cleared when a GoogleMarker is
	 * removed; every marker callback looks its wrapper up here.
	 */
	private MarkerInfoMap markerInfo = new MarkerInfoMap();
	/**
	 * Maps each library Marker to its wrapper. Insertion order is kept, and the challenge branch
	 * of setOnMarkerClickListener uses a marker's position in that order as a tour index.
	 */
	protected LinkedHashMap<Marker, MapMarker> markers = new LinkedHashMap<Marker, MapMarker>();
    
    /**
     * Null until onMapReady, so calls that use it before then throw NullPointerException.
     */
    protected GoogleMap map;
	/**
	 * True from onMapReady until onDestroyView.
	 */
	protected boolean mapInitialized;
	/**
	 * Set by mapIsVisible; it lets onResume build the map only once the map has been shown.
	 */
	private boolean userVisible;
	protected MapControllerListener listener;
	/**
	 * Null until the first addMapCameraChangeListener call; initializeMap resets it to null.
	 */
	protected List<MapCameraChangeListener> cameraChangeListeners;
	
	/**
	 * Tile edge in pixels, used for the URL tile provider and for the Glide download size.
	 */
	public static final int TILE_SIZE = 256;
	
    /**
     * Empty; state arrives through the lifecycle methods, and the injectable constructor lets a
     * dependency injector create the controller.
     */
    @Inject
    public GoogleMapController() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }
    
    @Override
    public void setListener(MapControllerListener listener){
    	this.listener = listener;
    }

	@Override
	public void addMapCameraChangeListener(final MapCameraChangeListener listener) {
		// Only the first listener installs the single camera callback, because the map holds one
		// OnCameraChangeListener at a time. Later calls just append to the list. map must already
		// be set.
		if (this.cameraChangeListeners == null) {
			this.cameraChangeListeners = new ArrayList<>();
			this.map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition position) {
					// The list is read on each event, so listeners added later are included. The
					// null check covers initializeMap having reset the list while the old callback
					// is still installed.
					if (GoogleMapController.this.cameraChangeListeners != null) {
						for (MapCameraChangeListener listener : GoogleMapController.this.cameraChangeListeners) {
							// Only the camera target and zoom are passed on; bearing and tilt are
							// not.
							listener.onCameraChange(position.target.latitude, position.target.longitude, position.zoom);
						}
					}
				}
			});
		}
		this.cameraChangeListeners.add(listener);
	}
	
	@Override
    public void onMapReady( GoogleMap gMap ) {
		map = gMap;
		
		if( map != null ) {
			// Click handlers are installed before mapInitialized and the listener call, so markers
			// added during onMapInitialized already get click routing.
			setupLocationClickHandler();
			this.mapInitialized = true;
			// Overrides the normal type set in initializeMap's options, so only overlays show
			// until setMapType is called.
			map.setMapType(GoogleMap.MAP_TYPE_NONE);
			map.getUiSettings().setMyLocationButtonEnabled(false);
			// setListener must have been called before the map becomes ready, because listener is
			// used here without a null check.
			this.listener.onMapInitialized();
		}
    }

	@Override
	public void setOnMapClickListener(final OnMapClickListener listener) {
		// Replaces any previous click listener and converts each tapped LatLng into a LatLngPair.
		this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				listener.onMapClick(new LatLngPair(point.latitude, point.longitude));
			}
		});
	}

	@Override
	public void setOnMapLongClickListener(GoogleMap.OnMapLongClickListener listener) {
		// The library listener is passed straight through, with no conversion to app types.
		this.map.setOnMapLongClickListener(listener);
	}
	
	/**
	 * Order matters. The MapView is added before the spinner so the spinner draws on top of it.
	 * MapView.onCreate runs before any other forwarded lifecycle call. The library is initialised
	 * before the map is requested.
	 */
	protected void initializeMap(final ViewGroup container, final Activity activity) {
	    // Hides the compass and enables rotate, tilt and scroll gestures; onMapReady later changes
	    // the map type.
	    GoogleMapOptions options = new GoogleMapOptions();
	    options.
	    	compassEnabled(false).
	    	mapType(GoogleMap.MAP_TYPE_NORMAL).
	    	rotateGesturesEnabled(true).
	    	tiltGesturesEnabled(true).
	    	scrollGesturesEnabled(true);
	    
  	    this.activity = activity;
	    mapView = new MapView(activity, options);
	    container.addView(mapView);
	    // The MapView needs onCreate with the saved Bundle before onResume and the other lifecycle
	    // calls are forwarded to it.
	    mapView.onCreate(savedInstanceState);   

	    // Creates and add the progress bar
	    createProgressSpinner(activity, container);
	    // Initialises the library so that BitmapDescriptorFactory and CameraUpdateFactory are
	    // usable.
	    MapsInitializer.initialize(activity);
	    // The map arrives later through onMapReady on the main thread.
	    mapView.getMapAsync(this);
	    // Existing camera listeners were bound to the previous map. Resetting the list makes the
	    // next addMapCameraChangeListener install a callback on the new map.
	    this.cameraChangeListeners = null;
	}
	
	protected void createProgressSpinner(Activity activity, ViewGroup parentView) {
	    // Large spinner, centred through FrameLayout params and hidden until showProgressBar.
	    loadingSpinner = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	    params.gravity = Gravity.CENTER;
	    loadingSpinner.setLayoutParams(params);
	    loadingSpinner.setVisibility(View.GONE);
	    parentView.addView(loadingSpinner);
	}
	
	@Override
	public void mapIsVisible(ViewGroup view, Activity activity) {
		// Builds the view only once; later calls just mark the map as shown.
		if (mapView == null) {
			initializeMap(view, activity);
		}
		userVisible = true;
	}
	
	@Override
	public void onResume(ViewGroup view, Activity activity) {
		// After onDestroyView has nulled mapView, the view is rebuilt here, but only if the map
		// was shown before.
		this.activity = activity;
		if(mapView==null && userVisible){
			initializeMap(view, activity);
		}

		// Lifecycle events reach the MapView only once it exists.
		if (mapView != null) {
			mapView.onResume();
		}
	}
	
	@Override
	public void onPause() {		
		if (mapView != null) {
			mapView.onPause();
		}
	}
	
	@Override
	public void onDestroyView(){
		// Clearing mapView lets the next onResume or mapIsVisible build a fresh view.
		mapInitialized = false;
		if (mapView != null) {
			mapView.onDestroy();
		}
		mapView = null;
	}
	
	@Override
	public void onDestroy() {
		// After onDestroyView, mapView is null, so the view is not destroyed twice.
		if (mapView != null) {
			mapView.onDestroy();
		}	
	}
	
	@Override
	public void onLowMemory() {
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}	
	}
	
	@Override
	public void setLocationSource(CustomMapSource source) {
	    // Wraps the source in GoogleMapSource so the map's location layer receives fixes from it.
	    map.setLocationSource(new GoogleMapSource(source));
	}

	@Override
	public void setMyLocationEnabled(boolean locationEnabled) {
		// Falls back to the application context when no activity has been set.
		Context c = LibraryApplication.context;
		if(activity!=null){
			c = activity;
		}
		// Returns without changing the location layer only when both fine and coarse location are
		// denied; either one granted is enough.
		if(ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			return;
		}
		this.map.setMyLocationEnabled(locationEnabled);
	}
	
	@Override
	public void setMapType(int mapType) {
		// Translates the controller's constants into the library's; any other value leaves the map
		// type unchanged.
		if(mapType == MAP_TYPE_NONE){
			this.map.setMapType(GoogleMap.MAP_TYPE_NONE);
		}else if(mapType == MAP_TYPE_NORMAL){
			this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		} else if( mapType == MAP_TYPE_HYBRID ) {
			this.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		} else if (mapType == MAP_TYPE_TERRAIN){
			this.map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		}
	}
	
	@Override
	public void setZoomControlsEnabled(boolean enabled) {
		this.map.getUiSettings().setZoomControlsEnabled(enabled);
	}

	@Override
	public void setScrollGesturesEnabled(boolean enabled) {
		this.map.getUiSettings().setScrollGesturesEnabled(enabled);
	}
	
	@Override
	public void setAllGesturesEnabled(boolean enabled) {
		this.map.getUiSettings().setAllGesturesEnabled(enabled);
	}

	@Override
	public void setTiltEnabled(boolean enabled) {
		this.map.getUiSettings().setTiltGesturesEnabled(enabled);
	}

	@Override
	public MapBounds getMapBounds() {
		// Uses the bounding box of the visible region, which also encloses a rotated or tilted
		// view.
		VisibleRegion region = map.getProjection().getVisibleRegion();
		LatLngBounds bounds = region.latLngBounds;
		// Arguments go in the order north latitude, south latitude, east longitude, west
		// longitude.
		return new MapBounds(bounds.northeast.latitude, bounds.southwest.latitude, bounds.northeast.longitude, bounds.southwest.longitude);
	}

	@Override
	public void moveCamera(double latitude, double longitude, float	zoom) {
		// Jumps without animation.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
	}

	@Override
	public void moveCamera(double latitude, double longitude, float zoom,
			float degrees) {
		// The bearing is in degrees clockwise from north; tilt is not set, so it returns to 0.
		CameraPosition cameraPosition = CameraPosition.builder().
				bearing(degrees).zoom(zoom).target(new LatLng(latitude, longitude)).
				build();
		map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	@Override
	public void moveCamera(double latitude, double longitude) {
		map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
	}

	@Override
	public void moveCamera(float zoom) {
		// Changes only the zoom and keeps the current target.
		map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	@Override
	public void moveCamera( LatLngPair bounds1Pair, LatLngPair bounds2Pair, int padding ) {
		// This form of newLatLngBounds throws IllegalStateException if the map view has not been
		// laid out yet.
		LatLngBounds newBounds = getBounds( bounds1Pair, bounds2Pair, padding );
		map.moveCamera( CameraUpdateFactory.newLatLngBounds(newBounds, padding ) );
	}

	@Override
	public void animateCamera(LatLngPair bounds1Pair, LatLngPair bounds2Pair, int padding) {
		LatLngBounds newBounds = getBounds( bounds1Pair, bounds2Pair, padding );
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(newBounds, padding ));
	}
	
	@Override
	public void animateCamera(LatLngPair center, final CancelableCallback callback) { 
		// Forwards the library's callback; onCancel fires when another camera change interrupts
		// the animation.
		map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(center.latitude, center.longitude)), new GoogleMap.CancelableCallback() {					
			@Override
			public void onCancel() {
				callback.onCancel();
			}
			
			@Override
			public void onFinish() {
				callback.onFinish();					
			}
		});
	}
	
	@Override
	public void animateRotate( float degrees ) {
		// Keeps the current target and zoom; tilt is not copied, so it returns to 0.
		CameraPosition cameraPosition = CameraPosition.builder().target(map.getCameraPosition().target).
				zoom( map.getCameraPosition().zoom).bearing(degrees).
				build();
		map.animateCamera(CameraUpdateFactory.newCameraPosition( cameraPosition ) );
	}
	
	/**
	 * Builds the smallest bounds holding both points, so corners may come in any order. For
	 * example, (35, 139) and (34, 140) give southwest (34, 139) and northeast (35, 140). The
	 * callers apply the padding.
	 */
	private LatLngBounds getBounds( LatLngPair bounds1Pair, LatLngPair bounds2Pair, int padding ) {
		LatLng bounds1 = new LatLng( bounds1Pair.latitude, bounds1Pair.longitude );
		LatLng bounds2 = new LatLng( bounds2Pair.latitude, bounds2Pair.longitude );
		return new LatLngBounds.Builder().include(bounds1).include(bounds2).build();
	}
	
	@Override
	public void animateCamera(LatLngPair centerPair, float zoom) {
		LatLng center = new LatLng( centerPair.latitude, centerPair.longitude );
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
	}
	
	@Override 
	public void animateCamera(LatLngPair centerPair) {
		LatLng center = new LatLng( centerPair.latitude, centerPair.longitude );
		map.animateCamera(CameraUpdateFactory.newLatLng(center));
	}

	@Override
	public void animateCamera(LatLngPair centerPair, float zoom, float tilt) {
		// Bearing is not set, so the rotation returns to north.
		CameraPosition cameraPosition = CameraPosition.builder().zoom(zoom).tilt(tilt).target( new LatLng( centerPair.latitude, centerPair.longitude )).build();
		map.animateCamera(CameraUpdateFactory.newCameraPosition( cameraPosition ) );
	}
	
	@Override
	public MapMarker addMarker(double latitude, double longitude, String title, Bitmap image) {
		MarkerOptions options = getMarkerOptions(latitude, longitude, title, image);
		Marker marker = map.addMarker(options);

		// Registration through createGoogleMarker is what lets click and drag callbacks find this
		// marker.
		return createGoogleMarker(marker);
	}
	
	@Override 
	public MapMarker addMarker( double latitude, double longitude, String title, float u, float v, Bitmap image ) {
		MarkerOptions options  = getMarkerOptions(latitude, longitude, title, image);
		
		// u and v are fractions of the icon's width and height; (0.5, 1) puts the bottom centre on
		// the coordinate.
		options.anchor( u, v );
		Marker marker = map.addMarker(options);
		return createGoogleMarker(marker);	
	}
		
	@Override
	public Point getCameraScreenLocationPoint( LatLngPair pair ) {
		Projection proj = map.getProjection();
		// The pixel point is relative to the map view's top-left corner.
		return proj.toScreenLocation( new LatLng( pair.latitude, pair.longitude ) );
	}
	
	@Override
	public LatLngPair getCameraScreenLocation( Point point ) {
		Projection proj = map.getProjection();
		// Returns null when either the projection or the converted position is null.
		if( proj != null ) {
			LatLng latLng = proj.fromScreenLocation( point );
			if( latLng != null ) {
				return new LatLngPair( latLng.latitude, latLng.longitude );
			}
		}
		return null;
	}

	@Override
	public LatLngPair getMapCenter(){
		// The camera target is the centre of the view.
		LatLng latLng = map.getCameraPosition().target;
		return new LatLngPair( latLng.latitude, latLng.longitude );
	}

	@Override
	public float getMapZoomLevel(){
		return map.getCameraPosition().zoom;
	}
	
	protected MarkerOptions getMarkerOptions(double latitude, double longitude, String title, Bitmap image ) {
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(image);

		return new MarkerOptions().position(new LatLng(latitude, longitude)).title(title).icon(descriptor);

	}
	
	/**
	 * Markers that are not in the registry are ignored. The info-window handler sets the tour's
	 * current marker before notifying the listener. The marker handler returns the listener's
	 * answer; false lets the library do its default of centring and opening the info window.
	 * setOnMarkerClickListener replaces this marker handler.
	 */
	protected void setupLocationClickHandler() {
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
            @Override
            public void onInfoWindowClick(Marker marker) {
            	MapMarker amarker = markers.get(marker);
            	if( amarker != null) {
	            	MarkerInfoMap.MarkerInfo info = markerInfo.getMarkerInfo(amarker);
	            	TourService.setCurrentMarker(amarker);
	            	if( listener != null ) {
	                	listener.infoWindowClicked(amarker, info);
	            	} 
            	}
            }
		});

		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				MapMarker amarker = markers.get(marker);
				if(amarker != null){
					if(listener != null) {
						return listener.onMarkerClick(amarker);
					}
				}
				return false;
			}
		});
	}
	
	@Override
	public void setInfoWindowAdapter(final MapInfoWindowAdapter adapter) {
		// For markers that are not in the registry, the adapter receives null for the wrapper.
		map.setInfoWindowAdapter(new  GoogleMap.InfoWindowAdapter() {
			
			@Override
			public View getInfoWindow(Marker marker) {
				MapMarker amarker = markers.get(marker);
				// When the adapter asks for default processing, the marker's title is cleared.
				// GoogleMarker cached the title at construction, so getTitle still returns the
				// original.
				boolean doDefaultProcessing = adapter.handleInfoWindow(markers.get(marker), markerInfo.getMarkerInfo(amarker));
				if(doDefaultProcessing){
					marker.setTitle(null);
				}
				
				// If this returns null, the library asks getInfoContents, and after that uses its
				// default window.
				return adapter.getInfoWindow(markers.get(marker), markerInfo.getMarkerInfo(amarker));
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				MapMarker amarker = markers.get(marker);
				return adapter.getInfoContents(markers.get(marker), markerInfo.getMarkerInfo(amarker));
			}
			
		});
	}
	
	@Override
	public void setOnMarkerDragListener( final MarkerDragListener listener  ) {
		// Each drag phase resolves the wrapper and its info before calling the listener, which
		// must not be null.
		map.setOnMarkerDragListener(new  GoogleMap.OnMarkerDragListener() {
			@Override
			public void onMarkerDragStart(Marker marker) {
				MapMarker amarker = markers.get(marker);
				MarkerInfoMap.MarkerInfo info = markerInfo.getMarkerInfo(amarker);
				listener.onMarkerDragStart(amarker, info);
			}
		
			@Override
			public void onMarkerDragEnd(Marker marker) {
				MapMarker amarker = markers.get(marker);
				MarkerInfoMap.MarkerInfo info = markerInfo.getMarkerInfo(amarker);
				listener.onMarkerDragEnd(amarker, info);
			}
		
			@Override
			public void onMarkerDrag(Marker marker) {
				MapMarker amarker = markers.get(marker);
				MarkerInfoMap.MarkerInfo info = markerInfo.getMarkerInfo(amarker);
				listener.onMarkerDrag(amarker, info);
			}

		});
	}
	
	@Override
	public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
		// Replaces the handler installed by setupLocationClickHandler.
		map.setOnMarkerClickListener(new  GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				MapMarker amarker = markers.get(marker);
				// In challenge mode, the clicked marker's insertion position is found by scanning
				// a copy of the keys. If it was the third marker added, i is 2. Provided 2 does
				// not exceed the tour-location count, isMarkerClicked is set and the tour index
				// becomes 1.
				if(MapSettings.isChallenge()) {
					ArrayList<Marker> keys = new ArrayList<Marker>(markers.keySet());
					for (int i = 0; i < keys.size(); i++) {
						if(keys.get(i).equals(marker)){
							if(i <= TourService.getTourLocations().size()){
								Log.e(TAG, "position=" + i + ", keys.get(i)=" + keys.size() + ", TourService.getTourLocations().size()=" + TourService.getTourLocations().size());
								isMarkerClicked = true;
								TourService.setIndexInTour(i - 1);
								amarker = markers.get(marker);
								break;
							}
						}
					}
				} else {
					amarker = markers.get(marker);
				}
				if(amarker == null){
					amarker = markers.get(marker);
				}
				// The listener may receive null for a marker that is not in the registry, and its
				// return value decides whether the default behaviour runs.
				return listener.onMarkerClick(amarker);
			}
		
		});
	}
	
	@Override	
	public boolean isMapInitialized() {
		return this.mapInitialized;
	}
	
	@Override
	public boolean isGoogleMaps() {
		// Always true for this implementation.
		return true;
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, String title, Bitmap image, boolean visible, boolean isDraggable) {
		LatLng latLng = new LatLng(latitude, longitude); 
		BitmapDescriptor descriptor = null;
		// A null image falls back to the green pin drawable.
		if (image == null) {
			descriptor = BitmapDescriptorFactory.fromResource(R.drawable.mappin_green);
		} else {
			descriptor = BitmapDescriptorFactory.fromBitmap(image);
		}
		Marker marker = map.addMarker(new MarkerOptions().position(latLng)
							.title(title)
							.icon(descriptor)
							.visible(visible)
							.draggable(isDraggable));

		return createGoogleMarker(marker);
	}
	
	@Override
	public MapMarker addMarker(double latitude, double longitude, String title, String snippet, float u, float v, int resId) {
		LatLng latLng = new LatLng(latitude, longitude);
		Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(title).snippet(snippet).anchor(u,v).icon(BitmapDescriptorFactory.fromResource(resId)));
		return createGoogleMarker(marker);
	}
	
	@Override
	public MapMarker addMarker(double latitude, double longitude, String title, String snippet, float u, float v, boolean visible, Bitmap image) {
		LatLng latLng = new LatLng(latitude, longitude);
		Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(title).snippet(snippet).anchor(u,v).visible(visible).icon(BitmapDescriptorFactory.fromBitmap(image)));
		return createGoogleMarker(marker);
	}
	
	@Override
	public MapMarker addMarker(double latitude, double longitude, String title, int resId) {
		LatLng latLng = new LatLng(latitude, longitude);
		Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(title).icon(BitmapDescriptorFactory.fromResource(resId)));
		return createGoogleMarker(marker);
	}
	
	@Override 
	public MapMarker addMarker( double latitude, double longitude, float u, float v, boolean isDraggable, int resId){
		LatLng latLng = new LatLng(latitude, longitude);
		Marker marker = map.addMarker(new MarkerOptions().position(latLng).anchor(u,v).draggable(isDraggable).icon(BitmapDescriptorFactory.fromResource(resId)));
		return createGoogleMarker(marker);
	}
	
	/**
	 * The place where wrappers enter the registry; each library call returns a new Marker, so keys
	 * do not collide.
	 */
	private GoogleMarker createGoogleMarker(Marker marker){
		GoogleMarker googleMarker = new GoogleMarker( marker );
		markers.put(marker, googleMarker);
		return googleMarker;
	}

	@Override
	public void saveMarkerInfo( MapMarker marker, int itemId, MarkerInfoMap.MarkerType type ) {
		markerInfo.addMarker(marker, itemId, type);
	}
	
	@Override
	public MarkerInfoMap.MarkerType getMarkerType( MapMarker marker  ) {
		return markerInfo.getMarkerInfo(marker).getMarkerType();
	}
	
	@Override
	public MarkerInfoMap.MarkerInfo getMarkerInfo( MapMarker marker ) {
		return markerInfo.getMarkerInfo(marker);
	}

	@Override
	public MapLine addLine(List<LatLngPair> pts, int color, float width,
			int zIndex) {
		// Points join in list order, and the z-index is widened to float.
		PolylineOptions options = new PolylineOptions().color(color).width(width).zIndex(zIndex);
		for(LatLngPair pair : pts){
			LatLng latLng = new LatLng(pair.latitude, pair.longitude);
			options.add(latLng);
		}
		
		Polyline polyline = map.addPolyline(options);
		return new GoogleMapLine(polyline);
	}
	
	@Override
	public MapPolygon addPolygon(List<LatLngPair> points,
			boolean visible, float strokeWidth, int strokeColor, int fillColor) {
		// The library closes the polygon's outline automatically, so the first point need not be
		// repeated.
		PolygonOptions options = new PolygonOptions().visible(visible).strokeWidth(strokeWidth).strokeColor(strokeColor).fillColor(fillColor);
		for(LatLngPair pair : points){
			options.add(new LatLng(pair.latitude, pair.longitude));
		}
		
		return new GooglePolygon(map.addPolygon(options));
	}
	
	@Override
	public MapPolygon addPolygon(List<LatLngPair> points,
			boolean visible, float strokeWidth, int strokeColor, int fillColor, int zIndex) {
		PolygonOptions options = new PolygonOptions().visible(visible).strokeWidth(strokeWidth).strokeColor(strokeColor).fillColor(fillColor).zIndex(zIndex);
		for(LatLngPair pair : points){
			options.add(new LatLng(pair.latitude, pair.longitude));
		}
		
		return new GooglePolygon(map.addPolygon(options));
	}

	@Override
	public MapCircle addCircle(LatLngPair center, double radius, int fillColor, float strokeWidth, int strokeColor) {
		// Radius is in metres.
		return new GoogleCircle(map.addCircle(new CircleOptions().center(new LatLng(center.latitude, center.longitude)).radius(radius).fillColor(fillColor).strokeWidth(strokeWidth).strokeColor(strokeColor)));
	}

	@Override
	public MapCircle addCircle(LatLngPair center, double radius, float strokeWidth, int strokeColor) {
		// No fill colour is set, so the circle is an outline over the default transparent fill.
		return new GoogleCircle(map.addCircle(new CircleOptions().center(new LatLng(center.latitude, center.longitude)).radius(radius).strokeWidth(strokeWidth).strokeColor(strokeColor)));
	}
	
	@Override
	public MapTileLayer setupTileLayer( final TileListener listener, String mapPath ) {
		TileProvider fileTiles = new TileProvider() {
	        @Override
	        public Tile getTile(int x, int y, int zoom) {
	            String filename = listener.loadTileFilename(x, y, zoom, true);
	            if(filename != null && filename.trim().length() > 0){
	            	byte[] array = FileService.getBytesForFile(filename);
	            	if(array != null){
		                return new Tile(TILE_SIZE, TILE_SIZE, array);
	            	}
	            }
	            return null;
	        }
	    };
	    // Format arguments are zoom, x, y, which gives paths of the form mapPath/zoom/x/y.png.
	    final String MAP_URL_FORMAT = mapPath + "/%d/%d/%d.png";
	    // Built with the application context, so it does not hold on to the activity.
	    TileProvider tileProvider = new CachingUrlTileProvider(LibraryApplication.context, TILE_SIZE, TILE_SIZE) {
			@Override
			public synchronized String getTileUrl(int x, int y, int zoom) {
				Log.d("TileProvider", "zoom=" + zoom + "--x=" + x + "--y=" + y);
				// Flip the row index to the TMS scheme used by the tile server
				y = (1 << zoom) - y - 1;
				// Locale.US keeps the numbers in ASCII digits. For example, zoom 2, x 1 and y 0
				// flip to row 3, giving mapPath/2/1/3.png.
				String s = String.format( Locale.US, MAP_URL_FORMAT, zoom, x, y) ;
				URL url;
				try {
					// A malformed string is thrown as AssertionError, which is an Error, so the
					// catch of Exception in getTileImage does not stop it.
					url = new URL(s);
				} catch (MalformedURLException e) {
					throw new AssertionError(e);
				}
		
				return url.toString();
			}
		};
	    TileOverlayOptions options = new TileOverlayOptions().tileProvider(tileProvider);

	    // The overlay is added with default options, and the returned wrapper is what callers use
	    // to remove it.
	    return new GoogleTileLayer(map.addTileOverlay(options));
	}
	
	@Override
	public void showProgressBar() {
		// Requires initializeMap to have run, because the spinner is created there.
		this.loadingSpinner.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void hideProgressBar() {
		this.loadingSpinner.setVisibility(View.GONE);
	}
	/**
	 * Every ".zip" in the path is removed, and the file list is read from filenames.txt under the
	 * result. This is blocking network I/O, so it must run off the main thread. On a failure the
	 * entries read so far are returned, possibly none.
	 */
	public ArrayList<String> downloadFile( String mapPath ) {
		URL url;
		ArrayList<String> list = new ArrayList<>();
		BufferedReader in = null;
		mapPath = mapPath.replace(".zip", "");
		try {
			url = new URL(mapPath + "/filenames.txt");
			StringBuilder sb = new StringBuilder();
			in = new BufferedReader( new InputStreamReader(url.openStream()));
			String strLine = null;
			while (( strLine = in.readLine()) != null){
				sb.append(strLine + "\n");
				list.add(strLine);
			}
			in.close();
    	}catch (MalformedURLException e ) {
    		e.printStackTrace();
    	}catch (IOException e) {
    		e.printStackTrace();
    	}finally{
    		// The reader is closed on every path, including after an exception.
    		if(in != null){
    			try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}
		// For each entry, logs mapPath joined with the entry after "./" becomes "/". For example,
		// "./12/3/4.png" logs as mapPath followed by "/12/3/4.png". The returned entries are
		// unchanged.
		for( int i = 0; i < list.size(); i++){
			String str = list.get(i).replace("./", "/");
			Log.d(TAG, "save file path=" + mapPath + str);
		}
		return list;
	}

	/**
	 * Bridges the app's location source to the library's interface: activate wraps the library's
	 * listener so each fix from the app source is pushed into the map.
	 */
	private class GoogleMapSource implements LocationSource {
		private MapLocationSource source;
		
		public GoogleMapSource(MapLocationSource source){
			this.source = source;
		}
		
		@Override
		public void activate(final LocationSource.OnLocationChangedListener listener) {
			source.activate(new MapController.OnLocationChangedListener() {
				
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(location);
					
				}
			});
		}

		@Override
		public void deactivate() {
			source.deactivate();
		}
		
	}
	

	/**
	 * Thin wrapper that lets callers restyle or remove the line without touching library types;
	 * the z-index is widened to float.
	 */
	private class GoogleMapLine implements MapLine {
		private Polyline polyline;
		
		public GoogleMapLine(Polyline polyline){
			this.polyline = polyline;
		}
		
		@Override
		public void zIndex(int zIndex) {
			this.polyline.setZIndex(zIndex);
		}

		@Override
		public void remove() {
			this.polyline.remove();
		}

		@Override
		public void setColor(int color) {
			this.polyline.setColor(color);
		}

		@Override
		public void setWidth(float width) {
			this.polyline.setWidth(width);
		}

		@Override
		public void setVisibility(boolean visible) {
			this.polyline.setVisible(visible);
		}
		
	}
	
	/**
	 * Wrapper that lets callers hide or remove the polygon.
	 */
	private class GooglePolygon implements MapPolygon {
		private Polygon polygon;
		
		public GooglePolygon(Polygon polygon){
			this.polygon = polygon;
		}

		@Override
		public void setVisible(boolean visible) {
			this.polygon.setVisible(visible);
		}

		@Override
		public void remove() {
			this.polygon.remove();
		}
	}
	
	/**
	 * Wrapper that converts centre pairs to LatLng; the radius is in metres.
	 */
	private class GoogleCircle implements MapCircle {
		private Circle circle;
		
		public GoogleCircle(Circle circle){
			this.circle = circle;
		}

		@Override
		public void remove() {
			this.circle.remove();
		}

		@Override
		public void setCenter(LatLngPair center) {
			this.circle.setCenter(new LatLng(center.latitude, center.longitude));
		}

		@Override
		public void setRadius(double radius) {
			this.circle.setRadius(radius);
		}
	}
	
	/**
	 * Wrapper whose remove takes the whole tile overlay off the map.
	 */
	private class GoogleTileLayer implements MapTileLayer {
		TileOverlay overlay;
		
		public GoogleTileLayer(TileOverlay overlay){
			this.overlay = overlay;
		}

		@Override
		public void remove() {
			this.overlay.remove();
		}
		
	}
	
    /**
     * An inner class, so remove can update the controller's registry and info map. The title is
     * captured when the wrapper is built and does not follow later changes to the library marker.
     */
    public class GoogleMarker implements MapMarker {
		private Marker marker;
		private String title;
		
		public GoogleMarker( Marker marker ) {
			this.marker = marker;
			this.title = marker.getTitle();
		}
		
		/**
		 * Leaves the marker and title null; of the marker's methods, only remove checks for the
		 * null marker.
		 */
		public GoogleMarker() {

		}
		
		public void setPosition( double latitude, double longitude ) {
			this.setLatLngPair(latitude, longitude);
		}

		@Override
		public void setLatLngPair(double latitude, double longitude) {
			this.marker.setPosition(new LatLng(latitude, longitude));
		}

		@Override
		public void setVisible(boolean visible) {
			this.marker.setVisible(visible);
		}

		@Override
		public void setSnippet(String snippet) {
			this.marker.setSnippet(snippet);
		}

		@Override
		public String getSnippet() {
			return this.marker.getSnippet();
		}
		
		/**
		 * Takes the marker off the map and out of the registry, then clears its info. The info
		 * step runs even when the marker reference was dropped.
		 */
		@Override
		public void remove() {
			if( this.marker != null ) {
				this.marker.remove();
				markers.remove(this.marker);
			}
			markerInfo.removeMarker(this);
		}

		@Override
		public void destroy() {
			// Drops only the reference; a later remove then skips the map and registry steps.
			this.marker = null;
		}

		@Override
		public void showInfoWindow() {
			this.marker.showInfoWindow();
		}

		@Override
		public String getTitle() {
			return this.title;
		}

		@Override
		public LatLngPair getLatLngPair() {
			// Reads the live position, so the result reflects drags.
			return new LatLngPair(this.marker.getPosition().latitude, this.marker.getPosition().longitude );
		}		
	}

	/**
	 * Subclasses supply getTileUrl. The base class turns each URL into PNG bytes through Glide,
	 * using a bundled resource when one matches.
	 */
	public abstract class CachingUrlTileProvider implements TileProvider {
		Bitmap bitmap;
		private final int mTileWidth;
		private final int mTileHeight;
		private final DisplayImageOptions mOptions;
		
		/**
		 * @param tileWidth width for each tile to be rendered
		 * @param tileHeight height for each tile to be rendered
		 */
		public CachingUrlTileProvider( Context ctx, int tileWidth, int tileHeight ) {
			this.mTileWidth = tileWidth;
			this.mTileHeight = tileHeight;
			
			// The image loader is a process-wide singleton, so it is configured only if nothing
			// has done so yet.
			if( !ImageLoader.getInstance().isInited() ) {
				ImageLoaderConfiguration builderConf = new ImageLoaderConfiguration.Builder(ctx).build();
				ImageLoader.getInstance().init( builderConf );
			}
		
			DisplayImageOptions.Builder builder = 
					new DisplayImageOptions.Builder();
				
			builder.cacheInMemory(true).cacheOnDisc(true );
			
			// Subclasses adjust the builder here, before the options are built.
			setDisplayImageOptions(builder);

			this.mOptions = builder.build();
		}
		
		/**
		 * Allows subclasses to process display options.
		 * @param builder
		 */
		protected void setDisplayImageOptions(DisplayImageOptions.Builder builder) {

		}
	
		/*
		 * Returns the tile image with half the configured tile size, or
		 * null if no image could be loaded, so the map asks for the tile again later.
		 */
		@Override
		public Tile getTile(int x, int y, int z) {
			byte[] image = getTileImage(x, y, z);
			return image != null ? new Tile(mTileWidth/2, mTileHeight/2, image) : null;
		}
	
		/**
		 * A tile image as an array of bytes, for a tile with the given
		 * coordinates and zoom level.
		 * @param x
		 * @param y
		 * @param z
		 */
		private byte[] getTileImage(int x, int y, int z) {
			// The library calls getTile on background threads, so the blocking Glide get calls are
			// acceptable here. Any exception is logged and leaves byteArray null, and a null
			// result makes getTile return null.
			byte[] byteArray = null;
			try {
				String mapURL = getTileUrl( x,y, z);
				// The image name and the URL are trimmed before the md5 name is derived.
				String name = ImageFinder.getImageName(mapURL);
				name = name.trim();
				mapURL = mapURL.trim();
				String md5FileName = ImageFinder.getMd5FileName(mapURL, name);
				Log.d(TAG, "md5FileName=" + md5FileName);
				int resourceId = ImageFinder.getResourceId(md5FileName, name);
				File file = null;
				// Android resource ids are never 0, so 0 means no bundled image matched and the
				// tile is downloaded.
				if(resourceId != 0){
					Log.d(TAG, " if get from assets");
					// downloadOnly with get blocks until the image sits as a file in Glide's disk
					// cache.
					file = Glide.with(LibraryApplication.context).load( resourceId ).downloadOnly(TILE_SIZE, TILE_SIZE).get();
				}else{
					Log.d(TAG, "else download the image");
					file = Glide.with(LibraryApplication.context).load( mapURL ).downloadOnly( TILE_SIZE, TILE_SIZE ).get();
				}
				Log.d(TAG, "download file path=" + file.getAbsolutePath());
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes to full 32-bit colour; a file that cannot be decoded yields null, and no
				// tile is returned.
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				if(bitmap == null){
					return null;
				}
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect on it.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byteArray = stream.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return byteArray;
		}
	
		/**
		 * Get the tile url defined by this tileprovider
		 * @param x
		 * @param y
		 * @param z
		 * @return
		 */
		public abstract String getTileUrl(int x, int y, int z);
		
		/**
		 * Builds overlay options for this provider with tile fade-in turned off.
		 */
		public TileOverlayOptions createTileOverlayOptions() {
			// Uses the same provider; fade-in is turned off through reflection when the method
			// exists. Any failure is ignored, and the options are returned either way.
			TileOverlayOptions options = new TileOverlayOptions().tileProvider(this); 
			// fadeIn is looked up by reflection and skipped when it is not available
			try {
				Class<?> tileOverlayOptionsClass = Class.forName("com.google.android.gms.maps.model.TileOverlayOptions");
				Method method = tileOverlayOptionsClass.getMethod("fadeIn", new Class<?>[] { boolean.class });
				method.invoke(options, false);
			} catch (Exception e) {
				
			}
			
			return options;
		}
		
	}
	
	public class CustomCachingGlideModule implements GlideModule {
	
	    @Override
	    public void applyOptions(Context context, GlideBuilder builder) {
    		MemorySizeCalculator calculator = new MemorySizeCalculator(context);
		    int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
		    int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
		    
		    // Raises Glide's default sizes by 20 percent, truncated to int. For example, a default
		    // memory cache of 20,000,000 bytes becomes 24,000,000.
		    int customMemoryCacheSize = (int) (defaultMemoryCacheSize * 1.2);
		    int customBitmapPoolSize = (int) (defaultBitmapPoolSize * 1.2);
		    
		    builder.setMemoryCache(new LruResourceCache( customMemoryCacheSize ));
		    builder.setBitmapPool(new LruBitmapPool( customBitmapPoolSize ));
	    }
	
	    /**
	     * Adds no custom loaders or decoders.
	     */
	    @Override public void registerComponents(Context context, Glide glide) {
	        // nothing to do here
	    }
	
	}

}
