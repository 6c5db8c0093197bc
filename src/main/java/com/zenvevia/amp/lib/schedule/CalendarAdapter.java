package com.zenvevia.amp.lib.schedule;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevia.amp.lib.util.PxConverter;

import java.util.Calendar;
import java.util.List;

/**
 * Grid cells for calendar days. A day is in range within rangeStart to rangeEnd when both are set,
 * otherwise within the shown month.
 */
public class CalendarAdapter extends BaseAdapter {
	private final Activity activity;
	private final Calendar month;
	private final List<CalendarEventStatus> days;
	private Calendar rangeStart;
	private Calendar rangeEnd;
	private boolean filtered;

	private int textColor = Color.BLACK;
	private int backgroundColor = Color.TRANSPARENT;
	private int currentDateTextColor = Color.RED;
	private int selectedDateBackgroundColor = Color.LTGRAY;
	private int selectedDateTextColor = Color.BLACK;

	public CalendarAdapter(Activity activity, Calendar month, List<CalendarEventStatus> days, CalendarFragment fragment) {
		this.activity = activity;
		this.month = month;
		this.days = days;
		textColor = fragment.unselecteddatetextColor;
		backgroundColor = fragment.unselecteddatebackgroundColor;
		currentDateTextColor = fragment.currentDateTextColor;
		selectedDateBackgroundColor = fragment.selectedDateBackgroundColor;
		selectedDateTextColor = fragment.selectedDateTextColor;
	}

	/**
	 * Keeps the default colors. Only this constructor sets a range.
	 */
	public CalendarAdapter(Activity activity, Calendar month, Calendar start, Calendar end, List<CalendarEventStatus> days) {
		this.activity = activity;
		this.month = month;
		this.days = days;
		this.rangeStart = start;
		this.rangeEnd = end;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
		notifyDataSetChanged();
	}

	boolean isInRange(Calendar day) {
		if (rangeStart != null && rangeEnd != null) {
			// The start is widened to midnight of its day, but the end is compared as an exact
			// instant. A rangeStart at 14:30 still admits its day at 00:00.
			return !day.before(startOfDay(rangeStart)) && !day.after(rangeEnd);
		}
		return day.get(Calendar.YEAR) == month.get(Calendar.YEAR) && day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
	}

	private static Calendar startOfDay(Calendar c) {
		Calendar day = (Calendar) c.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(activity);
			cell.setGravity(Gravity.CENTER);
			// Padding is set only on new cells. Recycled cells keep theirs.
			int padding = (int) PxConverter.convertDpToPixel(10);
			cell.setPadding(0, padding, 0, padding);
		}
		CalendarEventStatus status = days.get(position);
		Calendar day = status.getCalendar();
		cell.setText(Integer.toString(day.get(Calendar.DAY_OF_MONTH)));

		Calendar today = Calendar.getInstance();
		boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
		// Selection takes precedence over today's color. Today is checked against the device clock
		// on every bind.
		if (status.isSelected) {
			cell.setBackgroundColor(selectedDateBackgroundColor);
			cell.setTextColor(selectedDateTextColor);
		} else {
			cell.setBackgroundColor(backgroundColor);
			cell.setTextColor(isToday ? currentDateTextColor : textColor);
		}
		boolean marked = status.hasEvents() && isInRange(day);
		// Bold and underline are set both ways because a recycled cell may carry them from another
		// day.
		cell.setTypeface(null, marked ? Typeface.BOLD : Typeface.NORMAL);
		cell.setPaintFlags(marked ? cell.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG
				: cell.getPaintFlags() & ~android.graphics.Paint.UNDERLINE_TEXT_FLAG);
		// a filtered calendar only brings out the days whose events pass the filter
		cell.setAlpha(!isInRange(day) || (filtered && !marked) ? 0.3f : 1f);
		return cell;
	}
}
