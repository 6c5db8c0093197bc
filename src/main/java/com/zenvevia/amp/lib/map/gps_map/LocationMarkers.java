package com.zenvevia.amp.lib.map.gps_map;

import android.graphics.Bitmap;

import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds markers through a MapController and keeps them, so they can be shown, hidden or removed as
 * a group. Set a controller by constructor or init before adding.
 */
public class LocationMarkers {

	/**
	 * Anchor at horizontal centre and bottom edge, so the icon's tip sits on the position.
	 */
	private static final float ANCHOR_U = 0.5f;
	private static final float ANCHOR_V = 1.0f;

	protected MapController mapController;
	protected Bitmap markerBitmap;
	protected final List<MapMarker> markers = new ArrayList<MapMarker>();

	public LocationMarkers() {
	}

	public LocationMarkers(MapController mapController, Bitmap markerBitmap) {
		init(mapController, markerBitmap);
	}

	public void init(MapController mapController, Bitmap markerBitmap) {
		this.mapController = mapController;
		this.markerBitmap = markerBitmap;
	}

	public void setMap(MapController mapController) {
		// Only swaps the controller; markers already added remain on the old map and in this list.
		this.mapController = mapController;
	}

	public MapMarker addMarker(String title, LatLngPair position) {
		return addMarker(title, position, MarkerInfoMap.MarkerType.LOCATION);
	}

	public MapMarker addMarker(String title, LatLngPair position, MarkerInfoMap.MarkerType type) {
		// Overloads without an item id use 0, and those without a type use LOCATION.
		return addMarker(title, 0, position, type);
	}

	public MapMarker addMarker(String title, int itemId, LatLngPair position) {
		return addMarker(title, itemId, position, MarkerInfoMap.MarkerType.LOCATION);
	}

	public MapMarker addMarker(String title, int itemId, LatLngPair position, boolean visible) {
		return addMarker(title, itemId, null, position, markerBitmap, ANCHOR_U, ANCHOR_V, MarkerInfoMap.MarkerType.LOCATION, visible);
	}

	public MapMarker addMarker(String title, int itemId, LatLngPair position, Bitmap customIcon) {
		return addMarker(title, itemId, null, position, customIcon, ANCHOR_U, ANCHOR_V, MarkerInfoMap.MarkerType.LOCATION, true);
	}

	public MapMarker addMarker(String title, int itemId, LatLngPair position, MarkerInfoMap.MarkerType type) {
		return addMarker(title, itemId, null, position, type);
	}

	public MapMarker addMarker(String title, int itemId, String snippet, LatLngPair position) {
		return addMarker(title, itemId, snippet, position, MarkerInfoMap.MarkerType.LOCATION);
	}

	public MapMarker addMarker(String title, int itemId, String snippet, LatLngPair position, MarkerInfoMap.MarkerType type) {
		return addMarker(title, itemId, snippet, position, markerBitmap, ANCHOR_U, ANCHOR_V, type, true);
	}

	public MapMarker addMarker(String title, int itemId, String snippet, LatLngPair position, Bitmap customIcon, float anchorU, float anchorV) {
		return addMarker(title, itemId, snippet, position, customIcon, anchorU, anchorV, MarkerInfoMap.MarkerType.LOCATION, true);
	}

	public MapMarker addMarker(String title, int itemId, String snippet, LatLngPair position, Bitmap customIcon, float anchorU, float anchorV,
			MarkerInfoMap.MarkerType type) {
		return addMarker(title, itemId, snippet, position, customIcon, anchorU, anchorV, type, true);
	}

	/**
	 * All other overloads except the draggable one end here, with default anchors, icon or
	 * visibility filled in.
	 */
	public MapMarker addMarker(String title, int itemId, String snippet, LatLngPair position, Bitmap customIcon, float anchorU, float anchorV,
			MarkerInfoMap.MarkerType type, boolean visible) {
		MapMarker marker = mapController.addMarker(position.latitude, position.longitude, title, snippet, anchorU, anchorV, visible, customIcon);
		return keep(marker, itemId, type);
	}

	/**
	 * Uses the controller's draggable marker call, which takes no snippet or anchor; the marker is
	 * always visible.
	 */
	public MapMarker addMarker(String title, int itemId, LatLngPair position, MarkerInfoMap.MarkerType type, Bitmap customIcon, boolean isDraggable) {
		MapMarker marker = mapController.addMarker(position.latitude, position.longitude, title, customIcon, true, isDraggable);
		return keep(marker, itemId, type);
	}

	/**
	 * Every added marker goes through here, so the controller's marker info and this list stay in
	 * step.
	 */
	private MapMarker keep(MapMarker marker, int itemId, MarkerInfoMap.MarkerType type) {
		mapController.saveMarkerInfo(marker, itemId, type);
		markers.add(marker);
		return marker;
	}

	public void addMarkers(List<AmpLocation> locations) {
		addMarkers(locations, true);
	}

	public void addMarkers(List<AmpLocation> locations, boolean visible) {
		for (AmpLocation location : locations) {
			// Each location's item id is stored with its marker.
			addMarker(location.getName(), location.getItemId(), new LatLngPair(location.getLatitude(), location.getLongitude()), visible);
		}
	}

	public boolean isEmpty() {
		return markers.isEmpty();
	}

	public void setAllVisible() {
		for (MapMarker marker : markers) {
			marker.setVisible(true);
		}
	}

	public void setAllInvisible() {
		for (MapMarker marker : markers) {
			marker.setVisible(false);
		}
	}

	/**
	 * Removes each marker from the map, then forgets them all, leaving the group empty.
	 */
	public void removeMarkers() {
		for (MapMarker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

}
