/*
 * Drives a guided tour on the map. init reads the tour settings from the launch Bundle; mapLoaded
 * then either only plots every stop (social tours) or builds the tour bar, loads the stops into
 * TourService and waits for Start. handleStartButton starts at once if finishedLoading has already
 * set haveAllDirections; otherwise it shows a progress dialog, and finishedLoading starts the tour
 * later. After that, Next and Previous move TourService's index, and setupDirections redraws the
 * markers, route and text for the current leg. Shared state is TourService's static tour position
 * plus this plugin's flags and lazily built colour pair.
 */
package com.zenvevia.amp.lib.map.gps_map.tour;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.DirectionsPolyline;
import com.zenvevia.amp.lib.map.gps_map.DirectionsService;
import com.zenvevia.amp.lib.map.gps_map.TourService;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.tour.SocialTourStopActivity;
import com.zenvevia.amp.lib.tour.TourManager;
import com.zenvevia.amp.lib.uielements.SegmentedControlButton;
import com.zenvevia.amp.lib.util.PxConverter;

import java.util.List;

import javax.inject.Inject;

public class TourPlugin extends DirectionsPlugin implements  DirectionsService.DirectionsDelegate
{
	private static final String TAG = "TourMapFragment";


	/**
	 * True when launched for one tour stop; showTourStart then starts from the delegate's landmark
	 * instead of the tour's first stop.
	 */
	private boolean isTourLocation;
	/**
	 * Set by showTourStart once the starting point text is shown; mapLoaded uses it to redraw the
	 * current leg instead of rebuilding the tour, and loadMap clears it.
	 */
	private boolean tourStarted;
	

	/**
	 * Inverted starting bounds for loadTourLocations: the southwest corner starts at the largest
	 * values and the northeast at the smallest, so the first plotted stop replaces all four.
	 */
	private int MAX_LATITUDE = 90;
	private int MIN_LATITUDE = -90;
	private int MAX_LONGITUDE = 180;
	private int MIN_LONGITUDE = -180;
	/**
	 * Padding in dp, converted to pixels before use: 50 when framing every stop, 100 when framing
	 * a single leg.
	 */
	private static final float ALL_TOUR_LOCATION_PX_PADDING = 50;
	private static final float TOUR_LOCATION_PX_PADDING = 100;

	protected boolean isCustomTour;
	protected boolean isChallenge;



	protected int tourId;
	private boolean isSocialTour;

	private Bundle arguments;

	private String[] tourColors;

	/**
	 * Start handshake: waitingToStart records that Start was pressed before finishedLoading set
	 * haveAllDirections, and loadingDirDialog is the progress dialog shown meanwhile.
	 */
	private boolean waitingToStart;
	private ProgressDialog loadingDirDialog;
	private boolean haveAllDirections;
	/**
	 * 1 walking, 2 biking, 3 driving, or -1 when no route is drawn; set by getDirectionType.
	 */
	private int directionType;

	/**
	 * Lets drawCurrentTourPins call showLandmark at most once per plugin.
	 */
	private boolean doOnlyOnce = false;


	@Inject
  NavigationManager navManager;



	
	@Inject
	public TourPlugin() {

	}

	/**
	 * Must run before mapLoaded, which relies on the flags read here; the activity has to
	 * implement HasActivityComponent or the cast throws ClassCastException. A missing TourId
	 * leaves 0, which mapLoaded treats as no tour unless CustomTour is set.
	 */
	public void init(Bundle arguments, Activity activity, View view, MapController googleMapController, LocationDelegate locationDelegate)
	{
		super.init(activity, view, googleMapController, locationDelegate);
    ((HasActivityComponent)activity).getComponent().inject(this);

    this.arguments = arguments;
		tourId = arguments.getInt("TourId", 0);
		this.isTourLocation = arguments.getBoolean("isTourLocation", false);
		this.isCustomTour = arguments.getBoolean("CustomTour", false);
		this.isSocialTour = arguments.getBoolean("SocialTour", false);
		this.isChallenge = arguments.getBoolean("isChallenge", false);



	}


