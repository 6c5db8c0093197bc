// Stand-in for Amazon Maps' Projection: Web Mercator between GeoPoints and the MapView's pixels at its centre and zoom.
package com.amazon.geo.maps;

import android.graphics.Point;

public class Projection {
	private final GeoPoint center;
	private final int zoom;
	final int width;
	final int height;

	Projection(GeoPoint center, int zoom, int width, int height) {
		this.center = center;
		this.zoom = zoom;
		this.width = width;
		this.height = height;
	}

	private double world() {
		return 256 * Math.pow(2, zoom);
	}

	private double x(int longitudeE6) {
		return (longitudeE6 / 1e6 + 180) / 360 * world();
	}

	private double y(int latitudeE6) {
		double sin = Math.sin(Math.toRadians(latitudeE6 / 1e6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world();
	}

	public Point toPixels(GeoPoint point, Point out) {
		Point result = out != null ? out : new Point();
		result.x = (int) Math.round(x(point.getLongitudeE6()) - x(center.getLongitudeE6()) + width / 2.0);
		result.y = (int) Math.round(y(point.getLatitudeE6()) - y(center.getLatitudeE6()) + height / 2.0);
		return result;
	}

	public GeoPoint fromPixels(int px, int py) {
		double wx = x(center.getLongitudeE6()) + px - width / 2.0;
		double wy = y(center.getLatitudeE6()) + py - height / 2.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world()))));
		return new GeoPoint((int) Math.round(latitude * 1e6), (int) Math.round((wx / world() * 360 - 180) * 1e6));
	}

	// Pixels that the given metres take up at the equator at this zoom.
	public float metersToEquatorPixels(float meters) {
		return (float) (meters * world() / 40075016.686);
	}

	int latitudeSpan() {
		return fromPixels(0, 0).getLatitudeE6() - fromPixels(0, height).getLatitudeE6();
	}

	int longitudeSpan() {
		return (int) Math.round(width * 360e6 / world());
	}
}
