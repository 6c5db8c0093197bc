package com.zenvevia.amp.lib.schedule;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.sync.ContentSyncer;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.lib.util.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Event times are wall-clock times of the event written as GMT dates: the UTC time of the service
 * plus its offset, or the offset of the app's time zone (app domain setting "TimeZone", a Windows
 * time zone name, see TimeZoneMap) when the app sets one. Events belong to a schedule when they are
 * its children, or children of one of its categories, in ItemSubItem.
 */
public class EventManager implements EventService {

	/**
	 * Milliseconds per day. Windows step in fixed 24-hour GMT days, so daylight saving never
	 * shifts them.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final String MY_SCHEDULE_TABLE = "MySchedule";

	@Inject HostProvider hostProvider;
	@Inject Factory factory;
	@Inject ContentSyncer syncer;

	private final Context ctx;

	@Inject
	public EventManager(Context ctx) {
		// The injected fields stay null until the component injection below. The application
		// context must implement HasApplicationComponent or the cast throws.
		this.ctx = ctx;
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
	}

	/**
	 * The app's time for a service time: UTC millis plus the offset of the app's time zone, or the
	 * event's own offset when the app names no known time zone.
	 */
	public static long toAppTime(long utcMillis, int offsetMinutes, String windowsTimeZone) {
		// A null or unmapped name falls back to the event's own offset. Example: utcMillis 0 with
		// offset -300 gives -18,000,000. A mapped zone uses its offset at that instant, daylight
		// saving included.
		String zoneId = windowsTimeZone == null ? null : TimeZoneMap.timeZoneMap.get(windowsTimeZone.trim());
		if (zoneId != null) {
			return utcMillis + TimeZone.getTimeZone(zoneId).getOffset(utcMillis);
		}
		return utcMillis + offsetMinutes * 60000L;
	}

	/**
	 * SQL of the events of a schedule (0: any), at one of the locations, with one of the keywords and
	 * one of the filter options, whose name or content contain the term.
	 */
	static String buildQuery(int scheduleId, int[] locationIds, String[] keywords, List<String> filterOptions, String term, int itemId) {
		// 1=1 lets every filter be appended as " AND ...", with no special case for the first one.
		StringBuilder where = new StringBuilder(" WHERE 1=1");
		// A schedule id of 0 or less adds no filter. Matches are the schedule's children or its
		// children's children, two levels only.
		if (scheduleId > 0) {
			where.append(" AND Item._id IN (SELECT ChildId FROM ItemSubItem WHERE ParentId=").append(scheduleId)
					.append(" OR ParentId IN (SELECT ChildId FROM ItemSubItem WHERE ParentId=").append(scheduleId).append("))");
		}
		if (itemId > 0) {
			where.append(" AND Item._id=").append(itemId);
		}
		// Wrapping in commas matches whole ids: ",12,34," is LIKE '%,12,%' but not LIKE '%,1,%'.
		if (locationIds != null && locationIds.length > 0) {
			where.append(" AND (");
			for (int i = 0; i < locationIds.length; i++) {
				where.append(i > 0 ? " OR " : "").append("(',' || Event.LocationIds || ',') LIKE '%,").append(locationIds[i]).append(",%'");
			}
			where.append(')');
		}
		// Keywords and filter options each add their own IN clause. When both are given, an event
		// must match one of each. Matching is trimmed and lower-cased.
		appendKeywords(where, keywords == null ? null : java.util.Arrays.asList(keywords));
		appendKeywords(where, filterOptions);
		if (!Utils.isNullOrEmpty(term)) {
			// Quotes are doubled to stay inside the SQL literal. % and _ in the term still act as
			// LIKE wildcards.
			String like = "'%" + term.replace("'", "''") + "%'";
			where.append(" AND (Item.Name LIKE ").append(like).append(" OR Item.Content LIKE ").append(like).append(')');
		}
		// Characters 7 to 19 are cast as the UTC millis. The CAST of LocationIds reads its leading
		// number, so only the first location joins. GROUP BY keeps one row per event. ORDER BY
		// uses raw UTC and is resorted after offsets.
		return "SELECT Item._id, Item.Name, Item.Content, Item.ItemType, Item.ImageFileName, Item.ImageFolderName, Item.ImageId, Item.ImageUrl,"
				+ " Event._id AS EventId, Event.LocationIds,"
				+ " CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) AS INTEGER) AS StartMillis, Event.StartTimeWithOffsetOffsetMinutes AS StartOffset,"
				+ " CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) AS INTEGER) AS EndMillis, Event.EndTimeWithOffsetOffsetMinutes AS EndOffset,"
				+ " Location.Name AS LocationName, Location.Latitude, Location.Longitude"
				+ " FROM Event JOIN Item ON Item._id = Event.ItemId"
				+ " LEFT OUTER JOIN Location ON Location.ItemId = CAST(Event.LocationIds AS INTEGER)"
				+ where + " GROUP BY Event._id ORDER BY StartMillis, Item.Name";
	}

