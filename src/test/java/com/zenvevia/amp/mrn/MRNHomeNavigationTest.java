package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvevia.amp.lib.schedule.DayEventFragment;
import com.zenvevia.amp.lib.web.PageFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the home screen's tabs into the screen NavigationManagerImpl routes each root item type to. */
@RunWith(RobolectricTestRunner.class)
public class MRNHomeNavigationTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	@Before
	public void setUp() throws Exception
	{
		// Every test starts from this root page; each test adds the tab it opens.
		app.item(2, "About", "Page", "<p>About us</p>", "/1/2/");
	}

	@Test
	public void pageTabShowsThePageHtml() throws Exception
	{
		app.item(3, "Welcome", "Page", "<h1>Open daily</h1>", "/1/3/");

		Fragment shown = app.openTab("Welcome");

		assertTrue(shown instanceof PageFragment);
		assertTrue(LaunchedApp.html(shown.getView()), LaunchedApp.html(shown.getView()).contains("<h1>Open daily</h1>"));
	}

	@Test
	public void menuTabListsTheChildren() throws Exception
	{
		// The children's paths /1/3/4/ and /1/3/5/ sit under the menu's /1/3/, which is what makes
		// them its entries.
		app.item(3, "Trails", "Menu", "", "/1/3/").item(4, "Lake Loop", "Page", "", "/1/3/4/").item(5, "Ridge Walk", "Page", "", "/1/3/5/");

		List<String> texts = Launcher.texts(app.openTab("Trails").getView());

		assertTrue(texts.toString(), texts.containsAll(List.of("Lake Loop", "Ridge Walk")));
	}

	@Test
	public void locationTabShowsItsPageAndItsMapMarksIt() throws Exception
	{
		// link gives the Visitor Centre item a second path under the map item 6, so the map holds
		// it too.
		app.item(3, "Visitor Centre", "Location", "<p>Tickets here</p>", "/1/3/").item(6, "Park Map", "Map", "", "/1/6/").link(3, "/1/6/3/");
		app.property(6, "MapType", "advancedgps");
		// ItemId 3 ties these coordinates to the Visitor Centre item, and the marker is expected
		// to show the location's Name.
		app.write("contentsync/locations.json", "[{\"Id\": 1, \"ItemId\": 3, \"Name\": \"Visitor Centre\", \"Description\": \"Car park A\", "
				+ "\"Latitude\": \"44.2601\", \"Longitude\": \"-72.5754\", " + LaunchedApp.MOD + "}]");
		app.write("contentsync/itemlocations.json", "[{\"Id\": 1, \"ItemId\": 3, \"LocationId\": 1, \"RevisionNumber\": 1, " + LaunchedApp.MOD + "}]");

		PageFragment page = (PageFragment) app.openTab("Visitor Centre");
		assertTrue(LaunchedApp.html(page.getView()), LaunchedApp.html(page.getView()).contains("Tickets here"));
		page.doShowMap();
		View map = app.launcher.follow(3000).getWindow().getDecorView();

		assertTrue(LaunchedApp.markers(map).toString(), LaunchedApp.markers(map).contains("Visitor Centre"));
	}

	@Test
	public void dailyScheduleTabListsTodaysEvent() throws Exception
	{
		// scheduletype daily limits the tab to events starting today.
		app.item(4, "Events", "Schedule", "", "/1/4/").property(4, "scheduletype", "daily");
		// the daily view lists the events starting today: noon, an hour long
		long noon = java.time.LocalDate.now().atTime(12, 0).toInstant(java.time.ZoneOffset.UTC).toEpochMilli();
		// /Date(ms)/ holds epoch milliseconds; the end is noon plus 3600000 ms, one hour.
		app.write("events.json", String.format("[{\"Id\": 1, \"ItemId\": 10, \"LocationIds\": [], \"StartTimeWithOffset\": {\"DateTime\": \"/Date(%d)/\", "
				+ "\"OffsetMinutes\": 0}, \"EndTimeWithOffset\": {\"DateTime\": \"/Date(%d)/\", \"OffsetMinutes\": 0}, \"Revision\": 1}]", noon, noon + 3600000));
		app.write("eventitems.json", "[{\"Id\": 10, \"Name\": \"Owl Walk\", \"ItemType\": \"Event\", \"Content\": \"\", \"ImageFileName\": \"\", "
				+ "\"ImageFolderName\": \"\", \"ImageId\": 0, \"ImageUrl\": \"\", \"Revision\": 1}]");
		// ParentId 4 places the event under the Events schedule item.
		app.write("eventitemrelationships.json", "[{\"Id\": 10, \"ChildId\": 10, \"ParentId\": 4, \"Rank\": 1, \"Path\": \"/1/4/10/\", \"Revision\": 1}]");

		Fragment shown = app.openTab("Events");

		assertTrue(shown instanceof DayEventFragment);
		assertTrue(Launcher.texts(shown.getView()).toString(), Launcher.texts(shown.getView()).contains("Owl Walk"));
	}
}
