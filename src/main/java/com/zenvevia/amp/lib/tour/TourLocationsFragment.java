/*
 * Lists locations for the user to pick and add to a tour: a positive TourMapId argument limits the
 * list to that map, otherwise all locations are shown. A pick adds the location through
 * TourManager and closes the activity, or shows a toast if it is already in the tour.
 */
package com.zenvevia.amp.lib.tour;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.menu.MenuFragment;

import java.util.List;

public class TourLocationsFragment extends MenuFragment{
	private static final String TAG = "TourLocationsFragment";
	public static final String MAP_ID_ARG = "TourMapId";
	private int mapId;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mapId = getArguments().getInt(MAP_ID_ARG);
	}
	
	@Override
	public List<Item> populateMenuItems(int id) {
		Log.d(TAG, "populate menu items iwth id " + id);
		List<Item> locations;
		// mapId stays 0 until onActivityCreated reads it, and 0 or less selects all locations.
		if (mapId > 0) {
			locations = LocationInfoManager.getLocationsAsItemsForMap(mapId);
		}
		else {
			locations = LocationInfoManager.getAllLocationsAsItems();
		}
		return locations;
	}
	
	@Override
	public void handleItemClick(long id, int position) {
		addItemToTour((int)id);
	}
	
	private void addItemToTour(int id) {
		// The click id is used as the index into the menu items, and the location is looked up by
		// that item's name.
		int tourLoc = TourManager.getLocationFromPage(getMenuItems().get(id).getName());
		Log.d(TAG, "menu activity, tourLoc id: " + tourLoc);
		if (TourManager.isInTour(tourLoc)) {
			Toast toast = Toast.makeText(getActivity(),"This item has already been added to your tour.",Toast.LENGTH_LONG);
			toast.show();
		}
		else {
			TourManager.addItemToTour(tourLoc);
			getActivity().finish();
		}
	}
}
