/*
 * Defines how callers show, hide or remove a polygon drawn on the map.
 */
package com.zenvevia.amp.lib.map.gps_map.model;

public interface MapPolygon {

	void setVisible(boolean overlayIsEnabled);
	void remove();

}
