package com.zenvevia.amp.lib.schedule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * A list of the events of a schedule, or of the user's own schedule when the type is "myschedule".
 * Subclasses give the number of days.
 */
public abstract class AbstractScheduleFragment extends AmpListFragment implements AbstractScheduleAdapter.ScheduleToggleDelegate {

	private static final String TAG = "AbstractScheduleFragment";

	public enum ScheduleFilterType {
		NONE, LOCATION, KEYWORD;

		public static ScheduleFilterType fromString(String option) {
			// Matches a case-insensitive prefix of the trimmed text: "Location filter" gives
			// LOCATION. Null or any other text gives NONE.
			String value = option == null ? "" : option.trim().toLowerCase();
			if (value.startsWith("location")) {
				return LOCATION;
			} else if (value.startsWith("keyword")) {
				return KEYWORD;
			}
			return NONE;
		}
	}

	protected int EVENTS_LIMIT = 250;

	@Inject EventService eventSvc;
	@Inject ScheduleAdapter scheduleAdapter;
	@Inject MenuAdapter menuAdapter;
	@Inject protected StaticHeaderManager staticHeaderManager;

	protected boolean isInCalendarView;
	protected boolean displayaddtoschedulebutton;
	protected boolean isViewShown;
	protected boolean scheduleNeedsRefresh = true;
	protected List<Event> myEvents = new ArrayList<Event>();

	private String scheduleType = "schedule";
	/**
	 * Set from EVENTS_LIMIT when the object is built; onActivityCreated overwrites it with the
	 * limit passed there.
	 */
	private int limit = EVENTS_LIMIT;
	private static ListView eventListView;

	public static ListView getEventListView() {
		return eventListView;
	}

