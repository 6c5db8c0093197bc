/*
 * Shows the events of a single day, titled with that date formatted by the day_event_format
 * resource. onCreate injects eventSvc. onCreateView inflates the day_event layout through the base
 * class and refreshes the schedule if the base flags call for it. onActivityCreated sets the title
 * from the "Date" argument. The options menu hides the filter entry and, in calendar view, also
 * hides the my-schedule link.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.inject.Inject;

/**
 * Schedule of the events of a single day, titled with that day's date.
 */
public class DayEventFragment extends AbstractScheduleFragment {
	@Inject EventService eventSvc;

	protected int EVENTS_LIMIT = 50;

	private static final String TAG = "DayEventFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState,
				R.layout.day_event);
		setHasOptionsMenu(true);

		// Refreshes only when the view is not yet shown, the schedule is marked stale, and
		// injection has set the service.
		if (!isViewShown && scheduleNeedsRefresh && this.eventSvc != null) {

			refreshSchedule();

		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState, int limit) {
		super.onActivityCreated(savedInstanceState, limit);

		Bundle scheduleBundle = getArguments();

		// The "Date" argument must be a Calendar. If it is missing, date.getTime() throws
		// NullPointerException.
		Calendar date = (Calendar) scheduleBundle
				.getSerializable("Date");
		// The format pattern comes from resources, and formatting uses the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(
				getString(R.string.day_event_format));

		TextView titleView = (TextView) getView().findViewById(
				R.id.dayEventTitleTV);
		titleView.setText(sdf.format(date.getTime()));
		setTextColor(titleView);
	}

	@Override
	public int getNumDays() {
		// Limits the base schedule to one day.
		return 1;
	}

	/* Creates the menu items */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Log.i(TAG, "onCreateOptionsMenu()"); //$NON-NLS-1$
		inflater.inflate(R.menu.menu_calendar, menu);
		MenuItem menuitem = menu.findItem(R.id.menuitem_mysched);

		// In calendar view, the my-schedule entry is both hidden and disabled.
		if (isInCalendarView) {
			menuitem.setVisible(false);
			menuitem.setEnabled(false);
		}

		// Sets the filter menu item to not visible and not enabled
		menuitem = menu.findItem(R.id.menuitem_filter);
		menuitem.setVisible(false);
		menuitem.setEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Opens the personal schedule, then still passes the item to the base class and returns
		// its result.
		if (item.getItemId() == R.id.menuitem_mysched) {
			Intent ii = new Intent(getActivity(), MyScheduleActivity.class);
			startActivity(ii);

		}
		return super.onOptionsItemSelected(item);
	}

}
