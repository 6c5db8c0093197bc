/*
 * Shows travel directions from the device's current location to a destination given in the
 * arguments Bundle, and lets the user switch between walking, biking and driving. init reads the
 * destination and wires in the injected location manager and DirectionsPlugin. It also prepares a
 * first directions task, which setupDirectionsButtons later launches for the starting mode. Loaded
 * tracks are cached per mode and drawn through DirectionsPlugin only while their mode is still the
 * selected one. Every location update clears the caches, so the next switch fetches again. Modes
 * are plain ints: 1 walking, 2 biking, 3 driving.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

import android.app.Activity;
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

/**
 * Acts as the delegate for the shared task built by createDirectionsTask; tasks started when
 * switching modes use per-mode delegates from delegateFor instead.
 */
public class DirectionToolbarPlugin extends ToolbarPlugin implements DirectionsService.GetDirectionsTask.DirectionsLoadedDelegate {
	/**
	 * Menu item id for Share; onOptionsItemSelected matches on it.
	 */
	private static final int SHARE_ITEM = 3;
	/**
	 * Argument keys read in init: the destination, an optional display name that falls back to the
	 * destination, and an optional travel mode.
	 */
	public static final String TRAVEL_DESTINATION_IEP = "traveldestinationvalue";
	public static final String TRAVEL_DESTINATION_READABLE_NAME_IEP = "traveldestinationname";
	public static final String TRAVEL_DESTINATION_MODE_IEP = "travelmode";
	public static final String WALKING = "walking";
	public static final String DRIVING = "driving";
	public static final String BIKING = "biking";
	/**
	 * Preference key under which each mode button click stores WALKING, BIKING or DRIVING in the
	 * DIRECTIONS_PREFS file; this class writes it but does not read it.
	 */
	public static final String SELECTED_DIRECTIONS_TYPE = "SelectedDirectionType";
	public static final String DIRECTIONS_PREFS = "DirectionsPrefs";
	private final static String TAG = DirectionToolbarPlugin.class.getSimpleName();

	private String destinationString;
	private String destinationReadableName;
	private MapController mapController;
	/**
	 * Track for the mode on screen, used by Share; it may be null while that mode's fetch is
	 * pending.
	 */
	private Track currentDirections;
	private DirectionsService.GetDirectionsTask task;
	/**
	 * Start point for every directions request; it is refreshed on each location update and is
	 * null when no location is known.
	 */
	private AmpLocation origin;
	private View view;
	/**
	 * Selected mode: 1 walking, 2 biking, 3 driving; results for any other mode are cached but not
	 * drawn.
	 */
	private int currentDirectionsMode;
	private LocationDelegate locationDelegate;
	/**
	 * Per-mode caches of loaded tracks; null means not fetched yet or cleared by a location
	 * update.
	 */
	private Track walkingDirections;
	private Track drivingDirections;
	private Track bikingDirections;
	private SharedPreferences directionsPrefs;
	/**
	 * Mode string from the arguments; an empty or unknown value falls through to driving in
	 * setupDirections.
	 */
	private String destinationMode;
	/**
	 * Mode captured when the shared task is launched, so directionsLoaded files its result under
	 * the requested mode even if the user has switched since.
	 */
	private int taskMode;

	@Inject
	AmpLocationManager locationManager;

	@Inject
	DirectionsPlugin directionsPlugin;

	@Override
	public void init(Bundle arguments, MapController mapController, Activity activity, View view, MapSettings mapSettings,
			int mapId, LocationDelegate locationDelegate) {
		// super.init runs first and injection right after, so locationManager and directionsPlugin
		// are set before the calls below use them.
		super.init(arguments, mapController, activity, view, mapSettings, mapId, locationDelegate);
		((HasActivityComponent) activity).getComponent().inject(this);
		directionsPrefs = LibraryApplication.context.getSharedPreferences(DIRECTIONS_PREFS, Activity.MODE_PRIVATE);
		destinationString = arguments.getString(TRAVEL_DESTINATION_IEP);

		destinationReadableName = arguments.getString(TRAVEL_DESTINATION_READABLE_NAME_IEP);

		if (destinationReadableName == null) {
			// With no readable name, the destination string itself labels the destination marker.
			destinationReadableName = destinationString;
		}

		destinationMode = arguments.getString(TRAVEL_DESTINATION_MODE_IEP, "");
		// Shares this view and controller with DirectionsPlugin, which later fills the list and
		// draws the route.
		directionsPlugin.init(activity, view, mapController, locationDelegate);
		this.mapController = mapController;
		this.locationDelegate = locationDelegate;
		this.activity = activity;
		// May be null before any location fix; the show methods then log a warning instead of
		// fetching.
		this.origin = locationManager.getMyAmpLocation(activity);
		this.view = view;
		setupLocationManager();
		// Built with the origin known at this point; setupDirections replaces it with one built
		// from a fresh location before launching.
		createDirectionsTask();
	}

