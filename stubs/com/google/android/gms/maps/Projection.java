// Stand-in for Google Maps' Projection: Web Mercator between the camera's LatLngs and the MapView's pixels (bearing and tilt not drawn).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	static final float MAX_ZOOM = 21;
	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	// World pixel x / y of a longitude / latitude at a zoom (256 px world at zoom 0).
	static double x(double longitude, float zoom) {
		return (longitude + 180) / 360 * 256 * Math.pow(2, zoom);
	}

	static double y(double latitude, float zoom) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
	}

	public Point toScreenLocation(LatLng location) {
		float z = camera.zoom;
		return new Point((int) Math.round(x(location.longitude, z) - x(camera.target.longitude, z) + width / 2.0),
				(int) Math.round(y(location.latitude, z) - y(camera.target.latitude, z) + height / 2.0));
	}

	public LatLng fromScreenLocation(Point point) {
		float z = camera.zoom;
		double world = 256 * Math.pow(2, z);
		double px = x(camera.target.longitude, z) + point.x - width / 2.0;
		double py = y(camera.target.latitude, z) + point.y - height / 2.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world))));
		return new LatLng(latitude, px / world * 360 - 180);
	}

	public VisibleRegion getVisibleRegion() {
		LatLngBounds bounds = new LatLngBounds.Builder().include(fromScreenLocation(new Point(0, 0)))
				.include(fromScreenLocation(new Point(width, height))).build();
		return new VisibleRegion(bounds);
	}
}
