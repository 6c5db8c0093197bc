package com.zenvevia.amp.lib.map.tiled;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TiledScrollViewTest
{
	/** Tiles are found under TileFactory's zoom-x-y names through TileMapActivity's pattern. */
	@Test
	public void tilePathFollowsTheFactoryNames()
	{
		ConfigurationSet set = new ConfigurationSet("/maps/venue/%zoom%-%row%-%col%.jpg", 1024, 512);
		assertEquals("/maps/venue/3-2-1.jpg", TiledScrollView.getTilePath(set, 3, 2, 1));
	}

	/** Changing zoom keeps the view center on the same spot, tells the listener, and scrolling stays inside the map. */
	@Test
	public void zoomKeepsCenterAndScrollIsBounded()
	{
		TiledScrollView view = new TiledScrollView(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, 200, 100);
		view.addConfigurationSet(1, new ConfigurationSet("%zoom%-%row%-%col%.jpg", 512, 256));
		view.addConfigurationSet(2, new ConfigurationSet("%zoom%-%row%-%col%.jpg", 1024, 512));
		final List<Integer> zooms = new ArrayList<Integer>();
		view.setOnZoomLevelChangedListener(new OnZoomLevelChangedListener()
		{
			@Override
			public void onZoomLevelChanged(int zoomLevel)
			{
				zooms.add(zoomLevel);
			}
		});

		view.setZoom(1);
		assertEquals(156, view.getOffsetX(), 0.001);	// (512 - 200) / 2
		assertEquals(78, view.getOffsetY(), 0.001);

		view.setZoom(2);
		assertEquals(412, view.getOffsetX(), 0.001);	// center 256 -> 512
		assertEquals(206, view.getOffsetY(), 0.001);
		view.setZoom(5);	// no such level
		assertEquals(2, view.getZoom());

		view.scrollMap(10000, -10000);
		assertEquals(824, view.getOffsetX(), 0.001);
		assertEquals(0, view.getOffsetY(), 0.001);
		assertEquals("[1, 2]", zooms.toString());
	}
}