	private void setupLocationManager() {
		locationManager.requestLocationUpdates(new AmpLocationListener() {
			@Override
			public void onLocationSourceUnavailable() {
			}

			@Override
			public void onLocationChanged(Location android_location) {
				// reset the directions on each location update
				origin = locationManager.getMyAmpLocation(activity);
				// Clearing all three caches makes the next mode switch request a new route from
				// the moved origin; the route already drawn stays until replaced.
				bikingDirections = null;
				walkingDirections = null;
				drivingDirections = null;
			}
		});
	}

	@Override
	public void loadMap() {
		super.loadMap();
		// Forwarded so DirectionsPlugin can turn off marker info windows.
		directionsPlugin.loadMap();
	}

	@Override
	public void mapLoaded() {
		super.mapLoaded();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the shared directions task created by createDirectionsTask.
		task.cancel(true);
	}

	@Override
	protected boolean showToolbar() {
		// The toolbar shows whenever a non-empty destination was supplied; the current location is
		// checked only when the buttons are set up.
		return hasDrivingDirections();
	}

	@Override
	protected void setupExtraToolbarButtons() {
		setupDirectionsButtons();
	}

	private boolean hasDrivingDirections() {
		// Only a null mode is defaulted; an empty string stays empty and is treated as driving
		// later.
		if (destinationMode == null) {
			destinationMode = DRIVING;
		}

		// Unlike setupDirectionsButtons this does not trim, so a destination of only spaces shows
		// the toolbar while the direction buttons stay hidden.
		return destinationString != null && !destinationString.equals("");
	}

	private void setupDirectionsButtons() {
		LinearLayout directionsLayout = (LinearLayout) getView().findViewById(R.id.directions_buttons);
		if (directionsLayout != null) {
			// Reads a fresh location rather than the cached origin and hands it to
			// setupDirections, which stores it as the origin.
			AmpLocation myAmpLocation = locationManager.getMyAmpLocation(activity);
			if ((destinationString == null) || (destinationString.trim().length() == 0) || (myAmpLocation == null)) {
				directionsLayout.setVisibility(View.GONE);
			} else {
				directionsLayout.setVisibility(View.VISIBLE);

				// Mode and checked button are set before the radio group listener is attached
				// below, so checking the button here starts no second fetch.
				setupDirections(myAmpLocation, destinationString, destinationMode, getView());
				setupWalkingButton();
				setupDrivingButton();
				setupBikingButton();
				setupDirectionsTypeToggle();
			}
		}
	}

	private void setupDirections(AmpLocation origin, String destination, String directionType, View view) {

		if (directionType.equalsIgnoreCase(WALKING)) {
			// The mode is set before the button is checked, so even an already attached group
			// listener finds the mode unchanged and does nothing.
			setCurrentDirectionsMode(1);
			// Usually null on first setup; handleLoadedDirections sets it once the track arrives.
			currentDirections = walkingDirections;

			RadioButtonCenter walkButton = (RadioButtonCenter) view.findViewById(R.id.walk_dir_tool_button);
			walkButton.setChecked(true);

		} else if (directionType.equalsIgnoreCase(BIKING)) {
			setCurrentDirectionsMode(2);
			currentDirections = bikingDirections;
			RadioButtonCenter bikeButton = (RadioButtonCenter) view.findViewById(R.id.bike_dir_tool_button);
			bikeButton.setChecked(true);

		} else {
			// Any mode string other than walking or biking, including the empty default, selects
			// driving; for example "Biking" matches BIKING ignoring case and picks 2, while
			// "transit" picks 3.
			setCurrentDirectionsMode(3);
			currentDirections = drivingDirections;
			RadioButtonCenter driveButton = (RadioButtonCenter) view.findViewById(R.id.drive_dir_tool_button);
			driveButton.setChecked(true);

		}
		this.origin = origin;
		// A fresh task is built so the request uses the origin just stored.
		createDirectionsTask();
		launchDirectionsTask();
	}

