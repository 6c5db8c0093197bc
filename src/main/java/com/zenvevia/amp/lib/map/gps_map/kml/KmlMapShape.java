package com.zenvevia.amp.lib.map.gps_map.kml;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

/**
 * Interface for KML Map Shapes
 *
 */
public interface KmlMapShape {
	/**
	 * @return  the shape's drawn status 
	 */
	public boolean isDrawn();
	
	/**
	 * draw the shape
	 */
	public void draw();
	
	/**
	 * clear the shape from the map
	 */
	public void clear();
	
	/**
	 * @return the shape's title
	 */
	public String getTitle();

	/**
	 * @return the shape's ID
	 */
	public String getId();

	/**
	 * determine whether the shape is currently selected
	 * @param selected - whether the shape is selected
	 */
	public void setSelected(boolean selected);
	
	/**
	 * determine whether the shape contains a latLng point
	 * @param latLng - lat/lng point to check against the shape
	 */
	public boolean containsPoint(LatLngPair latLng);
	
	/**
	 * get the zIndex of the shape - used to draw overlapping shapes/figures (e.g. text labels)
	 * in the appropriate order.  Higher numbers should be drawn in front of lower numbers
	 * @return the shape's zIndex
	 */
	public int getZIndex();
	
	/**
	 * Set whether the shape should be visible
	 * @param visible - true if the shape should be visible, false if it shouldn't
	 */
	public void setVisibility(boolean visible);
}
