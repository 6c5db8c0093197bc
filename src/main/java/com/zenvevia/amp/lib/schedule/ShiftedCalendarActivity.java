/*
 * Calendar activity whose onCreate passes a new ShiftedCalendarFragment to the parent's onCreate.
 */
package com.zenvevia.amp.lib.schedule;

import android.os.Bundle;

public class ShiftedCalendarActivity extends CalendarActivity
{	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, new ShiftedCalendarFragment());
	}
}
