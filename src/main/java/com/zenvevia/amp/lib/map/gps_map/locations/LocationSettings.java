/*
 * Constants for map pin settings: keys for the pin image path, maximum dimension and anchor type,
 * a default pin width of 42, and anchor names with two integer codes.
 */
package com.zenvevia.amp.lib.map.gps_map.locations;

public class LocationSettings 
{
	/**
	 * Same key LocationDelegate reads in init.
	 */
	public static final String ADS_MAP_PIN_PATH = "mappinpath";
	public static final String ADS_MAP_PIN_MAX_DIMENSION = "mappinmaxdimension";
	public static final Integer MAP_PIN_DEFAULT_WIDTH = 42;
	public static final String ADS_MAP_MARKER_BOUND_TYPE = "centeroffset";
	public static final String MAP_MARKER_BOUND_BOTTOM_CENTER = "bottom";
	/**
	 * Resolves to "bottom".
	 */
	public static final String DEFAULT_MARKER_BOUND_TYPE = LocationSettings.MAP_MARKER_BOUND_BOTTOM_CENTER;
	public static final String MAP_MARKER_BOUND_CENTER = "center";
	public static final int BOUND_CENTER_BOTTOM = 1;
	public static final int BOUND_CENTER = 2;
	public static final String MAP_MARKER_BOUND_BOTTOM_LEFT = "bottomLeft";
}
