/*
 * Attaches an integer id and a MarkerType to each map marker, keyed weakly so that an entry
 * disappears once its marker is no longer strongly referenced elsewhere. Keys match through
 * MapMarker's equals and hashCode. Lookups for unknown markers return 0, OTHER or null rather than
 * failing.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.WeakHashMap;

public class MarkerInfoMap {
	private WeakHashMap<MapMarker, MarkerInfo> markerInfoMap;
	public MarkerInfoMap() {
		markerInfoMap = new WeakHashMap<MapMarker, MarkerInfo>();
	}
	
	public enum MarkerType {
		LOCATION, FRIEND, WAYPOINT, TRACK, GEOCACHE, PARKING, KML_FEATURE, DROPPIN, OTHER
	}
	
	/**
	 * A non-static inner class, so code outside needs an enclosing instance to create one, as in
	 * map.new MarkerInfo(id, type).
	 */
	public class MarkerInfo {
		private int markerId;
		private MarkerType markerType;
		public MarkerInfo(int markerId, MarkerType markerType) {
			this.markerId = markerId;
			this.markerType = markerType;
		}
		public int getMarkerId() {
			return markerId;
		}
		public void setMarkerId(int markerId) {
			this.markerId = markerId;
		}
		public MarkerType getMarkerType() {
			return markerType;
		}
		public void setMarkerType(MarkerType markerType) {
			this.markerType = markerType;
		}
		
	}
	
	/**
	 * put replaces any earlier info stored for an equal marker.
	 */
	public MapMarker addMarker(MapMarker marker, int _markerId, MarkerType _markerType) {
		MarkerInfo markerInfo = new MarkerInfo(_markerId, _markerType);
		markerInfoMap.put(marker, markerInfo);
		return marker;
	}
	
	public MapMarker addMarker(MapMarker marker, MarkerInfo markerInfo) {
		markerInfoMap.put(marker, markerInfo);
		return marker;
	}
	
	public void removeMarker(MapMarker marker) {
		markerInfoMap.remove(marker);
	}
	
	/**
	 * Returns 0 both for a marker whose id is 0 and for an unknown marker; use getMarkerInfo to
	 * tell them apart.
	 */
	public int getItemId(MapMarker marker) {
		MarkerInfo info = markerInfoMap.get(marker);
		return (info!=null) ? info.getMarkerId() : 0;
	}
	
	public MarkerType getType(MapMarker marker) {
		MarkerInfo info = markerInfoMap.get(marker);
		return (info!=null) ? info.getMarkerType() : MarkerType.OTHER;
	}
	
	public MarkerInfo getMarkerInfo(MapMarker marker) {
		return markerInfoMap.get(marker);
	}
}
