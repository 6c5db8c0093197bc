/*
 * Holds the inclusive tile index rectangle for one zoom level and turns it into geographic edges
 * and a center through TileManager's tile-edge functions. The invertY flag is passed to the
 * latitude conversions so Y indices can be counted in either row order, while longitudes never use
 * it. Instances compare and hash by all six fields, making them usable as set or map keys as long
 * as they are not changed through the setters afterwards.
 */
package com.zenvevia.amp.lib.map.gps_map.tile;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

public class ZoomLevelTileBounds {
	private int zoomLevel;
	private int minXTile;
	private int maxXTile;
	private int minYTile;
	private int maxYTile;
	private boolean invertY;
	private static final String TAG = "ZoomLevelTileBounds";

	public ZoomLevelTileBounds(int zoomLvl, int assignedMinXTile, int assignedMaxXTile,
							   int assignedMinYTile, int assignedMaxYTile, boolean invertY) {
		this.zoomLevel = zoomLvl;
		this.minXTile = assignedMinXTile;
		this.maxXTile = assignedMaxXTile;
		this.minYTile = assignedMinYTile;
		this.maxYTile = assignedMaxYTile;
		this.invertY = invertY;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public int getMinXTile() {
		return minXTile;
	}

	public void setMinXTile(int minXTile) {
		this.minXTile = minXTile;
	}

	public int getMaxXTile() {
		return maxXTile;
	}

	public void setMaxXTile(int maxXTile) {
		this.maxXTile = maxXTile;
	}

	public int getMinYTile() {
		return minYTile;
	}

	public void setMinYTile(int minYTile) {
		this.minYTile = minYTile;
	}

	public int getMaxYTile() {
		return maxYTile;
	}

	public void setMaxYTile(int maxYTile) {
		this.maxYTile = maxYTile;
	}

	/**
	 * Uses the start of the lowest column and the end of the highest column, so both index limits
	 * are inclusive.
	 */
	public double getMinLongitude() {
		return TileManager.tileLonStart(minXTile, zoomLevel);
	}

	public double getMaxLongitude() {
		return TileManager.tileLonEnd(maxXTile, zoomLevel);
	}

	/**
	 * Which geographic side the lowest row maps to depends on invertY inside TileManager.
	 */
	public double getMinLatitude() {
		return TileManager.tileLatStart(minYTile, zoomLevel, invertY);
	}

	public double getMaxLatitude() {
		return TileManager.tileLatEnd(maxYTile, zoomLevel, invertY);
	}

	/**
	 * Averages the edge degrees, not projected positions; e.g. latitudes 10 and 50 give 30,
	 * longitudes -20 and 40 give 10.
	 */
	public LatLngPair getZoomCenter() {
		double startLng = getMinLongitude();
		double endLong = getMaxLongitude();
		double startLat = getMinLatitude();
		double endLat = getMaxLatitude();

		double centerLat = (startLat + endLat) / 2.0;
		double centerLong = (startLng + endLong) / 2.0;

		return new LatLngPair(centerLat, centerLong);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 match the values Boolean.hashCode uses for true and false.
		result = prime * result + (invertY ? 1231 : 1237);
		result = prime * result + maxXTile;
		result = prime * result + maxYTile;
		result = prime * result + minXTile;
		result = prime * result + minYTile;
		result = prime * result + zoomLevel;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes exactly means a subclass instance never equals a ZoomLevelTileBounds.
		if (getClass() != obj.getClass())
			return false;
		ZoomLevelTileBounds other = (ZoomLevelTileBounds) obj;
		if (invertY != other.invertY)
			return false;
		if (maxXTile != other.maxXTile)
			return false;
		if (maxYTile != other.maxYTile)
			return false;
		if (minXTile != other.minXTile)
			return false;
		if (minYTile != other.minYTile)
			return false;
		if (zoomLevel != other.zoomLevel)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ZoomLevelTileBounds [zoomLevel=" + zoomLevel + ", minXTile=" + minXTile + ", maxXTile=" + maxXTile
				+ ", minYTile=" + minYTile + ", maxYTile=" + maxYTile + ", invertY=" + invertY + "]";
	}


}
