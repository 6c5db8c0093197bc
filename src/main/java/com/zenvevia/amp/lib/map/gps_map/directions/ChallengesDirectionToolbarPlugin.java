/*
 * Adds a walking, biking and driving directions toolbar to a map, routing from the device's
 * location to a destination read from the launch bundle. init reads the destination, injects
 * dependencies, starts location updates and prepares a directions task. Toolbar setup then selects
 * the starting mode and launches that task. Loaded routes are cached per mode in three Track
 * fields, and each mode switch either reuses the cached route or fetches it in the background. A
 * result only reaches the screen if its mode is still selected. Drawing, the directions list and
 * the duration label are delegated to the injected ChallengesDirectionsPlugin.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.DirectionsPolyline;
import com.zenvevia.amp.lib.map.gps_map.DirectionsService;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.uielements.RadioButtonCenter;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;

import javax.inject.Inject;

public class ChallengesDirectionToolbarPlugin extends ToolbarPlugin implements DirectionsService.GetDirectionsTask.DirectionsLoadedDelegate  {
	
	/**
	 * Static, so getMapId returns the value set by the most recently initialised instance,
	 * whichever instance asks.
	 */
	private static int mapId;
	private String destinationString;
	private String destinationReadableName;
	private String destinationMode;
	private Track currentDirections;
	private Track drivingDirections;
	private Track walkingDirections;
	private Track bikingDirections;
	/**
	 * The selected mode code. Each loaded result is compared against it, so a late result for
	 * another mode is cached but not drawn.
	 */
	private int currentDirectionsMode;
	/**
	 * The mode the shared task was launched with. directionsLoaded on this object has no mode
	 * argument, so it uses this value to decide which cache slot the result belongs to.
	 */
	private int taskMode;
	private static final String TAG = "ChallengesDirectionToolbarPlugin";
	/**
	 * These bundle keys are read in init for the destination, its display name and the initial
	 * travel mode.
	 */
	public static final String TRAVEL_DESTINATION_IEP = "traveldestinationvalue";
	public static final String TRAVEL_DESTINATION_READABLE_NAME_IEP = "traveldestinationname";
	public static final String TRAVEL_DESTINATION_MODE_IEP = "travelmode";
	private LocationDelegate locationDelegate;
	private SharedPreferences directionsPrefs;
	public static final String DIRECTIONS_PREFS = "DirectionsPrefs";
	public static final String SELECTED_DIRECTIONS_TYPE = "SelectedDirectionType";
	public final static String WALKING = "walking";
	public final static String BIKING = "biking";
	public final static String DRIVING = "driving";
	/**
	 * This task reports back to this object itself. setupDirections rebuilds it right before
	 * launching, so it carries the latest origin.
	 */
	private DirectionsService.GetDirectionsTask task;
	
	private MapController mapController;
	
	@Inject
	AmpLocationManager locationManager;
	private AmpLocation origin;
	
	@Inject
	ChallengesDirectionsPlugin directionsPlugin;
	
	private View view;
	
	@Override
	public void init(Bundle bundle, MapController mapController, Activity activity, View view, MapSettings mapSettings, int mapId,
			LocationDelegate locationDelegate) {
		super.init(bundle, mapController, activity, view, mapSettings, mapId, locationDelegate);
		((HasActivityComponent) activity).getComponent().inject(this);
		
		directionsPrefs = LibraryApplication.context.getSharedPreferences(DIRECTIONS_PREFS, Context.MODE_PRIVATE);
		
		destinationString = bundle.getString(TRAVEL_DESTINATION_IEP);
		destinationReadableName = bundle.getString(TRAVEL_DESTINATION_READABLE_NAME_IEP);
		// Without a readable name, the raw destination string is used as the marker title.
		if(destinationReadableName == null){
			destinationReadableName = destinationString;
		}
		destinationMode = bundle.getString(TRAVEL_DESTINATION_MODE_IEP);
		directionsPlugin.init(activity, view, mapController, locationDelegate);
		
		this.mapController = mapController;
		this.locationDelegate = locationDelegate;
		this.activity = activity;
		this.origin = locationManager.getMyAmpLocation(activity);
		this.view = view;
		setMapId(mapId);
		setupLocationManager();
		// Creating the task here means onDestroy always has one to cancel, even if directions are
		// never launched.
		createDirectionsTask();
	}
	
	private void setupLocationManager(){
		locationManager.requestLocationUpdates(new AmpLocationListener() {
			@Override
			public void onLocationSourceUnavailable() { }
			@Override
			public void onLocationChanged(Location location) {
				// A new fix invalidates every cached route, so the next mode switch fetches again
				// from the new origin. The route already on screen stays there.
				origin = locationManager.getMyAmpLocation(activity);
				bikingDirections = null;
				walkingDirections = null;
				drivingDirections = null;
			}
		});
	}
	
	@Override
	public void loadMap(){
		super.loadMap();
		directionsPlugin.loadMap();
		// Fills the list with no track before any route has loaded.
		directionsPlugin.populateDirectionsList(null, "Current Location", "", getMapId());
	}
	
	@Override
	public void mapLoaded(){
		super.mapLoaded();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		task.cancel(true);
	}
	
	@Override
	public void resumeMap(){
		super.resumeMap();
		directionsPlugin.resumeMap();
	}
	
	@Override
	public void pauseMap(){
		super.pauseMap();
		directionsPlugin.pauseMap();
	}

	@Override
	protected boolean showToolbar() {
		return hasDrivingDirections();
	}

	@Override
	protected void setupExtraToolbarButtons() {
		setupDirectionsButtons();
	}
	
	private boolean hasDrivingDirections() {
		// As a side effect, a missing travel mode defaults to driving. setupDirections calls
		// equalsIgnoreCase on the mode, so it needs that value to be non-null. The toolbar shows
		// for any non-empty destination, whatever the mode.
		if (destinationMode == null) {
			destinationMode = DRIVING;
		}
		
		return (destinationString != null) && (!destinationString.equals(""));
	}
	
	private void setupDirectionsButtons() {
		LinearLayout directionsLayout = (LinearLayout) getView().findViewById(R.id.directions_buttons);
		
		if (directionsLayout != null) {
			AmpLocation myLocation = locationManager.getMyAmpLocation(activity);
			
			// This check trims the destination, unlike hasDrivingDirections, so a whitespace-only
			// destination shows the toolbar but hides the buttons.
			if ((destinationString == null) || (destinationString.trim().length() == 0) || (myLocation == null)) {
				// some data missing
				directionsLayout.setVisibility(View.GONE);
			} else {
				// set the visibility of the button layout
				directionsLayout.setVisibility(View.VISIBLE);
				
				setupDirections(myLocation, destinationString, destinationMode, getView());
				
				setupWalkingButton();
				setupDrivingButton();
				setupBikingButton();

				setupDirectionsTypeToggle();
			}
		}
	}
	
	// mode 1 = walking, 2 = biking, 3 = driving
	private void setupDirections(AmpLocation myLocation, String destination, String destinationMode, View view) {
		// Matching ignores case, and any unrecognised mode string falls through to driving. The
		// matching radio button is checked so the UI reflects the chosen mode.
		if (destinationMode.equalsIgnoreCase(WALKING)) {
			setCurrentDirectionsMode(1);
			currentDirections = walkingDirections;
			final RadioButtonCenter walkingButton = (RadioButtonCenter) view.findViewById(R.id.walk_dir_tool_button);
			walkingButton.setChecked(true);
		} else if (destinationMode.equalsIgnoreCase(BIKING)) {
			setCurrentDirectionsMode(2);
			currentDirections = bikingDirections;
			final RadioButtonCenter bikingButton = (RadioButtonCenter) view.findViewById(R.id.bike_dir_tool_button);
			bikingButton.setChecked(true);
		} else {
			setCurrentDirectionsMode(3);
			currentDirections = drivingDirections;
			final RadioButtonCenter drivingButton = (RadioButtonCenter) view.findViewById(R.id.drive_dir_tool_button);
			drivingButton.setChecked(true);
		}
		
		origin = myLocation;
		// A fresh task is built so it carries the origin just assigned, then it is launched for
		// the chosen mode.
		createDirectionsTask();
		launchDirectionsTask();
	}

	private void setupDirectionsTypeToggle() {
		RadioGroup dirGroup = (RadioGroup) getView().findViewById(R.id.directions_type_group);
		dirGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.walk_dir_tool_button) {
					// walking
					showWalkingDirections();
				} else if (checkedId == R.id.bike_dir_tool_button) {
					// biking
					showBikingDirections();
				} else { 
					// driving
					showDrivingDirections();
				}
			}
		});
	}

	private void setupWalkingButton() {
		Button walkButton = (Button) getView().findViewById(R.id.walk_dir_tool_button);
		// The radio group listener calls the same show method for the same tap. Whichever call
		// comes second finds the mode already set and does nothing; only this click handler also
		// saves the choice.
		walkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWalkingDirections();
				
				// Persists the chosen mode under SELECTED_DIRECTIONS_TYPE. apply writes it in the
				// background without blocking the click.
				directionsPrefs.edit().putString(SELECTED_DIRECTIONS_TYPE, WALKING).apply();
			}
		});
	}

	private void setupBikingButton() {
		Button bikeButton = (Button) getView().findViewById(R.id.bike_dir_tool_button);
		bikeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBikingDirections();
				
				directionsPrefs.edit().putString(SELECTED_DIRECTIONS_TYPE, BIKING).apply();
			}
		});
	}

	private void setupDrivingButton() {
		Button driveButton = (Button) getView().findViewById(R.id.drive_dir_tool_button);
		driveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDrivingDirections();
				
				directionsPrefs.edit().putString(SELECTED_DIRECTIONS_TYPE, DRIVING).apply();
			}
		});
	}
	
	public void showWalkingDirections() {
		// Acts only on a real change of mode, so repeated taps start no duplicate fetch.
		if (currentDirectionsMode != 1) {
			currentDirectionsMode = 1;
			
			if (walkingDirections == null) {
				if (origin != null) {
					// A separate task is bound to mode 1 through delegateFor, so its result is
					// cached as walking even if the user has switched mode by the time it arrives.
					DirectionsService.GetDirectionsTask task = new DirectionsService.GetDirectionsTask(delegateFor(1), origin, destinationString, activity);
					task.execute(1);
				} else {
					Log.w(TAG, "Could not load walking directions. Current location is null.");
				}
			} else {
				handleDirectionsUI(walkingDirections, destinationString, 1);
			}
			
			// save the walking directions
			currentDirections = walkingDirections;
		}
	}

	public void showDrivingDirections() {
		// Same flow as walking, but for mode 3 and the driving cache.
		if (currentDirectionsMode != 3) {
			currentDirectionsMode = 3;
			
			if (drivingDirections == null) {
				if (origin != null) {
					DirectionsService.GetDirectionsTask task = new DirectionsService.GetDirectionsTask(delegateFor(3), origin, destinationString, activity);
					task.execute(3);
				} else {
					Log.w(TAG, "Could not load driving directions. Current location is null.");
				}
			} else {
				handleDirectionsUI(drivingDirections, destinationString, 3);
			}
			
			// save the driving directions
			currentDirections = drivingDirections;
		}
	}

	public void showBikingDirections() {
		// Same flow as walking, but for mode 2 and the biking cache.
		if (currentDirectionsMode != 2) {
			currentDirectionsMode = 2;

			if (bikingDirections == null) {
				if (origin != null) {
					DirectionsService.GetDirectionsTask task = new DirectionsService.GetDirectionsTask(delegateFor(2), origin, destinationString, activity);
					task.execute(2);
				} else {
					Log.w(TAG, "Could not load biking directions. Current location is null.");
				}
			} else {
				handleDirectionsUI(bikingDirections, destinationString, 2);
			}
			
			// save the biking directions
			currentDirections = bikingDirections;
		}
	}
	
	private void createDirectionsTask(){
		task = new DirectionsService.GetDirectionsTask(this, origin, destinationString, activity);
	}
	
	public void launchDirectionsTask() {
		// Records the launch mode, because the shared task's callback carries no mode.
		taskMode = currentDirectionsMode;
		task.execute(currentDirectionsMode);
	}
	
	/**
	 * Fixes the mode inside the callback, so per-mode tasks never depend on taskMode.
	 */
	private DirectionsService.GetDirectionsTask.DirectionsLoadedDelegate delegateFor(final int mode) {
		return new DirectionsService.GetDirectionsTask.DirectionsLoadedDelegate() {
			@Override
			public void directionsLoaded(Track directions) {
				handleLoadedDirections(directions, mode);
			}
		};
	}
	
	public void setCurrentDirectionsMode(int currentDirectionsMode) {
		this.currentDirectionsMode = currentDirectionsMode;
	}

	@Override
	public void directionsLoaded(Track directions) {
		handleLoadedDirections(directions, taskMode);
	}
	
	private void handleLoadedDirections(Track directions, int mode) {
		// A null result changes nothing: the cache and the screen keep their previous state.
		if (directions != null) {
			// Example: a biking result (2) arriving after the user switched to walking (1) is
			// stored in bikingDirections but not drawn. Tapping biking later draws it straight
			// from the cache.
			if (mode == 1) {
				walkingDirections = directions;
			} else if (mode == 2) {
				bikingDirections = directions;
			} else {
				drivingDirections = directions;
			}

			if (mode == currentDirectionsMode) {
				handleDirectionsUI(directions, destinationString, mode);
				currentDirections = directions;
			}
		}
	}
	
	private void handleDirectionsUI(Track directionsTrack, String destLocation, int directionsMode) {
		// Nothing is drawn unless the app is in connected mode. The loaded route stays cached
		// either way.
		boolean allow = ConnectionModeService.isConnectedMode(); 
		if (allow) {
			// The previous route's lines are cleared first, so only one route is visible at a
			// time.
			if (directionsPlugin.getDirectionsPolyline() != null) {
				directionsPlugin.getDirectionsPolyline().clearDirectionsLines();
			}
			
			// make the time for the travel method visible
			setupWalkingDurationTextView(directionsTrack.getDurationString(), directionsMode);
			
			// get the directions list ready
			directionsPlugin.setupDirectionsListToggle();
			directionsPlugin.populateDirectionsList(directionsTrack, "Current Location", destLocation, directionsMode);
			
			// draw the route
			directionsPlugin.setDirectionsPolyline(new DirectionsPolyline(mapController, directionsTrack));
			directionsPlugin.getDirectionsPolyline().drawLine();
			
			// add the destination marker
			locationDelegate.addMarker(destinationReadableName, directionsTrack.getEndPoint().getLatLng(), MarkerInfoMap.MarkerType.OTHER);
			
			// snap the map to the route
			LatLngPair point = directionsTrack.getStartPoint().getLatLng();
			LatLngPair point2 = directionsTrack.getEndPoint().getLatLng();
			// Frames the camera on the route's start and end points, passing 70dp converted to
			// pixels.
			mapController.animateCamera(point, point2, (int) PxConverter.convertDpToPixel(70));
		}
	}
	
	protected void setupWalkingDurationTextView(String durationString, int directionsMode) {
		// Despite its name, this label shows the duration for whichever mode is passed in. It is
		// made visible only while the text directions are not being viewed.
		TextView textView = (TextView) view.findViewById(R.id.walking_dir_text);
		if (textView != null) {
			textView.setText(directionsPlugin.getDurationString(durationString, directionsMode));
			if (!directionsPlugin.isViewingTextDirections()) {
				textView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Menu item id for Share. onOptionsItemSelected matches on it.
	 */
	private static final int SHARE_ITEM = 3;
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
	    MenuItem menuItem = menu.add(0, SHARE_ITEM, 0, "Share");
	    Drawable icon = AppStyler.getActionBarIcon(activity, R.drawable.ic_action_share);
        menuItem.setIcon(icon);
	    MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Share is handled only when a route is current; otherwise the item goes to the
		// superclass. The HTML text directions for the current mode are converted with
		// Html.fromHtml and sent as plain text to any app that accepts ACTION_SEND.
		if (item.getItemId() == SHARE_ITEM && currentDirections != null) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(DirectionsService.getTextDirections(currentDirections, currentDirectionsMode)));
			sendIntent.setType("text/plain");
			activity.startActivity(sendIntent);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Reads the static field that every instance shares.
	 */
	public static int getMapId() {
		return mapId;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}
	
}
