package com.zenvevia.amp.lib.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * Lists the event days of a schedule. Tapping a day opens that day's sub-schedule.
 */
public class MultipleDaysFragment extends AmpListFragment {

	@Inject EventService eventSvc;
	@Inject MultipleDaysAdapter adapter;
	@Inject StaticHeaderManager staticHEaderManager;
	@Inject HeaderFactory headerFactory;

	private List<Calendar> days = new ArrayList<Calendar>();

	/**
	 * Injection runs before super.onCreate, so the fields are set before the base class's onCreate
	 * runs. The host activity must implement HasActivityComponent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = onCreateView(inflater, container, savedInstanceState, R.layout.menu);
		setupBackground(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment must have arguments. A missing or 0 "schedulesource" falls back to rootId.
		int scheduleId = getArguments().getInt("schedulesource", 0);
		if (scheduleId == 0) {
			scheduleId = rootId;
		}
		boolean unified = getResources().getBoolean(R.bool.unified_schedule);
		// schedule_num_days is a string resource and must parse as an integer, or this throws
		// NumberFormatException.
		int numDays = Integer.parseInt(getString(R.string.schedule_num_days));
		// Days are counted from now. The field keeps the same list the adapter shows, so a click
		// position maps to the shown day.
		days = eventSvc.getEventDays(Calendar.getInstance(), numDays, scheduleId, unified, 0);
		adapter.init(getRootItem(), days);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes days in the same order as the adapter's rows.
		Intent intent = navManager.getSubScheduleIntentForItem(getRootItem(), rootId, true, days.get(position));
		startActivity(intent);
	}

	/**
	 * One row per day, with the text formatted by the day_event_format pattern.
	 */
	public static class MultipleDaysAdapter extends AmpAdapter {
		/**
		 * Empty until init, so getCount is 0 before that.
		 */
		private List<Calendar> days = new ArrayList<Calendar>();

		@Inject
		public MultipleDaysAdapter(Activity activity) {
			super(activity);
		}

		public void init(Item rootItem, List<Calendar> days) {
			super.init(rootItem);
			this.days = days;
			notifyDataSetChanged();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.days_spinner, parent, false);
			}
			// Builds the pattern from day_event_format for each row, using the default locale.
			SimpleDateFormat format = new SimpleDateFormat(activity.getString(R.string.day_event_format));
			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setText(format.format(days.get(position).getTime()));
			return convertView;
		}
	}
}
