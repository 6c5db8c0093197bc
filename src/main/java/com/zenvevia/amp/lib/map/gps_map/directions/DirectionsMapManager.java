/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

public class DirectionsMapManager {
}
