package com.zenvevia.amp.lib.util;

import static org.junit.Assert.*;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DecimalDigitsInputFilterTest
{
	private final DecimalDigitsInputFilter twoDecimals = new DecimalDigitsInputFilter(2);

	/** Replaces dest[start, end) with typed, as an EditText does; null keeps the input, "" drops it. */
	private static CharSequence type(DecimalDigitsInputFilter filter, String dest, int start, int end, String typed)
	{
		// InputFilter contract: null accepts the typed text, "" refuses it.
		return filter.filter(typed, 0, typed.length(), new SpannedString(dest), start, end);
	}

	@Test
	public void acceptsNumbersWithUpToTheDecimalsAnywhereTyped()
	{
		assertNull(type(twoDecimals, "", 0, 0, "0.5"));
		assertNull(type(twoDecimals, "12.3", 4, 4, "4"));
		// A digit before the point is fine even when two decimals are already there. Only digits
		// after the point count.
		assertNull(type(twoDecimals, "12.34", 0, 0, "9"));
		// Replacing "34" with "5" leaves one decimal.
		assertNull(type(twoDecimals, "12.34", 3, 5, "5"));
	}

	@Test
	public void refusesMoreDecimalsASecondPointOrLetters()
	{
		assertEquals("", type(twoDecimals, "12.34", 5, 5, "5"));
		assertEquals("", type(twoDecimals, "12.3", 1, 1, "."));
		assertEquals("", type(twoDecimals, "12", 2, 2, "a"));
		// With zero decimals the point itself is refused.
		assertEquals("", type(new DecimalDigitsInputFilter(0), "12", 2, 2, "."));
	}
}
