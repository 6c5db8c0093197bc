package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarAdapterTest
{
	/** A shifted calendar shows the days from its start to its end date; a month calendar the days of its month. */
	@Test
	public void daysShownFollowTheRange()
	{
		Calendar month = new GregorianCalendar(2024, Calendar.MAY, 1);
		// The range runs past the month into June. Both ends count by whole day, so May 20 at
		// midnight is inside even though the start is 9:00.
		CalendarAdapter shifted = new CalendarAdapter(null, month, new GregorianCalendar(2024, Calendar.MAY, 20, 9, 0),
				new GregorianCalendar(2024, Calendar.JUNE, 10, 23, 59), new ArrayList<CalendarEventStatus>());
		assertTrue(shifted.isInRange(new GregorianCalendar(2024, Calendar.MAY, 20)));
		assertTrue(shifted.isInRange(new GregorianCalendar(2024, Calendar.JUNE, 10)));
		assertFalse(shifted.isInRange(new GregorianCalendar(2024, Calendar.MAY, 19)));
		assertFalse(shifted.isInRange(new GregorianCalendar(2024, Calendar.JUNE, 11)));
		// Without start and end dates, only the days of May are in range.
		CalendarAdapter plain = new CalendarAdapter(null, month, null, null, new ArrayList<CalendarEventStatus>());
		assertTrue(plain.isInRange(new GregorianCalendar(2024, Calendar.MAY, 31)));
		assertFalse(plain.isInRange(new GregorianCalendar(2024, Calendar.JUNE, 1)));
		// The end day minus the start day: May 1 to May 31 is 30, not 31.
		assertEquals(30, CalendarFragment.daysBetween(new GregorianCalendar(2024, Calendar.MAY, 1), new GregorianCalendar(2024, Calendar.MAY, 31)));
	}
}
