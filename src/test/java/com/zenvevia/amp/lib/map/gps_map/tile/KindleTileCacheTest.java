package com.zenvevia.amp.lib.map.gps_map.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KindleTileCacheTest {

	private static Bitmap bitmap() {
		return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	}

	/** Tiles are found by x, y and zoom; beyond its capacity the cache drops the eldest, unless it is still visible. */
	@Test
	public void findsTilesByPositionAndDropsTheEldest() {
		KindleTileCache cache = new KindleTileCache();
		// With a capacity of 2, the third put evicts tile (1, 1, 5), the eldest.
		cache.setMaxCapacity(2);
		Bitmap third = bitmap();
		cache.put(new Tile(1, 1, 5), bitmap());
		cache.put(new Tile(2, 1, 5), bitmap());
		cache.put(new Tile(3, 1, 5), third);

		assertEquals(2, cache.size());
		assertFalse(cache.containsKey(new Tile(1, 1, 5)));
		// The same x and y at zoom 6 is a different key.
		assertFalse(cache.containsKey(new Tile(3, 1, 6)));
		assertSame(third, cache.get(new Tile(3, 1, 5)));

		Bitmap visible = bitmap();
		// addVisibleTile puts the evicted tile back, and get then returns the new bitmap.
		cache.addVisibleTile(new Tile(1, 1, 5), visible);
		assertTrue(cache.containsKey(new Tile(1, 1, 5)));
		assertSame(visible, cache.get(new Tile(1, 1, 5)));
	}
}