	public abstract int getNumDays();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
		setScheduleType();
		setupSearchFilters();
	}

	public void setScheduleType() {
		setScheduleType("schedule");
	}

	public void setScheduleType(String type) {
		scheduleType = type;
	}

	protected void setupSearchFilters() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState, R.layout.menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layout) {
		View view = super.onCreateView(inflater, container, savedInstanceState, layout);
		setupBackground(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		onActivityCreated(savedInstanceState, EVENTS_LIMIT);
	}

	public void onActivityCreated(Bundle savedInstanceState, int limit) {
		super.onActivityCreated(savedInstanceState);
		this.limit = limit;
		// Events loaded earlier are reused; only the adapter is set up again.
		if (scheduleNeedsRefresh) {
			refreshSchedule();
		} else {
			setupListAdapter();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// getView() is null before onCreateView, so a hint that arrives early loads nothing.
		isViewShown = isVisibleToUser && getView() != null;
		if (isViewShown && scheduleNeedsRefresh) {
			refreshSchedule();
		}
	}

	public EventService getEventSvc() {
		return eventSvc;
	}

	public void setEvents(List<Event> events) {
		myEvents = events;
	}

	public void refreshSchedule() {
		setEvents(queryEvents());
		// Cleared even when there is no view yet; onActivityCreated then only sets up the adapter.
		scheduleNeedsRefresh = false;
		if (getView() != null) {
			setupListAdapter();
		}
	}

	public List<Event> queryEvents() {
		return queryEvents(0, limit);
	}

	/**
	 * Returns at most limit events, starting at index start of the query result. For example,
	 * start 250 and limit 250 over 300 events give the last 50. The myschedule list is returned
	 * whole, ignoring both.
	 */
	public ArrayList<Event> queryEvents(int start, int limit) {
		if ("myschedule".equalsIgnoreCase(scheduleType)) {
			return eventSvc.getMyScheduleEvents();
		}
		Bundle args = getArguments();
		// Types other than myschedule need arguments. Without a "Date" argument, the query starts
		// today.
		Calendar date = (Calendar) args.getSerializable("Date");
		if (date == null) {
			date = Calendar.getInstance();
		}
		int scheduleId = args.getInt("schedulesource", 0);
		// 0 means no source was given, so the root id is used instead.
		if (scheduleId == 0) {
			scheduleId = rootId;
		}
		int categoryId = args.getInt("CategoryId", -1);
		int locationId = args.getInt("LocationId", 0);
		List<String> keywords = new ArrayList<String>();
		addKeywords(keywords, args.getString("filterkeywords"));
		addKeywords(keywords, args.getString("userfilterkeywords"));
		if (rootItem != null) {
			addKeywords(keywords, rootItem.getItemExtraProperty("FilterKeywords"));
		}
		// A positive CategoryId narrows the query; otherwise the schedule id takes its place. An
		// empty keyword list is passed as null.
		List<Event> events = eventSvc.getEvents(false, date, getNumDays(), categoryId > 0 ? categoryId : scheduleId, scheduleId,
				locationId, false, keywords.isEmpty() ? null : keywords.toArray(new String[keywords.size()]));
		ArrayList<Event> page = new ArrayList<Event>();
		for (int i = start; i < events.size() && page.size() < limit; i++) {
			page.add(events.get(i));
		}
		Log.d(TAG, "events:" + page.size());
		return page;
	}

	/**
	 * Trims keywords and skips blanks and repeats: "a, b,,a" adds a and b.
	 */
	private static void addKeywords(List<String> keywords, String commaSeparated) {
		if (!Utils.isNullOrEmpty(commaSeparated)) {
			for (String keyword : commaSeparated.split(",")) {
				if (keyword.trim().length() > 0 && !keywords.contains(keyword.trim())) {
					keywords.add(keyword.trim());
				}
			}
		}
	}

	protected void setupListAdapter() {
		boolean mySchedule = "myschedule".equalsIgnoreCase(scheduleType);
		Map<Integer, String> eventProperties = null;
		boolean dimOldEvents = getResources().getBoolean(R.bool.hide_old_events);
		// A full page (size >= limit) is taken to mean more events may follow, which adds one row
		// in the adapter.
		scheduleAdapter.init(getActivity(), getRootItem(), myEvents, myEvents.size() >= limit, eventProperties, this,
				dimOldEvents, mySchedule, isInCalendarView);
		setListAdapter(scheduleAdapter);
		eventListView = getListView();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Positions past the events, such as the extra last row, are ignored.
		if (position < myEvents.size()) {
			Event event = myEvents.get(position);
			navManager.handleItemClickAndLoadActivity(getActivity(), position, event);
		}
	}

	@Override
	public void changeMyScheduleState(int position, boolean isStateOn) {
		if (position >= myEvents.size()) {
			return;
		}
		Event row = myEvents.get(position);
		// The state is flipped from the event's own flag; isStateOn is not read.
		boolean add = !row.getMySchedule();
		eventSvc.updateMySchedule(row, add);
		row.setMySchedule(add);
		if (add) {
			analyticsManager.logEvent(row.getName(), "Schedule_Add");
			String reminderType = LibraryApplication.getAppDomainSetting("scheduledremindertype");
			// Only with the "localnative" reminder setting is the event also added to the device
			// calendar.
			if (reminderType != null && reminderType.trim().equalsIgnoreCase("localnative")) {
				eventSvc.handleExternalCalendarAdd(getActivity(), row);
			}
		} else {
			analyticsManager.logEvent(row.getName(), "Schedule_Remove");
			if ("myschedule".equalsIgnoreCase(scheduleType)) {
				// In my schedule, the removed event leaves the list, shifting the positions of the
				// rows after it.
				myEvents.remove(position);
			}
		}
		scheduleAdapter.notifyDataSetChanged();
	}

	public static class ScheduleAdapter extends AbstractScheduleAdapter {
		private boolean hasMoreEvents;
		private boolean mySchedule;
		private Map<Integer, String> eventProperties;

		@Inject
		public ScheduleAdapter(Activity activity) {
			super(activity);
		}

		void init(Context context, Item rootItem, List<Event> events, boolean hasMoreEvents, Map<Integer, String> eventProperties,
				ScheduleToggleDelegate delegate, boolean dimOldEvents, boolean mySchedule, boolean isInCalendarView) {
			super.init(rootItem);
			setupAdapter(rootItem, events, context, delegate, null, null);
			this.hasMoreEvents = hasMoreEvents;
			this.eventProperties = eventProperties;
			this.mySchedule = mySchedule;
			this.isInCalendarView = isInCalendarView;
		}

		@Override
		public int getCount() {
			int count = menuItems.size();
			// An empty list still shows one row. Outside my schedule, one extra row follows the
			// events when more may load.
			return count == 0 ? 1 : (hasMoreEvents && !mySchedule ? count + 1 : count);
		}

		@Override
		public void setupScheduleRow(final int position, View convertView, Event row, final EventViewHolder eventHolder) {
			// Only my schedule replaces the row's arrow with a delete button.
			if (!mySchedule) {
				setupRegularScheduleRow(row, position, convertView, eventHolder);
				return;
			}
			eventHolder.nextarrow.setVisibility(View.VISIBLE);
			eventHolder.nextarrow_image.setVisibility(View.GONE);
			eventHolder.nextarrow.setButtonDrawable(ctx.getResources().getDrawable(R.drawable.delete_btn));
			eventHolder.nextarrow.setBackgroundDrawable(null);
			eventHolder.nextarrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured when the row is bound; the click toggles the event
					// at that position.
					toggleDelegate.changeMyScheduleState(position, true);
				}
			});
		}

		@Override
		protected String getThirdRowText(Event row) {
			// Falls back to the default text when there is no map or no entry for the event's id.
			String s = eventProperties == null ? null : eventProperties.get(row.getId());
			return s != null ? s : super.getThirdRowText(row);
		}
	}
}
