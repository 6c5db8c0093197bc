/*
 * Runs a challenge tour on a map screen: once the map loads, it either only places the tour's pins
 * (social tour) or also styles the tour bar, picks a direction type, wires the start button and
 * places the pins. The tour position lives in TourService's static index, where -1 means the
 * start. The prev and next buttons move that index and redraw a marker plus camera view between
 * two locations, and the info window reads the same index to label the shown objective. The static
 * tourItems list is shared by every method that indexes items. init must run before the map
 * callbacks, because they branch on the arguments it stores.
 */
package com.zenvevia.amp.lib.map.gps_map.tour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDBManager;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.DirectionsService;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.TourService;
import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapInfoWindowAdapter;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.uielements.SegmentedControlButton;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import javax.inject.Inject;

public class ChallengesTourPlugin extends ChallengesDirectionsPlugin implements DirectionsService.DirectionsDelegate {
    private static final String TAG = "ChallengesTourPlugin";

    /**
     * Set from the "CustomTour" argument; together with tourId it decides whether mapLoaded runs
     * any tour logic.
     */
    protected boolean isCustomTour;
    /**
     * Read from the "TourId" argument with a default of 0, and 0 counts as "no tour" in mapLoaded
     * unless the tour is custom.
     */
    protected int tourId;
    private boolean tourStarted;
    /**
     * Set when a start was requested before directions were ready; finishedLoading checks it to
     * start the tour late.
     */
    private boolean waitingToStart;
    private boolean isSocialTour;
    /**
     * Holds the code that getDirectionType writes: 1 walking, 2 biking, 3 driving, -1 otherwise.
     */
    private int directionType;
    private Bundle arguments;
    /**
     * Lazily built pair: background colour at 0, text colour at 1; read through getTourColors so
     * it is filled on first use.
     */
    private String[] tourColors;
    private boolean haveAllDirections;
    private ProgressDialog loadingDirDialog;
    private MapController mapController;
    /**
     * Static, so it is shared by every instance; filled by loadTourLocations and read by position
     * in the info window, setupDirections, showTourStart and startTour.
     */
    public static List<Item> tourItems;
    /**
     * These bounds seed the min/max search in loadTourLocations crosswise (min starts at the
     * maximum), so the first location found replaces every seed.
     */
    private int MAX_LATITUDE = 90;
    private int MIN_LATITUDE = -90;
    private int MAX_LONGITUDE = 180;
    private int MIN_LONGITUDE = -180;
    /**
     * Makes drawCurrentTourPins ask for the landmark at most once per plugin instance.
     */
    private boolean doOnlyOnce = false;
    /**
     * Paddings are in dp and go through PxConverter before reaching the camera: 100 for a
     * two-location view, 50 for the whole tour.
     */
    private static final float TOUR_LOCATION_PX_PADDING = 100;
    private static final float ALL_TOUR_LOCATION_PX_PADDING = 50;

    @Inject
    public ChallengesTourPlugin() {}

    /**
     * Stores the tour settings that mapLoaded, setupTour, loadTourLocations and showTourStart read
     * later, so it must be called before the map finishes loading.
     */
    public void init(Bundle arguments, Activity container, View pluginView, MapController map, LocationDelegate locations) {
        super.init(container, pluginView, map, locations);
        this.mapController = map;
        this.arguments = arguments;
        this.tourId = arguments.getInt("TourId", 0);
        this.isCustomTour = arguments.getBoolean("CustomTour", false);
        this.isSocialTour = arguments.getBoolean("SocialTour", false);
    }

    @Override
    public void loadMap() {
        super.loadMap();
        // Reset on each map load so the next mapLoaded goes through setupTour instead of
        // drawCurrentTourPins.
        this.tourStarted = false;
    }

    @Override
    public void mapLoaded() {
        super.mapLoaded();
        // Tour logic runs only for a non-zero tour id or a custom tour; a social tour only places
        // pins and skips the bar, start button and direction setup.
        if (this.tourId != 0 || isCustomTour) {
       if (this.isSocialTour) {
           loadTourLocations();
       } else {
           if (!tourStarted) {
              setupTour();
           } else {
              drawCurrentTourPins();
           }
        }
     }

        // The adapter is set on every map load, tour or not; only the MapMarker getInfoContents
        // variant builds a view, and handleInfoWindow returns true for every marker.
        mapController.setInfoWindowAdapter(new MapInfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

            @Override
            public boolean handleInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo details) {
                return true;
            }

            @Override
            public View getInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo details) {
                return null;
            }

