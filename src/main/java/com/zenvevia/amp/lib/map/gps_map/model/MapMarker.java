/*
 * Defines the marker operations map code uses: snippet, position, title, visibility, info window
 * display and removal.
 */
package com.zenvevia.amp.lib.map.gps_map.model;

public interface MapMarker {
	
	public void setSnippet(String snippet);
	public String getSnippet();
	public void setLatLngPair(double lat, double lon);
	public void setVisible(boolean visible);
	public void remove();
	public LatLngPair getLatLngPair();
	public String getTitle();
	public void destroy();
	public void showInfoWindow();

}
