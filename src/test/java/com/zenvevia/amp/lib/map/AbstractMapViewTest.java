package com.zenvevia.amp.lib.map;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractMapViewTest
{
	/** Map pixels go to the canvas around the map center at the zoom; a drag pans the center within the map. */
	@Test
	public void convertsPixelsAndPans()
	{
		AbstractMapView view = new AbstractMapView(RuntimeEnvironment.getApplication()) { };
		// The canvas is 200 x 100, so its center is (100, 50).
		view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		// A 1000 x 800 map at zoom 0.5 puts map pixel (500, 400) at the canvas center; an offset
		// of d map pixels becomes d * 0.5 canvas pixels, so (600, 300) lands at (150, 0).
		view.setBitmap(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888), null, 0.5, true);

		MyPoint center = view.pxlToCvs(new MyPoint(500, 400));
		assertEquals(100, center.x, 0.001);
		assertEquals(50, center.y, 0.001);
		MyPoint right = view.pxlToCvs(new MyPoint(600, 300));
		assertEquals(150, right.x, 0.001);
		assertEquals(0, right.y, 0.001);

		// drag 20px to the left: the map center moves 40 map pixels to the right
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// Moving from x 100 to 80 drags 20 canvas pixels, or 20 / 0.5 = 40 map pixels, so map
		// pixel (540, 400) is now at the canvas center.
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 50, 0));
		MyPoint moved = view.pxlToCvs(new MyPoint(540, 400));
		assertEquals(100, moved.x, 0.001);
		assertEquals(50, moved.y, 0.001);

		// a long drag stops at the map's edge (center at most 1000 - 100 / 0.5)
		view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, -900, 50, 0));
		// The drag would move about 1960 map pixels, but the center stops at 1000 - 100 / 0.5 =
		// 800.
		assertEquals(100, view.pxlToCvs(new MyPoint(800, 400)).x, 0.001);
	}
}
