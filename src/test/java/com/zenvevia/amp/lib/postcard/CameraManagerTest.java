package com.zenvevia.amp.lib.postcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraManagerTest {
	private static Camera.Size size(int width, int height) {
		// Size is an inner class of Camera. Shadow makes a Camera instance without opening any
		// device.
		return Shadow.newInstanceOf(Camera.class).new Size(width, height);
	}

	/** Of the sizes with the view's ratio the one nearest its height wins; without one, the nearest height. */
	@Test
	public void picksTheRatioThenTheHeight() {
		List<Camera.Size> sizes = Arrays.asList(size(640, 480), size(1280, 720), size(1920, 1080), size(800, 800));
		// For 1440x800, the 16:9 sizes are near enough in ratio. Of their heights, 720 is 80 away
		// from 800 and 1080 is 280 away, so 720 wins.
		assertEquals(720, CameraManager.getOptimalPreviewSize(sizes, 1440, 800).height);
		assertEquals(1080, CameraManager.getOptimalPreviewSize(sizes, 1920, 1080).height);
		// Neither 4:3 nor 1:1 matches 1000x820, so the nearest height wins: 800 is 20 away, 480 is
		// 340 away.
		Camera.Size square = CameraManager.getOptimalPreviewSize(Arrays.asList(size(640, 480), size(800, 800)), 1000, 820);
		assertEquals(800, square.height);
		// A null size list gives null.
		assertNull(CameraManager.getOptimalPreviewSize(null, 1280, 720));
	}
}
