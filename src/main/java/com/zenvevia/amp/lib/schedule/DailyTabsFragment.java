/*
 * Shows a schedule as a row of day tabs above a list of events. initLoadData finds the event days
 * for a schedule source, builds one tab per day, preselects today or the nearest day and fills the
 * list for it. Tab taps, onResume and becoming visible each reload the selected day's events from
 * EventManager and re-initialize the one injected ScheduleAdapter, which getNewScheduleAdapter
 * returns instead of creating a new one. Location or keyword filters picked from the options menu
 * edit shared lists that every re-initialization passes to the adapter. The nested ScheduleAdapter
 * draws rows, toggles "my schedule" membership through this fragment as its
 * ScheduleToggleDelegate, dims ended events and routes row taps by the schedule item's settings.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.ToggleMenuMenu;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

public class DailyTabsFragment extends AbstractMenuFragment implements AbstractScheduleAdapter.ScheduleToggleDelegate {
	/**
	 * Created in initLoadData, so every reload path that uses it can only run after the view has
	 * been built.
	 */
	private EventManager eventManager;
	/**
	 * Events for the currently selected day; changeMyScheduleState indexes into it, and
	 * resetListAdapter reuses it without fetching again.
	 */
	private ArrayList<Event> scheduleEvents = new ArrayList<Event>();

	@Inject
	ScheduleAdapter scheduleAdapter;

	@Inject
	EventService eventSvc;

	/**
	 * Day whose tab is highlighted; it stays null until a tab is chosen, and onResume and
	 * setUserVisibleHint skip reloading while it is null.
	 */
	private Calendar selectedTabCalendar;
	public static final String TAG = "DailyTabsFragment";
	public static final String BUTTON_COLOR = "buttoncolor";
	public static final String BUTTON_TEXT_COLOR = "buttontextcolor";
	public static final String BUTTON_PRESSED_COLOR = "buttonpressedcolor";
	public static final String BUTTON_PRESSED_TEXT_COLOR = "buttonpressedtextcolor";
	/**
	 * Id of the schedule whose events are loaded, parsed in initLoadData from the "schedulesource"
	 * property or taken from rootId for an item of type "Schedule".
	 */
	private int scheduleSource;

	/**
	 * Tab views in the same order as the dates, so the position tag on a tab indexes into this
	 * list when the highlight moves.
	 */
	ArrayList<LinearLayout> horizontalScrollViewLLList = new ArrayList<LinearLayout>();
	private ListView listView;

	private Menu localMenu;

	/**
	 * Locations matching the initial filter id; the id list below is the one handed to the adapter
	 * and edited by the location dialog.
	 */
	protected List<AmpLocation> locationsToFilterBy = new ArrayList<AmpLocation>();
	protected List<Integer> locationIdsToFilterBy = new ArrayList<Integer>();

	/**
	 * Distinct event locations gathered by populateLocations; locationIds holds their item ids
	 * only when location filtering is allowed.
	 */
	protected List<AmpLocation> locations = new ArrayList<AmpLocation>();
	protected List<Integer> locationIds = new ArrayList<Integer>();

	/**
	 * Tab dates in tab order, searched by getNearestDate when no tab falls on today.
	 */
	private List<Date> calendarList = new ArrayList<Date>();

	/**
	 * Events as the adapter shows them after filtering; when non-empty, changeMyScheduleState
	 * takes the tapped row from here instead of from scheduleEvents.
	 */
	private List<Event> locationFilterList;

	/**
	 * Comma-split "FilterKeywords" property; while non-null, every load goes through
	 * getKeywordEvents instead of getEvents.
	 */
	private String[] keywords = null;

	/**
	 * allKeywords holds every keyword offered in the keyword dialog, and keywordsToFilterBy the
	 * ones the user has checked.
	 */
	protected List<String> allKeywords = new ArrayList<String>();
	protected List<String> keywordsToFilterBy = new ArrayList<String>();

	/**
	 * Filled on first use by getScheduleFilterType and cached after that.
	 */
	private AbstractScheduleFragment.ScheduleFilterType scheduleFilterType;

	private String unselecteddatebackground;

	AnalyticsManager analyticsManager;

	@Override
	public void setupBackground(View layout) {
		super.setupBackground(layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
		super.onCreate(savedInstanceState);
		// Requires arguments, which newInstance supplies.
		unselecteddatebackground = getArguments().getString("unselecteddatebackgroundString");
		// Without this the framework does not call onCreateOptionsMenu, so no filter action would
		// appear.
		setHasOptionsMenu(true);

		// onCreateOptionsMenu adds the filter action only while this shared flag is set.
		ToggleMenuMenu.getInstance().setInDailyTabs(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base view must exist first because initLoadData looks up the list views and tab
		// holder inside root.
		View root = super.onCreateView(inflater, container, savedInstanceState);
		setupBackground(root);
		initLoadData(root);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * The bundle becomes the fragment arguments, which supply the keys read later:
	 * "unselecteddatebackgroundString", "filter", "SubItems", "Id" and "fromMixedMenu".
	 */
	public static DailyTabsFragment newInstance(String txt, Bundle b) {
		DailyTabsFragment dtf = new DailyTabsFragment();
		dtf.setArguments(b);
		return dtf;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilds the options menu so the filter icon count matches the current filters.
		getActivity().invalidateOptionsMenu();
		ToggleMenuMenu.getInstance().setInDailyTabs(true);

		// Before initLoadData has picked a day there is nothing to reload.
		if (scheduleAdapter == null || listView == null || selectedTabCalendar == null) {
			return;
		}
		else {
			if (keywords != null) {
				scheduleEvents = eventManager
						.getKeywordEvents(selectedTabCalendar, false, 1, scheduleSource, 0, 250, keywords);
			}
			else {
				scheduleEvents = eventManager
						.getEvents(false, selectedTabCalendar, 1, scheduleSource, false);
			}
			// An empty result leaves the previous rows on screen; otherwise the same adapter
			// object is re-initialized with the new events and set again.
			if (scheduleEvents != null && scheduleEvents.size() > 0) {
				scheduleAdapter = getNewScheduleAdapter(scheduleEvents,
						locationIdsToFilterBy, keywordsToFilterBy);
				listView.setAdapter(scheduleAdapter);
			}
		}
	}

	/**
	 * Syncs the local my-schedule tracking table with scheduleEvents: checkForNewEvents first adds
	 * rows for events not yet stored, then on the first run, tracked by the "Initialized" flag in
	 * the "InitializeMyScheduleTracker" preferences, the table is created from scheduleEvents. The
	 * flag is committed before createTransactionTable runs, so later calls skip creation.
	 */
	private void setupMyScheduleTracker() {
		MyScheduleTrackDBHelper mst = new MyScheduleTrackDBHelper(
				getActivity());

		SharedPreferences prefs;
		SharedPreferences.Editor edit;
		prefs = getActivity().getSharedPreferences("InitializeMyScheduleTracker", 0);
		edit = prefs.edit();

		checkForNewEvents(mst);

		if (!prefs.getBoolean("Initialized", false)) {

			Log.d("mytracker", "dailySchedule");

			edit.putBoolean("Initialized", true);
			edit.commit();
			mst.createTransactionTable(scheduleEvents);
		}

	}

	/**
	 * Compares the stored ids with the current events' ids; when they differ, each current id
	 * missing from storage is added with value "1" if it is in my schedule, "0" otherwise, and
	 * updated "0". Stored ids no longer present are left alone. Example: stored [4, 7] and current
	 * [4, 7, 9] with event 9 in my schedule adds one row for "9" with value "1".
	 */
	private void checkForNewEvents(MyScheduleTrackDBHelper mst) {
		List<Integer> list = mst.getStoredEvents();
		List<Integer> eventIds = new ArrayList<Integer>();
		// Parallel to eventIds, so the same index gives an event's id and its my-schedule state.
		List<Boolean> isMySched = new ArrayList<Boolean>();
		for (Event e : scheduleEvents) {
			eventIds.add(e.getEventId());
			isMySched.add(e.getMySchedule());
		}

		// List.equals is order-sensitive, so the same ids in another order also start the scan,
		// though nothing is added then.
		if (list.size() != eventIds.size() || !list.equals(eventIds)) {
			for (int i = 0; i < eventIds.size(); i++) {
				int eId = eventIds.get(i);
				if (!list.contains(eId)) {
					String eventId = Integer.toString(eId);
					boolean mySched = isMySched.get(i);
					String value = "0";
					if (mySched)
						value = "1";
					String updated = "0";
					MyScheduleTrackDBHelper.MyScheduleJSON msj = new MyScheduleTrackDBHelper.MyScheduleJSON(eventId, value, updated);
					mst.addTransactionColumn(msj);
				}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Runs the same reload as onResume, but only when the page becomes visible; hiding the
		// page does nothing.
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			if (listView == null || selectedTabCalendar == null) {
				return;
			}
			else {
				if (keywords != null) {
					scheduleEvents = eventManager
							.getKeywordEvents(selectedTabCalendar, false, 1, scheduleSource, 0, 250, keywords);
				}
				else {
					scheduleEvents = eventManager
							.getEvents(false, selectedTabCalendar, 1, scheduleSource, false);
				}

				if (scheduleEvents != null && scheduleEvents.size() > 0) {
					scheduleAdapter = getNewScheduleAdapter(scheduleEvents,
							locationIdsToFilterBy, keywordsToFilterBy);
					listView.setAdapter(scheduleAdapter);
				}
			}
		}
	}

	/**
	 * Rebuilds allKeywords from the comma-separated "FilterOptionKeywords" setting each time the
	 * keyword dialog opens. Entries are not trimmed, so "a, b" gives "a" and " b".
	 */
	protected void setupKeywordFiltering() {
		allKeywords = new ArrayList<String>();

		String filterOptionKeywordsArray[] = SettingsManager
				.getStringSetting(getRootId(),
						"FilterOptionKeywords", "")
				.split(",");
		for (String keyword : filterOptionKeywordsArray) {
			allKeywords.add(keyword);
		}
	}

	protected void setupLocationFiltering() {
		locationIds = new ArrayList<Integer>();

		String allowlocationfilterIEP = rootItem
				.getItemExtraProperty("allowlocationfilter");
		// -1 means no initial location filter was passed in the arguments.
		int initialLocationFilterId = getArguments().getInt("filter", -1);
		// Only when "allowlocationfilter" is "true" in any case is locationIds filled, and those
		// ids are the choices the location dialog lists.
		if (allowlocationfilterIEP != null
				&& allowlocationfilterIEP.equalsIgnoreCase("true")) {

			// keep track of the ids of all locations
			for (AmpLocation location : locations) {
				locationIds.add(location.getItemId());
			}

			// An initial filter id is appended to the existing lists, not substituted for them, in
			// both branches.
			if (initialLocationFilterId != -1) {
				locationIdsToFilterBy.add(initialLocationFilterId);
				AmpLocation loc = LocationInfoManager.getLocationForItem(initialLocationFilterId);
				locationsToFilterBy.add(loc);
			}
			else {
				locationsToFilterBy = new ArrayList<AmpLocation>();
			}
		}
		else {
			if (initialLocationFilterId != -1) {
				locationIdsToFilterBy.add(initialLocationFilterId);
				AmpLocation loc = LocationInfoManager.getLocationForItem(initialLocationFilterId);
				locationsToFilterBy.add(loc);
			}
		}
	}

	/**
	 * Builds the tab row and selects the first day: reads button colors, resolves the schedule
	 * source, collects locations and keywords, derives the event days, creates one tab per day and
	 * loads the events for today or the nearest day. It returns early, leaving listView null, when
	 * the root item has no "schedulesource" and is not of type "Schedule".
	 */
	private void initLoadData(View root) {
		// Each color setting falls back to the decimal string of the matching default int declared
		// at the end of the class.
		String buttonColorStr = LibraryApplication.getAppDomainSetting("buttoncolor", buttonColorDefault + "");
		String buttonColorPressedStr = LibraryApplication.getAppDomainSetting("buttonpressedcolor", buttonColorPressedDefault + "");
		String buttontextColorStr = LibraryApplication.getAppDomainSetting("buttontextcolor",
				buttontextColorDefault + "");
		String buttontextColorPressedStr = LibraryApplication.getAppDomainSetting("buttonpressedtextcolor",
				buttontextColorPressedDefault + "");

		int buttonColor = ColorService.getColorInt(buttonColorStr);
		int buttonColorPressed = ColorService.getColorInt(buttonColorPressedStr);
		int buttontextColor = ColorService.getColorInt(buttontextColorStr);
		int buttontextColorPressed = ColorService.getColorInt(buttontextColorPressedStr);

		eventManager = new EventManager(getActivity());

		String source = rootItem.getItemExtraProperty("schedulesource");
		if (source == null) {
			String itemType = rootItem.getItemType();
			if (itemType.equalsIgnoreCase("Schedule")) {
				source = "" + rootId;
			}
			else {
				return; // this is not an event list
			}
		}

		// A non-numeric "schedulesource" property makes parseInt throw NumberFormatException.
		scheduleSource = Integer.parseInt(source);
		// Runs before keywords is read below, so on a first load it collects locations from the
		// plain event lists rather than the keyword-matched ones.
		populateLocations();
		String keywordString = rootItem.getItemExtraProperty("FilterKeywords");
		Log.d(TAG, "rootItem.getId():" + rootItem.getId());
		// A blank or whitespace-only property leaves keywords null, so the plain event path is
		// used.
		if (keywordString != null && keywordString.trim().length() > 0) {
			Log.d(TAG, "have keywords:" + keywordString);
			keywords = keywordString.split(",");
		}

		boolean unified = getResources().getBoolean(R.bool.unified_schedule);
		List<Calendar> dates = new ArrayList<Calendar>();

		// Keyword events across all days are reduced to one per run of neighbours whose end dates
		// fall on the same day, keeping the last of each run. Example: end days Mon, Mon, Tue keep
		// indexes 1 and 2; a lone event is always kept.
		if (keywords != null) {
			List<Event> events = eventManager
					.getKeywordEvents(null, false, 250, scheduleSource, 0, 250, keywords);

			ArrayList<Event> updatedEvents = new ArrayList<Event>();
			for (int i = 0; i < events.size(); i++) {
				if (events.size() == 1) {
					updatedEvents.add(events.get(i));
				}
				else {
					if (i + 1 < events.size()) {
						if (isSameDay(dateToCalendar(events.get(i).getEndDate()),
								dateToCalendar(events.get(i + 1).getEndDate())) == false) {
							updatedEvents.add(events.get(i));
						}
					}
					else {
						updatedEvents.add(events.get(i));
					}
				}
			}
			// Each kept event's start date string is parsed with "MMM dd, yyyy" in the default
			// locale and time zone, giving a calendar at local midnight; strings that fail to
			// parse are printed and skipped, so that day gets no tab.
			for (int i = 0; i < updatedEvents.size(); i++) {
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
				try {
					cal.setTime(sdf.parse(updatedEvents.get(i).getStartDateString()));
					dates.add(cal);
				}
				catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else {
			// The plain path takes the days directly from EventManager.
			dates = eventManager
					.getEventDays(null, 250, scheduleSource, unified, 0);
		}
		Log.d(TAG, "dates.size()=" + dates.size());

		// A first menu item of type "header" decides which list view is shown and where the tabs
		// go.
		List<Item> itemList = populateMenuItems(rootId);
		Item itemHeader = null;
		if (itemList != null && itemList.size() > 0) {
			if (itemList.get(0).getItemType().toLowerCase().equals("header")) {
				itemHeader = itemList.get(0);
			}
		}

		// With a header the tabs go into a new LinearLayout that is not attached to root here;
		// without one they go into the layout's menu_holder view.
		if (itemHeader != null) {
			if (itemHeader.getItemExtraPropertyBool("isStatic", false)) {
				dailyTabsLL = new LinearLayout(getActivity());
				listView = (ListView) root.findViewById(R.id.dailytabs_static_lv);
				listView.setVisibility(View.VISIBLE);
			}
			else {
				dailyTabsLL = new LinearLayout(getActivity());
				listView = (ListView) root.findViewById(R.id.dailytabs_nonstatic_lv);
				listView.setVisibility(View.VISIBLE);
			}
		}
		else {
			dailyTabsLL = (LinearLayout) root.findViewById(R.id.menu_holder);
			listView = (ListView) root.findViewById(R.id.dailytabs_static_lv);
			listView.setVisibility(View.VISIBLE);
		}

		// The divider uses the "separatorColor" setting and is 1 dp high, converted to pixels.
		int separatorColor = ColorService.getColorInt(SettingsManager.getStringSetting(getRootId(),
				"separatorColor", "0,0,0,1.0"));
		listView.setDivider(new ColorDrawable(separatorColor));
		listView.setDividerHeight((int) PxConverter.convertDpToPixel(1));

		SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM dd");
		SimpleDateFormat dayOfTheWeekFormat = new SimpleDateFormat("EEE");
		LinearLayout.LayoutParams layoutParams = null;
		// The screen width is divided among at most four tabs, minus 30 px for margins and
		// padding. Example: width 1080 with 3 dates gives 330 px per tab; with 6 dates each tab is
		// 240 px.
		int width = DeviceInfo.getScreenWidth();
		if (dates.size() <= 3) {
			int size = dates.size();
			// With no dates layoutParams stays null, but the tab loop below then runs zero times.
			if (size > 0) {
				layoutParams = new LinearLayout.LayoutParams(
						width / size - 30,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			// One or two tabs have room for the full weekday name ("EEEE") instead of the short
			// form.
			if (dates.size() <= 2) {
				dayOfTheWeekFormat = new SimpleDateFormat("EEEE");
			}
		}
		else {
			layoutParams = new LinearLayout.LayoutParams((width / 4) - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		horizontalScrollViewLLList.clear();
		calendarList.clear();
		boolean isSameDay = false;
		for (int i = 0; i < dates.size(); i++) {

			Date date = dates.get(i).getTime();
			String dayOfTheWeek = dayOfTheWeekFormat.format(date);

			LinearLayout linearLayout = new LinearLayout(getActivity());

			// The same LayoutParams object is shared by all tabs, so setting margins on each pass
			// repeats the same values.
			layoutParams.setMargins(15, 15, 15, 15);
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setPadding(15, 15, 15, 15);
			linearLayout.setBackgroundColor(buttonColor);

			TextView dayOfWeektv = new TextView(getActivity());
			dayOfWeektv.setText(dayOfTheWeek.toUpperCase());

			dayOfWeektv.setTypeface(dayOfWeektv.getTypeface(), Typeface.BOLD);
			dayOfWeektv.setTextAppearance(getActivity(),
					android.R.style.TextAppearance_Medium);
			dayOfWeektv.setGravity(Gravity.CENTER);
			dayOfWeektv.setTextColor(buttontextColor);

			TextView datetv = new TextView(getActivity());
			datetv.setText(monthDayFormat.format(date).toUpperCase());
			datetv.setGravity(Gravity.CENTER);
			datetv.setTextColor(buttontextColor);

			linearLayout.addView(dayOfWeektv);
			linearLayout.addView(datetv);
			dailyTabsLL.setBackgroundColor(buttonColor);
			dailyTabsLL.addView(linearLayout);

			// The index in this list equals the tab position stored in dayOfWeektv's tag.
			horizontalScrollViewLLList.add(linearLayout);

			// The click listener reads the date from the tab's tag and the position from its first
			// child's tag.
			linearLayout.setTag(date);
			dayOfWeektv.setTag("" + i);
			calendarList.add(date);

			// Compared by calendar day in the default time zone; today's tab gets pressed colors
			// and loads its events right away.
			if (isSameDay(dates.get(i), Calendar.getInstance())) {
				isSameDay = true;
				// Reports today's tab to its container as the focused child.
				linearLayout.getParent().requestChildFocus(linearLayout,
						linearLayout);

				linearLayout.setBackgroundColor(buttonColorPressed);
				dayOfWeektv.setTextColor(buttontextColorPressed);
				datetv.setTextColor(buttontextColorPressed);

				// use the keywords, if any, for the initial display
				if (keywords != null) {
					scheduleEvents = eventManager
							.getKeywordEvents(dates.get(i), false, 1, scheduleSource, 0, 250, keywords);
				}
				else {
					scheduleEvents = eventManager
							.getEvents(false, dates.get(i), 1, scheduleSource, false);
				}

				// Must be set before sendSelectedDayAnalytics, which reads it.
				selectedTabCalendar = dates.get(i);
				sendSelectedDayAnalytics();
				scheduleAdapter = getNewScheduleAdapter(scheduleEvents,
						locationIdsToFilterBy, keywordsToFilterBy);
				listView.setAdapter(scheduleAdapter);
			}

			// Reloads events for the tapped date, records it as selected and logs it, then
			// repaints every tab: the one whose position tag matches gets pressed colors, all
			// others normal colors.
			linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// use the keywords, if any, for the re-display
					if (keywords != null) {
						scheduleEvents = eventManager
								.getKeywordEvents(dateToCalendar((Date) v.getTag()), false, 1, scheduleSource, 0, 250, keywords);
					}
					else {
						scheduleEvents = eventManager.getEvents(false, dateToCalendar((Date) v.getTag()),
								1, scheduleSource, false);
					}

					selectedTabCalendar = dateToCalendar((Date) v.getTag());
					scheduleAdapter = getNewScheduleAdapter(scheduleEvents,
							locationIdsToFilterBy, keywordsToFilterBy);
					listView.setAdapter(scheduleAdapter);
					sendSelectedDayAnalytics();
					LinearLayout ll = (LinearLayout) v;
					TextView dayOfWeektv = (TextView) ll.getChildAt(0);
					// The position comes from the string tag set when the tab was built, matching
					// its index in horizontalScrollViewLLList.
					int position = Integer.parseInt(dayOfWeektv.getTag().toString());
					for (int i = 0; i < horizontalScrollViewLLList.size(); i++) {
						if (i == position) {
							horizontalScrollViewLLList.get(i)
									.setBackgroundColor(buttonColorPressed);

							((TextView) horizontalScrollViewLLList
									.get(i)
									.getChildAt(0))
									.setTextColor(buttontextColorPressed);
							((TextView) horizontalScrollViewLLList
									.get(i)
									.getChildAt(1))
									.setTextColor(buttontextColorPressed);
						}
						else {
							horizontalScrollViewLLList.get(i).setBackgroundColor(buttonColor);

							((TextView) horizontalScrollViewLLList.get(i)
									.getChildAt(0))
									.setTextColor(buttontextColor);
							((TextView) horizontalScrollViewLLList.get(i)
									.getChildAt(1))
									.setTextColor(buttontextColor);
						}
					}
				}
			});
		}

		// No tab for today: select the date nearest to it
		if (!isSameDay) {
			// Distance is measured in milliseconds from each tab's time, local midnight for parsed
			// dates, to now; with no tabs nothing is selected.
			Date nearestDate = getNearestDate(calendarList, Calendar.getInstance().getTime());
			if (nearestDate != null) {
				// Matching is by calendar day, so every tab on the nearest day gets selected.
				for (int i = 0; i < dates.size(); i++) {
					if (isSameDay(dates.get(i), dateToCalendar(nearestDate))) {
						LinearLayout linearLayout = horizontalScrollViewLLList.get(i);

						linearLayout.getParent().requestChildFocus(linearLayout, linearLayout);

						linearLayout.setBackgroundColor(buttonColorPressed);

						((TextView) linearLayout.getChildAt(0)).setTextColor(buttontextColorPressed);
						((TextView) linearLayout.getChildAt(1)).setTextColor(buttontextColorPressed);
						if (keywords != null) {
							scheduleEvents = eventManager
									.getKeywordEvents(dates.get(i), false, 1, scheduleSource, 0, 250, keywords);
						}
						else {
							scheduleEvents = eventManager
									.getEvents(false, dates.get(i), 1, scheduleSource, false);
						}
						selectedTabCalendar = dates.get(i);

						sendSelectedDayAnalytics();
						scheduleAdapter = getNewScheduleAdapter(scheduleEvents,
								locationIdsToFilterBy, keywordsToFilterBy);
						listView.setAdapter(scheduleAdapter);
					}
				}
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// The "Id" argument names the schedule view item that setBackground and both filter
		// dialogs look up.
		int scheduleViewId = getArguments().getInt("Id");
		scheduleAdapter.setScheduleViewId(scheduleViewId);

		// From a mixed menu the list height is the sum of its rows from
		// setListViewHeightBasedOnItems; otherwise it is the full screen height.
		if (getArguments().getBoolean("fromMixedMenu")) {
			if (scheduleAdapter.menuItems != null) {
				params.height = setListViewHeightBasedOnItems(scheduleAdapter,
						listView);
			}
		}
		else {
			params.height = DeviceInfo.getScreenHeight(getActivity());
		}

		listView.setLayoutParams(params);
	}


	/**
	 * Logs the selected day as year-month-day under "Schedule_SelectDay". Calendar.MONTH is
	 * zero-based, hence the +1, and parts are not zero-padded, so month index 2 and day 5 end in
	 * "-3-5". Callers set selectedTabCalendar first because a null value would throw here.
	 */
	private void sendSelectedDayAnalytics() {
		int dayofmonthInt = selectedTabCalendar.get(Calendar.DAY_OF_MONTH);
		int monthInt = selectedTabCalendar.get(Calendar.MONTH);
		int yearInt = selectedTabCalendar.get(Calendar.YEAR);

		String dayofmonth = Integer.toString(dayofmonthInt);
		String month = Integer.toString(monthInt + 1);
		String year = Integer.toString(yearInt);

		analyticsManager.logEvent(year + "-" + month + "-" + dayofmonth, "Schedule_SelectDay");
	}

	/**** Computes the height of the ListView from the heights of its items and dividers. ****/
	public static int setListViewHeightBasedOnItems(ScheduleAdapter listAdapter, ListView listView) {
		int totalHeight = 0;
		// A null adapter yields a height of 0.
		if (listAdapter != null) {

			int numberOfItems = listAdapter.getCount();

			// Get total height of all items.
			int totalItemsHeight = 0;
			// Each row is built fresh without a convertView and measured with unspecified size (0,
			// 0), so it reports its natural height. Example: three 100 px rows with a 2 px divider
			// give 300 + 2 × 2 = 304.
			for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
				View item = listAdapter.getView(itemPos, null, listView);
				item.measure(0, 0);
				totalItemsHeight += item.getMeasuredHeight();
			}

			// Get total height of all item dividers.
			int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

			// Set list height.
			totalHeight = totalItemsHeight + totalDividersHeight;
		}
		return totalHeight;
	}

	/**
	 * Same era, year and day of year, each read in its own calendar's time zone; null on either
	 * side counts as a different day.
	 */
	public boolean isSameDay(Calendar cal1, Calendar cal2) {
		if (cal1 == null || cal2 == null) {
			return false;
		}
		return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1
				.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
	}

	/**
	 * Linear scan for the smallest absolute millisecond distance; -1 marks "no candidate yet"
	 * because real distances are never negative. The strict < keeps the earlier-listed date on a
	 * tie, so dates 2 h before and 2 h after the target return the first, and an empty list
	 * returns null.
	 */
	public Date getNearestDate(List<Date> dates, Date targetDate) {
		Date nearestDate = null;

		long prevDiff = -1;
		long targetTS = targetDate.getTime();

		for (int i = 0; i < dates.size(); i++) {
			Date date = dates.get(i);
			long currDiff = Math.abs(date.getTime() - targetTS);

			if (prevDiff == -1 || currDiff < prevDiff) {
				prevDiff = currDiff;
				nearestDate = date;
			}
		}
		return nearestDate;
	}

	/**
	 * Uses the default time zone and locale.
	 */
	public static Calendar dateToCalendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	@Override
	public void handleItemClick(long id, int position) {
	}


	/**
	 * Each path is split on "/", so "/12/34" gives ["", "12", "34"], and the id after the root is
	 * kept when that root equals rootId. Example with rootId 12: "/12/34" yields 34 and "/7/9" is
	 * skipped. The array is then trimmed to the number kept; a path with fewer than three parts
	 * throws.
	 */
	private int[] parseSearchPaths(ArrayList<String> paths) {
		int temPaths[] = new int[paths.size()];
		int ctr = 0;
		for (int i = 0; i < paths.size(); i++) {
			String[] components = paths.get(i).split("/");
			int root = Integer.parseInt(components[1]);
			if (root == rootId) {
				temPaths[ctr] = Integer.parseInt(components[2]);
				ctr++;
			}
		}
		return Arrays.copyOf(temPaths, ctr);
	}


	/**
	 * Boxes the ints in order so they can be passed to ItemManager.getItemsForIds.
	 */
	protected List<Integer> toList(int[] array) {
		List<Integer> list = new ArrayList<Integer>(array.length);
		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
		return list;
	}

	@Override
	public List<Item> populateMenuItems(int id) {
		Log.d("DailyTabsFragment-populateMenuItems():", "ENTER id=" + id);

		List<Item> list = null;
		ArrayList<String> searchPaths = LocationsActivity.getElementPaths();
		Item item = ItemManager.getItemForId(id);

		if (item.getItemType().equalsIgnoreCase("locationcategory")) {
			int subItems[] = parseSearchPaths(searchPaths);
			if (subItems != null) {
				list = ItemManager.getItemsForIds(toList(subItems));
			}
		}
		else {
			int[] subItems = getArguments().getIntArray("SubItems");
			if (subItems != null) {
				list = ItemManager.getItemsForIds(toList(subItems));
			}
			else {
				list = ItemManager.getMenuItems(id);
			}
		}
		Log.d("DailyTabsFragment-populateMenuItems():", "list.size()=" + list.size());

		// Below API 19, items with exactly this name are dropped; removal goes through the
		// iterator, which allows removing while iterating.
		if (Build.VERSION.SDK_INT < 19) {
			Iterator<Item> itr = list.iterator();

            while(itr.hasNext()){
                Item temp = itr.next();
                if(temp.getName().equals("VAST Video Link - Inside App"))
                    itr.remove();
            }
		}

		return list;

	}

	/**
	 * Re-initializes the injected adapter with the given events and filters and returns that same
	 * instance. The fixed choices are no "more events" row, no event properties, this fragment as
	 * toggle delegate, not the my-schedule view, no add-to-schedule button and not calendar view;
	 * dimming of old events follows R.bool.hide_old_events.
	 */
	public ScheduleAdapter getNewScheduleAdapter(List<Event> events,
			List<Integer> locationIdsToFilterBy,
			List<String> keywordsToFilterBy) {
		boolean hasMoreEvents = false;
		Map<Integer, String> eventProperties = null;
		AbstractScheduleAdapter.ScheduleToggleDelegate toggleDelegate = this;
		boolean dimOldEvents = getResources().getBoolean(R.bool.hide_old_events);
		boolean mySchedule = false;
		boolean displayaddtoschedulebutton = false;
		scheduleAdapter.init(getActivity(), getRootItem(), events,
				hasMoreEvents, eventProperties, toggleDelegate, dimOldEvents, mySchedule,
				displayaddtoschedulebutton, false, locationIdsToFilterBy,
				keywordsToFilterBy);
		return scheduleAdapter;
	}

	@Override
	public void changeMyScheduleState(int position, boolean delete) {
		Log.d(TAG, "changing my schedule state: delete?: " + delete);

		Event row = scheduleEvents.get(position);
		// When the adapter holds a filtered list, position refers to that list, so the row is
		// taken from it.
		locationFilterList  = scheduleAdapter.getItemsForMenu();
		if(locationFilterList != null)
			if(locationFilterList.size() > 0)
				row = locationFilterList.get(position);

		boolean inMySchedule = row.getMySchedule();
		Log.d(TAG, "inMySchedule?: " + inMySchedule);

		// On removal, storage is updated only when an event with the same id is among
		// scheduleEvents; the row's flag is cleared either way.
		if (inMySchedule) {

			for (int i = 0; i < scheduleEvents.size(); i++) {
				if (scheduleEvents.get(i).getEventId() == row.getEventId()) {
					eventSvc.updateMySchedule(row, false);
					scheduleAdapter.notifyDataSetChanged();
					break;
				}
			}

			row.setMySchedule(false);

			analyticsManager.logEvent(row.getName(), "Schedule_Remove");
		}
		else {

			int i = -1;
			long newEventEpoch = row.getEpoch();
			long iterEventEpoch = 0;
			while ((iterEventEpoch < newEventEpoch)) {
				i++;
				if (i >= scheduleEvents.size()) {
					break;
				}
				else {
					iterEventEpoch = scheduleEvents.get(i).getEpoch();
				}
			}

			// Reminders count as enabled only when "scheduledremindertype" is "localnative" in any
			// case; on API 14 or later the added event then also goes to the external calendar.
			boolean remindersEnabled = false;
			String reminderSetting = LibraryApplication.getAppDomainSetting("scheduledremindertype");
			if (reminderSetting != null && reminderSetting.trim().length() > 0) {
				remindersEnabled = reminderSetting.equalsIgnoreCase("localnative");
			}

			if (!inMySchedule) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					if (remindersEnabled) {
						eventSvc.handleExternalCalendarAdd(getActivity(), row);
					}
				}
			}

			// The row's flag is set before storing it, and notifyDataSetChanged redraws its button
			// in the new state.
			row.setMySchedule(true);

			eventSvc.updateMySchedule(row, true);
			scheduleAdapter.notifyDataSetChanged();

			analyticsManager.logEvent(row.getName(), "Schedule_Add");
		}
	}

	/**
	 * Adds a single always-visible filter action whose icon reflects how many filters are active.
	 * Location filtering also needs "allowlocationfilter" true and at least one collected
	 * location, while keyword filtering has no extra condition. Any existing filter item is
	 * removed first so repeated calls do not stack duplicates.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		this.localMenu = menu;
		boolean hasLocations = false;

		if (getScheduleFilterType() == AbstractScheduleFragment.ScheduleFilterType.LOCATION) {
			hasLocations = (locations != null && locations.size() > 0);
			String allowlocationfilterIEP = rootItem
					.getItemExtraProperty("allowlocationfilter");
			if (allowlocationfilterIEP != null
					&& allowlocationfilterIEP.equalsIgnoreCase("true")
					&& hasLocations) {
				if (ToggleMenuMenu.getInstance().getInDailyTabs()) {
					menu.removeItem(R.id.menuitem_filter);
					MenuItem filterMenuItem = menu.add(Menu.NONE,
							R.id.menuitem_filter, Menu.NONE,
							"LocationFilter");
					Drawable tabIcon = AppStyler.getFilterIcon(locationIdsToFilterBy.size());
					filterMenuItem.setIcon(tabIcon);
					filterMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
			}
		}
		else if (getScheduleFilterType() == AbstractScheduleFragment.ScheduleFilterType.KEYWORD) {
			if (ToggleMenuMenu.getInstance().getInDailyTabs()) {
				menu.removeItem(R.id.menuitem_filter);
				MenuItem filterMenuItem = menu.add(Menu.NONE, R.id.menuitem_filter, Menu.NONE, "KeywordFilter");
				Drawable tabIcon = AppStyler.getFilterIcon(keywordsToFilterBy.size());
				filterMenuItem.setIcon(tabIcon);
				filterMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		// Each selection bumps the shared ToggleMenuMenu counter; both filter dialogs reset it to
		// 0 when closed by a button.
		ToggleMenuMenu.getInstance().setMenuCount(ToggleMenuMenu.getInstance().getMenuCount() + 1);
		ToggleMenuMenu.getInstance().getMenuCount();
		if (item.getItemId() == R.id.menuitem_filter) {
			showFilterAlert();
			ret = true;
		}
		else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	protected void showFilterAlert() {
		// Called to fill scheduleFilterType, which the branches below read; other filter types
		// show no dialog.
		getScheduleFilterType();
		if (scheduleFilterType == AbstractScheduleFragment.ScheduleFilterType.LOCATION) {
			showLocationFilterAlert();
		}
		else if (scheduleFilterType == AbstractScheduleFragment.ScheduleFilterType.KEYWORD) {
			showKeywordFilterAlert();
		}
	}


	/**
	 * Offers every id in locationIds with the current picks checked. OK rebuilds
	 * locationIdsToFilterBy from the checked entries and refreshes the list and menu icon; Cancel
	 * leaves the filters unchanged.
	 */
	protected void showLocationFilterAlert() {
		// Relies on setScheduleViewId having been called in initLoadData.
		Item scheduleItem = ItemManager.getItemForId(scheduleAdapter.scheduleViewId);
		Log.d(TAG, "scheduleId scheduleItem=" + scheduleItem);

		LocationFilterArrayAdapter arrayAdapter = new LocationFilterArrayAdapter(getActivity(),
				android.R.layout.select_dialog_multichoice,
				locationIdsToFilterBy, locationIds, scheduleItem);

		DialogInterface.OnClickListener negativeButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ToggleMenuMenu.getInstance().setMenuCount(0);
			}
		};
		DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				List<LocationFilterArrayAdapter.LocationFilterItem> filterItems = arrayAdapter.getLocationFilterItems();
				// With no entries offered OK changes nothing; with entries but none checked the
				// filter list ends up empty.
				if (filterItems.size() > 0) {
					locationIdsToFilterBy.clear();

					for (LocationFilterArrayAdapter.LocationFilterItem filterItem : filterItems) {
						if (filterItem.selected) {
							locationIdsToFilterBy.add(filterItem.location.getItemId());
						}
					}

					resetListAdapter();
					getActivity().invalidateOptionsMenu();
				}
				dialog.dismiss();
				ToggleMenuMenu.getInstance().setMenuCount(0);
			}
		};
		new LocationFilterAlertDialog(getActivity(), arrayAdapter,
				positiveButtonListener, negativeButtonListener);
	}

	protected void showKeywordFilterAlert() {
		// allKeywords is rebuilt from settings before each dialog, so the choices follow the
		// current setting.
		setupKeywordFiltering();
		Item scheduleItem = ItemManager.getItemForId(scheduleAdapter.scheduleViewId);
		Log.d(TAG, "scheduleId scheduleItem=" + scheduleItem);

		KeywordFilterArrayAdapter arrayAdapter = new KeywordFilterArrayAdapter(getActivity(), android.R.layout.select_dialog_multichoice,
				keywordsToFilterBy, allKeywords, scheduleItem);

		DialogInterface.OnClickListener negativeButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ToggleMenuMenu.getInstance().setMenuCount(0);
			}
		};
		DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				List<KeywordFilterArrayAdapter.KeywordFilterItem> filterItems = arrayAdapter.getKeywordFilterItems();
				if (filterItems.size() > 0) {
					keywordsToFilterBy.clear();

					for (KeywordFilterArrayAdapter.KeywordFilterItem filterItem : filterItems) {
						if (filterItem.selected) {
							keywordsToFilterBy.add(filterItem.keyword);
						}
					}

					resetListAdapter();
					getActivity().invalidateOptionsMenu();
				}
				dialog.dismiss();
				ToggleMenuMenu.getInstance().setMenuCount(0);
			}
		};
		new KeywordFilterAlertDialog(getActivity(), arrayAdapter,
				positiveButtonListener, negativeButtonListener);
	}

	/**
	 * Reapplies the current filters to the already loaded scheduleEvents without fetching again,
	 * and caches the adapter's filtered list for changeMyScheduleState.
	 */
	protected void resetListAdapter() {
		locationFilterList = new ArrayList<Event>();
		scheduleAdapter = getNewScheduleAdapter(scheduleEvents, locationIdsToFilterBy, keywordsToFilterBy);

		locationFilterList = scheduleAdapter.getItemsForMenu();
		listView.setAdapter(scheduleAdapter);
	}

	/**
	 * Parses the "FilterOption" setting once; later changes to it are not seen for the rest of the
	 * fragment's life.
	 */
	private AbstractScheduleFragment.ScheduleFilterType getScheduleFilterType() {
		if (scheduleFilterType == null) {
			scheduleFilterType = AbstractScheduleFragment.ScheduleFilterType.fromString(SettingsManager.getStringSetting(getRootId(), "FilterOption", ""));
		}
		return scheduleFilterType;
	}

	/**
	 * Loads each event day of the source and keeps one AmpLocation per distinct name, compared
	 * ignoring case; the first location seen for a name is kept and unnamed ones are skipped.
	 * Location filtering is then set up from the result.
	 */
	private void populateLocations() {

		boolean unified = getResources().getBoolean(R.bool.unified_schedule);
		List<Calendar> dates = eventManager.getEventDays(null, 250, scheduleSource, unified, 0);
		for (Calendar date : dates) {
			List<Event> events;

			if (keywords != null) {
				events = eventManager
						.getKeywordEvents(date, false, 1, scheduleSource, 0, 250, keywords);
			}
			else {
				events = eventManager
						.getEvents(false, date, 1, scheduleSource, false);
			}

			for (Event event : events) {
				AmpLocation locationForEvent = event.getLocation();
				if (locationForEvent != null && !Utils.isNullOrEmpty(locationForEvent.getName())) {

					boolean addEvent = true;
					for (AmpLocation locationToMatch : locations) {
						if (!Utils.isNullOrEmpty(locationToMatch.getName())
								&& locationToMatch.getName().equalsIgnoreCase(locationForEvent.getName())) {
							addEvent = false;
						}
					}
					if (addEvent) {
						locations.add(event.getLocation());
					}
				}
			}
		}

		setupLocationFiltering();
	}

	/**
	 * Day-tab variant of AbstractScheduleAdapter: one injected instance is re-initialized through
	 * init on each day or filter change. It draws the add/remove control on each event row, counts
	 * rows and view types for event rows versus a fallback row, and handles row taps and dimming
	 * in setBackground.
	 */
	public static class ScheduleAdapter extends AbstractScheduleAdapter {
		/**
		 * Comparison instant for dimming ended events, set in setupAdapter.
		 */
		Date now;
		boolean dimOldEvents;
		boolean hasMoreEvents;
		Map<Integer, String> eventProperties;
		AlphabetIndexer alphaIndexer;
		private boolean mySchedule;
		private boolean displayaddtoschedulebutton;
		private Activity mActivity;

		/**
		 * Optional remote images for the in-schedule and out-of-schedule buttons; the matching
		 * flags turn true when a setting is non-empty.
		 */
		private String scheduleEventButtonOnUrl;

		private String scheduleEventButtonOffUrl;

		private static final String SCHEDULE_EVENT_ON_BUTTON_URL_ADS = "EventOnButtonUrl";

		private static final String SCHEDULE_EVENT_OFF_BUTTON_URL_ADS = "EventOffButtonUrl";

		private static final String TAG = "ScheduleAdapter";

		private boolean hasScheduleEventButtonOnUrl;
		private boolean hasScheduleEventButtonOffUrl;

		@Inject
		public ScheduleAdapter(Activity activity) {
			super(activity);
			mActivity = activity;
		}

		/**
		 * Records the add-button and calendar-view flags, then delegates; the second overload
		 * passes everything on to setupAdapter.
		 */
		private void init(Context context, Item rootItem, List<Event> events,
				boolean hasMoreEvents, Map<Integer, String> eventProperties,
				ScheduleToggleDelegate delegate, boolean dimOldEvents, boolean mySchedule, boolean displayaddtoschedulebutton, boolean _isInCalendarView,
				List<Integer> locationList, List<String> keywordList) {
			this.displayaddtoschedulebutton = displayaddtoschedulebutton;
			isInCalendarView = _isInCalendarView;
			init(context, rootItem, events, hasMoreEvents, eventProperties,
					delegate, dimOldEvents, mySchedule, isInCalendarView,
					locationList, keywordList);
		}

		private void init(Context context, Item rootItem, List<Event> events,
				boolean hasMoreEvents, Map<Integer, String> eventProperties,
				ScheduleToggleDelegate delegate, boolean dimOldEvents, boolean mySchedule, boolean _isInCalendarView,
				List<Integer> locationList, List<String> keywordList) {
			setupAdapter(context, rootItem, events, hasMoreEvents, eventProperties,
					delegate, dimOldEvents, mySchedule, _isInCalendarView,
					locationList, keywordList);

		}


		private void setupAdapter(Context context, Item rootItem, List<Event> events,
				boolean hasMoreEvents, Map<Integer, String> eventProperties,
				ScheduleToggleDelegate delegate, boolean dimOldEvents, boolean mySchedule, boolean _isInCalendarView,
				List<Integer> locationsToFilterBy, List<String> keywordsToFilterBy) {
			// Marks the adapter as the day-tab variant, then lets the base adapter take the events
			// and filters before the local flags are stored.
			this.isDailyTabs = true;
			super.setupAdapter(rootItem, events, context, delegate, locationsToFilterBy, keywordsToFilterBy);
			super.init(rootItem);
			this.hasMoreEvents = hasMoreEvents;
			this.eventProperties = eventProperties;
			this.dimOldEvents = dimOldEvents;
			this.mySchedule = mySchedule;
			this.isInCalendarView = _isInCalendarView;

			// Local wall-clock fields are copied into a GMT calendar, so now is the instant whose
			// GMT reading equals local time. In a zone at UTC+2, local 14:00 yields 14:00 GMT, two
			// hours after the real instant.
			Calendar local = new GregorianCalendar(); // normal, local time
			Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("gmt")); // local time in GMT
			// time zone

			cal.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH),
					local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND));
			this.now = cal.getTime();

			scheduleEventButtonOnUrl = LibraryApplication.getAppDomainSetting(SCHEDULE_EVENT_ON_BUTTON_URL_ADS);
			if (scheduleEventButtonOnUrl != null && !scheduleEventButtonOnUrl.isEmpty()) {
				hasScheduleEventButtonOnUrl = true;
			}

			scheduleEventButtonOffUrl = LibraryApplication.getAppDomainSetting(SCHEDULE_EVENT_OFF_BUTTON_URL_ADS);
			if (scheduleEventButtonOffUrl != null && !scheduleEventButtonOffUrl.isEmpty()) {
				hasScheduleEventButtonOffUrl = true;
			}
		}

		@Override
		public int getItemViewType(int position) {
			// 0 for rows backed by an event in menuItems, 1 for any row beyond them, such as the
			// single row getCount reports for an empty or null list.
			int ret = 1;
			if (menuItems != null && position < menuItems.size()) {
				ret = 0;
			}
			return ret;
		}

		/**
		 * We have 2 view types for the adapter, standard schedule rows and rows for menu items
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getCount() {
			// At least 1, so an empty or null list still yields one row; otherwise the item count,
			// plus one when more events exist and this is not the my-schedule view. From this
			// fragment hasMoreEvents is false, so a day with 5 events gives 5.
			int ret = 1;
			if (menuItems != null) {
				ret = menuItems.size();
				if (ret == 0) {
					ret = 1;
				}
				else {
					if (hasMoreEvents && !mySchedule) {
						ret++;
					}
				}
			}
			return ret;
		}

		@Override
		public void setupScheduleRow(int position, View convertView, Event row, EventViewHolder eventHolder) {
			setupRegularScheduleRow(row, position, convertView, eventHolder);
		}

		/**
		 * Sets the row's schedule control by state: in my schedule shows the remote "on" image or
		 * the check selector in selected state, a grouped event gets the formatter's disclosure
		 * indicator, and any other event shows the remote "off" image or the selector unselected.
		 * nextarrow_image always reports delete true, while nextarrow reports false and has no
		 * listener for grouped events.
		 */
		@Override
		public void setupRegularScheduleRow(final Event row, final int position, final View convertView, final EventViewHolder eventHolder) {
			// A true "SeparateSetAlarm" property on the root item adds an alarm button to each
			// row.
			boolean hasSetAlarmButton = getRootItem().getItemExtraPropertyBool("SeparateSetAlarm", false);

			Log.i(TAG, "setupRegularScheduleRow()");
			boolean inMySchedule = row.getMySchedule();
			// Both views are reset first because recycled row views keep the settings of an
			// earlier row.
			eventHolder.nextarrow.setVisibility(View.VISIBLE);
			eventHolder.nextarrow_image.setVisibility(View.GONE);
			if (inMySchedule) {
				if (hasScheduleEventButtonOnUrl) {
					eventHolder.nextarrow.setVisibility(View.GONE);
					eventHolder.nextarrow_image.setVisibility(View.VISIBLE);
					Glide.with(ctx).load(scheduleEventButtonOnUrl).into(eventHolder.nextarrow_image);

				}
				else {
					eventHolder.nextarrow.setVisibility(View.GONE);
					eventHolder.nextarrow_image.setVisibility(View.VISIBLE);
					eventHolder.nextarrow_image.setSelected(true);
					Glide.with(ctx).load("").placeholder(R.drawable.event_checkarrow_selector).into(eventHolder.nextarrow_image);
					eventHolder.nextarrow.setBackgroundDrawable(null);
					eventHolder.nextarrow.setChecked(true);
				}

			}
			else if (row.isGrouped()) {
				getFormatter().setDisclouseInd(row, eventHolder.nextarrow);
			}
			else {
				if(hasScheduleEventButtonOffUrl){
					eventHolder.nextarrow.setVisibility(View.GONE);
					eventHolder.nextarrow_image.setVisibility(View.VISIBLE);
					Glide.with(ctx).load(scheduleEventButtonOffUrl).into(eventHolder.nextarrow_image);
				}else{
					eventHolder.nextarrow.setVisibility(View.GONE);
					eventHolder.nextarrow_image.setVisibility(View.VISIBLE);
					eventHolder.nextarrow_image.setSelected(false);
					Glide.with(ctx).load("").placeholder(R.drawable.event_checkarrow_selector).into(eventHolder.nextarrow_image);
					eventHolder.nextarrow.setBackgroundDrawable(null);
					eventHolder.nextarrow.setChecked(false);
				}
			}
			eventHolder.nextarrow_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// position is the adapter position, which changeMyScheduleState maps onto the
					// filtered list.
					toggleDelegate.changeMyScheduleState(position, true);
				}
			});
			// set it so the *next* arrow will now either add to, or remove from,
			// my schedule
			if (!row.isGrouped()) {
				eventHolder.nextarrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// toggle schedule status
						toggleDelegate.changeMyScheduleState(position, false);
					}
				});
			}
			else {
				eventHolder.nextarrow.setOnClickListener(null);
			}
			// Alarm colors come from the root's "buttoncolor", "buttontextcolor" and
			// "separatorColor" settings, with defaults when missing; a tap adds the event to the
			// external calendar whatever the reminder setting.
			if (hasSetAlarmButton) {
				eventHolder.alarm.setVisibility(View.VISIBLE);
				String alarmColorString = SettingsManager
						.getStringSetting(getRootId(), "buttoncolor", "255,255,255,1.0");
				eventHolder.alarm.setBackgroundColor(ColorService.getColorInt(alarmColorString));

				TextView tv_alarm = (TextView) convertView.findViewById(R.id.alarm_text);
				String alarmTextColorString = SettingsManager
						.getStringSetting(getRootId(), "buttontextcolor", "0,0,0,1.0");
				tv_alarm.setTextColor(ColorService.getColorInt(alarmTextColorString));

				String separatorColorString = SettingsManager
						.getStringSetting(getRootId(), "separatorColor", "0,0,0,1.0");
				ImageView alarm_separator = (ImageView) convertView.findViewById(R.id.alarm_divider);
				alarm_separator.setBackgroundColor(ColorService.getColorInt(separatorColorString));
				alarm_separator.setVisibility(View.VISIBLE);

				final Event mRow = row;

				eventHolder.alarm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						eventSvc.handleExternalCalendarAdd(mActivity, mRow);
					}
				});
			}
		}

		@Override
		public String getThirdRowText(Event row) {
			String s;
			if (eventProperties != null) {
				s = eventProperties.get(row.getId());

				if (s != null) {
					// eliminate trailing comma if present
					if (s.charAt(s.length() - 1) == ',') {
						s = s.substring(0, s.length() - 1);
					}
					return s;
				}
			}

			s = super.getThirdRowText(row);

			return s;
		}

		@Override
		protected View setBackground(Item item, View convertView) {
			// The item is stored in the tag so the shared listener can read it back from the
			// tapped view.
			convertView.setTag(item);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Item item = (Item) v.getTag();
					if (scheduleViewId > 0) {
						Item i = ItemManager.getItemForId(scheduleViewId);
						String overrideeventselectionbehavior = i.getItemExtraProperty("overrideeventselectionbehavior");
						if (overrideeventselectionbehavior == null || !overrideeventselectionbehavior.equalsIgnoreCase("none")) {
							Intent intent;
							if (overrideeventselectionbehavior != null && overrideeventselectionbehavior.equalsIgnoreCase("location")) {
								// The location is looked up by event id first and by item id when
								// that gives 0 or less.
								int locationId = LocationInfoManager.getLocationIdForEventId(item.getId());
								if (locationId <= 0) {
									locationId = LocationInfoManager.getLocationIdForId(item.getId());
								}
								int mapItemId = LocationInfoManager.getMapId(locationId);
								intent = LibraryApplication.getNavigationManager().getIntentForItemId(mapItemId);
								if (intent != null) {
									intent.putExtra("LandmarkId", locationId);
									ctx.startActivity(intent);
								}
								else {
									// With no map intent, the event screen is opened instead.
									Event event = (Event) item;
									intent = LibraryApplication.getNavigationManager().getIntentForItemId(
											item.getId());
									if (intent != null) {
										intent.putExtra("EventId", event.getEventId());
										intent.putExtra("Item", event);
										intent.setClass(LibraryApplication.context, EventActivity.class);
										ctx.startActivity(intent);
									}
								}
							}
							else if (overrideeventselectionbehavior != null && overrideeventselectionbehavior.contains("internal://")) {
								// handle internal linking
								String rowId = overrideeventselectionbehavior.replaceFirst("internal://", "");
								if (rowId.endsWith("/")) {
									rowId = rowId.substring(0, rowId.length() - 1);
								}
								int itemId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(rowId));
								intent = LibraryApplication.getNavigationManager().getIntentForItemId(itemId);
								if (intent != null) {
									ctx.startActivity(intent);
								}
							}
							else if (overrideeventselectionbehavior != null && overrideeventselectionbehavior.equalsIgnoreCase("event")) {
								Event event = (Event) item;
								intent = LibraryApplication.getNavigationManager().getIntentForItemId(item.getId());
								if (intent != null) {
									intent.putExtra("EventId", event.getEventId());
									intent.putExtra("Item", event);
									intent.setClass(LibraryApplication.context, EventActivity.class);
									ctx.startActivity(intent);
								}
							}
							else {
								// The context must be an AmpFragmentActivity or a
								// DailyTabsActivity, since any other type fails the cast.
								if (ctx instanceof AmpFragmentActivity) {
									LibraryApplication.getNavigationManager().handleItemClickAndLoadActivity((AmpFragmentActivity) ctx, item.getId(), item);
								}
								else {
									LibraryApplication.getNavigationManager().handleItemClickAndLoadActivity((DailyTabsActivity) ctx, item.getId(), item);
								}
							}
						}
						// else nothing
					}
					else {
						if (ctx instanceof AmpFragmentActivity) {
							LibraryApplication.getNavigationManager().handleItemClickAndLoadActivity((AmpFragmentActivity) ctx, item.getId(), item);
						}
						else {
							LibraryApplication.getNavigationManager().handleItemClickAndLoadActivity((DailyTabsActivity) ctx, item.getId(), item);
						}
					}
				}
			});

			// When dimming is on, an event whose end date is before now gets the "event_expired"
			// drawable, looked up once and cached in expiredBackground, and the method returns
			// before super.setBackground; if that resource is missing, the normal background
			// applies.
			Event event = (Event) item;
			// apply dimming if its old
			if (dimOldEvents && event != null && event.getEndDate() != null
					&& event.getEndDate().before(now)) {
				if (expiredBackground == null) {
					int resId = AppDomain.getResID(ctx.getApplicationContext(), "event_expired", "drawable");
					if (resId != 0) {
						expiredBackground = ctx.getResources().getDrawable(resId);
					}
				}
				if (expiredBackground != null) {
					DrawableWrapper.setBackgroundDrawable(convertView, expiredBackground);
					return convertView;
				}
			}
			convertView = super.setBackground(event, convertView);
			return convertView;
		}

		/**
		 * Set by initLoadData from the "Id" argument; zero or less makes setBackground use default
		 * navigation.
		 */
		public void setScheduleViewId(int scheduleViewId) {
			this.scheduleViewId = scheduleViewId;
		}


		private Drawable expiredBackground;
		private int scheduleViewId;
	}
	/**
	 * Fallbacks for the app-domain button color settings, passed as decimal strings to
	 * getAppDomainSetting in initLoadData.
	 */
	public final static int buttonColorDefault = Color.argb(0x00, 0x00, 0x00, 0x01);
	public final static int buttontextColorDefault = Color.argb(0xFF, 0xFF, 0xFF, 0x01);
	public final static int buttontextColorPressedDefault = Color.argb(0xFF, 0xFF, 0xFF, 0x01);
	public final static int buttonColorPressedDefault = Color.argb(0x00, 0x00, 0x00, 0x01);
}
