// Stand-in for Google Maps' TileProvider: hands the map the tile for x/y/zoom, NO_TILE where there is none.
package com.google.android.gms.maps.model;

public interface TileProvider {
	Tile NO_TILE = new Tile(-1, -1, null);

	Tile getTile(int x, int y, int zoom);
}
