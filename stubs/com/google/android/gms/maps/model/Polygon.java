// Stand-in for Google Maps' Polygon: an area the map holds; remove() takes it off the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Polygon {
	private final GoogleMap map;
	private final List<LatLng> points;
	private final int strokeColor;
	private final int fillColor;
	private final float strokeWidth;
	private final float zIndex;
	private boolean visible;

	public Polygon(GoogleMap map, PolygonOptions options) {
		this.map = map;
		points = options.points;
		strokeColor = options.strokeColor;
		fillColor = options.fillColor;
		strokeWidth = options.strokeWidth;
		zIndex = options.zIndex;
		visible = options.visible;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public float getZIndex() {
		return zIndex;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		map.getPolygons().remove(this);
	}
}
