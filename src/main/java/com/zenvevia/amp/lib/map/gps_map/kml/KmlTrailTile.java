/*
 * Pairs a map tile with the trail drawn on it, with equality and hashing based on the tile alone,
 * so instances can act as tile-keyed entries in hash sets and maps.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import com.zenvevia.amp.lib.map.gps_map.tile.Tile;
import com.zenvevia.amp.lib.map.gps_map.trail.Trail;

public class KmlTrailTile {
    private Tile tile;
    private Trail trail;

    /**
     * Leaves the trail null until setTrail is called.
     */
    public KmlTrailTile(int x, int y, int zoom) {
        this.tile = new Tile(x, y, zoom);
    }

    public KmlTrailTile(Tile tile, Trail trail) {
        this.tile = tile;
        this.trail = trail;
    }

    public void setTrail(Trail trail) {
        this.trail = trail;
    }

    public Trail getTrail() {
        return trail;
    }

    public Tile getTile() {
        return tile;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((tile == null) ? 0 : tile.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        KmlTrailTile other = (KmlTrailTile) obj;
        if (tile == null) {
            if (other.tile != null)
                return false;
        } else if (!tile.equals(other.tile))
            return false;
        return true;
    }


}
