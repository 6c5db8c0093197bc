package com.zenvevia.amp.lib.map.gps_map.tile;

/**
 * Map tile at x, y and zoom, usable as a hash key because equals and hashCode compare all three.
 */
public class Tile {

	private final int x;
	private final int y;
	private final int zoom;

	public Tile(int x, int y, int zoom) {
		this.x = x;
		this.y = y;
		this.zoom = zoom;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZoom() {
		return zoom;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + x;
		result = prime * result + y;
		// For example, x=1, y=2, zoom=3 gives ((31+1)*31+2)*31+3 = 30817.
		result = prime * result + zoom;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Tile other = (Tile) obj;
		return x == other.x && y == other.y && zoom == other.zoom;
	}

	@Override
	public String toString() {
		return "Tile [x=" + x + ", y=" + y + ", zoom=" + zoom + "]";
	}

}
