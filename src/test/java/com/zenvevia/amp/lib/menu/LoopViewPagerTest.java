package com.zenvevia.amp.lib.menu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoopViewPagerTest {

	@Test
	public void extraEndPagesMapToTheOtherEnd() {
		// With three real pages, view position p shows real page (p - 1) mod 3, so the extra
		// position 0 shows the last page and position 4 shows the first.
		assertEquals(2, LoopViewPager.toRealPosition(0, 3));
		assertEquals(0, LoopViewPager.toRealPosition(1, 3));
		assertEquals(2, LoopViewPager.toRealPosition(3, 3));
		assertEquals(0, LoopViewPager.toRealPosition(4, 3));
	}
}
