package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapLine;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a route as one map line and keeps it so it can be removed.
 */
public class DirectionsPolyline {

	/**
	 * ARGB: alpha 0xcc (204 of 255) leaves the line partly see-through.
	 */
	private static final int LINE_COLOR = 0xcc3366ff;
	private static final float LINE_WIDTH = 8;
	private static final int Z_INDEX = 10;

	private final MapController mapController;
	private final Track directions;
	private MapLine line;

	public DirectionsPolyline(MapController mapController, Track directions) {
		this.mapController = mapController;
		this.directions = directions;
	}

	public void drawLine() {
		// Removes the previous line first, so repeated calls replace the line rather than stack
		// copies.
		clearDirectionsLines();
		List<LatLngPair> path = new ArrayList<LatLngPair>();
		for (TrackPoint point : directions.getPoints()) {
			// A step's detailed sub-track stands in for its single point, so the line follows the
			// road.
			if (point.getSubTrack() != null && !point.getSubTrack().isEmpty()) {
				path.addAll(point.getSubTrack());
			} else {
				path.add(point.getLatLng());
			}
		}
		// A line needs at least two points; with fewer, nothing is drawn and line stays null.
		if (path.size() > 1) {
			line = mapController.addLine(path, LINE_COLOR, LINE_WIDTH, Z_INDEX);
		}
	}

	public void clearDirectionsLines() {
		if (line != null) {
			line.remove();
			line = null;
		}
	}
}
