package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;

import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment.ScheduleFilterType;

import org.junit.Test;

public class AbstractScheduleFragmentTest
{
	/** The "FilterOption" setting picks the filter of a schedule. */
	@Test
	public void filterOptionPicksTheFilter()
	{
		assertEquals(ScheduleFilterType.LOCATION, ScheduleFilterType.fromString("Location"));
		// Leading blanks and case are ignored, and the plural "keywords" still means KEYWORD.
		assertEquals(ScheduleFilterType.KEYWORD, ScheduleFilterType.fromString(" keywords"));
		assertEquals(ScheduleFilterType.NONE, ScheduleFilterType.fromString(""));
		assertEquals(ScheduleFilterType.NONE, ScheduleFilterType.fromString(null));
	}
}
