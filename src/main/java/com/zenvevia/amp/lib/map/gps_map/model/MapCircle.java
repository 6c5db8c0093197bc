/*
 * Defines how callers resize, move and remove a circle drawn on the map.
 */
package com.zenvevia.amp.lib.map.gps_map.model;

public interface MapCircle {

	void setRadius(double radius);
	void setCenter(LatLngPair center);
	void remove();
}