            @SuppressLint("NewApi")
            @Override
            public View getInfoContents(MapMarker marker, MarkerInfoMap.MarkerInfo details) {
                // Inflated with no parent, so the overlay's root layout parameters are not
                // applied.
                View v = getActivity().getLayoutInflater().inflate(R.layout.challenge_map_marker_overlay, null);
                int prevIndex = 0;
                int index = 0;

                if(GoogleMapController.isMarkerClicked){
                    GoogleMapController.isMarkerClicked =false;
                }

                // Shows the item after the current tour position: with the tour index at -1 (the
                // start) this gives 0, the first item.
                index = TourService.getIndexInTour() + 1;

                //get rid of the nav buttons if at the start or end of the tour
                ImageButton prevButton = (ImageButton) getView().findViewById(R.id.prev_tour_button);


                // Any tour index of -1 or more gives index 0 or higher and enables the button;
                // only an index below -1 reaches the else branch, which resets index to 0.
                if (index  >= 0) {
                    //have a valid previous location, so activate button
                    prevButton.setEnabled(true);
                }
                else {
                    prevButton.setEnabled(false);
                    index = prevIndex;
                }
                Log.e("ChallengesTourPlugin-getInfoContents","index="+index);
                // An index equal to the size passes this check but fails the next one, so the view
                // comes back with no name or image set; for example 3 items at tour index 2 give
                // index 3.
                if(index >tourItems.size())
                     index = prevIndex;

                if (index < tourItems.size()) {
                    Item item = tourItems.get(index);
                    String objectiveStatus = ChallengeObjectiveDBManager.getObjectiveStatusValue(item.getId());
                    // The status drawable is cast to BitmapDrawable, so getObjectiveStatus must
                    // return that type here.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) ChallengeObjectiveManager.getObjectiveStatus(getActivity(), objectiveStatus, item.getId(), index);
                    TextView objectiveName = (TextView) v.findViewById(R.id.map_overlay_objective_name);
                    ImageView objectiveImage = (ImageView) v.findViewById(R.id.map_overlay_objective_image);
                    // The label is 1-based: index 0 shows "1", two spaces, then the item name.
                    objectiveName.setText((index+1) + "  " + item.getName());
                    objectiveImage.setBackground(bitmapDrawable);
                }

                return v;
            }
        });

    }

    /**
     * DirectionsDelegate callback. setupTour sets waitingToStart to true, so this also calls
     * startTour when it arrives after setupTour, not only after a start button press.
     */
    @Override public void finishedLoading() {
        haveAllDirections = true;
        if (waitingToStart) {
            if (loadingDirDialog != null) loadingDirDialog.dismiss();
            startTour();
        }
    }


    /**
     * Draws one tour step: adds a marker for the item after the current tour index, fits the
     * camera to both points, and opens that marker's info window. Nothing happens if either
     * location is null.
     */
    private void setupDirections(final AmpLocation loc1, final AmpLocation loc2)
    {
        if(loc1 != null && loc2 != null) {
            LatLngPair latLng1 = new LatLngPair(loc1.getLatitude(),loc1.getLongitude());
            LatLngPair latLng2 = new LatLngPair(loc2.getLatitude(),loc2.getLongitude());
            // Uses tour index + 1 both for tourItems and for TourService's location list, so both
            // lists must have an entry at that position or get throws IndexOutOfBoundsException.
            Item nextItem = tourItems.get(TourService.getIndexInTour()+1);
            Log.e("ChallengesTourPlugin-setupDirections","item nextItem.getName()="+nextItem.getName());
            MapMarker marker2 = getLocationDelegate().addMarker(nextItem.getName(), TourService.getTourLocations().get(TourService.getIndexInTour()+1).getItemId(), latLng2);

            int padding = (int) PxConverter.convertDpToPixel(TOUR_LOCATION_PX_PADDING);
            getMapController().animateCamera(latLng1, latLng2, padding);

            // Opening the info window runs getInfoContents above, which reads the same index + 1
            // to build the label.
            marker2.showInfoWindow();
        }
    }

    @Override
    protected void setupDirectionsListBackground(View toggleLayout) {
        // An empty background colour leaves the layout's own background unchanged; otherwise the
        // colour is darkened by getHSV first.
        String[] tourColors = getTourColors();
        if (!tourColors[0].equals("")) {
            int bgColor = ColorService.getColorInt(tourColors[0]);
            int darkerBg = getHSV(bgColor);

            toggleLayout.setBackgroundColor(darkerBg);
        }
    }

    /**
     * Loads the challenge items for tourId and places one pin per item that has a resolvable
     * location. It also collects the bounding box of those pins and then moves the camera to show
     * them all.
     */
    private void loadTourLocations() {
        double minLatitude = MAX_LATITUDE;
        double maxLatitude = MIN_LATITUDE;
        double minLongitude = MAX_LONGITUDE;
        double maxLongitude = MIN_LONGITUDE;
        Log.d("ChallengesTourPlugin","tourId:"+tourId);
        // Replaces the shared static list, so any earlier tour's items are dropped for every
        // reader.
        tourItems = ItemManager.getChallengeMenuItem(tourId);
        Log.d("ChallengesTourPlugin","have tourItems of size:"+tourItems.size());
            for (int i = 0; i < tourItems.size(); i++) {
                String RequiredLocationItemId = tourItems.get(i).getItemExtraProperty("RequiredLocationItemId");
                if(RequiredLocationItemId !=null && !RequiredLocationItemId.trim().equals("")) {
                    // Integer.parseInt throws NumberFormatException if the property is not a plain
                    // integer; the check above only rejects null and blank values.
                    AmpLocation loc = LocationInfoManager.getLocationForItem(Integer.parseInt(RequiredLocationItemId));
                    if(loc == null){
                        TourService.setupTour(this,getActivity());
                    }
                    else {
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

                    // Only items whose location resolves are added, in tourItems order, so
                    // TourService's location list holds one entry per pinned item.
                    TourService.addTourLocation(loc);

                    MapMarker marker = null;

                    Item item = tourItems.get(i);
                    LatLngPair latLng = new LatLngPair(lat, lon);
                    Item parentItem = ItemManager.getItemForId(item.getParentId());
                    String objectiveStatus = ChallengeObjectiveDBManager.getObjectiveStatusValue(item.getId());
                    // Pin choice: LOCKED or UNLOCKED (any case) uses the parent's matching pin
                    // image when it is set; any other or empty status uses the delegate's default
                    // location pin.
                    if(!Utils.isNullOrEmpty(objectiveStatus)) {
                        if (objectiveStatus.equalsIgnoreCase("LOCKED")) {
                            String mapPinLockedString = parentItem.getItemExtraProperty("MapPinLocked");
                            if (!Utils.isNullOrEmpty(mapPinLockedString)) {
                                String iconUrl = ImageFinder.getImageName(mapPinLockedString);
                                // The parent item's pin image is fetched and cast to
                                // BitmapDrawable, so ImageFinder must return that type for the
                                // bitmap to be read.
                                Bitmap icon = ((BitmapDrawable) ImageFinder.getDrawable(iconUrl, mapPinLockedString)).getBitmap();
                                marker = getLocationDelegate().addMarkerChallenge(item.getName(), TourService.getTourLocations().get(0).getItemId(), latLng, icon);
                            }
                        }
                        else if (objectiveStatus.equalsIgnoreCase("UNLOCKED")) {
                            String mapPinUnlockedString = parentItem.getItemExtraProperty("MapPinUnlocked");
                            if(!Utils.isNullOrEmpty(mapPinUnlockedString))
                            {
                                String iconUrl = ImageFinder.getImageName(mapPinUnlockedString);
                                Bitmap icon = ((BitmapDrawable) ImageFinder.getDrawable(iconUrl,mapPinUnlockedString)).getBitmap();
                                marker = getLocationDelegate().addMarkerChallenge(item.getName(), TourService.getTourLocations().get(0).getItemId(), latLng, icon);
                            }
                        }
                        else{
                            marker = getLocationDelegate().setupLocation(loc);
                        }
                    }
                    else{
                        marker = getLocationDelegate().setupLocation(loc);
                    }

                    // Covers a LOCKED or UNLOCKED status whose parent has no pin image, which
                    // leaves marker null above.
                    if (marker == null) {
                        marker = getLocationDelegate().setupLocation(loc);
                    }

                    // Opens the info window only for the item named by the "SocialTourItemId"
                    // argument; the default of -1 matches no item in that case.
                    if (tourItems.get(i).getId() == arguments.getInt("SocialTourItemId", -1)) {
                        marker.showInfoWindow();
                    }
                    }
                }
                else{
                    TourService.setupTour(this,getActivity());
                }
            }
            // Called once after the loop, as well as for each item that has no location property
            // or no location found.
            TourService.setupTour(this,getActivity());
        // Passes the north-east and south-west corners. With no located items the seeds stay
        // unchanged, so the corners become (-90, -180) and (90, 180).
        getMapController().moveCamera(new LatLngPair(maxLatitude, maxLongitude), new LatLngPair(minLatitude, minLongitude), (int)PxConverter.convertDpToPixel(ALL_TOUR_LOCATION_PX_PADDING));
    }


    /**
     * Styles the activity's start button with a vertical gradient and routes clicks to
     * handleStartButton. If the button is absent, nothing is styled and no click listener is set.
     */
    private void setupStartButton() {

        Button startButton = (Button) getActivity().findViewById(R.id.start_button);
        String[] tourColors = getTourColors();
        if (startButton != null)
        {
            // A configured colour gives a gradient from the darkened colour down to the colour
            // itself; otherwise a grey-to-darkened resource colour gradient is built with a grey
            // stroke.
            if (!tourColors[0].equals("")) {
                int bgColor = ColorService.getColorInt(tourColors[0]);
                int darkerBg = getHSV(bgColor);

                GradientDrawable gd = getGradientDrawable(darkerBg, bgColor);

                DrawableWrapper.setBackgroundDrawable(startButton, gd);
            }
            else{
                int bgColor = LibraryApplication.context.getResources().getColor(R.color.tour_bar_color);
                int darkerBg = getHSV(bgColor);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[] {ColorService.getColorInt("105,105,105,1"), darkerBg });
                gd.setCornerRadius(3f);
                gd.setStroke(1, ColorService.getColorInt("105,105,105,1"));
                DrawableWrapper.setBackgroundDrawable(startButton, gd);
            }

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleStartButton();
                }
            });
        }
    }

    /**
     * Starts the tour at once when directions are ready. Otherwise it shows a progress dialog that
     * cannot be cancelled and waits for finishedLoading to dismiss it and start.
     */
    private void handleStartButton() {
        if (haveAllDirections) {
            startTour();
        }
        else {
            waitingToStart = true;
            loadingDirDialog = new ProgressDialog(getActivity());
            loadingDirDialog.setMessage("Loading Directions");
            loadingDirDialog.setCancelable(false);
            loadingDirDialog.setCanceledOnTouchOutside(false);
            loadingDirDialog.show();
        }
    }

    /**
     * Reads colours from the app domain settings. When a setting is null or empty, it falls back
     * to a resource colour, stored as its decimal int string.
     */
    private void setupTourColors() {
        String bgColor = LibraryApplication.getAppDomainSetting("tourcontentbackgroundcolor");
        String textColor = LibraryApplication.getAppDomainSetting("tourcontenttextcolor");
        if (bgColor == null || bgColor.equals("")) {
            bgColor = String.valueOf(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
        }
        if (textColor == null || textColor.equals("")) {
            textColor = String.valueOf(LibraryApplication.context.getResources().getColor(R.color.tour_bar_text_color));
        }
        tourColors = new String[2];
        tourColors[0] = bgColor;
        tourColors[1] = textColor;
    }

    /**
     * Builds the colour pair on first call and returns the same array afterwards.
     */
    private String[] getTourColors() {
        if (tourColors == null)
            setupTourColors();
        return tourColors;
    }

    /**
     * Puts the view at the tour start: the map toggle is checked and both toggles are coloured
     * from the arguments, then a pin for the first item is placed at TourService's start and the
     * camera centres on it. Nothing is placed when there is no start.
     */
    private void showTourStart() {
        SegmentedControlButton mapButton = (SegmentedControlButton) getView().findViewById(R.id.mapToggle);
        mapButton.setChecked(true);
        SegmentedControlButton listButton = (SegmentedControlButton) getView().findViewById(R.id.listToggle);

        String buttonColorString = SettingsManager.getStringSetting(arguments, "ButtonColor");
        String buttonPressedColorString = SettingsManager.getStringSetting(arguments, "ButtonPressedColor");
        String buttonTextColorString = SettingsManager.getStringSetting(arguments, "ButtonTextColor");
        String buttonPressedTextColorString = SettingsManager.getStringSetting(arguments, "ButtonPressedTextColor");

        int buttonColor = ColorService.getColorInt(buttonColorString);
        int buttonPressedColor = ColorService.getColorInt(buttonPressedColorString);
        int buttonTextColor = ColorService.getColorInt(buttonTextColorString);
        int buttonPressedTextColor = ColorService.getColorInt(buttonPressedTextColorString);

        // setColors takes the pressed colour before the normal one, for both background and text.
        mapButton.setColors(buttonPressedColor,  buttonColor, buttonPressedTextColor,   buttonTextColor);
        listButton.setColors(buttonPressedColor,  buttonColor, buttonPressedTextColor,   buttonTextColor);


        AmpLocation start = TourService.getTourStart();
        if (start != null) {
            LatLngPair latLng = new LatLngPair(start.getLatitude(), start.getLongitude());
            // The start pin always uses the first item, so tourItems must be non-empty whenever
            // TourService has a start.
            Item item = tourItems.get(0);
            MapMarker marker = null;

            Item parentItem = ItemManager.getItemForId(item.getParentId());
            String objectiveStatus = ChallengeObjectiveDBManager.getObjectiveStatusValue(item.getId());
            // Same pin rules as loadTourLocations, except the fallback is a plain named marker
            // rather than the delegate's default location pin.
            if(!Utils.isNullOrEmpty(objectiveStatus)) {
                if (objectiveStatus.equalsIgnoreCase("LOCKED")) {
                    String mapPinLockedString = parentItem.getItemExtraProperty("MapPinLocked");
                    if (!Utils.isNullOrEmpty(mapPinLockedString)) {
                        String iconUrl = ImageFinder.getImageName(mapPinLockedString);
                        Bitmap icon = ((BitmapDrawable) ImageFinder.getDrawable(iconUrl, mapPinLockedString)).getBitmap();
                        marker = getLocationDelegate().addMarkerChallenge(item.getName(), TourService.getTourLocations().get(0).getItemId(), latLng, icon);
                    }
                }
                else if (objectiveStatus.equalsIgnoreCase("UNLOCKED")) {
                    String mapPinUnlockedString = parentItem.getItemExtraProperty("MapPinUnlocked");
                    if(!Utils.isNullOrEmpty(mapPinUnlockedString))
                    {
                        String iconUrl = ImageFinder.getImageName(mapPinUnlockedString);
                        Bitmap icon = ((BitmapDrawable) ImageFinder.getDrawable(iconUrl,mapPinUnlockedString)).getBitmap();
                        marker = getLocationDelegate().addMarkerChallenge(item.getName(), TourService.getTourLocations().get(0).getItemId(), latLng, icon);
                    }
                }
                else{
                    marker = getLocationDelegate().addMarker(item.getName(), TourService.getTourLocations().get(0).getItemId(), latLng);
                }
            }
            else{
                marker = getLocationDelegate().addMarker(item.getName(), TourService.getTourLocations().get(0).getItemId(), latLng);
            }

            if (marker == null) {
                marker = getLocationDelegate().addMarker(item.getName(), TourService.getTourLocations().get(0).getItemId(), latLng);
            }

            // Centres on the start point without a bounds fit, unlike the step view in
            // setupDirections.
            getMapController().moveCamera(start.getLatitude(), start.getLongitude());
            marker.showInfoWindow();
        }
    }

    /**
     * Redraws the current state after a map reload: the start view when there is no current
     * location, otherwise the step between current and next.
     */
    private void drawCurrentTourPins() {
        AmpLocation nextLocation = TourService.getNextTourLocation();
        AmpLocation currLocation = TourService.getCurrentTourLocation();

        // Asks for the landmark only if the delegate has none and it has not been asked before on
        // this instance.
        if(getLocationDelegate().getLandmark() == null && !doOnlyOnce) {
            getLocationDelegate().showLandmark();
            doOnlyOnce = true;
        }

        if (currLocation == null) {
            showTourStart();
        }
        else {
            setupDirections(currLocation,nextLocation);
        }
    }

    /**
     * Next wiring: each click enables prev, then advances only if the tour is not at its last
     * location. The button disables itself once the advance lands on the last one.
     */
    private void setupNextTourButton(final ImageButton prevButton, final ImageButton nextButton) {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabled before the last-location check, so a click at the end still turns prev
                // on.
                prevButton.setEnabled(true);
                if (!TourService.isLastLocation()) {
                    TourService.incrementIndexInTour();
                    Log.e("ChallengesTourPlugin-next onClick()","index="+ TourService.getIndexInTour());
                    setupDirections(TourService.getCurrentTourLocation(), TourService.getNextTourLocation());

                    //if this was the last location, disable the button
                    if (TourService.isLastLocation()) {
                        nextButton.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Prev wiring: each click enables next first. Index -1 means the view is already at the start,
     * so the click stops there.
     */
    private void setupPrevTourButton(final ImageButton prevButton, final ImageButton nextButton) {

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButton.setEnabled(true);
                if(TourService.getIndexInTour() ==-1)
                    return;
                // Both locations are read before the index changes, so the step drawn after
                // decrementing spans the old previous and old current locations.
                AmpLocation prevLocation = TourService.getPreviousTourLocation();
                AmpLocation currLocation = TourService.getCurrentTourLocation();
                // With no previous location, the index is set back to -1 and the start view is
                // shown instead of a step.
                if (prevLocation == null) {
                    //we are going back to beginning of the tour
                    TourService.setIndexInTour(-1);
                    showTourStart();
                }
                else {

                    TourService.decrementIndexInTour();
                    Log.e("ChallengesTourPlugin-prev onClick()","index="+ TourService.getIndexInTour());
                    setupDirections(prevLocation, currLocation);
                }
            }
        });
    }

    /**
     * Entry for a non-social tour. If the connection mode forbids loading, the activity is
     * finished. Otherwise it colours the tour bars, sets the direction type, wires the start
     * button and loads the pins, then starts at once if the "StartTour" argument is true.
     */
    private void setupTour() {
        boolean allow = ConnectionModeService.isOperationAllowedAndShowAlert(getActivity(), "Loading tours");
        if (!allow) {
            getActivity().finish();
        }
        else {

            final boolean startTour = arguments.getBoolean("StartTour", false);

            String[] tourColors = getTourColors();
            if (!tourColors[0].equals("")) {
                int bgColor = ColorService.getColorInt(tourColors[0]);
                int darkerBg = getHSV(bgColor);

                // Both bars are looked up in the activity and used without a null check, so the
                // layout must contain them when a background colour is set.
                LinearLayout tourBar = (LinearLayout) getActivity().findViewById(R.id.tour_bar);
                tourBar.setBackgroundColor(darkerBg);

                LinearLayout dualTourBar = (LinearLayout) getActivity().findViewById(R.id.dual_tour_bars);
                dualTourBar.setBackgroundColor(darkerBg);
            }

            //Set up direction type
            getDirectionType();
            TourService.setDirectionType(directionType);

            setupStartButton();

            // Both flags are set true here, so handleStartButton starts at once and a later
            // finishedLoading also calls startTour.
            haveAllDirections = true;
            waitingToStart = true;

            //set up the tour
            TourService.restartTour();
            loadTourLocations();

            // Because haveAllDirections was just set to true, this goes straight to startTour
            // without showing the progress dialog.
            if (startTour) {
                handleStartButton();
            }
        }
    }


    @Override
    protected void setupDirectionsGroup() {
        super.setupDirectionsGroup();
    }

    /**
     * Maps the tour's "tourdirectionstype" setting, "walking" when unset, to a code. Without
     * Google libraries or for any other value the code is -1; for example "biking" gives 2.
     */
    private void getDirectionType() {
        String setting = SettingsManager.getStringSetting(tourId, "tourdirectionstype", "walking");
        if (!DeviceInfo.hasGoogleLibraries()) {
            directionType = -1;
        }
        else if (setting.equals("walking")) {
            directionType = 1;
        }
        else if (setting.equals("biking")) {
            directionType = 2;
        }
        else if (setting.equals("driving")) {
            directionType = 3;
        }
        else {
            directionType = -1;
        }
    }


    /**
     * Shows the start view and wires the prev, next and quit buttons. Prev starts disabled because
     * the tour begins at its start position.
     */
    private void startTour() {

        showTourStart();
        final ImageButton prevButton = (ImageButton) getView().findViewById(R.id.prev_tour_button);
        final ImageButton nextButton = (ImageButton) getView().findViewById(R.id.next_tour_button);
        AmpButton quitButton = (AmpButton) getView().findViewById(R.id.quit_btn);


        setupPrevTourButton(prevButton, nextButton);
        setupNextTourButton(prevButton, nextButton);

        String footerTextColor = null;
        Item parentItem = null;
        // The footer tint comes from the parent of the first item; with no items, no parent or no
        // setting, both arrows are tinted white.
        if(tourItems != null && tourItems.size() > 0) {
            Item item = tourItems.get(0);
            parentItem = ItemManager.getItemForId(item.getParentId());
        }
        if (parentItem !=null)
            footerTextColor = parentItem.getItemExtraProperty("FooterTextColor");
        if(Utils.isNullOrEmpty(footerTextColor))
        {
            prevButton.setColorFilter(Color.WHITE);
            nextButton.setColorFilter(Color.WHITE);
        }
        else{
            prevButton.setColorFilter(ColorService.getColorInt(footerTextColor));
            nextButton.setColorFilter(ColorService.getColorInt(footerTextColor));
        }
        prevButton.setEnabled(false);

        // Inherited toggle setup runs after the nav buttons are styled.
        setupDirectionsListToggle();

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateAlert(getActivity());
            }
        });
    }

    /**
     * Asks before quitting. Confirming deletes the challenge tables for this tourId and finishes
     * the given activity, so the progress is not kept.
     */
    public void showUpdateAlert(final Activity ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        String titleFromXml = LibraryApplication.getAppDomainSetting("UnknownItemAlertTitle");
        String title = "";
        if (titleFromXml != null && titleFromXml.trim().length() != 0) {
            title = titleFromXml;
        } else {
            title = LibraryApplication.context.getResources().getString(R.string.unknown_item_title);
        }
        String messageFromXml = LibraryApplication.getAppDomainSetting("UnknownItemAlertText");
        String message = "";
        if (messageFromXml != null && messageFromXml.trim().length() != 0) {
            message = messageFromXml;
        } else {
            message = LibraryApplication.context.getResources().getString(R.string.unknown_item_message);
        }

        builder.setTitle("Quit Challenge");
        builder.setMessage("Are you sure you want to quit and lose your progress?");
        // The positive slot carries the "no" label and only dismisses; the destructive action sits
        // on the negative slot labelled "yes".
        builder.setPositiveButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChallengeObjectiveDBManager.deleteChallengeTables(tourId);
                        ctx.finish();
                    }
                });
        builder.show();
    }

    /**
     * Builds a vertical gradient from color1 at the top to color2 at the bottom, with 3px corners
     * and a 1px stroke in color2.
     */
    private GradientDrawable getGradientDrawable(int color1, int color2){
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {color1, color2});
        gd.setCornerRadius(3f);
        gd.setStroke(1, color2);
        return gd;
    }

    /**
     * Darkens a colour by scaling only its HSV value by 0.8 and leaving hue and saturation as they
     * are. White (value 1.0) becomes a grey whose channels are each 204. The result is fully
     * opaque, so any input alpha is dropped.
     */
    private int getHSV(int color){
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f; // value component
        int darkerBg = Color.HSVToColor(hsv);
        return darkerBg;
    }
}
