// Stand-in for Google Maps' GoogleMapOptions: keeps the map type a new MapView starts with; the gesture options are accepted only.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
	int mapType = GoogleMap.MAP_TYPE_NORMAL;

	public GoogleMapOptions mapType(int mapType) {
		this.mapType = mapType;
		return this;
	}

	public GoogleMapOptions compassEnabled(boolean enabled) {
		return this;
	}

	public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
		return this;
	}

	public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
		return this;
	}

	public GoogleMapOptions scrollGesturesEnabled(boolean enabled) {
		return this;
	}
}
