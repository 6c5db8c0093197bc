// Stand-in for Google Maps' CameraUpdateFactory: builds the camera moves GoogleMap.moveCamera/animateCamera apply.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate((from, w, h) -> position);
	}

	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate((from, w, h) -> new CameraPosition(target, from.zoom, from.tilt, from.bearing));
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate((from, w, h) -> new CameraPosition(target, zoom, from.tilt, from.bearing));
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate((from, w, h) -> new CameraPosition(from.target, zoom, from.tilt, from.bearing));
	}

	// Centres the bounds and takes the largest zoom that fits them in the view less the padding (zoom kept while unmeasured).
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate((from, w, h) -> {
			float zoom = from.zoom;
			// Unmeasured, the zoom is kept; the real map throws IllegalStateException for this
			// update before layout.
			if (w - 2 * padding > 0 && h - 2 * padding > 0) {
				double dx = Projection.x(bounds.northeast.longitude, 0) - Projection.x(bounds.southwest.longitude, 0);
				double dy = Projection.y(bounds.southwest.latitude, 0) - Projection.y(bounds.northeast.latitude, 0);
				double fit = Math.min(Math.log((w - 2 * padding) / dx), Math.log((h - 2 * padding) / dy)) / Math.log(2);
				zoom = (float) Math.max(0, Math.min(Projection.MAX_ZOOM, fit));
			}
			return new CameraPosition(bounds.getCenter(), zoom, 0, 0);
		});
	}
}
