/*
 * Backs a schedule list. setupAdapter gives the event list, root item, toggle delegate and
 * location and keyword filters to the parent adapter, then stores the paging, per-event text,
 * dimming and my-schedule flags plus a reference time. The parent calls back into
 * setupScheduleRow, getThirdRowText and setBackground while it builds rows. This class picks each
 * row's button drawable and click action, its third text line, and whether an expired background
 * replaces the normal one. mySchedule chooses between a delete_btn button and a checked or
 * unchecked event_checkarrow button; both report clicks to the toggle delegate.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.AlphabetIndexer;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

public class ScheduleAdapter extends AbstractScheduleAdapter
{
	private static final String TAG = "ScheduleAdapter";

	/**
	 * Set from hasMore. When true, getCount adds one trailing row, except in my-schedule mode.
	 */
	boolean                     hasMoreEvents;
	/**
	 * Maps an event id to the text shown as its third row. A null map or a missing id falls back
	 * to the parent's text.
	 */
	Map<Integer, String>        eventProperties;
	/**
	 * Loaded on first use from the event_expired drawable resource and reused for every later
	 * expired row.
	 */
	private Drawable            expiredBackground;
	AlphabetIndexer             alphaIndexer;
	boolean                     dimOldEvents;
	/**
	 * Reference time for dimming, taken once in setupAdapter. It does not advance, so an event
	 * that ends after setup is not dimmed until setupAdapter runs again.
	 */
	Date                        now;
	/**
	 * True in my-schedule mode. Rows then get the delete_btn button, and getCount adds no trailing
	 * row.
	 */
	private boolean             mySchedule;
	private boolean            displayaddtoschedulebutton;

	/**
	 * Built through injection with the hosting Activity. The list data arrives later through init
	 * and setupAdapter.
	 */
	@Inject
    public ScheduleAdapter(Activity act)
	{
		super(act);
	}
	
	/**
	 * Stores the add-to-schedule and calendar-view flags, then delegates to the shorter init.
	 * isInCalendarView is written here and written again in setupAdapter with the same value.
	 */
	private void init(Context ctx, Item rootItem, List<Event> eventList, boolean hasMore, Map<Integer, String> props,
			ScheduleToggleDelegate delegate,boolean showDimOldStuff,boolean _mySchedule,boolean _displayaddtoschedulebutton,boolean _isInCalendarView,List<Integer> locationIdsToFilterBy, List<String> keywordsToFilterBy)
	{	
		displayaddtoschedulebutton = _displayaddtoschedulebutton;
		Log.i(TAG, "displayaddtoschedulebutton="+displayaddtoschedulebutton);		
		
		isInCalendarView = _isInCalendarView;
		Log.i(TAG, "isInCalendarView init="+isInCalendarView);
		
		init(ctx, rootItem, eventList, hasMore, props, delegate,showDimOldStuff,_mySchedule,isInCalendarView,locationIdsToFilterBy,keywordsToFilterBy);
	}
	
	/**
	 * Same setup without the add-to-schedule flag. It forwards every argument to setupAdapter.
	 */
	private void init(Context ctx, Item rootItem, List<Event> eventList, boolean hasMore, Map<Integer, String> props, 
			ScheduleToggleDelegate delegate,boolean showDimOldStuff,boolean _mySchedule,boolean _isInCalendarView,List<Integer> locationIdsToFilterBy, List<String> keywordsToFilterBy)
	{	
		setupAdapter(ctx, rootItem, eventList, hasMore, props, delegate, showDimOldStuff, _mySchedule, _isInCalendarView,locationIdsToFilterBy,keywordsToFilterBy);
	}
	
	private void setupAdapter(Context ctx, Item rootItem, List<Event> eventList, boolean hasMore, Map<Integer, String> props, 
			ScheduleToggleDelegate delegate,boolean showDimOldStuff,boolean _mySchedule,boolean _isInCalendarView,List<Integer> locationIdsToFilterBy, List<String> keywordsToFilterBy)
	{
		// The parent gets the list, context, delegate and filters, then is initialised with the
		// root item. Only after that are this class's own fields set.
		super.setupAdapter(rootItem, eventList, ctx, delegate, locationIdsToFilterBy, keywordsToFilterBy);
		super.init(rootItem);
		
		hasMoreEvents = hasMore;
		eventProperties = props;
		dimOldEvents = showDimOldStuff; // should events be dimmed after event has date < current date?
		mySchedule = _mySchedule;
		isInCalendarView = _isInCalendarView;
		// Copies the device's local wall-clock fields into a GMT calendar, so now holds local time
		// read as GMT. Example: 14:30 local in a UTC+2 zone gives 14:30 GMT, which is two hours
		// after the real instant. Event end dates are compared against this value.
		Calendar local = new GregorianCalendar();		
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("gmt"));
		cal.set(local.get(Calendar.YEAR), 
			    local.get(Calendar.MONTH), 
			    local.get(Calendar.DATE), 
			    local.get(Calendar.HOUR_OF_DAY), 
			    local.get(Calendar.MINUTE), 
			    local.get(Calendar.SECOND));
		
		now = cal.getTime();	
	}

	@Override
	public int getItemViewType(int position)
	{
		// Type 0 is a row backed by an event. Type 1 is any position at or past the end of the
		// list: the trailing row, or the single row shown for an empty or null list. Example: with
		// 5 events, position 5 gives type 1.
		return menuItems != null && position < menuItems.size() ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getCount()
	{
		// Never returns less than 1, so an empty or null list still shows one row. Example: 5
		// events with hasMoreEvents set and mySchedule off gives 6; 0 events gives 1.
		int ret = 1;
		if (menuItems != null)
		{
			ret = menuItems.size();
			if (ret == 0)
			{
				ret = 1;
			}
			else if (hasMoreEvents && !mySchedule)
			{
				ret++;
			}
		}
		return ret;
	}
	
	@Override
    public void setupScheduleRow(final int position, View convertView, Event row, final EventViewHolder eventHolder)
	{
		// The mode is set per adapter, not per event. In my-schedule mode the row argument is
		// ignored.
		if (mySchedule)
		{
			setupMyScheduleRow(position, convertView, eventHolder);
		}
		else
		{		
			setupRegularScheduleRow(row, position, convertView, eventHolder);
		}
	}
	
	@Override
	public void setupRegularScheduleRow(final Event row, final int position, View convertView, final EventViewHolder eventHolder)
	{
		Log.i(TAG, "qqq setupRegularScheduleRow()");
		
		// Three button states: a checked check-arrow for events already in my schedule, a
		// disclosure indicator chosen by the formatter for grouped events, and an unchecked
		// check-arrow otherwise.
		boolean inMySchedule = row.getMySchedule();
		
		eventHolder.nextarrow.setVisibility(View.VISIBLE);
	
		if (inMySchedule)
		{
			eventHolder.nextarrow.setButtonDrawable(ctx.getResources().getDrawable(R.drawable.event_checkarrow));
			eventHolder.nextarrow.setBackgroundDrawable(null);
			eventHolder.nextarrow.setChecked(true);
		}
		else if (row.isGrouped())
		{
			getFormatter().setDisclouseInd(row, eventHolder.nextarrow);
		}
		else
		{
			eventHolder.nextarrow.setButtonDrawable(ctx.getResources().getDrawable(R.drawable.event_checkarrow));
			eventHolder.nextarrow.setBackgroundDrawable(null);
			eventHolder.nextarrow.setChecked(false);
		}
		
		// Grouped rows get their listener cleared because a recycled row view keeps the holder's
		// button and its old listener. Clicks here pass false to the delegate; my-schedule rows
		// pass true.
		if (!row.isGrouped())
		{
				eventHolder.nextarrow.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					toggleDelegate.changeMyScheduleState(position, false);
				}
			});
		}
		else
		{
			eventHolder.nextarrow.setOnClickListener(null);
		}
	}

	@Override
	public String getThirdRowText(Event row)
	{
		String s;
		if (eventProperties != null)
		{
			s = eventProperties.get(row.getId());
			if (s != null)
			{
				// Drops one trailing comma only: "A, B," becomes "A, B", and "A,," becomes "A,".
				// An empty string is returned as is and does not fall back to the parent.
				if (!s.isEmpty() && s.charAt(s.length() - 1) == ',')
				{
					s = s.substring(0, s.length() - 1);
				}
				return s;
			}
		}
		s = super.getThirdRowText(row);
		return s;
	}

	private void setupMyScheduleRow(final int position, View convertView, final EventViewHolder eventHolder)
	{
		// Read before the mode check. It matters only when mySchedule is false, where it picks the
		// next-arrow drawable or no drawable.
		boolean isClickable = ctx.getResources().getBoolean(R.bool.events_have_pages);
		if (mySchedule)
		{
			Log.d(TAG, "looking at my schedule");
			eventHolder.nextarrow.setVisibility(View.VISIBLE);
			eventHolder.nextarrow.setButtonDrawable(ctx.getResources().getDrawable(R.drawable.delete_btn));
			eventHolder.nextarrow.setBackgroundDrawable(null);
			
			eventHolder.nextarrow.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// The button is toggled locally before the delegate is told. True marks this
					// as a my-schedule row.
					eventHolder.nextarrow.toggle(); 
					toggleDelegate.changeMyScheduleState(position, true);
				}
			});
		}
		else if (isClickable)
		{
			eventHolder.nextarrow.setButtonDrawable(ctx.getResources().getDrawable(R.drawable.com_nextarrow));
			eventHolder.nextarrow.setBackgroundDrawable(null);
		}
		else
		{
			eventHolder.nextarrow.setButtonDrawable(null);
			eventHolder.nextarrow.setBackgroundDrawable(null);
		}
	}
	
	@Override
	protected View setBackground(Item item, View convertView)
	{	
		// item must be an Event or null, otherwise the cast throws ClassCastException.
		Event e = (Event)item;		
		// Dims only when dimOldEvents is set and the end date is strictly before now. Events with
		// no end date keep the normal background.
		if (dimOldEvents && e != null && e.getEndDate() != null && e.getEndDate().before(now))
		{
			if (expiredBackground == null)
			{
				// A resource id of 0 means no event_expired drawable exists. The field then stays
				// null, the lookup repeats for each expired row, and those rows use the parent
				// background.
				int resId = AppDomain.getResID(ctx.getApplicationContext(), "event_expired", "drawable");
				if (resId != 0)
				{
					expiredBackground = ctx.getResources().getDrawable(resId);
				}
			}
			if (expiredBackground != null)
			{
				DrawableWrapper.setBackgroundDrawable(convertView, expiredBackground);
				return convertView;
			}
		}
		convertView = super.setBackground(e, convertView);
		return convertView;
	}
	
}
