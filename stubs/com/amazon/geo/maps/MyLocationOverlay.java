// Stand-in for Amazon Maps' MyLocationOverlay: the my-location dot is not drawn; keeps whether it is switched on.
package com.amazon.geo.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	/**
	 * This always reports success, even with no location provider, unlike the real overlay.
	 */
	public boolean enableMyLocation() {
		enabled = true;
		return true;
	}

	public void disableMyLocation() {
		enabled = false;
	}

	public boolean isMyLocationEnabled() {
		return enabled;
	}
}
