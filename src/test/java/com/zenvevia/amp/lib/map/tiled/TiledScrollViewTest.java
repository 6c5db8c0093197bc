package com.zenvevia.amp.lib.map.tiled;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TiledScrollViewTest
{
	/** Tiles are found under TileFactory's zoom-x-y names through TileMapActivity's pattern. */
	@Test
	public void tilePathFollowsTheFactoryNames()
	{
		// %zoom%, %row% and %col% are filled from getTilePath's arguments in that order: zoom 3,
		// row 2, col 1.
		ConfigurationSet set = new ConfigurationSet("/maps/venue/%zoom%-%row%-%col%.jpg", 1024, 512);
		assertEquals("/maps/venue/3-2-1.jpg", TiledScrollView.getTilePath(set, 3, 2, 1));
	}
}
