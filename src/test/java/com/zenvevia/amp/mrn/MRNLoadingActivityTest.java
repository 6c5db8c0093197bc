package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.stub.DataService;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher against the stand-in data service (stubs/dataservice) on 127.0.0.1, serving data the test writes. */
@RunWith(RobolectricTestRunner.class)
public class MRNLoadingActivityTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File data;
	private DataService service;
	private final PrintStream quiet = new PrintStream(java.io.OutputStream.nullOutputStream());

	private static final String ITEM = "{\"Id\": %d, \"Name\": \"%s\", \"ItemType\": \"%s\", \"Content\": \"\", \"ImageFileName\": \"\", "
			+ "\"ImageFolderName\": \"\", \"ImageId\": 0, \"ImageUrl\": \"\", \"last_mod\": \"2026-01-01T00:00:00Z\"}";
	private static final String LINK = "{\"Id\": %d, \"ChildId\": %d, \"ParentId\": %s, \"Rank\": %d, \"Path\": \"%s\", \"last_mod\": \"2026-01-01T00:00:00Z\"}";

	@Before
	public void setUp() throws Exception
	{
		data = folder.newFolder("data");
		write("contentsync/items.json", "[" + String.format(ITEM, 1, "Home", "Menu") + "," + String.format(ITEM, 2, "Trails", "Page")
				+ "," + String.format(ITEM, 3, "Exhibits", "Menu") + "," + String.format(ITEM, 4, "Cafe", "Location") + "]");
		write("contentsync/itemrelationships.json", "[" + String.format(LINK, 1, 1, "null", 0, "/1/") + "," + String.format(LINK, 2, 2, 1, 1, "/1/2/")
				+ "," + String.format(LINK, 3, 3, 1, 2, "/1/3/") + "," + String.format(LINK, 4, 4, 1, 3, "/1/4/") + "]");
		// the app's own sync interval setting: sync at every launch
		write("contentsync/appdomainsettings.json", "[{\"Id\": 1, \"Name\": \"SyncInterval\", \"Value\": \"0\", \"last_mod\": \"2026-01-01T00:00:00Z\"}]");
		write("keywords.json", "[{\"Id\": 1, \"Keyword\": \"Birds\", \"Revision\": 1}]");
		write("events.json", "[{\"Id\": 1, \"ItemId\": 10, \"LocationIds\": [], \"StartTimeWithOffset\": {\"DateTime\": \"/Date(1577836800000)/\", "
				+ "\"OffsetMinutes\": 0}, \"EndTimeWithOffset\": {\"DateTime\": \"/Date(2208988800000)/\", \"OffsetMinutes\": 0}, \"Revision\": 1}]");
		write("eventitems.json", "[" + String.format(ITEM, 10, "Owl Walk", "Event").replace("\"last_mod\": \"2026-01-01T00:00:00Z\"", "\"Revision\": 1") + "]");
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

	private void write(String name, String json) throws Exception
	{
		File file = new File(data, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	private static List<String> rootNames()
	{
		List<String> names = new ArrayList<String>();
		for (Item item : ItemManager.getRootItems())
		{
			names.add(item.getName());
		}
		return names;
	}

	@Test
	public void firstLaunchSyncsAndShowsTheServedRootItems() throws Exception
	{
		service = Launcher.startDataService(data, folder.newFolder("submitted"));
		Activity home = new Launcher(quiet).run(60000);

		assertFalse(home instanceof LoadingActivity);
		assertEquals(List.of("Trails", "Exhibits", "Cafe"), rootNames());
		assertTrue(Launcher.texts(home.getWindow().getDecorView()).containsAll(rootNames()));
		assertTrue(service.requests.toString(), service.requests.toString().contains("/contentsync"));
	}

	@Test
	public void changedRevisionResyncsOnlyThatTable() throws Exception
	{
		service = Launcher.startDataService(data, folder.newFolder("submitted"));
		new Launcher(quiet).run(60000);
		new Launcher(quiet).run(60000);
		write("keywords.json", "[{\"Id\": 1, \"Keyword\": \"Birds\", \"Revision\": 1}, {\"Id\": 2, \"Keyword\": \"Bats\", \"Revision\": 2}]");
		service.requests.clear();

		new Launcher(quiet).run(60000);

		String requests = service.requests.toString();
		assertTrue(requests, requests.contains("/keywords/since/1"));
		assertFalse(requests, requests.contains("/eventitems/"));
	}

	@Test
	public void unreachableServerLeavesTheLoaderOnItsErrorPath() throws Exception
	{
		Launcher launcher = new Launcher(quiet);
		launcher.run(60000);

		assertTrue(((LoadingActivity) launcher.activities.get(0)).hadError());
		assertTrue(rootNames().isEmpty());
	}
}
