/*
 * Drives the challenge-objectives view of a GPS map. init stores the host view, map controller and
 * location delegate, colours the map/list toggle from intent settings, and finds the footer bar
 * and remaining-count label that later calls write to. populateDirectionsList loads the current
 * map's objectives, writes a status row for each one not yet PASSED or FAILED (via checkGPS),
 * counts the finished ones, styles the footer and binds the objective list. resumeMap restarts
 * beacon ranging, rewrites the remaining count, and uses two static flags set outside this class
 * to advance the tour or reopen the next objective's marker. init must run first, because the
 * other methods read what it stores.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDBManager;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.ChallengeObjectiveMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.DirectionsPolyline;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.TourService;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.uielements.SegmentedControlButton;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;

import java.util.List;

import javax.inject.Inject;

public class ChallengesDirectionsPlugin extends AmpMapPlugin implements MapPlugin {
	
	/**
	 * Switched off in pauseMap and back on in resumeMap; filled by injection, through the
	 * factory's members injector or the activity component in init.
	 */
	@Inject protected AmpBeaconManager ampBeaconManager;

	private final static String TAG = "ChallengesDirectionsPlugin";

	private View view;
	private MapController mapController;
	private LocationDelegate locationDelegate;
	/**
	 * volatile so a polyline set on one thread is seen by readers on another; only its getter and
	 * setter touch it here.
	 */
	private volatile DirectionsPolyline directionsPolyline;
	private boolean viewingTextDirections;
	/**
	 * Static, so every instance shares it; when true, the next resumeMap advances the tour by one
	 * step and clears it.
	 */
	public static boolean showNextObjective;
	/**
	 * Also static; when set and showNextObjective is not, resumeMap reopens the next objective's
	 * info window without advancing the tour, then clears it.
	 */
	public static boolean isobjectiveDetailViewLoaded;
	private TextView objectivesCount_tv;
	private boolean isCancelAnim;
	/**
	 * Starts at zero and is only incremented, so repeated populateDirectionsList calls on one
	 * instance add to the same total.
	 */
	private int objectivesCompletedCount = 0;
	/**
	 * Padding in dp around the two tour points when the camera is fitted to them; converted to
	 * pixels before use.
	 */
	private static final float TOUR_LOCATION_PX_PADDING = 100;
	private LinearLayout bottomBarLL;

	@Inject
	public ChallengesDirectionsPlugin() {}

	/**
	 * Injection runs right after super.init, so ampBeaconManager is set before any later lifecycle
	 * call; the activity must implement HasActivityComponent or the cast throws.
	 */
	public void init(Activity activity, View view, MapController mapController, LocationDelegate locationDelegate) {
		super.init(activity);
        ((HasActivityComponent)activity).getComponent().inject(this);
		this.view = view;
		this.mapController = mapController;
		this.locationDelegate = locationDelegate;

	    SegmentedControlButton mapButton = (SegmentedControlButton) view.findViewById(R.id.mapToggle);
	    mapButton.setChecked(true);
	    SegmentedControlButton listButton = (SegmentedControlButton) view.findViewById(R.id.listToggle);
	    // Colours come from the launching intent's extras, and ColorService turns each string into
	    // an int before use.
	    String buttonColorString = SettingsManager.getStringSetting(activity.getIntent().getExtras(), "ButtonColor");
	    String buttonPressedColorString = SettingsManager.getStringSetting(activity.getIntent().getExtras(), "ButtonPressedColor");
	    String buttonTextColorString = SettingsManager.getStringSetting(activity.getIntent().getExtras(), "ButtonTextColor");
	    String buttonPressedTextColorString = SettingsManager.getStringSetting(activity.getIntent().getExtras(), "ButtonPressedTextColor");
	    int buttonColor = ColorService.getColorInt(buttonColorString);
	    int buttonPressedColor = ColorService.getColorInt(buttonPressedColorString);
	    int buttonTextColor = ColorService.getColorInt(buttonTextColorString);
	    int buttonPressedTextColor = ColorService.getColorInt(buttonPressedTextColorString);
	    mapButton.setColors(buttonPressedColor, buttonColor, buttonPressedTextColor, buttonTextColor);
	    listButton.setColors(buttonPressedColor, buttonColor, buttonPressedTextColor, buttonTextColor);
	    bottomBarLL = (LinearLayout) view.findViewById(R.id.directions_toggle_layout);
		objectivesCount_tv = (TextView) view.findViewById(R.id.objectives_count_tv);
	}

	@Override
	public void loadMap() {
		// Marker info windows are turned off for this plugin; the markers added in resumeMap open
		// theirs explicitly.
		locationDelegate.setInfoWindowEnabled(false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
		return false;
	}

	/**
	 * The track, place-name and mode arguments are not read; the objective list comes from the map
	 * id held by ChallengesDirectionToolbarPlugin.
	 */
	protected void populateDirectionsList(Track walkingTrack, String startPlaceNameSrt, String endPlaceNameSrt, int mode) {
		final ListView directionsList = (ListView) view.findViewById(R.id.directions_list);
		final List<Item> array = ItemManager.getChallengeMenuItem(ChallengesDirectionToolbarPlugin.getMapId());
		final Item parentItem = ItemManager.getItemForId(ChallengesDirectionToolbarPlugin.getMapId());
		final int parentItemId = parentItem.getId();
		// Records the objective list, and further down the completed count, under the parent
		// item's id in ChallengeObjectiveManager.
		ChallengeObjectiveManager.setObjectivesItemArray(parentItemId, array);

		// Database checks, counting and view updates all run on the UI thread, after the list has
		// been fetched on the calling thread.
		getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				for (int i = 0; i < array.size(); i++) {
					final int itemId = array.get(i).getId();
					//if not exist record in db, if yes, prevent duplicate insertion for ChallengesObjectives table
					String objectiveStatus = ChallengeObjectiveDBManager.getObjectiveStatusValue(itemId);
					if (objectiveStatus == null) {// if no records
						checkGPS(array.get(i), itemId, parentItemId, i);
					} else if (objectiveStatus.equalsIgnoreCase("PASSED") || objectiveStatus.equalsIgnoreCase("FAILED")) {
						objectivesCompletedCount ++;
					} else {
						checkGPS(array.get(i), itemId, parentItemId, i);
					}
				}
				// Footer text falls back to white when the parent item has no FooterTextColor.
				String footerTextColor = parentItem.getItemExtraProperty("FooterTextColor");
				if (Utils.isNullOrEmpty(footerTextColor)) {
					objectivesCount_tv.setTextColor(Color.WHITE);
				} else {
					objectivesCount_tv.setTextColor(ColorService.getColorInt(footerTextColor));
				}
				// Background order: the item's FooterBackgroundColor, then the app's
				// TitleBarBackgroundColor if it has non-blank text, then black.
				String footerBackgroundColor = parentItem.getItemExtraProperty("FooterBackgroundColor");
				if (Utils.isNullOrEmpty(footerBackgroundColor)) {
					String titleBarBackgroundColor = LibraryApplication.getAppDomainSetting("TitleBarBackgroundColor");
					if (titleBarBackgroundColor != null && titleBarBackgroundColor.trim().length() > 0) {
						int bgColor = ColorService.getColorInt(titleBarBackgroundColor);
						bottomBarLL.setBackgroundColor(bgColor);
					} else {
						bottomBarLL.setBackgroundColor(Color.BLACK);
					}
				} else {
					bottomBarLL.setBackgroundColor(ColorService.getColorInt(footerBackgroundColor));
				}
				ChallengeObjectiveManager.setCompletedObjectives(parentItemId, objectivesCompletedCount);
				Log.i(TAG + "-populateDirectionsList", "totalCount=" + array.size() + ","
						+ "objectivesCompletedCount=" + objectivesCompletedCount + ", total=" + (array.size() - objectivesCompletedCount));
				// For 5 objectives with 2 PASSED or FAILED, the label reads "3 more".
				objectivesCount_tv.setText((array.size() - objectivesCompletedCount) + " more");
				// The adapter gets the same list whose statuses were just written, so its rows
				// show those statuses.
				ChallengeObjectiveMenuAdapter adapter = new ChallengeObjectiveMenuAdapter(getActivity(), parentItem, array, false);
				directionsList.setAdapter(adapter);
			}});
	}

	/**
	 * Chooses the status to write for one objective from the GPS tracker state, the stored row and
	 * the objective's position i in the list.
	 */
	private void checkGPS(Item item, int itemId, int parentItemId, int i) {
		String objective_state = ChallengeObjectiveManager.checkGPSTracker(getActivity(), item, "ChallengesDirectionsPlugin");
		// Read before any insert below, so it reflects the row as it was when checkGPS began.
		String objectiveStatus = ChallengeObjectiveDBManager.getObjectiveStatusValue(item.getId());
		if (objective_state == null) {
			// With ordering required, the first objective (i == 0) starts UNLOCKED, and later ones
			// keep any stored status or else start LOCKED; without ordering, each one starts
			// UNLOCKED.
			if (NavigationManagerImpl.ObjectiveCompletionOrderingRequired) {
				if (i == 0) {
					ChallengeObjectiveDBManager.insertIntoObjectivesTable(itemId, parentItemId, "UNLOCKED", -1, -1, false);
				} else {
					if (objectiveStatus != null) {
						ChallengeObjectiveDBManager.insertIntoObjectivesTable(itemId, parentItemId, objectiveStatus, -1, -1, false);
					} else {
						ChallengeObjectiveDBManager.insertIntoObjectivesTable(itemId, parentItemId, "LOCKED", -1, -1, false);
					}
				}
			} else {
				ChallengeObjectiveDBManager.insertIntoObjectivesTable(itemId, parentItemId, "UNLOCKED", -1, -1, false);
			}
		} else if (objective_state.equalsIgnoreCase("PASSED")) {
			if (NavigationManagerImpl.ObjectiveCompletionOrderingRequired) {
				if (i == 0) {
					ChallengeObjectiveDBManager.insertIntoObjectivesTable(itemId, parentItemId, "UNLOCKED", -1, -1, false);
				} else {
					if (objectiveStatus != null) {
						ChallengeObjectiveDBManager.insertIntoObjectivesTable(itemId, parentItemId, objectiveStatus, -1, -1, false);
					} else {
						ChallengeObjectiveDBManager.insertIntoObjectivesTable(itemId, parentItemId, "LOCKED", -1, -1, false);
					}
				}
			} else {
				ChallengeObjectiveDBManager.insertIntoObjectivesTable(itemId, parentItemId, "UNLOCKED", -1, -1, false);
			}
		} else {
			// Any other non-null tracker state writes LOCKED, whatever the position or ordering
			// setting.
			ChallengeObjectiveDBManager.insertIntoObjectivesTable(itemId, parentItemId, "LOCKED", -1, -1, false);
		}
	}

	/**
	 * duration must not be null; an empty one gives an empty string. Modes 1, 2 and 3 map to walk,
	 * bike ride and drive, and any other value maps to none; for example, ("10 min", 2) fills
	 * directions_duration_string with "10 min" and "bike ride".
	 */
	protected String getDurationString(String duration, int mode) {
		if (duration.equals("")) {
			return "";
		}

	    String modeString;
		if (mode == 2) {
			modeString = "bike ride";
		} else if (mode == 1) {
			modeString = "walk";
		} else if (mode == 3) {
			modeString = "drive";
		} else {
			modeString = "none";
		}
		
		return String.format(LibraryApplication.context.getString(R.string.directions_duration_string), duration, modeString);
	}

	protected void setupDirectionsListBackground(View toggleLayout) {

	}

	protected void setupDirectionsListToggle() {
		LinearLayout toggleLayout = (LinearLayout) view.findViewById(R.id.directions_toggle_layout);

		// When the layout has no directions_toggle_layout, setupDirectionsGroup is never wired.
		if (toggleLayout != null) {
			toggleLayout.setVisibility(View.VISIBLE);
			setupDirectionsGroup();
		}
	}

	/**
	 * The map toggle hides the list and shows the landmark and the previous/next tour buttons. Any
	 * other checked id shows the list and hides the walking text and those buttons, using
	 * INVISIBLE so they keep their space.
	 */
	protected void setupDirectionsGroup() {
		final ImageButton prevButton = (ImageButton) getView().findViewById(R.id.prev_tour_button);
		final ImageButton nextButton = (ImageButton) getView().findViewById(R.id.next_tour_button);
		final ListView directionsList = (ListView) view.findViewById(R.id.directions_list);
		final TextView textView = (TextView) view.findViewById(R.id.walking_dir_text);
		final RadioGroup directionsToggle = (RadioGroup) view.findViewById(R.id.directions_group);
		directionsToggle.setVisibility(View.VISIBLE);

		directionsToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.mapToggle) {
					viewingTextDirections = false;
					locationDelegate.showLandmark();
					directionsList.setVisibility(View.GONE);
					prevButton.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.VISIBLE);
				} else {
					viewingTextDirections = true;
					directionsList.setVisibility(View.VISIBLE);
					textView.setVisibility(View.GONE);
					prevButton.setVisibility(View.INVISIBLE);
					nextButton.setVisibility(View.INVISIBLE);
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

	/**
	 * True after the list toggle is chosen in setupDirectionsGroup; false after the map toggle or
	 * before any change.
	 */
	public boolean isViewingTextDirections() {
		return viewingTextDirections;
	}

	@Override
	public void onDestroyView() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void pauseMap() {
		ampBeaconManager.disableStopRanging();
	}

	@Override
	public void resumeMap() {
		ampBeaconManager.enableStopRanging();
		// Counts are read from ChallengeObjectiveManager rather than the local field, so totals
		// stored by populateDirectionsList are what is shown.
		int totalCount = ChallengeObjectiveManager.getTotalCount(ChallengesDirectionToolbarPlugin.getMapId());
		int completedObjectives = ChallengeObjectiveManager.getCompletedObjectives(ChallengesDirectionToolbarPlugin.getMapId());
		Log.i(TAG + "-onResume", "totalCount=" + totalCount + ","
				+ "completedObjectives=" + completedObjectives + ", total=" + (totalCount - completedObjectives));
		objectivesCount_tv.setText((totalCount - completedObjectives) + " more");

		if (showNextObjective) {
			// Both flags are cleared before the tour moves, so a later resume with no new flag
			// does not advance again.
			showNextObjective = false;
			isobjectiveDetailViewLoaded = false;
			// After the increment the current location is index k; the next location, its
			// objective item and its marker all use k + 1, and the camera is fitted to both
			// points.
			TourService.incrementIndexInTour();
			AmpLocation loc1 = TourService.getCurrentTourLocation();
			AmpLocation loc2 = TourService.getNextTourLocation();
			if (loc1 != null) {
				Log.e(TAG + "-onResume", "showNextObjective index=" + TourService.getIndexInTour());
				final LatLngPair latLngLoc1 = new LatLngPair(loc1.getLatitude(), loc1.getLongitude());
				if (loc2 != null) {
					Item nextItem = ChallengeObjectiveManager.getObjectiveItemArray(ChallengesDirectionToolbarPlugin.getMapId()).get(TourService.getIndexInTour() + 1);
					final LatLngPair latLngLoc2 = new LatLngPair(loc2.getLatitude(), loc2.getLongitude());
					MapMarker marker2 = getChallengeMarker(nextItem, latLngLoc2, TourService.getIndexInTour() + 1);
					int padding = (int) PxConverter.convertDpToPixel(TOUR_LOCATION_PX_PADDING);
					getMapController().animateCamera(latLngLoc1, latLngLoc2, padding);
					marker2.showInfoWindow();
				}
			}
		} else if (isobjectiveDetailViewLoaded) {
			Log.e(TAG + "-onResume", "isobjectiveDetailViewLoaded index=" + TourService.getIndexInTour());
			isobjectiveDetailViewLoaded = false;
			AmpLocation currentLocation = TourService.getNextTourLocation();
			int index = TourService.getIndexInTour() + 1;
			if (currentLocation == null) {
				//do nothing
			} else {
				final LatLngPair currentLatLng = new LatLngPair(currentLocation.getLatitude(), currentLocation.getLongitude());
				Item item = ChallengeObjectiveManager.getObjectiveItemArray(ChallengesDirectionToolbarPlugin.getMapId()).get(index);
				MapMarker marker = getChallengeMarker(item, currentLatLng, index);
				marker.showInfoWindow();
			}
		}
	}

	/**
	 * Picks the pin by stored status: LOCKED uses the parent's MapPinLocked, and any other
	 * non-empty status uses MapPinUnlocked. With no stored status, no marker is added and null is
	 * returned. The marker id is the item id of the tour location at the same index.
	 */
	private MapMarker getChallengeMarker(Item item, LatLngPair latLngPair, int index) {
		MapMarker marker = null;
		Item parentItem = ItemManager.getItemForId(item.getParentId());
		String objectiveStatus = ChallengeObjectiveDBManager.getObjectiveStatusValue(item.getId());
		if (!Utils.isNullOrEmpty(objectiveStatus)) {
			if (objectiveStatus.equalsIgnoreCase("LOCKED")) {
				String mapPinLockedString = parentItem.getItemExtraProperty("MapPinLocked");
				Bitmap icon = checkMarkerDimension(mapPinLockedString);
				marker = getLocationDelegate().addMarkerChallenge(item.getName(),
						TourService.getTourLocations().get(index).getItemId(), latLngPair,
						icon);
			} else {
				String mapPinUnlockedString = parentItem.getItemExtraProperty("MapPinUnlocked");
				Bitmap icon = checkMarkerDimension(mapPinUnlockedString);
				marker = getLocationDelegate().addMarkerChallenge(item.getName(),
						TourService.getTourLocations().get(index).getItemId(), latLngPair,
						icon);
			}
		}
		return marker;
	}

	// Loads the pin image and scales it down so its longer side fits the configured maximum dimension.
	private Bitmap checkMarkerDimension(String mapPinString) {
		Bitmap icon = null;
		String mappinmaxdimension = LibraryApplication.getAppDomainSetting("MapPinMaxDimension");
		// Defaults to 30 dp when MapPinMaxDimension is unset; a non-numeric setting makes
		// parseFloat throw NumberFormatException.
		float maxDim = Utils.isNullOrEmpty(mappinmaxdimension) ? 30 : Float.parseFloat(mappinmaxdimension);
		int maxDimInt = (int) PxConverter.convertDpToPixel(maxDim);
		// With no pin image name, the method returns null.
		if (!Utils.isNullOrEmpty(mapPinString)) {
			String iconUrl = ImageFinder.getImageName(mapPinString);
			icon = ((BitmapDrawable) ImageFinder.getDrawable(iconUrl, mapPinString)).getBitmap();
			int x = icon.getWidth();
			int y = icon.getHeight();
			float scale;
			int newx;
			int newy;
			// Caps the longer side and scales the other by the same ratio; with a 60 px cap, a 120
			// x 80 image becomes 60 x 40. A square image takes the height branch, and an image
			// already within the cap is returned unscaled.
			if (x > y) {
				if (x > maxDimInt) {
					// The cast to float keeps the ratio from being truncated to zero by integer
					// division.
					scale = (float) maxDimInt / x;
					newx = maxDimInt;
					newy = (int) (y * scale);
					icon = Bitmap.createScaledBitmap(icon, newx, newy, false);
				}
			} else {
				if (y > maxDimInt) {
					scale = (float) maxDimInt / y;
					newy = maxDimInt;
					newx = (int) (x * scale);
					icon = Bitmap.createScaledBitmap(icon, newx, newy, false);
				}
			}
		}
		return icon;
	}

	@Override
	public void onLowMemory() {

	}

	@Override
	public void mapLoaded() {

	}

}
