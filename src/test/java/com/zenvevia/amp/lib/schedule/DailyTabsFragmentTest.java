package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DailyTabsFragmentTest
{
	/** Without a tab for today the tab of the nearest day is chosen. */
	@Test
	public void picksTheNearestDay()
	{
		DailyTabsFragment fragment = new DailyTabsFragment();
		// Calendar months are zero-based, so 4 is May and 5 is June.
		Date may1 = new GregorianCalendar(2024, 4, 1).getTime();
		Date may9 = new GregorianCalendar(2024, 4, 9).getTime();
		Date may20 = new GregorianCalendar(2024, 4, 20).getTime();
		// May 12 is 3 days after May 9 and 8 days before May 20, so May 9 wins.
		assertEquals(may9, fragment.getNearestDate(Arrays.asList(may1, may9, may20), new GregorianCalendar(2024, 4, 12).getTime()));
		// A date after every tab picks the last one.
		assertEquals(may20, fragment.getNearestDate(Arrays.asList(may1, may9, may20), new GregorianCalendar(2024, 5, 30).getTime()));
		assertTrue(fragment.isSameDay(new GregorianCalendar(2024, 4, 9, 1, 0), new GregorianCalendar(2024, 4, 9, 23, 0)));
		// The same month and day in another year is not the same day.
		assertFalse(fragment.isSameDay(new GregorianCalendar(2024, 4, 9), new GregorianCalendar(2023, 4, 9)));
	}
}
