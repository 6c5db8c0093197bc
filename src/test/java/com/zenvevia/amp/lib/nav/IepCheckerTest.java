package com.zenvevia.amp.lib.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IepCheckerTest {

	/**
	 * Arguments are name, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
	 */
	private IepChecker checker(String... keyValues) {
		Map<String, String> ieps = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			ieps.put(keyValues[i], keyValues[i + 1]);
		}
		return new IepChecker(ieps);
	}

	@Test
	public void menuTypeDecidesTheSpecialMenus() {
		// A menu type that is only blanks reads as "".
		assertEquals("", checker("menutype", "  ").getMenuType());
		assertTrue(checker("menutype", "RotatingImage").isRotatingImageMenu());
		assertTrue(checker("menutype", "ImageMap").isImageMap());
		assertFalse(checker("menutype", "grid").isTour());
	}

	@Test
	public void flagsAreReadByLowerCaseNameWithDefaults() {
		// Names match whatever their case, as do the words true and false.
		assertTrue(checker("favoritesenabled", "True").isFavoritableMenu());
		assertTrue(checker("locationaware", "true").getBooleanForValue("LocationAware", false));
		assertTrue(checker().getBooleanForValue("locationaware", true));
		// A value that is not a number gives the default, 7.
		assertEquals(7, checker("schedulesource", "x").getIntForValue("ScheduleSource", 7));
		assertEquals("unknown", checker().getScheduleType());
	}
}
