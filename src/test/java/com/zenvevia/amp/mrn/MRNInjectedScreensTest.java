package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;
import com.zenvevia.amp.lib.map.parking.ParkingMapView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens whose own injected fields the activity component fills, each opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MRNInjectedScreensTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	@Before
	public void setUp() throws Exception
	{
		app.item(2, "About", "Page", "<p>About us</p>", "/1/2/");
	}

	private final List<String> events = new ArrayList<String>();
	private final List<String> eventItems = new ArrayList<String>();
	private final List<String> eventLinks = new ArrayList<String>();

	/** An event item under parent, an hour from noon (UTC) days from today. */
	private void event(int id, String name, int parent, int days) throws Exception
	{
		long noon = LocalDate.now().plusDays(days).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
		events.add(String.format("{\"Id\": %d, \"ItemId\": %d, \"LocationIds\": [], \"StartTimeWithOffset\": {\"DateTime\": \"/Date(%d)/\", "
				+ "\"OffsetMinutes\": 0}, \"EndTimeWithOffset\": {\"DateTime\": \"/Date(%d)/\", \"OffsetMinutes\": 0}, \"Revision\": 1}", id, id, noon, noon + 3600000));
		eventItems.add(String.format("{\"Id\": %d, \"Name\": \"%s\", \"ItemType\": \"Event\", \"Content\": \"\", \"ImageFileName\": \"\", "
				+ "\"ImageFolderName\": \"\", \"ImageId\": 0, \"ImageUrl\": \"\", \"Revision\": 1}", id, name));
		eventLinks.add(String.format("{\"Id\": %d, \"ChildId\": %d, \"ParentId\": %d, \"Rank\": 1, \"Path\": \"\", \"Revision\": 1}", id, id, parent));
		app.write("events.json", "[" + String.join(",", events) + "]");
		app.write("eventitems.json", "[" + String.join(",", eventItems) + "]");
		app.write("eventitemrelationships.json", "[" + String.join(",", eventLinks) + "]");
	}

	private List<String> search(Activity search, String word) throws Exception
	{
		((EditText) search.findViewById(R.id.search_text)).setText(word);
		search.findViewById(R.id.searchme).performClick();
		return Launcher.texts(app.launcher.follow(3000).getWindow().getDecorView());
	}

	@Test
	public void searchListsTheEventsNamingTheWord() throws Exception
	{
		app.item(3, "Visit", "Menu", "", "/1/3/").item(5, "Find", "Search", "", "/1/3/5/").item(4, "Events", "Schedule", "", "/1/4/");
		event(10, "Owl Walk", 4, 0);
		event(11, "Owl Prowl", 4, 1);
		event(12, "Bat Night", 4, 0);
		app.openTab("Visit");
		Activity search = app.tap("Find");

		List<String> owls = search(search, "Owl");
		assertTrue(owls.toString(), owls.containsAll(List.of("Owl Walk", "Owl Prowl")) && !owls.contains("Bat Night"));
		List<String> moose = search(search, "Moose");
		assertTrue(moose.toString(), Collections.disjoint(moose, List.of("Owl Walk", "Owl Prowl", "Bat Night")));
	}

	@Test
	public void distanceSearchListsTheEventsNearAFixThatComesAfterIt() throws Exception
	{
		app.item(3, "Visit", "Menu", "", "/1/3/").item(5, "Find", "Search", "", "/1/3/5/").item(4, "Events", "Schedule", "", "/1/4/");
		app.item(7, "Boathouse", "Location", "", "/1/2/7/");
		app.write("contentsync/locations.json", "[{\"Id\": 1, \"ItemId\": 7, \"Name\": \"Boathouse\", \"Description\": \"\", \"Latitude\": \"44.26\", "
				+ "\"Longitude\": \"-72.57\", " + LaunchedApp.MOD + "}]");
		event(10, "Owl Walk", 4, 0);
		events.set(0, events.get(0).replace("\"LocationIds\": []", "\"LocationIds\": [7]"));
		app.write("events.json", "[" + String.join(",", events) + "]");
		app.openTab("Visit");
		Activity search = app.tap("Find");
		((Spinner) search.findViewById(R.id.distance_spinner)).setSelection(1);
		assertFalse(search(search, "Owl").contains("Owl Walk"));

		LaunchedApp.fix(44.2601, -72.5701);
		app.launcher.follow(2000);

		assertTrue(app.texts().toString(), app.texts().contains("Owl Walk"));
	}

	@Test
	public void categoriesOfADayListItsEventsKeywords() throws Exception
	{
		app.item(4, "Events", "Schedule", "", "/1/4/").property(4, "scheduletype", "multipledays").property(4, "groupby", "keywords");
		app.item(6, "Birds", "Menu", "", "/1/4/6/").item(7, "Bats", "Menu", "", "/1/4/7/");
		event(10, "Owl Walk", 6, 0);
		event(11, "Bat Night", 7, 1);
		app.openTab("Events");
		String today = new SimpleDateFormat(app.current().getString(R.string.day_event_format)).format(new java.util.Date());

		List<String> texts = Launcher.texts(app.tap(today).getWindow().getDecorView());

		assertTrue(texts.toString(), texts.contains("Birds") && !texts.contains("Bats"));
	}

	@Test
	public void weatherForTheCurrentLocationShowsItsForecast() throws Exception
	{
		app.item(3, "Visit", "Menu", "", "/1/3/").item(8, "Weather", "Weather", "", "/1/3/8/");
		app.write("files/api.weatherfeed.example/data/2.5/weather", "{\"name\": \"Montpelier\", \"main\": {\"temp\": 61.4}, "
				+ "\"weather\": [{\"description\": \"light rain\", \"icon\": \"10d\"}]}");
		app.write("files/api.weatherfeed.example/data/2.5/forecast/daily", "{\"list\": [{\"dt\": 1767268800, \"temp\": {\"min\": 40.2, "
				+ "\"max\": 58.9}, \"weather\": [{\"icon\": \"10d\"}]}]}");
		app.openTab("Visit");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(44.25);
		fix.setLongitude(-72.5);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.current().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		List<String> texts = Launcher.texts(app.tap("Weather").getWindow().getDecorView());

		assertTrue(texts.toString(), texts.containsAll(List.of("Montpelier", "light rain", "58°/40°")));
		assertTrue(app.service.requests.toString(), app.service.requests.stream().anyMatch(r -> r.contains("weather?lat=44.25&lon=-72.5")));
	}

	@Test
	public void customTourOpensTheTappedStopAndStartsTheTourOnTheMap() throws Exception
	{
		app.item(3, "Visit", "Menu", "", "/1/3/").item(9, "My Tour", "Tour", "", "/1/3/9/").property(9, "customtour", "true").property(9, "tourmapid", "8");
		app.item(8, "Tour Map", "Map", "", "/1/8/").property(8, "MapType", "advancedgps");
		// the stops that Add offers are the tour map's locations
		app.item(13, "Stone Bridge", "location", "<p>Stones</p>", "/1/8/13/").property(13, "tourstopdescription", "Over the river");
		app.item(14, "Old Mill", "location", "<p>Wheels</p>", "/1/8/14/").property(14, "tourstopdescription", "By the falls");
		app.write("contentsync/locations.json", "[{\"Id\": 1, \"ItemId\": 13, \"Name\": \"Stone Bridge\", \"Description\": \"\", \"Latitude\": \"44.26\", "
				+ "\"Longitude\": \"-72.57\", " + LaunchedApp.MOD + "}, {\"Id\": 2, \"ItemId\": 14, \"Name\": \"Old Mill\", \"Description\": \"\", "
				+ "\"Latitude\": \"44.27\", \"Longitude\": \"-72.58\", " + LaunchedApp.MOD + "}]");
		app.openTab("Visit");
		app.tap("My Tour");
		for (String stop : List.of("Stone Bridge", "Old Mill"))
		{
			app.tap("Add");
			// the tapped location is added and its list closes
			app.tap(stop);
			app.back();
		}

		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Stone Bridge", "Old Mill")));
		assertTrue(LaunchedApp.html(app.tap("Old Mill").getWindow().getDecorView()).contains("Wheels"));
		app.back();
		assertTrue(LaunchedApp.html(app.tap("Stone Bridge").getWindow().getDecorView()).contains("Stones"));
		app.back();
		app.tap("Start");

		assertTrue(app.texts().toString(), app.texts().contains("Starting Point\n\nStone Bridge"));
	}

	@Test
	public void tourMenuListsItsTours() throws Exception
	{
		app.item(3, "Visit", "Menu", "", "/1/3/").item(9, "Tours", "Menu", "", "/1/3/9/").property(9, "menutype", "tour");
		app.item(14, "Lake Tour", "Tour", "", "/1/3/9/14/").item(15, "Ridge Tour", "Tour", "", "/1/3/9/15/");
		app.openTab("Visit");

		List<String> texts = Launcher.texts(app.tap("Tours").getWindow().getDecorView());

		assertTrue(texts.toString(), texts.containsAll(List.of("Lake Tour", "Ridge Tour")));
	}

	@Test
	public void parkingMapsShowTheirLots() throws Exception
	{
		app.item(3, "Parking", "Menu", "", "/1/3/");
		app.item(20, "Gate Lots", "Map", "", "/1/3/20/").property(20, "MapType", "Gps").property(20, "parkingmaptype", "OnSiteParkingMap")
				.property(20, "mapurl", "http://data.mrn.amp.example/maps/lots.png")
				.property(20, "minlat", "44.25").property(20, "minlon", "-72.58").property(20, "maxlat", "44.27").property(20, "maxlon", "-72.56");
		app.item(21, "Express Lots", "Map", "", "/1/3/21/").property(21, "parkingmaptype", "RodeoExpressParkingMap")
				.property(21, "mapurl", "http://data.mrn.amp.example/maps/lots.png");
		app.write("files/data.mrn.amp.example/maps/lots.png", LaunchedApp.png(640, 480));
		app.item(27647, "Lot B", "Page", "Lot B is %i% full", "/1/3/20/27647/").link(27647, "/1/3/21/27647/");
		app.write("files/data.mrn.amp.example/Content.svc/app/1/appdomainsetting/parkinginfo", "{\"Key\": \"parkinginfo\", "
				+ "\"Value\": \"{\\\"parkingLots\\\": [{\\\"itemId\\\": 27647, \\\"percentFull\\\": 45, \\\"enabled\\\": true}]}\"}");
		app.openTab("Parking");

		for (String map : List.of("Gate Lots", "Express Lots"))
		{
			Activity shown = app.tap(map);
			ParkingMapView view = LaunchedApp.find(shown.getWindow().getDecorView(), ParkingMapView.class).get(0);
			Field texts = ParkingMapView.class.getDeclaredField("texts");
			texts.setAccessible(true);
			List<String> lots = new ArrayList<String>();
			for (Object layer : (List<?>) texts.get(view))
			{
				lots.add(((ParkingMapView.TextLayer) layer).getText());
			}
			assertTrue(map + lots, lots.contains("45%"));
			// drawn as on the device, then a tap on Lot B's button opens its page
			view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
			Field buttons = ParkingMapView.class.getDeclaredField("infoButtons");
			buttons.setAccessible(true);
			for (ParkingService.ParkingButtonInfo button : (List<ParkingService.ParkingButtonInfo>) buttons.get(view))
			{
				if (button.getItemId() == 27647)
				{
					Rect rect = view.rectForButton(button);
					view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
					break;
				}
			}
			Activity page = app.launcher.follow(2000);
			assertTrue(LaunchedApp.html(page.getWindow().getDecorView()), LaunchedApp.html(page.getWindow().getDecorView()).contains("Lot B is 45% full"));
			app.back();
			app.back();
			assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Gate Lots", "Express Lots")));
		}
	}
}
