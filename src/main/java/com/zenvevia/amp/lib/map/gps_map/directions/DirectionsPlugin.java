/*
 * Holds the directions list, the map-or-list toggle and the current route polyline for a map view
 * on behalf of DirectionToolbarPlugin. The toolbar plugin calls init with its own view and
 * controller. For each track it draws, it calls setupDirectionsListToggle, populateDirectionsList
 * and setDirectionsPolyline. It reads isViewingTextDirections to decide whether to show the
 * duration text. Most lifecycle and menu hooks do nothing, and loadMap only disables marker info
 * windows.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.DirectionsMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.DirectionsPolyline;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.track.Track;

/**
 * This class will contain the logic required for the DirectionsPlugin like loading the list of directions
 * and the directions toggle. Extends the normal AmpMapPlugin
 */
public class DirectionsPlugin extends AmpMapPlugin implements MapPlugin {

	private MapController mapController;
	private LocationDelegate locationDelegate;
	/**
	 * volatile makes a polyline set on one thread visible to reads on another.
	 */
	private volatile DirectionsPolyline directionsPolyline;
	/**
	 * True while the text list is shown; only the directions group listener sets it.
	 */
	private boolean viewingTextDirections;
	private View view;

	/**
	 * Must run before the view helpers below, since each of them looks up widgets in view.
	 */
	public void init(Activity activity, View view, MapController mapController, LocationDelegate locationDelegate) {
		super.init(activity);
		this.view = view;
		this.mapController = mapController;
		this.locationDelegate = locationDelegate;
	}

	@Override
	public void loadMap() {
		locationDelegate.setInfoWindowEnabled(false);
	}

	@Override
	public void mapLoaded() {

	}

	@Override
	public void pauseMap() {

	}

	@Override
	public void resumeMap() {

	}

	@Override
	public void onDestroyView() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onLowMemory() {

	}
	@Override
	public boolean infoWindowClicked(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfoType) {
		// Returns false so marker info window clicks are not consumed here.
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}


	/**
	 * Replaces the list's adapter on each call, so the list shows only the latest track.
	 */
	protected void populateDirectionsList(Track walkingTrack, String originText, String destinationText, int directionsType) {
		ListView directionsList = (ListView) view.findViewById(R.id.directions_list);

		directionsList.setAdapter(new DirectionsMenuAdapter(getActivity(), walkingTrack, originText, destinationText,
				directionsType));
	}

	/**
	 * Returns the formatted duration, or an empty string when no time is known. Example: "12 min"
	 * with type 2 passes "12 min" and "bike ride" to the directions_duration_string format; a type
	 * outside 1 to 3 passes "none".
	 */
	protected String getDurationString(String travelTimeString, int directionsType) {
		if (travelTimeString.equals("")) {
			return "";
		}
		String travelMode = "none";
		if (directionsType == 2) {
			travelMode = "bike ride";
		} else if (directionsType == 1) {
			travelMode = "walk";
		} else if (directionsType == 3) {
			travelMode = "drive";
		}
		return String.format(LibraryApplication.context.getString(R.string.directions_duration_string), travelTimeString, travelMode);
	}

	/**
	 * Empty hook that subclasses override to style the toggle layout before it becomes visible.
	 */
	protected void setupDirectionsListBackground(View directionsListToggleLayout) {
		// Override to set the correct background
	}

	protected void setupDirectionsListToggle() {
		LinearLayout directionsListToggleLayout = (LinearLayout) view.findViewById(R.id.directions_toggle_layout);
		// Layouts without the toggle skip both the toggle and the group setup.
		if (directionsListToggleLayout != null) {
			setupDirectionsListBackground(directionsListToggleLayout);
			directionsListToggleLayout.setVisibility(View.VISIBLE);
			setupDirectionsGroup();
		}
	}

	/**
	 * The views are looked up once and captured by the listener, which swaps between the list and
	 * the duration text.
	 */
	protected void setupDirectionsGroup() {
		final ListView directionsList = (ListView) view.findViewById(R.id.directions_list);
		final TextView textView = (TextView) view.findViewById(R.id.walking_dir_text);

		RadioGroup directionsGroup = (RadioGroup) view.findViewById(R.id.directions_group);
		directionsGroup.setVisibility(View.VISIBLE);
		directionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The map toggle shows the landmark, hides the list and shows the duration text;
				// any other checked id shows the list instead.
				if (checkedId == R.id.mapToggle) {
					viewingTextDirections = false;
					locationDelegate.showLandmark();
					directionsList.setVisibility(View.GONE);
					textView.setVisibility(View.VISIBLE);
				} else {
					viewingTextDirections = true;
					directionsList.setVisibility(View.VISIBLE);
					textView.setVisibility(View.GONE);
				}
			}
		});
	}

	protected View getView() {
		return view;
	}

	protected MapController getMapController() {
		return mapController;
	}

	protected LocationDelegate getLocationDelegate() {
		return locationDelegate;
	}

	public DirectionsPolyline getDirectionsPolyline() {
		return directionsPolyline;
	}

	public void setDirectionsPolyline(DirectionsPolyline directionsPolyline) {
		this.directionsPolyline = directionsPolyline;
	}

	public boolean isViewingTextDirections() {
		return viewingTextDirections;
	}
}