	@Override
	public void loadMap()
	{
		super.loadMap();
		// Clearing the flag makes the next mapLoaded rebuild the tour through setupTour instead of
		// only redrawing pins.
		tourStarted = false;

	}

	@Override
	public void mapLoaded()
	{
		super.mapLoaded();

		// Nothing is drawn without a tour id or a custom tour. Social tours only plot their stops;
		// other tours are set up the first time and afterwards just redraw the current leg.
		if (tourId != 0 || isCustomTour)
		{
			if (isSocialTour)
			{
				loadTourLocations();
			}
			else
			{
				if(!tourStarted)
				{
					setupTour();
				}
				else
				{
					drawCurrentTourPins();
				}
			}
		}

	}

	/**
	 * Only social tours open their own stop screen, passing the item id, tour id, stop description
	 * (from settings, empty by default) and marker title; returns false for other tours so the
	 * caller can handle the tap.
	 */
	public boolean showLocationActivity(int realItemId, String markerTitle)
	{
		boolean handled = false;

		if (isSocialTour()){
			Intent locationIntent = new Intent(getActivity(), SocialTourStopActivity.class);
      navManager.getIntentForItemId(realItemId);
      locationIntent.setClass(getActivity(), SocialTourStopActivity.class);


			locationIntent.putExtra("Id", realItemId);
			locationIntent.putExtra("TourId", getTourId());

			locationIntent.putExtra("Description",SettingsManager.getStringSetting(realItemId, "TourStopDescription", ""));
			locationIntent.putExtra("Name", markerTitle);
			
			getActivity().startActivity(locationIntent);
			handled = true;
		}

		return handled;
	}

	/**
	 * Called when the directions have loaded. Records that, and if Start was already pressed (see
	 * handleStartButton) closes the waiting dialog and starts the tour now.
	 */
	@Override
	public void finishedLoading()
	{
		haveAllDirections = true;
		//if this is the type of tour where the directions don't load until user hits start button
		if (waitingToStart)
		{
			if (loadingDirDialog != null)
				loadingDirDialog.dismiss();

			startTour();

		}
	}

	/**
	 * Redraws one leg from currLocation to nextLocation: the route line only when TourService has
	 * directions, a next stop exists and a direction type is set; the two markers, camera fit and
	 * summary text only when both stops exist.
	 */
	private void setupDirections(AmpLocation currLocation, AmpLocation nextLocation)
	{
		//make sure we don't get multiple directions lines
		if(getDirectionsPolyline() != null)
		{
			getDirectionsPolyline().clearDirectionsLines();
		}

		// Old stop markers go too, so only this leg's two pins remain.
		getLocationDelegate().removeLocationMarkers();

		Track tourDirections = TourService.getCurrentDirections();
		
		if (tourDirections != null && nextLocation != null && directionType != -1)
		{
			populateDirectionsList(tourDirections, currLocation.getName(), nextLocation.getName(), directionType);
			
			setDirectionsPolyline(new DirectionsPolyline( getMapController(), tourDirections));
			getDirectionsPolyline().drawLine();
		}
		
		if (currLocation != null && nextLocation != null)
		{
			LatLngPair currStart = new LatLngPair(currLocation.getLatitude(), currLocation.getLongitude());
			LatLngPair currEnd = new LatLngPair(nextLocation.getLatitude(), nextLocation.getLongitude());

			getLocationDelegate().addMarker(currLocation.getName(), currLocation.getItemId(), currStart);
			MapMarker endMarker = getLocationDelegate().addMarker(nextLocation.getName(), nextLocation.getItemId(), currEnd);

			// Converting dp to pixels keeps the margin around both pins the same physical size on
			// any screen density.
			int padding = (int) PxConverter.convertDpToPixel(TOUR_LOCATION_PX_PADDING);
			getMapController().animateCamera(currStart, currEnd, padding);
			// The destination's info window opens so the next stop is named on the map.
			endMarker.showInfoWindow();
			
			TextView tourText = (TextView) getView().findViewById(R.id.tour_info_text);
			String text = "";
			if (tourDirections != null)
			{
				// The bold first line shows the route duration adjusted for the travel mode; with
				// no direction type only the two stop names are shown, after a line break.
				if (directionType != -1)
				{
					String duration = tourDirections.getDurationString();
					duration = getDurationString(duration, directionType);

					text = "<b>" + duration + "</b><br/>"
							+ currLocation.getName() + " to " + nextLocation.getName();

					tourText.setText(Html.fromHtml(text));
				}
				else{
					text = "<br/>" + currLocation.getName() + " to " + nextLocation.getName();

					tourText.setText(Html.fromHtml(text));

				}
			}
		}		
	}

