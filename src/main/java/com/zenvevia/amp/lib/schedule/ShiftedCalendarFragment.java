/*
 * Calendar fragment whose month range comes from the event service, not from the calendars passed
 * in. The start and end setters ignore their argument and use the service's calendar start and end
 * dates for the root id. The minimum and maximum month and year are both taken from the month
 * start.
 */
package com.zenvevia.amp.lib.schedule;

import java.util.Calendar;

import javax.inject.Inject;

public class ShiftedCalendarFragment extends CalendarFragment
{
	private final String TAG = "ShiftedCalendarFragment";
	
	@Override
	public CalendarAdapter getNewCalendarAdapter()
	{
		return  new CalendarAdapter(getActivity(),getCalendar(),getMonthStart(),getMonthEnd(),getDates());
	}
	
	@Override
	protected void setEndOfMonth(Calendar endOfMonth)
	{
		super.setEndOfMonth(eventSvc.getCalendarEndDate(getRootId()));
	}
	
	@Override
	protected void setStartOfMonth(Calendar startOfMonth)
	{
		super.setStartOfMonth(eventSvc.getCalendarStartDate(getRootId()));
	}
	@Override
	protected void setMinMonth() 
	{
		setMinMonth(getMonthStart().get(Calendar.MONTH));
		setMinYear(getMonthStart().get(Calendar.YEAR));
	}
	@Override
	protected void setMaxMonth() 
	{
		setMaxMonth(getMonthStart().get(Calendar.MONTH));
		setMaxYear(getMonthStart().get(Calendar.YEAR));

	}
}
