/*
 * Forwards each map event to every registered plugin in registration order. The plugin list is
 * created only by the first registerPlugin call, so every dispatch method requires at least one
 * registration beforehand; otherwise iterating the null list throws NullPointerException. The two
 * boolean dispatchers return whether some plugin handled the event and stop offering it once one
 * has.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.ArrayList;
import java.util.List;

public class MapPluginManager {

	/**
	 * Stays null until the first registration. Adding the same plugin twice keeps both entries, so
	 * that plugin then receives each event twice.
	 */
	private List<MapPlugin> plugins;

	/**
	 * The list is created lazily on the first call. Later calls only append, which fixes the
	 * dispatch order.
	 */
	public void registerPlugin(final MapPlugin plugin) {
		if (plugins == null) {
			plugins = new ArrayList<MapPlugin>();
		}
		plugins.add(plugin);
	}

	public void init(final Activity activity) {
		for (MapPlugin plugin : plugins) {
			plugin.init(activity);
		}
	}

	public void loadMap() {
		for (MapPlugin plugin : plugins) {
			plugin.loadMap();
		}
	}

	public void mapLoaded() {
		for (MapPlugin plugin : plugins) {
			plugin.mapLoaded();
		}
	}

	public void pauseMap() {
		for (MapPlugin plugin : plugins) {
			plugin.pauseMap();
		}
	}

	public void resumeMap() {
		for (MapPlugin plugin : plugins) {
			plugin.resumeMap();
		}
	}
	
	public void onDestroyView() {
		for (MapPlugin plugin : plugins) {
			plugin.onDestroyView();
		}
	}

	public void onDestroy() {
		for (MapPlugin plugin : plugins) {
			plugin.onDestroy();
		}
	}
	
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		for (MapPlugin plugin : plugins) {
			plugin.onCreateOptionsMenu(menu, inflater);
		}
	}

	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean isSelected = false;
		for (MapPlugin plugin : plugins) {
			// Once isSelected is true, the || short-circuits and later plugins are not asked. With
			// plugins A, B and C where B returns true, A and B are called, C is not, and the
			// result is true.
			if (isSelected || plugin.onOptionsItemSelected(item)) {
				isSelected = true;
			}
		}
		return isSelected;
	}

	public void onLowMemory() {
		for (MapPlugin plugin : plugins) {
			plugin.onLowMemory();
		}		
	}
	
	public boolean infoWindowClicked(final MapMarker clickedMarker, final MarkerInfoMap.MarkerInfo clickedMarkerInfo) {
		boolean handled = false;
		for (MapPlugin plugin : plugins) {
			// Same short-circuit as menu handling: the first plugin returning true ends delivery,
			// and the loop continues only without further calls.
			if (handled || plugin.infoWindowClicked(clickedMarker, clickedMarkerInfo)) {
				handled = true;
			}
		}
		return handled;
	}
}
