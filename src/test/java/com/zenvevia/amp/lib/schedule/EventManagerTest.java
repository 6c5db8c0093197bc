package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CalendarContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventManagerTest
{
	private static final long HOUR = 3600000L;
	// 2024-07-01 00:00 UTC
	private static final long JULY_1 = 1719792000000L;

	/** An app time zone named in Windows form moves service times to that zone, else the event's offset is used. */
	@Test
	public void convertsServiceTimesToTheAppZone()
	{
		// Eastern Standard Time is UTC−4 in July, so midnight UTC becomes 20:00 the evening
		// before. The event's own 60-minute offset is ignored once a zone is named.
		assertEquals(JULY_1 - 4 * HOUR, EventManager.toAppTime(JULY_1, 60, "Eastern Standard Time"));
		// With no zone, or a name not recognised, the event's offset of 60 minutes is applied
		// instead: JULY_1 + 1 h.
		assertEquals(JULY_1 + HOUR, EventManager.toAppTime(JULY_1, 60, null));
		assertEquals(JULY_1 + HOUR, EventManager.toAppTime(JULY_1, 60, "Nowhere Time"));
	}

	/**
	 * A one-hour event with the given id, starting at start.
	 */
	private static Event event(int id, long start)
	{
		Event e = new Event();
		e.setEventId(id);
		EventManager.setTimes(e, start, start + HOUR);
		return e;
	}

	/** Events of a day window, paged, and the distinct days of events. */
	@Test
	public void windowsAndDays()
	{
		List<Event> events = Arrays.asList(event(1, JULY_1 + 9 * HOUR), event(2, JULY_1 + 20 * HOUR),
				event(3, JULY_1 + 33 * HOUR), event(4, JULY_1 + 60 * HOUR));
		// The event 9 hours after JULY_1 reads as 09:00 AM on Jul 01.
		assertEquals("09:00 AM", events.get(0).getStartTimeString());
		assertEquals("Jul 01, 2024", events.get(0).getStartDateString());
		// Only the day of this calendar matters. At 15:00 it still keeps the event at 09:00 that
		// same day.
		Calendar july1 = new GregorianCalendar(2024, Calendar.JULY, 1, 15, 0);
		// Events fall on Jul 1 at 09:00 and 20:00, Jul 2 at 09:00 and Jul 3 at 12:00. A one-day
		// window with 0, 0 keeps both Jul 1 events.
		assertEquals(Arrays.asList(1, 2), ids(EventManager.inWindow(events, july1, 1, 0, 0)));
		// The two-day window holds events 1 to 3. Skipping 1 and taking up to 5 leaves 2 and 3.
		assertEquals(Arrays.asList(2, 3), ids(EventManager.inWindow(events, july1, 2, 1, 5)));
		// With no date and no days every event qualifies, and the last argument caps the result at
		// 3.
		assertEquals(Arrays.asList(1, 2, 3), ids(EventManager.inWindow(events, null, 0, 0, 3)));
		// Four events on three distinct days, in order, so the last day is the 3rd.
		List<Calendar> days = EventManager.days(events);
		assertEquals(3, days.size());
		assertEquals(3, days.get(2).get(Calendar.DAY_OF_MONTH));
	}

	private static List<Integer> ids(List<Event> events)
	{
		List<Integer> ids = new ArrayList<Integer>();
		for (Event e : events)
		{
			ids.add(e.getEventId());
		}
		return ids;
	}

	/** The event query keeps the events of a schedule (directly or through a category) with the keywords, locations and term asked. */
	@Test
	public void queryFiltersEvents()
	{
		SQLiteDatabase db = SQLiteDatabase.create(null);
		// The tables carry only the columns the query reads.
		db.execSQL("CREATE TABLE Event (_id INTEGER PRIMARY KEY, ItemId INTEGER, LocationIds TEXT, StartTimeWithOffsetDateTime TEXT, StartTimeWithOffsetOffsetMinutes INTEGER, EndTimeWithOffsetDateTime TEXT, EndTimeWithOffsetOffsetMinutes INTEGER, Revision INTEGER)");
		db.execSQL("CREATE TABLE Item (_id INTEGER PRIMARY KEY, Name TEXT, Content TEXT, ItemType TEXT, ImageFileName TEXT, ImageFolderName TEXT, ImageId INTEGER, ImageUrl TEXT, Revision INTEGER)");
		db.execSQL("CREATE TABLE ItemSubItem (_id INTEGER PRIMARY KEY, ChildId INTEGER, ParentId INTEGER, Rank INTEGER, Path TEXT, Revision INTEGER)");
		db.execSQL("CREATE TABLE ItemKeywords (_id INTEGER PRIMARY KEY, ItemID INTEGER, KeywordID INTEGER, Revision INTEGER)");
		db.execSQL("CREATE TABLE Keywords (_id INTEGER PRIMARY KEY, Keyword TEXT, Revision INTEGER)");
		db.execSQL("CREATE TABLE Location (_id INTEGER PRIMARY KEY, ItemId INTEGER, Name TEXT, Latitude REAL, Longitude REAL)");
		// Tree: 10 → 20 → 101, 10 → 102, 99 → 103. Schedule 10 reaches 101 through category 20 and
		// 102 directly. 103 hangs only under 99.
		db.execSQL("INSERT INTO ItemSubItem (ChildId, ParentId) VALUES (20, 10), (101, 20), (102, 10), (103, 99)");
		db.execSQL("INSERT INTO Keywords VALUES (1, 'Music', 0), (2, 'Art', 0)");
		db.execSQL("INSERT INTO ItemKeywords (ItemID, KeywordID) VALUES (101, 1), (102, 2), (103, 1)");
		db.execSQL("INSERT INTO Location (ItemId, Name) VALUES (5, 'Main Stage'), (6, 'Gallery')");
		String[][] items = { { "101", "Jazz Night", "5" }, { "102", "Painting", "6" }, { "103", "Other Gig", "5" } };
		for (int i = 0; i < items.length; i++)
		{
			db.execSQL("INSERT INTO Item (_id, Name, ItemType) VALUES (" + items[i][0] + ", '" + items[i][1] + "', 'event')");
			// Times are stored as "/Date(ms)/" with a −300-minute offset. Event i starts i hours
			// after JULY_1 and lasts one hour.
			db.execSQL("INSERT INTO Event VALUES (" + (i + 1) + ", " + items[i][0] + ", '" + items[i][2] + "', '/Date(" + (JULY_1 + i * HOUR)
					+ ")/', -300, '/Date(" + (JULY_1 + (i + 1) * HOUR) + ")/', -300, 0)");
		}
		assertEquals(Arrays.asList(101, 102), run(db, EventManager.buildQuery(10, null, null, null, null, 0)));
		// The keyword "music" matches the stored "Music", so the keyword match ignores case.
		assertEquals(Arrays.asList(101), run(db, EventManager.buildQuery(10, null, new String[] { "music" }, null, null, 0)));
		assertEquals(Arrays.asList(102), run(db, EventManager.buildQuery(10, new int[] { 6 }, null, null, null, 0)));
		// Schedule 0 applies no schedule filter, so the keyword list finds 101 and 103 across both
		// trees.
		assertEquals(Arrays.asList(101, 103), run(db, EventManager.buildQuery(0, null, null, Arrays.asList("Music"), null, 0)));
		// Location 5 and the term "gig" together leave only "Other Gig". The term match ignores
		// case.
		assertEquals(Arrays.asList(103), run(db, EventManager.buildQuery(0, new int[] { 5 }, null, null, "gig", 0)));
		// The last argument selects the single event of item 102, with its location name joined
		// in.
		Cursor c = db.rawQuery(EventManager.buildQuery(0, null, null, null, null, 102), null);
		c.moveToFirst();
		assertEquals("Gallery", c.getString(c.getColumnIndex("LocationName")));
		// StartMillis is the stored millisecond value as is; the −300-minute offset is not applied
		// to it.
		assertEquals(JULY_1 + HOUR, c.getLong(c.getColumnIndex("StartMillis")));
		c.close();
	}

	private static List<Integer> run(SQLiteDatabase db, String query)
	{
		List<Integer> ids = new ArrayList<Integer>();
		Cursor c = db.rawQuery(query, null);
		while (c.moveToNext())
		{
			ids.add(c.getInt(0));
		}
		c.close();
		return ids;
	}

	/** The reminder entry for the device calendar starts at the event's wall time in the device's zone and has an alarm. */
	@Test
	public void calendarReminderStartsAtTheEventsWallTime()
	{
		// The event starts at 18:00 on Jul 1. The reminder keeps that clock time in the device's
		// zone rather than the instant.
		Event e = event(1, JULY_1 + 18 * HOUR);
		e.setName("Jazz Night");
		Intent intent = EventManager.getCalendarInsertIntent(e);
		Calendar local = Calendar.getInstance(TimeZone.getDefault());
		local.setTimeInMillis(intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(18, local.get(Calendar.HOUR_OF_DAY));
		assertEquals(1, local.get(Calendar.DAY_OF_MONTH));
		assertEquals(Intent.ACTION_INSERT, intent.getAction());
		assertEquals(1, intent.getIntExtra(CalendarContract.Events.HAS_ALARM, 0));
		assertEquals("Jazz Night", intent.getStringExtra(CalendarContract.Events.TITLE));
	}
}
