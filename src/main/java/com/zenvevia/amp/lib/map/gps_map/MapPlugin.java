/*
 * Contract that each map feature implements so MapPluginManager can forward lifecycle,
 * options-menu, map-loading and info-window events to it.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

public interface MapPlugin {

	void init(final Activity activity);

	void resumeMap();

	void pauseMap();

	void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater);

	/**
	 * Returning true marks the menu item as handled, and the manager then skips this call for
	 * plugins registered after this one.
	 */
	boolean onOptionsItemSelected(final MenuItem item);

	void onLowMemory();

	void loadMap();

	void mapLoaded();
	
	void onDestroyView();
	
	void onDestroy();
	
	boolean infoWindowClicked(final MapMarker clickedMarker, final MarkerInfoMap.MarkerInfo clickedMarkerInfo);
}
