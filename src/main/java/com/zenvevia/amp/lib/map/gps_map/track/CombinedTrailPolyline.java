/*
 * Draws several trail tiles as one map shape that shares a single style. draw() renders the lines
 * of every tile's trail in insertion order, then places one marker from the inherited trail. The
 * inherited trail is the first tile's, and removing tiles re-points it to whichever tile is now
 * first.
 */
package com.zenvevia.amp.lib.map.gps_map.track;

import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.kml.CombinedKmlMapShape;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlTrailTile;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CombinedTrailPolyline extends KmlPolyline implements
		CombinedKmlMapShape {
	private List<KmlTrailTile> trailTiles;

	public CombinedTrailPolyline(MapController map, NavigationStyle style,
			KmlTrailTile trailTile) {
		super(map, style, trailTile.getTrail(), 0);
		trailTiles = new ArrayList<KmlTrailTile>();
		trailTiles.add(trailTile);
	}

	public CombinedTrailPolyline(MapController map, NavigationStyle style) {
		// A null trail leaves the marker bitmap unset, and drawMarker does nothing until setTrail
		// gives it a trail.
		super(map, style, null, 0);
		trailTiles = new ArrayList<KmlTrailTile>();
	}

	@Override
	public void addTrailTile(KmlTrailTile tile) {
		trailTiles.add(tile);

	}

	@Override
	public void removeTrailTile(KmlTrailTile tile) {
		// Removes every tile equal to the argument, not just the first match. Lines already on the
		// map stay until the caller clears and redraws.
		Iterator<KmlTrailTile> iterator = trailTiles.iterator();
		while (iterator.hasNext()) {
			KmlTrailTile data = iterator.next();
			if (data.equals(tile)) {
				iterator.remove();
			}
		}
		if (trailTiles.size() > 0) {
			setTrail(trailTiles.get(0).getTrail());
		}
	}

	@Override
	public void draw() {
		for (final KmlTrailTile tile : trailTiles) {
			drawLine(tile.getTrail());
		}
		drawMarker();
	}
}
