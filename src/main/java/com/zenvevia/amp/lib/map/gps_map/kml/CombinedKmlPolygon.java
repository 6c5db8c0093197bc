/*
 * Keeps one KmlPolygon per trail tile so that a shape split across map tiles acts as one shape.
 * addTrailTile builds a polygon for the tile's trail, and the first trails added set the title, id
 * and zIndex. Drawing, clearing, selection, visibility and point tests are passed on to every
 * stored polygon.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * Combined KML polygon - composed of one or more KML polygons, one per trail tile.
 *
 */
public class CombinedKmlPolygon implements CombinedKmlMapShape {
	private String title;
	private String id;
	/**
	 * Integer.MIN_VALUE marks an unset zIndex, and addTrailTile replaces it with the trail's
	 * value; a trail whose own zIndex is MIN_VALUE leaves it unset for the next tile.
	 */
	private int zIndex = Integer.MIN_VALUE;
	private MapController mapController;
	private NavigationStyle style;
	/**
	 * Keyed by tile so that removeTrailTile can find and clear the polygon that was built for that
	 * tile.
	 */
	private Map<KmlTrailTile, KmlPolygon> polygons;
	private String highlightColor;
	
	/**
	 * Constructor
	 * @param mapController - map on which the shape will be drawn
	 * @param style - navigation style used to draw the shape
	 * @param highlightColor - hex color value used to highlight the polygon when selected
	 */
	public CombinedKmlPolygon(MapController mapController, NavigationStyle style, String highlightColor) {
		this.mapController = mapController;
		this.style = style;
		this.highlightColor = highlightColor;
		polygons = new HashMap<KmlTrailTile, KmlPolygon>();
	}
	
	@Override
	public synchronized void addTrailTile(KmlTrailTile trailTile) {
		KmlPolygon polygon = new KmlPolygon(mapController, style, trailTile.getTrail(), 
				highlightColor);
		if (title == null) {
			title = trailTile.getTrail().getName();
		}
		if (id == null) {
			id = trailTile.getTrail().getFeatureId();
		}
		
		if (zIndex == Integer.MIN_VALUE) {
			zIndex = trailTile.getTrail().getzIndex();
		}
		
		polygons.put(trailTile, polygon);
	}

	@Override
	public synchronized void removeTrailTile(KmlTrailTile trailTile) {
		// Clearing takes the removed polygon off the map; a tile that was never added gives null
		// and is ignored.
		KmlPolygon polygon = polygons.remove(trailTile);
		if (polygon != null) {
			polygon.clear();
		}
	}
	
	@Override
	public void draw() {
		for (KmlPolygon polygon : polygons.values()) {
			// Only undrawn polygons are drawn, so calling draw again after new tiles arrive draws
			// just the new pieces.
			if (!polygon.isDrawn()) {
				polygon.draw();
			}
		}
	}
	
	@Override
	public void clear() {
		for (KmlPolygon polygon : polygons.values()) {
			polygon.clear();
		}
	}
	
	@Override
	public boolean isDrawn() {
		// Starts true, so a shape with no tiles reports itself as drawn.
		boolean isDrawn = true;
		for (KmlPolygon polygon : polygons.values()) {
			if (!polygon.isDrawn()) {
				isDrawn = false;
			}
		}
		return isDrawn;
	}
	
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setSelected(boolean selected) {
		for (KmlPolygon polygon : polygons.values()) {
			polygon.setSelected(selected);
		}
	}
	
	@Override
	public boolean containsPoint(LatLngPair latLng) {
		// True if any tile's polygon contains the point; the loop checks every polygon rather than
		// stopping at the first match.
		boolean containsPoint = false;
		for (KmlPolygon polygon : polygons.values()) {
			if (polygon.containsPoint(latLng)) {
				containsPoint = true;
			}
		}
		return containsPoint;
	}

	@Override
	public int getZIndex() {
		return zIndex;
	}

	@Override
	public void setVisibility(boolean visible) {
		for (KmlPolygon polygon : polygons.values()) {
			polygon.setVisibility(visible);
		}
	}
}
