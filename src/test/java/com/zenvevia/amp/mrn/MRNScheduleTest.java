package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.GridView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.menu.ToggleMenuMenu;
import com.zenvevia.amp.lib.schedule.CalendarActivity;
import com.zenvevia.amp.lib.schedule.CalendarEventStatus;
import com.zenvevia.amp.lib.schedule.DayEventActivity;
import com.zenvevia.amp.lib.schedule.EventActivity;
import com.zenvevia.amp.lib.schedule.MyScheduleActivity;
import com.zenvevia.amp.lib.schedule.ShiftedCalendarActivity;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The schedule item's views, opened from the "Explore" root menu, on events served for dates from today. */
@RunWith(RobolectricTestRunner.class)
public class MRNScheduleTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();
	/**
	 * The three lists grow in step, one entry per event(). writeEvents() joins each into its own
	 * JSON array file, so an event added after open() needs writeEvents() again.
	 */
	private final List<String> events = new ArrayList<String>();
	private final List<String> eventItems = new ArrayList<String>();
	private final List<String> eventLinks = new ArrayList<String>();

	/** An event of the schedule "Events" (id 4) an hour long from hour o'clock (GMT) days from today. */
	private void event(int id, String name, int days, int hour)
	{
		// Epoch millis of hour o'clock UTC on the local date days from today: days 1, hour 20
		// gives tomorrow at 20:00 UTC. The end is 3600000 ms, one hour, later.
		long start = LocalDate.now().plusDays(days).atTime(hour, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
		// The revision is the event's place in the list plus one, so clearing the list restarts it
		// at 1.
		events.add(String.format("{\"Id\": %d, \"ItemId\": %d, \"LocationIds\": [], \"StartTimeWithOffset\": {\"DateTime\": \"/Date(%d)/\", \"OffsetMinutes\": 0}, "
				+ "\"EndTimeWithOffset\": {\"DateTime\": \"/Date(%d)/\", \"OffsetMinutes\": 0}, \"Revision\": %d}", id, id, start, start + 3600000, events.size() + 1));
		eventItems.add(String.format("{\"Id\": %d, \"Name\": \"%s\", \"ItemType\": \"Event\", \"Content\": \"<p>About %s</p>\", \"ImageFileName\": \"\", "
				+ "\"ImageFolderName\": \"\", \"ImageId\": 0, \"ImageUrl\": \"\", \"Revision\": 1}", id, name, name));
		// Each event links under item 4, with its own id as rank, at a path below the Events item
		// that open() lays out at /1/3/4/.
		eventLinks.add(String.format("{\"Id\": %d, \"ChildId\": %d, \"ParentId\": 4, \"Rank\": %d, \"Path\": \"/1/3/4/%d/\", \"Revision\": 1}", id, id, id, id));
	}

	/**
	 * Rewrites all three files from the current lists, so events, their items and their links
	 * always match.
	 */
	private void writeEvents() throws Exception
	{
		app.write("events.json", "[" + String.join(",", events) + "]").write("eventitems.json", "[" + String.join(",", eventItems) + "]");
		app.write("eventitemrelationships.json", "[" + String.join(",", eventLinks) + "]");
	}

	/**
	 * Today at noon UTC and tomorrow at 20:00 UTC fall on different days, which the day tests tell
	 * apart. A test may clear or change them before open().
	 */
	@Before
	public void setUp()
	{
		event(10, "Owl Walk", 0, 12);
		event(11, "Star Party", 1, 20);
	}

	/** Launches with the item "Events" (id 4) of itemType and scheduletype (null: none) in the root menu "Explore", and opens it. */
	private Activity open(String itemType, String scheduleType) throws Exception
	{
		// About is a second root item beside Explore, and Events sits at the path that the event
		// links point into.
		app.item(2, "About", "Page", "<p>About us</p>", "/1/2/").item(3, "Explore", "Menu", "", "/1/3/").item(4, "Events", itemType, "", "/1/3/4/");
		if (scheduleType != null)
		{
			app.property(4, "scheduletype", scheduleType);
		}
		// Written after the items and properties and before the tab opens.
		writeEvents();
		app.openTab("Explore");
		return app.tap("Events");
	}

	/**
	 * The grid position of the day days from now, matched on year and day of year so the time of
	 * day never counts. It fails when no cell of the grid holds that day.
	 */
	private int day(int days)
	{
		Calendar want = Calendar.getInstance();
		want.add(Calendar.DATE, days);
		GridView grid = (GridView) app.current().findViewById(R.id.monthGridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
		{
			Calendar day = ((CalendarEventStatus) grid.getAdapter().getItem(i)).getCalendar();
			if (day.get(Calendar.YEAR) == want.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == want.get(Calendar.DAY_OF_YEAR))
			{
				return i;
			}
		}
		throw new AssertionError("the calendar has no day " + want.getTime());
	}

	/** Taps the calendar's day days from today. */
	private void tapDay(int days) throws Exception
	{
		GridView grid = (GridView) app.current().findViewById(R.id.monthGridview);
		// The day's position also serves as the row id.
		grid.performItemClick(null, day(days), day(days));
		app.launcher.follow(2000);
	}

	/** Whether the calendar marks the day days from today as having events. */
	private boolean marked(int days)
	{
		GridView grid = (GridView) app.current().findViewById(R.id.monthGridview);
		return ((CalendarEventStatus) grid.getAdapter().getItem(day(days))).hasEvents();
	}

	@Test
	public void calendarTapOnADayListsItsEvents() throws Exception
	{
		assertTrue(open("Schedule", "calendar") instanceof CalendarActivity);

		tapDay(1);

		assertTrue(app.texts().toString(), app.texts().contains("Star Party"));
		assertFalse(app.texts().contains("Owl Walk"));
	}

	/** Six weeks of days and the day's events, under the status bar: a phone's height, not the 470dp default. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void shiftedCalendarStartsAtTheWeekOfItsFirstEvent() throws Exception
	{
		app.property(4, "calendartype", "shifted");
		// Only Comet Night is left, 20 days out, so it is the first event that the shifted
		// calendar starts from.
		events.clear();
		event(12, "Comet Night", 20, 21);

		assertTrue(open("Schedule", "calendar") instanceof ShiftedCalendarActivity);
		tapDay(20);

		// The event's day is in the grid's first row of seven.
		assertTrue(day(20) < 7);
		assertTrue(app.texts().toString(), app.texts().contains("Comet Night"));
	}

	@Test
	public void multipleDaysListsTheDaysAndOpensOne() throws Exception
	{
		open("Schedule", "multipledays");
		// Tomorrow's heading in the list's long pattern and the default locale.
		String tomorrow = new SimpleDateFormat("EEEE, MMMM d, yyyy").format(tomorrow());

		Activity day = app.tap(tomorrow);

		assertTrue(day instanceof DayEventActivity);
		assertTrue(app.texts().toString(), app.texts().contains("Star Party"));
		assertFalse(app.texts().contains("Owl Walk"));
	}

	@Test
	public void locationsListTheirEvents() throws Exception
	{
		app.item(7, "Boathouse", "Location", "", "/1/2/7/");
		app.write("contentsync/locations.json", "[{\"Id\": 1, \"ItemId\": 7, \"Name\": \"Boathouse\", \"Description\": \"\", \"Latitude\": \"44.26\", "
				+ "\"Longitude\": \"-72.57\", " + LaunchedApp.MOD + "}]");
		// Puts Owl Walk, the first event set up, at item 7, Boathouse. Star Party has no location.
		events.set(0, events.get(0).replace("\"LocationIds\": []", "\"LocationIds\": [7]"));

		open("Schedule", "locations");
		app.tap("Boathouse");

		assertTrue(app.texts().toString(), app.texts().contains("Owl Walk"));
		assertFalse(app.texts().contains("Star Party"));
	}

	@Test
	public void dailyTabsShowTheTappedDaysEvents() throws Exception
	{
		open("Schedule", "DailyTabs");

		// A daily tab's title is the upper-cased short month and two-digit day of the month.
		app.tap(new SimpleDateFormat("MMM dd").format(tomorrow()).toUpperCase());

		assertTrue(app.texts().toString(), app.texts().contains("Star Party"));
		assertFalse(app.texts().contains("Owl Walk"));
	}

	@Test
	public void defaultListShowsTheEventsAndOpensTheirDetail() throws Exception
	{
		open("Schedule", null);
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Owl Walk", "Star Party")));

		Activity detail = app.tap("Star Party");

		assertTrue(detail instanceof EventActivity);
		// Star Party starts at 20:00 with an offset of 0 minutes, shown in 12-hour time.
		assertTrue(app.texts().toString(), app.texts().contains("Time- 08:00 PM"));
		assertTrue(LaunchedApp.html(detail.getWindow().getDecorView()).contains("About Star Party"));
	}

	@Test
	public void myScheduleKeepsTheEventsAddedAndNotTheOneRemoved() throws Exception
	{
		// Mine sits beside Events under Explore.
		app.item(21, "Mine", "MySchedule", "", "/1/3/21/");
		open("Schedule", null);

		// Each step opens the event, picks its menu entry and goes back to the list. Owl Walk is
		// added and then removed, so only Star Party stays.
		for (String[] step : new String[][] { { "Owl Walk", "Add to My Schedule" }, { "Star Party", "Add to My Schedule" }, { "Owl Walk", "Remove from My Schedule" } })
		{
			app.tap(step[0]);
			app.menu(step[1]);
			app.back();
		}
		// From the list back to Explore, where Mine is.
		app.back();
		Activity mine = app.tap("Mine");

		assertTrue(mine instanceof MyScheduleActivity);
		assertTrue(app.texts().toString(), app.texts().contains("Star Party"));
		assertFalse(app.texts().contains("Owl Walk"));
	}

	@Test
	public void reminderButtonStartsTheCalendarInsert() throws Exception
	{
		app.property(4, "SeparateSetAlarm", "true").property(4, "buttoncolor", "0,0,255,1.0");
		open("Schedule", null);

		// The first reminder button in the view tree; Owl Walk is the first event, today at noon.
		app.current().findViewById(R.id.reminder_alarm).performClick();
		app.launcher.follow(1000);

		// The first intent started after open().
		Intent insert = app.launcher.started.get(0);
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		assertEquals("Owl Walk", insert.getStringExtra(CalendarContract.Events.TITLE));
		// the event's wall time (noon) in the device's zone
		assertEquals(LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
	}

	@Test
	public void keywordFilterMarksOnlyTheDaysOfItsKeyword() throws Exception
	{
		app.property(4, "FilterOption", "keyword").property(4, "FilterOptionKeywords", "Birds,Stars");
		// Owl Walk (item 10) gets Birds and Star Party (item 11) gets Stars.
		app.write("keywords.json", "[{\"Id\": 1, \"Keyword\": \"Birds\", \"Revision\": 1}, {\"Id\": 2, \"Keyword\": \"Stars\", \"Revision\": 1}]");
		app.write("eventitemkeywords.json", "[{\"ID\": 1, \"ItemID\": 10, \"KeywordID\": 1, \"Revision\": 1}, {\"ID\": 2, \"ItemID\": 11, \"KeywordID\": 2, \"Revision\": 1}]");
		open("Schedule", "calendar");
		// Before any filter, both days are marked.
		assertTrue(marked(0) && marked(1));

		// the item's title once the daily tabs have shown
		app.menu(ToggleMenuMenu.getInstance().getInDailyTabs() ? "KeywordFilter" : "Filter");
		// With only Stars chosen, tomorrow stays marked and today is no longer marked.
		app.tap("Stars");
		app.tap("OK");

		assertFalse(marked(0));
		assertTrue(marked(1));
	}

	@Test
	public void subscriptionScheduleShowsItsEventsAndOffersMySchedule() throws Exception
	{
		// This item type opens the calendar with no scheduletype set.
		assertTrue(open("subscriptionschedule", null) instanceof CalendarActivity);
		assertTrue(app.texts().toString(), app.texts().contains("Owl Walk"));

		assertTrue(app.menu("My Schedule") instanceof MyScheduleActivity);
	}

	@Test
	public void nextMonthSyncsTheEventsOfItsDates() throws Exception
	{
		open("Schedule", "calendar");
		// The 15th of next month.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		next.set(Calendar.DAY_OF_MONTH, 15);
		// Calendar months count from 0 and LocalDate months from 1, hence the + 1. On day 28 of a
		// 31-day month this is 3 + 15 = 18 days.
		int days = (int) java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, 15));
		event(12, "Comet Night", days, 21);
		// Written after open(), so the event is served only when the next month is fetched.
		writeEvents();
		// Cleared, so the check below sees only the requests that the next-month tap makes.
		app.service.requests.clear();

		app.current().findViewById(R.id.nextMonthBtn).performClick();
		app.launcher.follow(2000);

		// The request starts on the 1st of next month, given as an unpadded month number counted
		// from 1.
		assertTrue(app.service.requests.toString(), app.service.requests.toString().contains("/events/since/0?startDate=" + (next.get(Calendar.MONTH) + 1) + "/1/"));
		assertTrue(marked(days));
	}

	private static java.util.Date tomorrow()
	{
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		return day.getTime();
	}
}
