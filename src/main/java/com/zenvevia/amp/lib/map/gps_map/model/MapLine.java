/*
 * Defines how callers restyle, layer, show, hide and remove a line drawn on the map.
 */
package com.zenvevia.amp.lib.map.gps_map.model;

public interface MapLine {

	void setColor(int color);
	void setWidth(float width);
	void zIndex(int zIndex);
	void setVisibility(boolean visible);
	void remove();

}
