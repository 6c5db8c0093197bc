package com.zenvevia.amp.lib.map.gps_map.model;

/**
 * Immutable coordinate pair, both fields final.
 */
public class LatLngPair {

	public final double latitude;
	public final double longitude;

	public LatLngPair(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return "LatLngPair [latitude=" + latitude + ", longitude=" + longitude + "]";
	}

}
