// Stand-in for Amazon Maps' MapController: moves its MapView's centre and zoom (animations end at once).
package com.amazon.geo.maps;

import android.os.Message;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mapView.invalidate();
		return mapView.zoom;
	}

	// Largest zoom whose view still spans the given micro-degrees (zoom kept while the view is unmeasured).
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
			return;
		}
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM) {
			Projection projection = new Projection(mapView.center, zoom, mapView.getWidth(), mapView.getHeight());
			if (projection.latitudeSpan() >= latSpanE6 && projection.longitudeSpan() >= lonSpanE6) {
				break;
			}
			zoom--;
		}
		setZoom(zoom);
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void animateTo(GeoPoint point, Message message) {
		setCenter(point);
		message.sendToTarget();
	}
}
