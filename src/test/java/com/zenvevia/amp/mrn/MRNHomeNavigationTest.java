package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.schedule.DayEventFragment;
import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.stub.DataService;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the home screen's tabs into the screen NavigationManagerImpl routes each root item type to. */
@RunWith(RobolectricTestRunner.class)
public class MRNHomeNavigationTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File data;
	private DataService service;
	private final List<String> items = new ArrayList<String>();
	private final List<String> links = new ArrayList<String>();
	private static final String MOD = "\"last_mod\": \"2026-01-01T00:00:00Z\"";

	@Before
	public void setUp() throws Exception
	{
		data = folder.newFolder("data");
		item(1, "Home", "Menu", "", "/1/");
		item(2, "About", "Page", "<p>About us</p>", "/1/2/");
		write("contentsync/appdomainsettings.json", "[{\"Id\": 1, \"Name\": \"SyncInterval\", \"Value\": \"0\", " + MOD + "}]");
		Launcher.prepareDevice();
	}

	@After
	public void tearDown()
	{
		if (service != null)
		{
			service.stop();
		}
	}

	private void item(int id, String name, String type, String content, String path)
	{
		items.add(String.format("{\"Id\": %d, \"Name\": \"%s\", \"ItemType\": \"%s\", \"Content\": \"%s\", \"ImageFileName\": \"\", "
				+ "\"ImageFolderName\": \"\", \"ImageId\": 0, \"ImageUrl\": \"\", %s}", id, name, type, content, MOD));
		link(id, path);
	}

	private void link(int id, String path)
	{
		String[] ids = path.split("/");
		links.add(String.format("{\"Id\": %d, \"ChildId\": %d, \"ParentId\": %s, \"Rank\": %d, \"Path\": \"%s\", %s}", links.size() + 1, id,
				ids.length > 2 ? ids[ids.length - 2] : "null", links.size(), path, MOD));
	}

	private void write(String name, String json) throws Exception
	{
		File file = new File(data, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	private static void settle(long millis) throws Exception
	{
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20))
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Serves the data, launches to the home screen and taps the root item's tab: the tab's screen. */
	private Fragment openTab(String name) throws Exception
	{
		write("contentsync/items.json", "[" + String.join(",", items) + "]");
		write("contentsync/itemrelationships.json", "[" + String.join(",", links) + "]");
		service = Launcher.startDataService(data, folder.newFolder("submitted"));
		Activity home = new Launcher(new PrintStream(java.io.OutputStream.nullOutputStream())).run(60000);
		assertTrue(String.valueOf(home), home instanceof MainActivity);
		TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_layout);
		for (android.widget.TextView label : find(tabs, android.widget.TextView.class, new ArrayList<>()))
		{
			if (name.contentEquals(label.getText()))
			{
				((View) label.getParent()).performClick();
			}
		}
		settle(3000);
		Fragment shown = ((MainActivity) home).getVisibleFragment();
		assertNotNull("no tab " + name, shown);
		return shown;
	}

	private static <T extends View> List<T> find(View view, Class<T> type, List<T> found)
	{
		if (type.isInstance(view))
		{
			found.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			find(((ViewGroup) view).getChildAt(i), type, found);
		}
		return found;
	}

	private static String html(Fragment page)
	{
		WebView web = find(page.getView(), WebView.class, new ArrayList<WebView>()).get(0);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void pageTabShowsThePageHtml() throws Exception
	{
		item(3, "Welcome", "Page", "<h1>Open daily</h1>", "/1/3/");

		Fragment shown = openTab("Welcome");

		assertTrue(shown instanceof PageFragment);
		assertTrue(html(shown), html(shown).contains("<h1>Open daily</h1>"));
	}

	@Test
	public void menuTabListsTheChildren() throws Exception
	{
		item(3, "Trails", "Menu", "", "/1/3/");
		item(4, "Lake Loop", "Page", "", "/1/3/4/");
		item(5, "Ridge Walk", "Page", "", "/1/3/5/");

		List<String> texts = Launcher.texts(openTab("Trails").getView());

		assertTrue(texts.toString(), texts.containsAll(List.of("Lake Loop", "Ridge Walk")));
	}

	@Test
	public void locationTabShowsItsPageAndItsMapMarksIt() throws Exception
	{
		item(3, "Visitor Centre", "Location", "<p>Tickets here</p>", "/1/3/");
		item(6, "Park Map", "Map", "", "/1/6/");
		link(3, "/1/6/3/");
		write("contentsync/itemextraproperties.json", "[{\"Id\": 1, \"ItemId\": 6, \"PropertyName\": \"MapType\", \"Value\": \"advancedgps\", " + MOD + "}]");
		write("contentsync/locations.json", "[{\"Id\": 1, \"ItemId\": 3, \"Name\": \"Visitor Centre\", \"Description\": \"Car park A\", "
				+ "\"Latitude\": \"44.2601\", \"Longitude\": \"-72.5754\", " + MOD + "}]");
		write("contentsync/itemlocations.json", "[{\"Id\": 1, \"ItemId\": 3, \"LocationId\": 1, \"RevisionNumber\": 1, " + MOD + "}]");

		PageFragment page = (PageFragment) openTab("Visitor Centre");
		assertTrue(html(page), html(page).contains("Tickets here"));
		page.doShowMap();
		settle(500);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		Activity map = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		settle(3000);

		assertTrue(markers(map.getWindow().getDecorView()).toString(), markers(map.getWindow().getDecorView()).contains("Visitor Centre"));
	}

	/** The marker titles the map stand-ins (Google's or Amazon's) hold. */
	private static List<String> markers(View root) throws Exception
	{
		List<String> titles = new ArrayList<String>();
		for (com.google.android.gms.maps.MapView view : find(root, com.google.android.gms.maps.MapView.class, new ArrayList<>()))
		{
			Field map = view.getClass().getDeclaredField("map");
			map.setAccessible(true);
			((com.google.android.gms.maps.GoogleMap) map.get(view)).getMarkers().forEach(m -> titles.add(m.getTitle()));
		}
		for (com.amazon.geo.maps.MapView view : find(root, com.amazon.geo.maps.MapView.class, new ArrayList<>()))
		{
			for (Object overlay : view.getOverlays())
			{
				if (overlay instanceof com.amazon.geo.maps.ItemizedOverlay)
				{
					Field items = com.amazon.geo.maps.ItemizedOverlay.class.getDeclaredField("items");
					items.setAccessible(true);
					((List<?>) items.get(overlay)).forEach(o -> titles.add(((com.amazon.geo.maps.OverlayItem) o).getTitle()));
				}
			}
		}
		return titles;
	}

	@Test
	public void dailyScheduleTabListsTodaysEvent() throws Exception
	{
		item(4, "Events", "Schedule", "", "/1/4/");
		write("contentsync/itemextraproperties.json", "[{\"Id\": 1, \"ItemId\": 4, \"PropertyName\": \"scheduletype\", \"Value\": \"daily\", " + MOD + "}]");
		// the daily view lists the events starting today: noon, an hour long
		long noon = java.time.LocalDate.now().atTime(12, 0).toInstant(java.time.ZoneOffset.UTC).toEpochMilli();
		write("events.json", String.format("[{\"Id\": 1, \"ItemId\": 10, \"LocationIds\": [], \"StartTimeWithOffset\": {\"DateTime\": \"/Date(%d)/\", "
				+ "\"OffsetMinutes\": 0}, \"EndTimeWithOffset\": {\"DateTime\": \"/Date(%d)/\", \"OffsetMinutes\": 0}, \"Revision\": 1}]", noon, noon + 3600000));
		write("eventitems.json", "[{\"Id\": 10, \"Name\": \"Owl Walk\", \"ItemType\": \"Event\", \"Content\": \"\", \"ImageFileName\": \"\", "
				+ "\"ImageFolderName\": \"\", \"ImageId\": 0, \"ImageUrl\": \"\", \"Revision\": 1}]");
		write("eventitemrelationships.json", "[{\"Id\": 10, \"ChildId\": 10, \"ParentId\": 4, \"Rank\": 1, \"Path\": \"/1/4/10/\", \"Revision\": 1}]");

		Fragment shown = openTab("Events");

		assertTrue(shown instanceof DayEventFragment);
		assertTrue(Launcher.texts(shown.getView()).toString(), Launcher.texts(shown.getView()).contains("Owl Walk"));
	}
}
