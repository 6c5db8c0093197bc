// Stand-in for Google Maps' Marker: a pin the map holds, with its getters/setters; remove() takes it off the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private LatLng position;
	private String title;
	private String snippet;
	private boolean visible;
	private final boolean draggable;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		visible = options.visible;
		draggable = options.draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void showInfoWindow() {
		// The adapter's view is asked for and dropped; the real marker displays it.
		map.showInfoWindow(this);
	}

	public void remove() {
		map.getMarkers().remove(this);
	}
}
