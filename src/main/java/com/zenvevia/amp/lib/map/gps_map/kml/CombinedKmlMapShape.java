package com.zenvevia.amp.lib.map.gps_map.kml;

/**
 * Interface for Kml Map Shapes that may be composed of trails from many different tiles (such as lines and polygons).
 *
 */
public interface CombinedKmlMapShape extends KmlMapShape {
	/**
	 * Add a trail tile to the combined shape
	 * @param trailTile - trail tile whose trail is to be added
	 */
	public void addTrailTile(KmlTrailTile trailTile);

	/**
	 * remove a trail tile from the combined shape
	 * @param trailTile - trail tile whose trail is to be removed
	 */
	public void removeTrailTile(KmlTrailTile trailTile);

	/**
	 * Set whether the shape should be visible
	 * @param visible - true if the shape should be visible, false if it shouldn't
	 */
	@Override
	public void setVisibility(boolean visible);
}