	private void setupDirectionsTypeToggle() {
		RadioGroup dirGroup = (RadioGroup) getView().findViewById(R.id.directions_type_group);
		// This group listener and the per-button click listeners call the same show methods; the
		// mode check inside them makes the second call a no-op.
		dirGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.walk_dir_tool_button) {
					showWalkingDirections();
				} else if (checkedId == R.id.bike_dir_tool_button) {
					showBikingDirections();
				} else {
					showDrivingDirections();
				}

			}
		});
	}

	private void setupWalkingButton() {
		Button walkingButton = (Button) getView().findViewById(R.id.walk_dir_tool_button);
		walkingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showWalkingDirections();
				// Only button clicks record the choice; a change seen only by the group listener
				// writes nothing.
				directionsPrefs.edit().putString(SELECTED_DIRECTIONS_TYPE, WALKING).apply();
			}
		});
	}

	private void setupBikingButton() {
		Button bikingButton = (Button) getView().findViewById(R.id.bike_dir_tool_button);
		bikingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBikingDirections();
				directionsPrefs.edit().putString(SELECTED_DIRECTIONS_TYPE, BIKING).apply();
			}
		});
	}

	private void setupDrivingButton() {
		Button drivingButton = (Button) getView().findViewById(R.id.drive_dir_tool_button);
		drivingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDrivingDirections();
				directionsPrefs.edit().putString(SELECTED_DIRECTIONS_TYPE, DRIVING).apply();
			}
		});
	}

	/**
	 * Draws the cached walking track at once, or starts a walking-only fetch from the current
	 * origin whose result handleLoadedDirections draws if walking is still selected; calling it
	 * while walking is already selected does nothing.
	 */
	public void showWalkingDirections() {

		if (currentDirectionsMode != 1) {
			currentDirectionsMode = 1;
			if (walkingDirections == null) {
				if (origin != null) {
					// delegateFor(1) ties the result to walking, whatever the shared taskMode
					// holds.
					DirectionsService.GetDirectionsTask walkingTask = new DirectionsService.GetDirectionsTask(delegateFor(1), origin, destinationString, activity);
					walkingTask.execute(1);
				} else {
					Log.w(TAG, "Could not load walking directions. Current location is null.");
				}
			} else {
				handleDirectionsUI(walkingDirections, destinationString, 1);
			}
			// Null when a fetch was just started; the loaded track replaces it later.
			currentDirections = walkingDirections;
		}
	}

	/**
	 * Same flow as showWalkingDirections for mode 3, including the no-op when driving is already
	 * selected.
	 */
	public void showDrivingDirections() {

		if (currentDirectionsMode != 3) {
			currentDirectionsMode = 3;
			if (drivingDirections == null) {
				if (origin != null) {
					DirectionsService.GetDirectionsTask drivingTask = new DirectionsService.GetDirectionsTask(delegateFor(3), origin, destinationString, activity);
					drivingTask.execute(3);
				} else {
					Log.w(TAG, "Could not load driving directions. Current location is null.");
				}
			} else {
				handleDirectionsUI(drivingDirections, destinationString, 3);
			}
			currentDirections = drivingDirections;
		}
	}

	/**
	 * Same flow for mode 2. Example: tapping Bike while walking, with no biking cache and an
	 * origin set, starts a mode 2 task; if the user taps Drive before it returns, the biking track
	 * is cached but not drawn because 2 differs from 3.
	 */
	public void showBikingDirections() {
		if (currentDirectionsMode != 2) {
			currentDirectionsMode = 2;
			if (bikingDirections == null) {
				if (origin != null) {
					DirectionsService.GetDirectionsTask btask = new DirectionsService.GetDirectionsTask(delegateFor(2), origin, destinationString, activity);
					btask.execute(2);
				} else {
					Log.w(TAG, "Could not load biking directions. Current location is null.");
				}
			} else {
				handleDirectionsUI(bikingDirections, destinationString, 2);
			}
			currentDirections = bikingDirections;
		}
	}

	/**
	 * Replaces the shared task, using this object as delegate together with the current origin and
	 * destination.
	 */
	private void createDirectionsTask() {
		task = new DirectionsService.GetDirectionsTask(this, origin, destinationString, activity);
	}

	public void launchDirectionsTask() {
		// The mode is recorded before executing so directionsLoaded can attribute the result.
		taskMode = currentDirectionsMode;
		this.task.execute(currentDirectionsMode);
	}

	/**
	 * Wraps a fixed mode in a delegate so per-mode tasks do not depend on taskMode.
	 */
	private DirectionsService.GetDirectionsTask.DirectionsLoadedDelegate delegateFor(final int mode) {
		return new DirectionsService.GetDirectionsTask.DirectionsLoadedDelegate() {
			@Override
			public void directionsLoaded(Track directions) {
				handleLoadedDirections(directions, mode);
			}
		};
	}

	/**
	 * Changes only the mode; it neither fetches nor redraws.
	 */
	public void setCurrentDirectionsMode(int newMode) {
		currentDirectionsMode = newMode;
	}

	@Override
	public void directionsLoaded(Track directions) {
		handleLoadedDirections(directions, taskMode);
	}

	/**
	 * Caches a non-null track under its mode (1 walking, 2 biking, anything else driving) and
	 * draws it only if that mode is still selected; a null track leaves caches and screen
	 * unchanged.
	 */
	private void handleLoadedDirections(Track directions, int mode) {
		if (directions != null) {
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

	private void handleDirectionsUI(Track directionsTrack, String destinationName, int directionsType) {
		// Nothing is drawn unless ConnectionModeService reports connected mode, though the caller
		// has already cached the track.
		boolean allow = ConnectionModeService.isConnectedMode();

		if (allow) {
			// The previous route is removed first, so switching modes does not leave two routes on
			// the map.
			if (directionsPlugin.getDirectionsPolyline() != null) {
				directionsPlugin.getDirectionsPolyline().clearDirectionsLines();
			}

			setupWalkingDurationTextView(directionsTrack.getDurationString(), directionsType);

			directionsPlugin.setupDirectionsListToggle();
			// The origin label is the literal "Current Location" and the list gets the raw
			// destination string, while the marker below uses the readable name.
			directionsPlugin.populateDirectionsList(directionsTrack, "Current Location", destinationName, directionsType);
			directionsPlugin.setDirectionsPolyline(new DirectionsPolyline(mapController, directionsTrack));
			directionsPlugin.getDirectionsPolyline().drawLine();
			locationDelegate.addMarker(destinationReadableName, directionsTrack.getEndPoint().getLatLng(), MarkerInfoMap.MarkerType.OTHER);
			LatLngPair startPoint = directionsTrack.getStartPoint().getLatLng();
			LatLngPair endPoint = directionsTrack.getEndPoint().getLatLng();
			// 70 dp converted to pixels is passed as the offset when moving the camera to the
			// start and end points.
			int offset = (int) PxConverter.convertDpToPixel(70.f);
			mapController.moveCamera(startPoint, endPoint, offset);
		}
	}

	/**
	 * Writes the duration sentence into the walking text view for any mode, and shows the view
	 * only while the map toggle, not the text list, is active.
	 */
	protected void setupWalkingDurationTextView(String travelTimeString, int directionsType) {
		TextView walkingDirections = (TextView) view.findViewById(R.id.walking_dir_text);
		if (walkingDirections != null) {
			walkingDirections.setText(directionsPlugin.getDurationString(travelTimeString, directionsType));
			// Visibility is left alone in list view, so the group listener's hiding of this text
			// there stays in effect.
			if (!directionsPlugin.isViewingTextDirections()) {
				walkingDirections.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem item;
		Drawable icon;

		// Added after the superclass items and always shown as an action bar icon.
		item = menu.add(Menu.NONE, DirectionToolbarPlugin.SHARE_ITEM, Menu.NONE, "Share");
		icon = AppStyler.getActionBarIcon(activity, R.drawable.ic_action_share);
		item.setIcon(icon);
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Share works only once a track is on screen; otherwise the superclass handles the item.
		if (item.getItemId() == DirectionToolbarPlugin.SHARE_ITEM && currentDirections != null) {

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			// The text directions are HTML, converted with Html.fromHtml before being sent as
			// plain text.
			sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(DirectionsService.getTextDirections(currentDirections, currentDirectionsMode)));
			sendIntent.setType("text/plain");
			activity.startActivity(sendIntent);

			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
