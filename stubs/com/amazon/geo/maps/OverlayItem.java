// Stand-in for Amazon Maps' OverlayItem: one pin of an ItemizedOverlay (point, title, snippet, marker image).
package com.amazon.geo.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	// The item's own marker (null when it has none); the state bits are not used here.
	public Drawable getMarker(int stateBitset) {
		return marker;
	}
}
