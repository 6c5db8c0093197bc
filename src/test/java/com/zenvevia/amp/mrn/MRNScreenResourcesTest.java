package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.schedule.EventActivity;
import com.zenvevia.amp.lib.tour.SocialTourMenuActivity;
import com.zenvevia.amp.lib.tour.TourManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screens whose layouts, strings and layout parents hold what their code looks up, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MRNScreenResourcesTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	@Before
	public void setUp() throws Exception
	{
		// two root items, so that the home screen shows them as tabs
		app.item(2, "About", "Page", "<p>About us</p>", "/1/2/");
	}

	/**
	 * Takes id, name pairs. Each id serves as both the location's and the item's id, and its
	 * digits are appended to the coordinates so no two stops share a point: id 5 gives 44.265,
	 * -72.575. An odd count of names throws ArrayIndexOutOfBoundsException.
	 */
	private void locations(String... names) throws Exception
	{
		StringBuilder locations = new StringBuilder();
		StringBuilder links = new StringBuilder();
		for (int i = 0; i < names.length; i += 2)
		{
			int id = Integer.parseInt(names[i]);
			locations.append(i > 0 ? "," : "").append(String.format("{\"Id\": %d, \"ItemId\": %d, \"Name\": \"%s\", \"Description\": \"\", "
					+ "\"Latitude\": \"44.26%d\", \"Longitude\": \"-72.57%d\", %s}", id, id, names[i + 1], id, id, LaunchedApp.MOD));
			links.append(i > 0 ? "," : "").append(String.format("{\"Id\": %d, \"ItemId\": %d, \"LocationId\": %d, \"RevisionNumber\": 1, %s}", id,
					id, id, LaunchedApp.MOD));
		}
		// Each call replaces both files, so all of a test's locations go into one call.
		app.write("contentsync/locations.json", "[" + locations + "]");
		app.write("contentsync/itemlocations.json", "[" + links + "]");
	}

	@Test
	public void tourListsItsStopsAndStartMovesThroughThem() throws Exception
	{
		// tourmapid 9 names the Map item 9 below.
		app.item(3, "Tours", "Menu", "", "/1/3/").item(4, "Old Town", "Tour", "<p>A walk</p>", "/1/3/4/").property(4, "tourmapid", "9");
		app.item(5, "Bell Tower", "Location", "", "/1/3/4/5/").item(6, "Fountain", "Location", "", "/1/3/4/6/");
		app.item(9, "Tour Map", "Map", "", "/1/9/").property(9, "MapType", "advancedgps");
		locations("5", "Bell Tower", "6", "Fountain");
		// the walk between the stops, as Google's directions service answers it
		app.write("files/maps.googleapis.com/maps/api/directions/json", "{\"status\": \"OK\", \"routes\": [{\"legs\": [{\"duration\": {\"value\": 600}, "
				+ "\"steps\": [{\"start_location\": {\"lat\": 44.265, \"lng\": -72.575}, \"html_instructions\": \"Head west\", "
				+ "\"distance\": {\"value\": 80, \"text\": \"80 m\"}}], \"end_location\": {\"lat\": 44.266, \"lng\": -72.576}}]}]}");
		app.openTab("Tours");

		app.tap("Old Town");
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Bell Tower", "Fountain")));
		Activity map = app.tap("Start");
		assertTrue(app.texts().toString(), app.texts().contains("Starting Point\n\nBell Tower"));
		View next = map.findViewById(R.id.next_tour_button);
		View previous = map.findViewById(R.id.prev_tour_button);
		assertTrue(next.isShown() && previous.isShown());
		next.performClick();
		assertTrue(app.texts().toString(), app.texts().contains("10 minute walk\nBell Tower to Fountain"));
		// Previous returns from the walk to the first stop.
		previous.performClick();

		assertTrue(app.texts().toString(), app.texts().contains("Starting Point\n\nBell Tower"));
	}

	@Test
	public void tourWithoutAMapStaysOnItsStopsWhenStarted() throws Exception
	{
		// This tour has no tourmapid, so Start keeps the tour screen.
		app.item(3, "Tours", "Menu", "", "/1/3/").item(4, "Old Town", "Tour", "<p>A walk</p>", "/1/3/4/");
		app.item(5, "Bell Tower", "Location", "", "/1/3/4/5/");
		locations("5", "Bell Tower");
		app.openTab("Tours");

		Activity tour = app.tap("Old Town");
		app.tap("Start");

		assertTrue(String.valueOf(app.current()), app.current() == tour);
		assertTrue(app.texts().toString(), app.texts().contains("Bell Tower"));
	}

	@Test
	public void socialTourIntroShowsItsPageAndStartTourListsItsStopsWhichOpenWithTheirEventAndImage() throws Exception
	{
		app.item(3, "Tours", "Menu", "", "/1/3/").item(4, "Harbour Hunt", "Tour", "<p>Find the boats</p>", "/1/3/4/").property(4, "tourtype", "social");
		app.item(5, "Boat Shed", "Location", "", "/1/3/4/5/").property(5, "tourstopdescription", "Where the boats sleep");
		app.item(6, "Sea Wall", "Location", "", "/1/3/4/6/");
		// The image is served from files/ under its URL's host and path, as written next.
		app.item(11, "Moored Skiffs", "media", "", "/1/3/11/").property(11, "mediatype", "Image")
				.property(11, "mediaurl", "http://data.mrn.amp.example/media/skiffs.png");
		app.write("files/data.mrn.amp.example/media/skiffs.png", LaunchedApp.png(300, 200));
		// locations() also writes itemlocations.json. The write below replaces it, keeps Boat
		// Shed's link and adds the photo's.
		locations("5", "Boat Shed");
		// the photo stands at the stop
		app.write("contentsync/itemlocations.json", "[{\"Id\": 5, \"ItemId\": 5, \"LocationId\": 5, \"RevisionNumber\": 1, " + LaunchedApp.MOD
				+ "}, {\"Id\": 11, \"ItemId\": 11, \"LocationId\": 5, \"RevisionNumber\": 1, " + LaunchedApp.MOD + "}]");
		// an event at the stop, halfway between now and the end of the day (UTC)
		long now = System.currentTimeMillis();
		// now % 86400000 is the time since UTC midnight. At 18:00 UTC, 6 hours are left, so the
		// start is 21:00, which is still later than now and on the same UTC day. The event lasts
		// one minute.
		long start = now + (86400000 - now % 86400000) / 2;
		app.write("events.json", String.format("[{\"Id\": 10, \"ItemId\": 10, \"LocationIds\": [5], \"StartTimeWithOffset\": {\"DateTime\": "
				+ "\"/Date(%d)/\", \"OffsetMinutes\": 0}, \"EndTimeWithOffset\": {\"DateTime\": \"/Date(%d)/\", \"OffsetMinutes\": 0}, \"Revision\": 1}]",
				start, start + 60000));
		app.write("eventitems.json", "[{\"Id\": 10, \"Name\": \"Ferry Ride\", \"ItemType\": \"Event\", \"Content\": \"<p>All aboard</p>\", \"ImageFileName\": \"\", "
				+ "\"ImageFolderName\": \"\", \"ImageId\": 0, \"ImageUrl\": \"\", \"Revision\": 1}]");
		app.openTab("Tours");

		Activity intro = app.tap("Harbour Hunt");
		assertTrue(LaunchedApp.html(intro.getWindow().getDecorView()), LaunchedApp.html(intro.getWindow().getDecorView()).contains("Find the boats"));
		assertTrue(String.valueOf(app.tap("Start Tour")), app.current() instanceof SocialTourMenuActivity);

		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Boat Shed", "Where the boats sleep", "Sea Wall")));
		// The stop list shows more text after the event's name.
		assertTrue(app.texts().toString(), app.texts().stream().anyMatch(text -> text.startsWith("Ferry Ride ")));

		Activity stop = app.tap("Boat Shed");
		LaunchedApp.settle(2000);
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Where the boats sleep", "Ferry Ride", "Moored Skiffs")));
		assertTrue(String.valueOf(stop), LaunchedApp.find(stop.getWindow().getDecorView(), ImageView.class).stream()
				.anyMatch(image -> image.getDrawable() instanceof BitmapDrawable));
		Activity event = app.tap("Ferry Ride");
		assertTrue(String.valueOf(event), event instanceof EventActivity);
		assertTrue(LaunchedApp.html(event.getWindow().getDecorView()), LaunchedApp.html(event.getWindow().getDecorView()).contains("All aboard"));
	}

	@Test
	public void pointOfInterestShowsItsPageAndItsButtons() throws Exception
	{
		// Overview and Website are Old Mill's children, and Website's URL is what Visit opens.
		app.item(3, "Sites", "Menu", "", "/1/3/").item(4, "Old Mill", "PointOfInterest", "<p>Built in 1820</p>", "/1/3/4/");
		app.item(5, "Overview", "Page", "<p>A water mill</p>", "/1/3/4/5/").item(6, "Website", "Url", "http://mill.example/", "/1/3/4/6/");
		app.openTab("Sites");

		Activity poi = app.tap("Old Mill");
		assertTrue(LaunchedApp.html(poi.getWindow().getDecorView()), LaunchedApp.html(poi.getWindow().getDecorView()).contains("Built in 1820"));
		app.tap("Visit");
		assertTrue(app.launcher.started.toString(), app.launcher.started.stream().anyMatch(i -> "http://mill.example/".equals(i.getDataString())));
		poi.findViewById(R.id.addButton).performClick();
		LaunchedApp.settle(500);
		app.tap("Add Site To My Tour");

		// Item 4 is Old Mill.
		assertTrue(TourManager.isInTour(4));
	}

	@Test
	public void rssArticleShowsItsText() throws Exception
	{
		app.item(3, "News", "RssFeed", "http://rss.feeds.example/news.xml", "/1/3/");
		// The feed is served from files/ under its URL's host and path.
		app.write("files/rss.feeds.example/news.xml", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title><item>"
				+ "<title>Bridge reopens</title><link>http://rss.feeds.example/bridge</link><description>Traffic flows again.</description>"
				+ "<pubDate>Thu, 01 Jan 2026 10:00:00 GMT</pubDate></item></channel></rss>");
		app.openTab("News");

		Activity article = app.tap("Bridge reopens");

		assertTrue(LaunchedApp.html(article.getWindow().getDecorView()), LaunchedApp.html(article.getWindow().getDecorView()).contains("Traffic flows again."));
	}

	@Test
	public void gpsMapShowsItsLocationAsAMarker() throws Exception
	{
		List<String> markers = mapOfLocation("Gps");

		assertTrue(markers.toString(), markers.contains("Gate"));
	}

	@Test
	public void cartesianMapShowsItsLocationAsAMarker() throws Exception
	{
		List<String> markers = mapOfLocation("Cartesian");

		assertTrue(markers.toString(), markers.contains("Gate"));
	}

	/** Opens the location Gate from a menu and its map (of mapType, with an image) from the action bar: the map's markers. */
	private List<String> mapOfLocation(String mapType) throws Exception
	{
		// Park Map is a root item. Gate sits under Places and is linked under the map as well, at
		// /1/4/5/.
		app.item(3, "Places", "Menu", "", "/1/3/").item(4, "Park Map", "Map", "", "/1/4/").property(4, "MapType", mapType);
		app.item(5, "Gate", "Location", "<p>Main gate</p>", "/1/3/5/").link(5, "/1/4/5/");
		locations("5", "Gate");
		app.property(4, "mapurl", "http://data.mrn.amp.example/maps/park.png");
		// The map image is served from the path that mapurl points to, with a drawable from the
		// app's resources as its content.
		File image = new File(app.data, "files/data.mrn.amp.example/maps/park.png");
		image.getParentFile().mkdirs();
		Files.copy(Paths.get("src/main/res/drawable/arrow50left.png"), image.toPath());
		app.openTab("Places");

		// Picks the menu item with id 2 on Gate's screen.
		shadowOf(app.tap("Gate")).clickMenuItem(2);
		return LaunchedApp.markers(app.launcher.follow(3000).getWindow().getDecorView());
	}

	@Test
	public void accordionMenuListsItsChildrenAndOpensThem() throws Exception
	{
		// Eat is an accordion, and Corner Cafe sits one level below its child Cafes.
		app.item(3, "Guide", "Menu", "", "/1/3/").item(4, "Eat", "Menu", "", "/1/3/4/").property(4, "menutype", "accordion");
		app.item(5, "Cafes", "Menu", "", "/1/3/4/5/").item(6, "Corner Cafe", "Page", "<p>Open at eight</p>", "/1/3/4/5/6/");
		app.openTab("Guide");
		app.tap("Eat");

		app.tap("Cafes");
		Activity page = app.tap("Corner Cafe");

		assertTrue(LaunchedApp.html(page.getWindow().getDecorView()), LaunchedApp.html(page.getWindow().getDecorView()).contains("Open at eight"));
	}

	@Test
	public void keywordBannerMenuListsItsChildrenAndOpensThem() throws Exception
	{
		app.item(3, "Guide", "Menu", "", "/1/3/").item(4, "Highlights", "KeywordGroup", "", "/1/3/4/").property(4, "menutype", "banner");
		app.item(5, "Lighthouse", "Page", "<p>Climb the stairs</p>", "/1/3/4/5/");
		app.openTab("Guide");
		app.tap("Highlights");

		Activity page = app.tap("Lighthouse");

		assertTrue(LaunchedApp.html(page.getWindow().getDecorView()), LaunchedApp.html(page.getWindow().getDecorView()).contains("Climb the stairs"));
	}

	@Test
	public void surveyEndsOnItsThankYouText() throws Exception
	{
		app.item(3, "Guide", "Menu", "", "/1/3/").item(4, "Feedback", "Survey", "", "/1/3/4/");
		// One question with one answer, so answering it ends the survey.
		app.write("contentsync/questions.json", "[{\"Id\": 7, \"Rank\": 1, \"SurveyId\": 4, \"Text\": \"Did you enjoy it?\", " + LaunchedApp.MOD + "}]");
		app.write("contentsync/answers.json", "[{\"Id\": 8, \"Rank\": 1, \"SurveyQuestionId\": 7, \"Text\": \"Yes\", " + LaunchedApp.MOD + "}]");
		app.openTab("Guide");
		app.tap("Feedback");

		app.tap("Yes");
		LaunchedApp.settle(2000);

		assertTrue(app.texts().toString(), app.texts().contains("Thank you for taking the survey!"));
	}

	@Test
	public void surveyBackReturnsToThePreviousQuestion() throws Exception
	{
		app.item(3, "Guide", "Menu", "", "/1/3/").item(4, "Feedback", "Survey", "", "/1/3/4/");
		app.write("contentsync/questions.json", "[{\"Id\": 7, \"Rank\": 1, \"SurveyId\": 4, \"Text\": \"Did you enjoy it?\", " + LaunchedApp.MOD + "}, "
				+ "{\"Id\": 9, \"Rank\": 2, \"SurveyId\": 4, \"Text\": \"Will you come back?\", " + LaunchedApp.MOD + "}]");
		app.write("contentsync/answers.json", "[{\"Id\": 8, \"Rank\": 1, \"SurveyQuestionId\": 7, \"Text\": \"Yes\", " + LaunchedApp.MOD + "}, "
				+ "{\"Id\": 10, \"Rank\": 1, \"SurveyQuestionId\": 9, \"Text\": \"Soon\", " + LaunchedApp.MOD + "}]");
		app.openTab("Guide");
		app.tap("Feedback");
		app.tap("Yes");
		LaunchedApp.settle(2000);
		assertTrue(app.texts().toString(), app.texts().contains("Will you come back?"));

		// The menu's Back returns from question 2 to question 1.
		app.menu("Back");
		LaunchedApp.settle(2000);

		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Question 1 of 2", "Did you enjoy it?")));
	}
}
