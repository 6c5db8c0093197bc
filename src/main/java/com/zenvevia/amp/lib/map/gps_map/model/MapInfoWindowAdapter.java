/*
 * Extends the Google Maps InfoWindowAdapter with variants that take the library's MapMarker and
 * its MarkerInfo, so window content and tap handling can use both.
 */
package com.zenvevia.amp.lib.map.gps_map.model;

import android.view.View;

import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.google.android.gms.maps.GoogleMap;

public interface MapInfoWindowAdapter extends GoogleMap.InfoWindowAdapter{

	public View getInfoContents(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo);
	public View getInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo);
	public boolean handleInfoWindow(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo);
	
	
	
}
