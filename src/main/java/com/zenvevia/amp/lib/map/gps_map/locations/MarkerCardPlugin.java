/*
 * Shows a card layout in place of map info windows. After init finds the views and injects
 * navManager, mapLoaded installs an adapter whose handleInfoWindow puts the tapped marker's title
 * on the card and remembers the marker and its info. Tapping the title forwards them to the
 * listener, tapping the map hides the card, and the directions button relaunches the map item with
 * the marker as destination. Travel mode and button icon come from the DirectionsPrefs
 * preferences, read again on each resume.
 */
package com.zenvevia.amp.lib.map.gps_map.locations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapInfoWindowAdapter;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.uielements.InteractionBarButton;
import com.google.android.gms.maps.model.Marker;

import javax.inject.Inject;

public class MarkerCardPlugin extends AmpMapPlugin implements MapPlugin 
{
	private static final String TAG = "MarkerCardPlugin";

	private View cardView;
	private InteractionBarButton cardDirectionsButton;
	private InteractionBarButton cardTextView;
	private MapController mapController;
	private MapSettings settings;
	/**
	 * Holds walking, biking or any other stored value, with driving as the default; sent as the
	 * travelmode extra.
	 */
	private String defaultDirectionsMode;
	private MapController.MapControllerListener listener;
	private int carDirectionsId = R.drawable.directions_button_car;
	private int bikeDirectionsId = R.drawable.directions_button_bike;
	private int walkDirectionsId = R.drawable.directions_button_walk;
	/**
	 * Shared by the adapter, the card text listener and the directions button; null until the
	 * first marker is handled.
	 */
	private MapMarker currentMarker;
	private MarkerInfoMap.MarkerInfo currentMarkerInfo;
	
	@Inject NavigationManager navManager;

	@Inject
	public MarkerCardPlugin() {
		
	}

	/**
	 * The activity must implement HasActivityComponent; the activity field assigned below is
	 * inherited, not declared in this class.
	 */
	public void init(Activity activity, View mapView, MapController mapController, MapController.MapControllerListener listener, MapSettings settings) 
	{
		((HasActivityComponent) activity).getComponent().inject(this);
		cardView = mapView.findViewById(R.id.card_layout);
		cardTextView = (InteractionBarButton) mapView.findViewById(R.id.card_text);
		cardDirectionsButton = (InteractionBarButton) mapView.findViewById(R.id.card_button);
		setButtonImage();
		this.mapController = mapController;
		this.listener = listener;
		this.settings = settings;
		this.activity = activity;
	}
	
	@Override
	public void loadMap() 
	{

	}
	
	@Override
	public void mapLoaded() 
	{
		// Without a card_layout view, none of the adapter or listeners below are installed.
		if (cardView != null) 
		{
			Log.d(TAG + "-addMarker():", "937title=");
			mapController.setInfoWindowAdapter(new MapInfoWindowAdapter() {				
				@Override
				public View getInfoContents(Marker marker) {
					return null;
				}

				@Override
				public View getInfoWindow(Marker marker) {
					return null;
				}

				@Override
				public boolean handleInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) 
				{
					// The previous marker is set visible before the new one replaces it, and the
					// new one is set visible too.
					if(currentMarker != null)
						currentMarker.setVisible(true);
					
					currentMarker = marker;
					currentMarkerInfo = markerInfo;
					currentMarker.setVisible(true);
					cardView.setVisibility(View.VISIBLE);
					cardTextView.setText(marker.getTitle());

					// Reads the fields at click time, so it reports the latest marker even though
					// a new listener is set for each marker.
					cardTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							listener.infoWindowClicked(currentMarker,currentMarkerInfo);
						}
					});
					
					return true;
				}

				@Override
				public View getInfoContents(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo) {
					return null;
				}

				@Override
				public View getInfoWindow(MapMarker marker,
						MarkerInfoMap.MarkerInfo markerInfo) {
					
					return null;
				}
				
			});
			
			mapController.setOnMapClickListener(new MapController.OnMapClickListener() {
				@Override
				public void onMapClick(LatLngPair point) 
				{
					Log.d(TAG + "-onMapClick():", "hiding cardview");
					// Hiding the card does not clear currentMarker.
					cardView.setVisibility(View.GONE);
					if(currentMarker != null)
						currentMarker.setVisible(true);
				}
			});
			
			cardDirectionsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					settings.setInitialMapCenter(currentMarker.getLatLngPair());

					Intent intent = navManager.getIntentForItemId(settings.getMapId());
					// Example: a marker at 40.5, -73.25 gives "40.5,-73.25" from plain double
					// concatenation.
					String destinationValue = currentMarker.getLatLngPair().latitude + "," + currentMarker.getLatLngPair().longitude;
					intent.putExtra("traveldestinationvalue", destinationValue);
					intent.putExtra("travelmode", defaultDirectionsMode);
					intent.putExtra("traveldestinationname",currentMarker.getTitle());
					// Removes any filterkeywords extra from the item's intent before it starts.
					intent.removeExtra("filterkeywords");
					activity.startActivity(intent);
				}
			});
		}
	}
	
	@Override
	public void pauseMap() 
	{

	}

	@Override
	public void resumeMap() 
	{
		// Reads the preference again so the icon and mode follow changes made while paused.
		setButtonImage();
	}
	
	@Override
	public void onDestroy() 
	{

	}

	/**
	 * Without Google libraries the button is hidden, but the mode and icon are still set. walking
	 * picks the walk icon, biking the bike icon, and driving or any other value the car icon.
	 */
	private void setButtonImage() 
	{
		if (cardDirectionsButton != null) {
			if (!DeviceInfo.hasGoogleLibraries())
				cardDirectionsButton.setVisibility(View.GONE);

			SharedPreferences directionsPreferences = LibraryApplication.context.getSharedPreferences("DirectionsPrefs", Context.MODE_PRIVATE);
			defaultDirectionsMode = directionsPreferences.getString("SelectedDirectionType", "driving");
			if (defaultDirectionsMode.equals("walking")) {
				cardDirectionsButton.setDrawable(LibraryApplication.context.getResources().getDrawable(walkDirectionsId));
			} else {
				if (defaultDirectionsMode.equals("biking")) {
					cardDirectionsButton.setDrawable(LibraryApplication.context.getResources().getDrawable(bikeDirectionsId));
				} else {
					cardDirectionsButton.setDrawable(LibraryApplication.context.getResources().getDrawable(carDirectionsId));
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) 
	{
	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		return false;
	}
	
	/**
	 * Returns false; card clicks go through the listener set in handleInfoWindow instead.
	 */
	@Override
	public boolean infoWindowClicked(MapMarker marker,MarkerInfoMap.MarkerInfo markerInfo) 
	{
		return false;
	}
	
	@Override
	public void onDestroyView() 
	{

	}

	@Override
	public void onLowMemory() 
	{

	}
}
