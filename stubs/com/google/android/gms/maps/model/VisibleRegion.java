// Stand-in for Google Maps' VisibleRegion: the part of the map the view shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
	public final LatLngBounds latLngBounds;

	/**
	 * Only the bounds are kept, unlike Google Maps' VisibleRegion, which also carries the
	 * nearLeft, nearRight, farLeft and farRight corners.
	 */
	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
