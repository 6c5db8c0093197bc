/*
 * Holds one tiling template's settings as read by KmlTilingManager: package URL, highlight colour,
 * tile deletion age, cache zoom limit, item id and a bounding box. The box is stored as four
 * separate edges, plus a MapBounds that is built from them on first request.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;

public class KmlTilingInfo {

	/**
	 * Filled from the "tiledeletionage" property as a whole number of days.
	 */
	private int daysToDeleteTiles;
	private String highlightFillColor;
	private String url;
	private int maxCacheZoomLevel;
	private int itemId;
	/**
	 * Cached box; once built or set, it is returned unchanged, so later calls to the edge setters
	 * don't alter it.
	 */
	private MapBounds mapBounds;
	private double northBound;
	private double southBound;
	private double eastBound;
	private double westBound;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getDaysToDeleteTiles() {
		return daysToDeleteTiles;
	}
	public void setDaysToDeleteTiles(int daysToDeleteTiles) {
		this.daysToDeleteTiles = daysToDeleteTiles;
	}
	public String getHighlightFillColor() {
		return highlightFillColor;
	}
	public void setHighlightFillColor(String highlightFillColor) {
		this.highlightFillColor = highlightFillColor;
	}
	
	public int getMaxCacheZoomLevel() {
		return maxCacheZoomLevel;
	}
	public void setMaxCacheZoomLevel(int maxCacheZoomLevel) {
		this.maxCacheZoomLevel = maxCacheZoomLevel;
	}
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public void setMapBounds(MapBounds mapBounds) {
		this.mapBounds = mapBounds;
	}
	public MapBounds getMapBounds() {
		// Built lazily: if this runs before the edge setters, the cached box keeps 0.0 for every
		// edge that was still unset.
		if(mapBounds == null){
			mapBounds = new MapBounds(northBound, southBound, eastBound, westBound);
		}
		return mapBounds;
	}
	public double getNorthBound() {
		return northBound;
	}
	public void setNorthBound(double northBound) {
		this.northBound = northBound;
	}
	public double getSouthBound() {
		return southBound;
	}
	public void setSouthBound(double southBound) {
		this.southBound = southBound;
	}
	public double getEastBound() {
		return eastBound;
	}
	public void setEastBound(double eastBound) {
		this.eastBound = eastBound;
	}
	public double getWestBound() {
		return westBound;
	}
	public void setWestBound(double westBound) {
		this.westBound = westBound;
	}

}
