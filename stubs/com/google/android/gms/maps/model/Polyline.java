// Stand-in for Google Maps' Polyline: a line the map holds; remove() takes it off the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Polyline {
	private final GoogleMap map;
	private final List<LatLng> points;
	private int color;
	private float width;
	private float zIndex;
	private boolean visible = true;

	public Polyline(GoogleMap map, PolylineOptions options) {
		this.map = map;
		points = options.points;
		color = options.color;
		width = options.width;
		zIndex = options.zIndex;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getZIndex() {
		return zIndex;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		map.getPolylines().remove(this);
	}
}
