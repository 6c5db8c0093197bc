package com.zenvevia.amp.lib.schedule;

import java.util.Calendar;

/**
 * State of one day cell. The event flag can change later, and selection is set directly.
 */
public class CalendarEventStatus {
	private final Calendar calendar;
	private boolean hasEvents;
	public boolean isSelected;

	public CalendarEventStatus(Calendar calendar, boolean hasEvents) {
		this.calendar = calendar;
		this.hasEvents = hasEvents;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public boolean hasEvents() {
		return hasEvents;
	}

	public void setEventStatus(boolean hasEvents) {
		this.hasEvents = hasEvents;
	}
}
