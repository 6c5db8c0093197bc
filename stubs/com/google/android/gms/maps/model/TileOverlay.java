// Stand-in for Google Maps' TileOverlay: a tile layer the map holds (tiles are not fetched); remove() takes it off the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class TileOverlay {
	private final GoogleMap map;
	private final TileProvider tileProvider;

	public TileOverlay(GoogleMap map, TileOverlayOptions options) {
		this.map = map;
		tileProvider = options.tileProvider;
	}

	public TileProvider getTileProvider() {
		return tileProvider;
	}

	public void remove() {
		map.getTileOverlays().remove(this);
	}
}