	/**
	 * Tints the directions list toggle with the tour background colour darkened by getHSV.
	 */
	@Override
	protected void setupDirectionsListBackground(View toggleLayout)
	{
		String[] tourColors = getTourColors();
		if (!tourColors[0].equals(""))
		{
			int bgColor = ColorService.getColorInt(tourColors[0]);
			// Change to HSV
			int darkerBg = getHSV(bgColor);
			toggleLayout.setBackgroundColor(darkerBg);
		}
	}
	
	private boolean isSocialTour()
	{
		return isSocialTour;
	}
	
	private int getTourId()
	{
		return tourId;
	}

	/**
	 * Loads the tour's items (the custom tour list or the menu items under tourId), registers each
	 * one that has a location with TourService, places its marker, and then moves the camera to
	 * the box that encloses them all. Items without a location are skipped.
	 */
	private void loadTourLocations()
	{
		/*
		 * get the tour locations and put them into the tour service to track progress through the tour
		 * */
		double southwestLatitude = MAX_LATITUDE;
		double northeastLatitude = MIN_LATITUDE;
		double southwestLongitude = MAX_LONGITUDE;
		double northeastLongitude = MIN_LONGITUDE;
		
		Log.d(TAG, "tourId:" + tourId);
		
		List<Item> tourItems;
		if(isCustomTour)
		{
			tourItems = TourManager.getCustomTourItems();
		}
		else
		{
			// The do-not-show flag is set only around this fetch and cleared again after the loop.
			ItemManager.setIsDoNotShow(true);
			tourItems = ItemManager.getMenuItems(tourId);
		}
		
		Log.d(TAG, "have tourItems of size:" + tourItems.size());
		for (Item tourItem : tourItems)
		{
			AmpLocation loc = LocationInfoManager.getLocationForItem(tourItem.getId());
			if (loc != null)
			{
				double latitude = loc.getLatitude();
				double longitude = loc.getLongitude();
				
				// Grows the bounding box: stops at (40, -75) and (42, -71) give southwest (40,
				// -75) and northeast (42, -71). With no located stops the inverted start values
				// stay as they are.
				if (latitude < southwestLatitude)
				{
					southwestLatitude = latitude;
				}

				if (latitude > northeastLatitude)
				{
					northeastLatitude = latitude;
				}

				if (longitude < southwestLongitude)
				{
					southwestLongitude = longitude;
				}

				if (longitude > northeastLongitude)
				{
					northeastLongitude = longitude;
				}
						

				TourService.addTourLocation(loc);

				MapMarker marker = getLocationDelegate().setupLocation(loc);

				// The item named by SocialTourItemId (default -1, matching no item) gets its info
				// window opened.
				int socialTourItemId = arguments.getInt("SocialTourItemId", -1);
				if (tourItem.getId() == socialTourItemId){
					marker.showInfoWindow();
				}

			}
		}
		
		if(isCustomTour)
		{
			tourItems = TourManager.getCustomTourItems();
		}
		else
		{
			ItemManager.setIsDoNotShow(false);
			ItemManager.getMenuItems(tourId);
		}
		
	    // Passes this plugin and the activity to TourService only after every stop has been added.
	    TourService.setupTour(this, getActivity());


		//zoom out the map to display every tour location
		LatLngPair northeast = new LatLngPair(northeastLatitude, northeastLongitude);
		LatLngPair southwest = new LatLngPair(southwestLatitude, southwestLongitude);

		int padding = (int) PxConverter.convertDpToPixel(ALL_TOUR_LOCATION_PX_PADDING);
		getMapController().moveCamera(northeast, southwest, padding);

	}

