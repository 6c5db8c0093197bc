/*
 * Callbacks a map screen provides to a slider menu: setting up listeners and overlays, showing or
 * hiding the locations of a slider item by id, and giving access to the map's activity, views and
 * slider items.
 */
package com.zenvevia.amp.lib.map;

import android.app.Activity;
import android.view.View;

import com.zenvevia.amp.lib.locations.LocationInfoManager;

import java.util.Map;

public interface SliderMenuMap {
	void setupSliderMapListener();
	void setupSliderItemOverlays();
	void showLocationsForSliderItem(int sliderItemId);
	void hideLocationsForSliderItem(int sliderItemId);
	void showAllSliderLocations();
	int getMapId();
	Activity getMapActivity();
	View getSliderMenuView();
	Map<Integer, LocationInfoManager.SliderItem> getSliderItems();
}
