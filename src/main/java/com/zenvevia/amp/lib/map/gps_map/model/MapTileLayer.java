/*
 * Defines the one operation a map tile layer exposes, which is removing it.
 */
package com.zenvevia.amp.lib.map.gps_map.model;

public interface MapTileLayer {

	void remove();

}