	private static void appendKeywords(StringBuilder where, List<String> keywords) {
		if (keywords == null || keywords.isEmpty()) {
			return;
		}
		StringBuilder in = new StringBuilder();
		for (String keyword : keywords) {
			in.append(in.length() > 0 ? "," : "").append('\'').append(keyword.trim().toLowerCase().replace("'", "''")).append('\'');
		}
		where.append(" AND Item._id IN (SELECT ItemKeywords.ItemID FROM ItemKeywords JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id")
				.append(" WHERE lower(Keywords.Keyword) IN (").append(in).append("))");
	}

	/**
	 * Turns rows into events in app time. My Schedule ids are read once per call.
	 */
	private ArrayList<Event> runQuery(String query) {
		ArrayList<Event> events = new ArrayList<Event>();
		String timeZone = LibraryApplication.getAppDomainSetting("TimeZone");
		Set<Integer> mySchedule = getMyScheduleEventIds();
		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			// The lock is released in finally even if the query throws.
			database.lock();
			Cursor c = database.rawQuery(query);
			while (c.moveToNext()) {
				Event event = new Event();
				// Both ids take Item._id. EventId, the Event row id, is what My Schedule keys on.
				event.setId(c.getInt(0));
				event.setItemId(c.getInt(0));
				event.setName(c.getString(1));
				event.setContent(c.getString(2));
				event.setItemType(c.getString(3));
				event.setImageFileName(c.getString(4));
				event.setImageFolderName(c.getString(5));
				event.setImageId(c.getInt(6));
				event.setImageUrl(c.getString(7));
				event.setEventId(c.getInt(c.getColumnIndex("EventId")));
				long start = toAppTime(c.getLong(c.getColumnIndex("StartMillis")), c.getInt(c.getColumnIndex("StartOffset")), timeZone);
				long end = toAppTime(c.getLong(c.getColumnIndex("EndMillis")), c.getInt(c.getColumnIndex("EndOffset")), timeZone);
				setTimes(event, start, end);
				String locationIds = c.getString(c.getColumnIndex("LocationIds"));
				if (!Utils.isNullOrEmpty(locationIds)) {
					try {
						// Only the first listed id is kept. A non-numeric one leaves the location
						// id unset.
						event.setLocationId(Integer.parseInt(locationIds.split(",")[0].trim()));
					} catch (NumberFormatException e) {
						Log.d(TAG, "no location id in " + locationIds);
					}
				}
				String locationName = c.getString(c.getColumnIndex("LocationName"));
				// A null name means no Location row joined, so no location is attached.
				if (locationName != null) {
					event.setLocationName(locationName);
					event.setLocation(new AmpLocation(locationName, c.getFloat(c.getColumnIndex("Latitude")),
							c.getFloat(c.getColumnIndex("Longitude")), event.getLocationId()));
				}
				event.setMySchedule(mySchedule.contains(event.getEventId()));
				events.add(event);
			}
			c.close();
		} finally {
			database.unlock();
		}
		// SQL ordered by UTC, but epochs carry each event's offset. This stable sort keeps name
		// order among equal starts.
		Collections.sort(events, new Comparator<Event>() {
			@Override
			public int compare(Event a, Event b) {
				return a.getEpoch() < b.getEpoch() ? -1 : (a.getEpoch() > b.getEpoch() ? 1 : 0);
			}
		});
		return events;
	}

	/**
	 * Start and end are app-time millis read as GMT. The length is end minus start in
	 * milliseconds.
	 */
	static void setTimes(Event event, long start, long end) {
		event.setEpoch(start);
		event.setStartDate(new Date(start));
		event.setEndDate(new Date(end));
		event.setEventLength(end - start);
		event.setStartDateString(format("MMM dd, yyyy", start));
		event.setEndDateString(format("MMM dd, yyyy", end));
		event.setShortStartDateString(format("MM/dd", start));
		event.setStartTimeString(format("hh:mm a", start));
		event.setEndTimeString(format("hh:mm a", end));
	}

	private static String format(String pattern, long time) {
		// A new instance per call, since SimpleDateFormat is not thread-safe. Month and AM/PM
		// names follow the default locale.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(time));
	}

	/**
	 * The events starting within numDays days (none or less: any later day) from the start of the
	 * day of date (null: any day), at most limit of them (none or less: all).
	 */
	static ArrayList<Event> inWindow(List<Event> events, Calendar date, int numDays, int start, int limit) {
		ArrayList<Event> result = new ArrayList<Event>();
		long from = Long.MIN_VALUE;
		long to = Long.MAX_VALUE;
		if (date != null) {
			// Only the year, month and day of date are read, in date's own zone. The window starts
			// at that day's GMT midnight to match app-time epochs. With numDays 2 it covers from
			// to from + 172,800,000.
			Calendar day = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
			day.clear();
			day.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
			from = day.getTimeInMillis();
			if (numDays > 0) {
				to = from + numDays * DAY;
			}
		}
		int skipped = 0;
		for (Event event : events) {
			// start skips that many in-window events before limit counts. Example: start 10 and
			// limit 5 return the 11th to 15th.
			if (event.getEpoch() >= from && event.getEpoch() < to) {
				if (skipped++ < start) {
					continue;
				}
				if (limit > 0 && result.size() >= limit) {
					break;
				}
				result.add(event);
			}
		}
		return result;
	}

	static List<Calendar> days(List<Event> events) {
		List<Calendar> days = new ArrayList<Calendar>();
		Set<String> seen = new HashSet<String>();
		for (Event event : events) {
			// Keyed by GMT day, so several events on one day give one entry. Each day becomes
			// local midnight in the device zone, in event order.
			String key = format("yyyyMMdd", event.getEpoch());
			if (seen.add(key)) {
				Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
				utc.setTimeInMillis(event.getEpoch());
				days.add(new GregorianCalendar(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH)));
			}
		}
		return days;
	}

	private int schedule(int categoryId, int scheduleId) {
		// A category id above 0 replaces the schedule.
		return categoryId > 0 ? categoryId : scheduleId;
	}

	@Override
	public List<Event> getEventsForItemId(int aItemId, Calendar aOrigDate, int numDays) {
		return inWindow(runQuery(buildQuery(aItemId, null, null, null, null, 0)), aOrigDate, numDays, 0, 0);
	}

	@Override
	public List<Event> getEventsForCategory(Calendar aOrigDate, boolean isExpiredSchedule, int numDays, int scheduleId, int widgetEventLimit) {
		return inWindow(runQuery(buildQuery(scheduleId, null, null, null, null, 0)), aOrigDate, numDays, 0, widgetEventLimit);
	}

	@Override
	public List<Event> getEvents(boolean isExpiredSchedule, Calendar aOrigDate, int numDays, int massagedCategoryId, int scheduleId, int locationId, boolean activeBook) {
		return getEvents(isExpiredSchedule, aOrigDate, numDays, massagedCategoryId, scheduleId, locationId, activeBook, null);
	}

	@Override
	public ArrayList<Event> getEvents(boolean isExpiredSchedule, Calendar aOrigDate, int numDays, int scheduleId, boolean activeBook) {
		return getEvents(isExpiredSchedule, aOrigDate, numDays, 0, scheduleId, 0, activeBook, null);
	}

	@Override
	public ArrayList<Event> getEvents(boolean isExpiredSchedule, Calendar aOrigDate, int numDays, int massagedCategoryId, int scheduleId, int locationId, boolean activeBook, String[] keywords) {
		return inWindow(runQuery(getEventsQuery(isExpiredSchedule, aOrigDate, numDays, massagedCategoryId, scheduleId, locationId, activeBook, keywords)),
				aOrigDate, numDays, 0, 0);
	}

	@Override
	public String getEventsQuery(boolean isExpiredSchedule, Calendar aOrigDate, int numDays, int massagedCategoryId, int scheduleId, int locationId, boolean activeBook) {
		return getEventsQuery(isExpiredSchedule, aOrigDate, numDays, massagedCategoryId, scheduleId, locationId, activeBook, null);
	}

	@Override
	public String getEventsQuery(boolean isExpired, Calendar selectedDate, int numDays, int categoryId, int scheduleId, int locationId, boolean useUserPrefs, String[] keywords) {
		return buildQuery(schedule(categoryId, scheduleId), locationId > 0 ? new int[] { locationId } : null, keywords, null, null, 0);
	}

	@Override
	public String getCollapseEventsQuery(boolean isExpiredSchedule, Calendar aOrigDate, int numDays, int massagedCategoryId, boolean activeBook, String[] keywords) {
		return buildQuery(massagedCategoryId, null, keywords, null, null, 0);
	}

	@Override
	public String getCollapseEventsQuery(boolean isExpiredSchedule, Calendar aOrigDate, int numDays, int massagedCategoryId, boolean activeBook) {
		return getCollapseEventsQuery(isExpiredSchedule, aOrigDate, numDays, massagedCategoryId, activeBook, null);
	}

	@Override
	public ArrayList<Event> getEventsAtLocation(int locationId, int categoryId, Calendar aOrigDate, int numberOfDays) {
		return inWindow(runQuery(buildQuery(categoryId, new int[] { locationId }, null, null, null, 0)), aOrigDate, numberOfDays, 0, 0);
	}

	@Override
	public ArrayList<Event> getEventsAtLocation(int locationId, Calendar aOrigDate, int numberOfDays) {
		return getEventsAtLocation(locationId, 0, aOrigDate, numberOfDays);
	}

	@Override
	public List<Event> getEventsAtLocation(Integer locationId) {
		return runQuery(buildQuery(0, new int[] { locationId }, null, null, null, 0));
	}

	@Override
	public ArrayList<Item> getEventsAndItemsAtLocation(Integer locationId, String sectionKey) {
		// Events come first, then the location's other items.
		ArrayList<Item> items = new ArrayList<Item>(getEventsAtLocation(locationId));
		items.addAll(LocationInfoManager.getAllItemsForLocationId(locationId));
		return items;
	}

	@Override
	public ArrayList<Event> getKeywordEvents(Calendar aOrigDate, boolean isExpiredSchedule, int numDays, int massagedCategoryId, int start, int limit, String[] keywords) {
		// callers pass the first event and the number of events after the schedule id
		return inWindow(runQuery(buildQuery(massagedCategoryId, null, keywords, null, null, 0)), aOrigDate, numDays, start, limit);
	}

	@Override
	public ArrayList<Event> searchEvents(String termToSearch, Calendar aOrigDate, Calendar aEndDate, boolean isExpiredSchedule, String[] keywords) {
		// The day count is inclusive: the same start and end day give 1. A missing date leaves the
		// end open.
		int numDays = aOrigDate != null && aEndDate != null ? CalendarFragment.daysBetween(aOrigDate, aEndDate) + 1 : 0;
		return inWindow(runQuery(buildQuery(0, null, keywords, null, termToSearch, 0)), aOrigDate, numDays, 0, 0);
	}

	@Override
	public List<Calendar> getEventDays(Calendar startDate, int numDays, int categoryId, boolean useUserPrefs, int scheduleId) {
		return days(inWindow(runQuery(buildQuery(schedule(categoryId, scheduleId), null, null, null, null, 0)), startDate, numDays, 0, 0));
	}

	@Override
	public List<Calendar> getEventDays(Calendar startDate, int numDays, int categoryId, boolean useUserPrefs, int[] locationIds, String[] keywords, List<String> filterOptions) {
		return days(inWindow(runQuery(getEventDaysQuery(startDate, numDays, categoryId, useUserPrefs, locationIds, keywords, filterOptions)), startDate, numDays, 0, 0));
	}

	@Override
	public String getEventDaysQuery(Calendar startDate, int numDays, int categoryId, boolean useUserPrefs, int[] locationIds, String[] keywords, List<String> filterOptions) {
		return buildQuery(categoryId, locationIds, keywords, filterOptions, null, 0);
	}

	@Override
	public List<Event> getEventsForScheduleId(int scheduleId, boolean isExpiredSchedule, int[] locationIds, String[] keywords, List<String> filterOptions) {
		return runQuery(buildQuery(scheduleId, locationIds, keywords, filterOptions, null, 0));
	}

	@Override
	public ArrayList<Event> getAlphabetEvents(Calendar aOrigDate, boolean isExpiredSchedule, int numDays, int massagedCategoryId, int scheduleId, int locationId, boolean activeBook) {
		ArrayList<Event> events = new ArrayList<Event>(getEvents(isExpiredSchedule, aOrigDate, numDays, massagedCategoryId, scheduleId, locationId, activeBook));
		Collections.sort(events, new Comparator<Event>() {
			@Override
			public int compare(Event a, Event b) {
				// String.valueOf turns a null name into "null", so it sorts with the n's instead
				// of throwing.
				return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
			}
		});
		return events;
	}

	@Override
	public List<Item> getCategoriesForEvents(Calendar aOrigDate, boolean isExpiredSchedule, int numDays, int scheduleId) {
		StringBuilder ids = new StringBuilder();
		for (Event event : inWindow(runQuery(buildQuery(scheduleId, null, null, null, null, 0)), aOrigDate, numDays, 0, 0)) {
			ids.append(ids.length() > 0 ? "," : "").append(event.getId());
		}
		List<Integer> categoryIds = new ArrayList<Integer>();
		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			database.lock();
			// Keeps only parents that are direct children of the schedule, holding an event in the
			// window.
			Cursor c = database.rawQuery("SELECT DISTINCT ParentId FROM ItemSubItem WHERE ChildId IN (" + ids
					+ ") AND ParentId IN (SELECT ChildId FROM ItemSubItem WHERE ParentId=" + scheduleId + ")");
			while (c.moveToNext()) {
				categoryIds.add(c.getInt(0));
			}
			c.close();
		} finally {
			database.unlock();
		}
		return categoryIds.isEmpty() ? new ArrayList<Item>() : ItemManager.getItemsForIds(categoryIds);
	}

	@Override
	public Event getEvent(Item item) {
		// No event row for the item gives an Event built from the item itself.
		ArrayList<Event> events = runQuery(buildQuery(0, null, null, null, null, item.getId()));
		if (events.isEmpty()) {
			return new Event(item);
		}
		Event event = events.get(0);
		if (item.getItemExtraProps() != null) {
			event.setItemExtraProps(item.getItemExtraProps());
		}
		return event;
	}

	@Override
	public Item getHeaderRow(int scheduleId) {
		List<Item> items = ItemManager.getMenuItems(scheduleId);
		if (items != null) {
			for (Item item : items) {
				if ("header".equalsIgnoreCase(item.getItemType())) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public long getMinDate() {
		List<Event> events = runQuery(buildQuery(0, null, null, null, null, 0));
		// Sorted by epoch, so the first event has the earliest start. Returns 0 when there are
		// none.
		return events.isEmpty() ? 0 : events.get(0).getEpoch();
	}

	@Override
	public long getMaxDate() {
		// Starting at 0 means no events return 0, and ends before 1970 never count.
		long max = 0;
		for (Event event : runQuery(buildQuery(0, null, null, null, null, 0))) {
			max = Math.max(max, event.getEndDate().getTime());
		}
		return max;
	}

	@Override
	public Calendar getCalendarStartDate(int scheduleId) {
		return getCalendarDate(scheduleId, CalendarFragment.IEP_START_CALENDAR_DATE, true);
	}

	@Override
	public Calendar getCalendarEndDate(int scheduleId) {
		return getCalendarDate(scheduleId, CalendarFragment.IEP_END_CALENDAR_DATE, false);
	}

	/**
	 * The date of a schedule's calendar setting ("yyyy-MM-dd'T'HH:mm:ss.fff"), or the day of its
	 * first (last) event, or today.
	 */
	private Calendar getCalendarDate(int scheduleId, String setting, boolean start) {
		Calendar calendar = Calendar.getInstance();
		String value = ItemManager.getItemForId(scheduleId).getItemExtraProperty(setting);
		if (!Utils.isNullOrEmpty(value)) {
			try {
				// parse reads only the leading part, so the trailing fraction is ignored. The date
				// is taken in the device zone.
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(value));
				return calendar;
			} catch (ParseException e) {
				Log.d(TAG, "bad date " + value);
			}
		}
		// A null date with 0 days leaves the window unbounded, giving all of the schedule's event
		// days.
		List<Calendar> days = getEventDays(null, 0, scheduleId, false, 0);
		if (!days.isEmpty()) {
			calendar = days.get(start ? 0 : days.size() - 1);
		}
		return calendar;
	}

	private Set<Integer> getMyScheduleEventIds() {
		Set<Integer> ids = new HashSet<Integer>();
		DatabaseService database = DatabaseManager.getUserDatabase();
		try {
			database.lock();
			Cursor c = database.rawQuery("SELECT EventId FROM " + MY_SCHEDULE_TABLE);
			while (c.moveToNext()) {
				ids.add(c.getInt(0));
			}
			c.close();
		} finally {
			database.unlock();
		}
		return ids;
	}

	@Override
	public boolean getMySchedule(int eventId) {
		return getMyScheduleEventIds().contains(eventId);
	}

	@Override
	public ArrayList<Event> getMyScheduleEvents() {
		ArrayList<Event> events = new ArrayList<Event>();
		for (Event event : runQuery(buildQuery(0, null, null, null, null, 0))) {
			if (event.getMySchedule()) {
				events.add(event);
			}
		}
		return events;
	}

	@Override
	public ArrayList<Event> getEventsForSync() {
		return getMyScheduleEvents();
	}

	@Override
	public void updateMySchedule(Event event, boolean inSchedule) {
		updateMySchedule(event, inSchedule, false);
	}

	/**
	 * Adds the event to My Schedule or removes it; unless onlyAppDB the change is also recorded in
	 * the My Schedule tracker to be sent to the server.
	 */
	@Override
	public void updateMySchedule(Event event, boolean inSchedule, boolean onlyAppDB) {
		DatabaseService database = DatabaseManager.getUserDatabase();
		try {
			database.lock();
			if (inSchedule) {
				ContentValues values = new ContentValues();
				values.put("[EventId]", event.getEventId());
				database.insertOrUpdate(MY_SCHEDULE_TABLE, values, "EventId");
			} else {
				database.delete(MY_SCHEDULE_TABLE, "EventId=?", Integer.toString(event.getEventId()));
			}
		} finally {
			database.unlock();
		}
		// The flag changes only after the database call returns.
		event.setMySchedule(inSchedule);
		if (!onlyAppDB) {
			// Tracker rows carry the event id and "1" for added or "0" for removed.
			new MyScheduleTrackDBHelper(ctx).addOrUpdateTransaction(
					new MyScheduleTrackDBHelper.MyScheduleJSON(Integer.toString(event.getEventId()), inSchedule ? "1" : "0", "1"));
		}
	}

	@Override
	public boolean changeMyScheduleState(Context ctx, Event event) {
		// Toggles from the stored state, not the event's own flag.
		boolean inSchedule = !getMySchedule(event.getEventId());
		updateMySchedule(event, inSchedule);
		return inSchedule;
	}

	@Override
	public void handleExternalCalendarAdd(Activity thisActivity, Event event) {
		thisActivity.startActivity(getCalendarInsertIntent(event));
	}

	static Intent getCalendarInsertIntent(Event event) {
		// the event's dates hold its wall time as GMT: the same wall time in the device's zone
		TimeZone local = TimeZone.getDefault();
		long begin = event.getStartDate().getTime();
		long end = event.getEndDate().getTime();
		// Example: a 10:00 wall time is stored as 10:00 GMT. In a UTC+2 zone 7,200,000 is
		// subtracted, giving 08:00 UTC, which the device shows as 10:00.
		return new Intent(Intent.ACTION_INSERT)
				.setData(CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin - local.getOffset(begin))
				.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end - local.getOffset(end))
				.putExtra(CalendarContract.Events.TITLE, event.getName())
				.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocationName())
				.putExtra(CalendarContract.Events.HAS_ALARM, 1);
	}

	public void runEventService(Activity activity, final LoadingDelegate delegate, Calendar startDate, final int numDays, List<Integer> calendars) {
		SimpleDateFormat fmt = new SimpleDateFormat("M/d/yyyy");
		fmt.setTimeZone(startDate.getTimeZone());
		String host = hostProvider.getDataServiceUrl();
		String appId = AppDomain.getAppDomainID();
		// The %d stays unformatted in each URL passed to the syncer. The start date is written in
		// its own zone.
		String params = "/since/%d?startDate=" + fmt.format(startDate.getTime()) + "&numDays=" + numDays;
		final String contentService = host + "Content.svc/app/" + appId;
		final String eventService = host + "EventService.svc/app/" + appId;
		final String serviceParams = params;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				// Tables sync one after another on the background thread. Each starts only after
				// the previous call returns.
				syncer.syncWebService("Event", contentService + "/events" + serviceParams, null, "Revision", 0, false);
				syncer.syncWebService("Item", eventService + "/eventitems" + serviceParams, null, "Revision", 0, false);
				syncer.syncWebService("ItemKeywords", eventService + "/eventitemkeywords" + serviceParams, null, "Revision", 0, false);
				syncer.syncWebService("ItemSubitem", eventService + "/eventitemrelationships" + serviceParams, null, "Revision", 0, false);
				syncer.syncWebService("ItemExtraProperties", eventService + "/eventitemextraproperties" + serviceParams, null, "Revision", 0, false);
				// the syncer writes to the temp database: bring the events over as the launch does
				try {
					DatabaseManager.migrateData();
				} catch (IOException e) {
					Log.e(TAG, "migrating the synced events", e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread after migration, even when the migration failed and was
				// only logged.
				delegate.finishedLoading();
			}
		}.execute();
	}
}