	/**
	 * Styles the Start button with a gradient from the darkened tour colour down to the tour
	 * colour, or a grey-to-darkened default, and routes taps to handleStartButton. Does nothing if
	 * the layout has no start button.
	 */
	private void setupStartButton()
	{
		Button startButton = (Button) getActivity().findViewById(R.id.start_button);
			
			
		String[] tourColors = getTourColors();
			
		if (startButton != null)
		{
				
			if (!tourColors[0].equals(""))
			{
				int bgColor = ColorService.getColorInt(tourColors[0]);
				
				// Change to HSV
				int darkerBg = getHSV(bgColor);
			
				// Start goes darker-to-lighter, the reverse of the arrow buttons' gradient.
				GradientDrawable gd = getGradientDrawable(darkerBg, bgColor);
				DrawableWrapper.setBackgroundDrawable(startButton, gd);
			}
			else
			{
				int darkerBg = getHSV(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
							
				// Default look: grey top fading into the darkened resource bar colour, with a 1 px
				// grey border.
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ColorService.getColorInt("105,105,105,1"), darkerBg});
				gd.setCornerRadius(3);
				gd.setStroke(1, ColorService.getColorInt("105,105,105,1"));
				DrawableWrapper.setBackgroundDrawable(startButton, gd);
			}
				startButton.setOnClickListener(new View.OnClickListener() {
											
					@Override
					public void onClick(View v)
					{
						handleStartButton();
					}
				});
		}
	}

	/**
	 * Starts immediately when directions are already loaded; otherwise marks the wait so
	 * finishedLoading starts the tour once they arrive.
	 */
	private void handleStartButton()
	{
		if (haveAllDirections)
		{
			startTour();
		}
		else
		{
			//we want for the directions to load, THEN start the tour
			waitingToStart = true;
			loadingDirDialog = new ProgressDialog(getActivity());
			loadingDirDialog.setMessage("Loading Directions");
			loadingDirDialog.show();
		}	
	}
		
	/**
	 * Builds the two-entry colour pair, index 0 background and index 1 text, from the app domain
	 * settings, falling back to the resource colours written as decimal strings of their int
	 * values when a setting is null or empty.
	 */
	private void setupTourColors()
	{
		String backgroundColor = LibraryApplication.getAppDomainSetting("tourcontentbackgroundcolor");
		String textColor = LibraryApplication.getAppDomainSetting("tourcontenttextcolor");
		
		//the defaults
		if (backgroundColor == null || backgroundColor.equals("") )
		{
			backgroundColor = String.valueOf(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
		}
		
		if (textColor == null || textColor.equals(""))
		{
			textColor = String.valueOf(LibraryApplication.context.getResources().getColor(R.color.tour_bar_text_color));
		}
		
		tourColors = new String[2];
		tourColors[0] = backgroundColor;
		tourColors[1] = textColor;
		
	}
	
	/**
	 * Builds the pair on first use and returns the same array afterwards.
	 */
	private String[] getTourColors()
	{
		if (tourColors == null)
		{
			setupTourColors();
		}
		
		return tourColors;
	}
	
	/**
	 * Resets the map to the tour's starting point: hides the directions list and travel mode
	 * choices, selects the map toggle, clears route lines and markers, then pins and centres on
	 * the start.
	 */
	private void showTourStart()
	{
		
		//if no directions from starting location, you can still just show starting location w/ text
		Button startButton = (Button) getView().findViewById(R.id.start_button);
		LinearLayout tourLayout = (LinearLayout) getView().findViewById(R.id.tour_info_layout);
		TextView tourText = (TextView) getView().findViewById(R.id.tour_info_text);

        final ListView directionsListView = (ListView) getView().findViewById(R.id.directions_list);
        directionsListView.setVisibility(View.GONE);
			
		final RadioGroup directionsGroup = (RadioGroup) getView().findViewById(R.id.directions_group);
        final SegmentedControlButton mapButton = (SegmentedControlButton) getView().findViewById(R.id.mapToggle);
        mapButton.setChecked(true);
		directionsGroup.setVisibility(View.INVISIBLE);

		if (getDirectionsPolyline() != null)
			getDirectionsPolyline().clearDirectionsLines();
		getLocationDelegate().removeLocationMarkers();
		
		AmpLocation currLocation = null;
		
		// A tour opened at one stop starts from the delegate's landmark and, if TourPosition is
		// given, moves TourService's index there; otherwise the tour's first stop is used.
		if (isTourLocation)
		{
			currLocation = getLocationDelegate().getLandmark();
			int currTourIndex = arguments.getInt("TourPosition", -1);
			if (currTourIndex != -1)
				TourService.setIndexInTour(currTourIndex);
		}
		else
		{
			currLocation = TourService.getTourStart();
		}
		
		if (currLocation != null)
		{
			LatLngPair currLatLng = new LatLngPair(currLocation.getLatitude(), currLocation.getLongitude());
			MapMarker startMarker = getLocationDelegate().addMarker(currLocation.getName(), currLocation.getItemId(), currLatLng);

			startMarker.showInfoWindow();
			
			getMapController().moveCamera(currLocation.getLatitude(), currLocation.getLongitude());

			// tourStarted is only set when both text views exist, so without them mapLoaded keeps
			// treating the tour as not started.
			startButton.setVisibility(View.GONE);
			if (tourText != null && tourLayout != null)
			{
				tourStarted = true;
				//just text of first location && info that it is the starting location
				String text = "<b>Starting Point</b><br/><br/>" + currLocation.getName();
				tourText.setText(Html.fromHtml(text));
		    	tourLayout.setVisibility(View.VISIBLE);
			}
		}

	}
	
	/**
	 * Redraws the current position after a map reload: the start screen while TourService has no
	 * current stop, otherwise the leg to the next stop.
	 */
	private void drawCurrentTourPins()
	{
		
		/*
		 * setup the current locations on the map
		 * */
		AmpLocation nextLocation = TourService.getNextTourLocation();
		AmpLocation currLocation = TourService.getCurrentTourLocation();

    // Shows the landmark at most once, and only when the delegate has none yet.
    if(getLocationDelegate().getLandmark() == null && !doOnlyOnce)
		{
			getLocationDelegate().showLandmark();
			doOnlyOnce = true;
		}

		if (currLocation == null)
		{
			showTourStart();
		}
		else
		{
			setupDirections(currLocation, nextLocation);
		}

	}
	
	/**
	 * Styles both arrows with the tour gradient or the grey default, then wires Next.
	 */
	private void setupNextTourButton(final ImageButton prevButton, final ImageButton nextButton)
	{
		String[] tourColors = getTourColors();
		if (!tourColors[0].equals(""))
		{
			int bgColor = ColorService.getColorInt(tourColors[0]);	
			
			// Change to HSV
			int darkerBg = getHSV(bgColor);

			GradientDrawable gd = getGradientDrawable(bgColor, darkerBg);
			DrawableWrapper.setBackgroundDrawable(nextButton, gd);
			DrawableWrapper.setBackgroundDrawable(prevButton, gd);
		}
		else
		{
			int darkerBg = getHSV(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
				
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ColorService.getColorInt("105,105,105,1"), darkerBg});
			gd.setCornerRadius(3);
			gd.setStroke(1, ColorService.getColorInt("105,105,105,1"));
			DrawableWrapper.setBackgroundDrawable(nextButton, gd);
			DrawableWrapper.setBackgroundDrawable(prevButton, gd);
		}
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				
				// The index moves first so the current and next stops read below describe the new
				// leg.
				TourService.incrementIndexInTour();
				
				final RadioGroup directionsGroup = (RadioGroup) getView().findViewById(R.id.directions_group);
        // The travel mode choices are hidden entirely when there is no direction type.
        if(directionType != -1)
        {
          directionsGroup.setVisibility(View.VISIBLE);
        }
        else
        {
          directionsGroup.setVisibility(View.GONE);
        }
				prevButton.setEnabled(true);

				AmpLocation currLocation = TourService.getCurrentTourLocation();
				AmpLocation nextLocation = TourService.getNextTourLocation();
				
				
				
				setupDirections(currLocation, nextLocation);
				
				// Next is disabled on the final leg; Previous enables it again.
				if (TourService.isLastDirection() )
				{
					nextButton.setEnabled(false);
				}
				
			}
		});
	}

	//this is bar at bottom w/ Next / Previous / Start buttons for tour
	private void setupPrevTourButton(final ImageButton prevButton, final ImageButton nextButton)
	{
		String[] tourColors = getTourColors();
		if (!tourColors[0].equals(""))
		{
			int bgColor = ColorService.getColorInt(tourColors[0]);
			// Change to HSV
			int darkerBg = getHSV(bgColor);

			GradientDrawable gd = getGradientDrawable(bgColor, darkerBg);
			DrawableWrapper.setBackgroundDrawable(nextButton, gd);
		}
		else
		{
			int darkerBg = getHSV(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
				
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ColorService.getColorInt("105,105,105,1"), darkerBg});
			gd.setCornerRadius(3f);
			gd.setStroke(1, ColorService.getColorInt("105,105,105,1"));
			DrawableWrapper.setBackgroundDrawable(nextButton, gd);
		}
		
		// Previous reads both stops before moving the index: at the first leg there is no previous
		// stop, so the index goes to -1 and the start screen is shown; otherwise the index steps
		// back and the leg from previous to current is drawn.
		prevButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				final RadioGroup directionsGroup = (RadioGroup) getView().findViewById(R.id.directions_group);
        if(directionType != -1)
        {
          directionsGroup.setVisibility(View.VISIBLE);
        }
        else
        {
          directionsGroup.setVisibility(View.GONE);
        }
				nextButton.setEnabled(true);

				AmpLocation prevLocation = TourService.getPreviousTourLocation();
				AmpLocation currLocation = TourService.getCurrentTourLocation();
				
				if (prevLocation == null)
				{
					TourService.setIndexInTour(-1);
					showTourStart();
				}
				else
				{
					TourService.decrementIndexInTour();
					setupDirections(prevLocation, currLocation);
				}
				

			}
		});
	}


	/**
	 * Prepares a non-social tour: leaves the activity if the connection mode forbids loading
	 * tours, otherwise colours the tour bars, fixes the travel mode, styles Start, resets the
	 * direction flags and tour position, loads the stops and, when StartTour is set, presses Start
	 * on the user's behalf.
	 */
	private void setupTour()
	{
		// ensure connection mode is sufficient for loading tours
		boolean allow = ConnectionModeService.isOperationAllowedAndShowAlert(getActivity(), "Loading tours");
		if (!allow)
		{
			getActivity().finish();
		}
		else
		{
		  boolean startTour = arguments.getBoolean("StartTour", false);

			String[] tourColors = getTourColors();
			if (!tourColors[0].equals(""))
			{
				int bgColor = ColorService.getColorInt(tourColors[0]);
					// Change to HSV
				int darkerBg = getHSV(bgColor);
						
				LinearLayout tourBar = (LinearLayout) getActivity().findViewById(R.id.tour_bar);
				tourBar.setBackgroundColor(darkerBg);
					
				LinearLayout dualTourBar = (LinearLayout) getActivity().findViewById(R.id.dual_tour_bars);
				dualTourBar.setBackgroundColor(darkerBg);
			}
		
			// getDirectionType fills the field, so it must run before TourService receives the
			// value.
			getDirectionType();
			TourService.setDirectionType(directionType);
		
			setupStartButton();
					
			// Reset before loadTourLocations so directions from an earlier setup don't count and
			// no earlier Start press is pending.
			haveAllDirections = false;
			waitingToStart = false;
					
			TourService.restartTour();
			loadTourLocations();
			
			if (startTour){
				handleStartButton();
			}

		}
	}
	
	/**
	 * The travel mode choices are only built when a direction type is set.
	 */
	@Override
	protected void setupDirectionsGroup()
	{
		if (directionType != -1)
			super.setupDirectionsGroup();
	}
	
	/**
	 * Maps the tour's tourdirectionstype setting (default walking) to 1, 2 or 3; unknown values,
	 * or a device without Google libraries, give -1. For example, biking gives 2.
	 */
	private void getDirectionType()
	{
		String dirTypeVal = SettingsManager.getStringSetting(tourId, "tourdirectionstype", "walking");
		if (!DeviceInfo.hasGoogleLibraries())
		{
			directionType = -1;
		}
		else if (dirTypeVal.equals("walking"))
			directionType = 1;
		else if (dirTypeVal.equals("biking"))
			directionType = 2;
		else if (dirTypeVal.equals("driving"))
			directionType = 3;
		else
			directionType = -1;
	}
	
	/**
	 * Shows the start screen, styles and wires the Previous and Next arrows, and disables Previous
	 * because the tour is at its start.
	 */
	private void startTour()
	{
				
		showTourStart();
		
		final ImageButton prevButton = (ImageButton) getView().findViewById(R.id.prev_tour_button);
		final ImageButton nextButton = (ImageButton) getView().findViewById(R.id.next_tour_button);

		String[] tourColors = getTourColors();
		if (!tourColors[0].equals(""))
		{
			int bgColor = ColorService.getColorInt(tourColors[0]);
			// Change to HSV
			int darkerBg = getHSV(bgColor);
		
			GradientDrawable gd = getGradientDrawable(bgColor, darkerBg);
			DrawableWrapper.setBackgroundDrawable(prevButton, gd);
			DrawableWrapper.setBackgroundDrawable(nextButton, gd);
		}
		
		setupPrevTourButton(prevButton, nextButton);
		setupNextTourButton(prevButton, nextButton);
		prevButton.setEnabled(false);
		setupDirectionsListToggle();
	}
	
	/**
	 * Top-to-bottom gradient from color1 to color2 with a 3 px corner radius and a 1 px border in
	 * color2.
	 */
	private GradientDrawable getGradientDrawable(int color1, int color2)
	{
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color1, color2});
		gd.setCornerRadius(3f);
		gd.setStroke(1, color2);
		
		return gd;
	}
	
	/**
	 * Darkens a colour by scaling its HSV value to 80% while keeping hue and saturation; for
	 * example, a value of 1.0 becomes 0.8 and 0.5 becomes 0.4.
	 */
	private int getHSV(int bgColor)
	{
		float[] hsvColors = new float[3];
		Color.colorToHSV(bgColor, hsvColors);
		hsvColors[2] *= 0.8f;
		int darkerBg = Color.HSVToColor(hsvColors);
		
		return darkerBg;
	}

}
