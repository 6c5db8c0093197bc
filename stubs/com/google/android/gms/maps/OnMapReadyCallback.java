// Stand-in for Google Maps' OnMapReadyCallback: told by MapView.getMapAsync when the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap map);
}
