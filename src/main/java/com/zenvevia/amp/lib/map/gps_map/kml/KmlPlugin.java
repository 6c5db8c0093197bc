package com.zenvevia.amp.lib.map.gps_map.kml;

import android.app.Activity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.List;

import javax.inject.Inject;

/**
 * Only the first tiling template of the current map is ever used. Tile loading is driven by camera
 * changes.
 */
public class KmlPlugin extends AmpMapPlugin implements MapPlugin {
	
	@Inject
	KmlUiManager gisUiManager;
	@Inject
	NavigationManager navManager;
	
	private static String TAG = "KmlPlugin";
	
	// Tile info
	private List<KmlTilingInfo> tilingInfos;
	private MapController mapController;
	private MapStateDelegate mapStateDelegate;

	@Inject
	public KmlPlugin() {
	}
	
	/**
	 * Must run before loadMap and mapLoaded. The parent activity must implement
	 * HasActivityComponent or the cast throws. gisUiManager and navManager are filled here if no
	 * factory injected them already.
	 */
	public void init(MapController mapController,
			Activity parentActivity, MapStateDelegate mapStateDelegate) {
		
		// Pass through call to super
		super.init(parentActivity);
		// Inject members
		((HasActivityComponent)parentActivity)
			.getComponent().inject(this);
		// Set the map controller
		this.mapController = mapController;
		// Set map state
		this.mapStateDelegate = mapStateDelegate;
	}

	@Override
	public void pauseMap() {
		// Do nothing
	}

	@Override
	public void loadMap() {
		// Get tiling info
		KmlTilingManager tilingManager = new KmlTilingManager();
		tilingInfos = tilingManager.getTilingTemplates(mapStateDelegate.getMapSettings().getMapId());	
		
		// Set reference zoom levels for KML tiles, if they exist
		if(tilingInfos != null && tilingInfos.size() > 0) {
			gisUiManager.initReferenceZoomLevels(tilingInfos.get(0).getUrl());
		} else {
			tilingInfos = null;
		}
	}

	@Override
	public void resumeMap() {
		// Do nothing
	}

	@Override
	public void mapLoaded() {
		// Register a map camera listener on the map controller
		if (tilingInfos != null) {
			// Register a map camera change listener
			mapController.addMapCameraChangeListener(new MapController.MapCameraChangeListener() {
				public void onCameraChange(double latitude, double longitude, float zoomLevel) {
					// Check for KML tiling info. If present, then handle tiling
					if (tilingInfos != null && tilingInfos.get(0) != null) {
						MapBounds bounds = mapController.getMapBounds();
						gisUiManager.handleGisData(mapController, tilingInfos.get(0), bounds, zoomLevel);
					}
				}
			});
		}
	}
	
	@Override
	public boolean infoWindowClicked(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo) {
		boolean handled = false;
    	
    	// Log it
    	Log.d(TAG + "-infoWindowClicked():", "markerInfo=" + markerInfo);
 
    	if(markerInfo != null){
    		MarkerInfoMap.MarkerType markerType = markerInfo.getMarkerType();
        
    		//If trail, open the navigation item on top of this one
	        if(markerType == MarkerInfoMap.MarkerType.KML_FEATURE){
		        int selectedItemId = gisUiManager.getSelectedItemId();
		        // An id of 0 or less means nothing is selected. The click still counts as handled
		        // for KML features.
		        if(selectedItemId > 0){
		        	Item selectedItem = ItemManager.getItemForId(selectedItemId);
		        	navManager.handleItemClickAndLoadActivity(getActivity(), 0, selectedItem);
		        }
		        handled = true;
	        }
    	}
    	
    	return handled;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater li) {
		// Do nothing; not implemented
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Do nothing; not implemented
		return false;
	}

	@Override
	public void onDestroyView() {
		// Do nothing; not implemented
	}

	@Override
	public void onDestroy() {
		// Do nothing; not implemented
	}
	
	@Override
	public void onLowMemory() {
		// Guards against being called before the fields have been injected.
		if (gisUiManager != null) {
			gisUiManager.onLowMemory();
		}
	}

}
