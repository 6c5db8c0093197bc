package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher against the stand-in data service (stubs/dataservice) on 127.0.0.1, serving data the test writes. */
@RunWith(RobolectricTestRunner.class)
public class MRNLoadingActivityTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	@Before
	public void setUp() throws Exception
	{
		// Three root items. Each path is the item's place in the tree, so "/1/2/" puts item 2
		// directly under root 1. The event below refers to item 10 of eventitems.json through its
		// ItemId.
		app.item(2, "Trails", "Page", "", "/1/2/").item(3, "Exhibits", "Menu", "", "/1/3/").item(4, "Cafe", "Location", "", "/1/4/");
		app.write("keywords.json", "[{\"Id\": 1, \"Keyword\": \"Birds\", \"Revision\": 1}]");
		app.write("events.json", "[{\"Id\": 1, \"ItemId\": 10, \"LocationIds\": [], \"StartTimeWithOffset\": {\"DateTime\": \"/Date(1577836800000)/\", "
				+ "\"OffsetMinutes\": 0}, \"EndTimeWithOffset\": {\"DateTime\": \"/Date(2208988800000)/\", \"OffsetMinutes\": 0}, \"Revision\": 1}]");
		app.write("eventitems.json", "[{\"Id\": 10, \"Name\": \"Owl Walk\", \"ItemType\": \"Event\", \"Content\": \"\", \"ImageFileName\": \"\", "
				+ "\"ImageFolderName\": \"\", \"ImageId\": 0, \"ImageUrl\": \"\", \"Revision\": 1}]");
	}

	/**
	 * Names of the root items as ItemManager holds them after the sync, in its order.
	 */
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
		Activity home = app.launch();

		// launch returns the last activity started, so the loader must have handed over to the
		// home screen.
		assertFalse(home instanceof LoadingActivity);
		assertEquals(List.of("Trails", "Exhibits", "Cafe"), rootNames());
		assertTrue(Launcher.texts(home.getWindow().getDecorView()).containsAll(rootNames()));
		assertTrue(app.service.requests.toString(), app.service.requests.toString().contains("/contentsync"));
	}

	@Test
	public void missingBackgroundImageStillOpensTheHomeScreen() throws Exception
	{
		// Nothing is written at this path, so the service has no image to serve for it.
		app.setting("bgimagepath", "http://data.mrn.amp.example/images/missing.jpg");

		Activity home = app.launch();

		assertFalse(home instanceof LoadingActivity);
		assertTrue(Launcher.texts(home.getWindow().getDecorView()).containsAll(rootNames()));
	}

	@Test
	public void changedRevisionResyncsOnlyThatTable() throws Exception
	{
		app.launch();
		app.launch();
		app.write("keywords.json", "[{\"Id\": 1, \"Keyword\": \"Birds\", \"Revision\": 1}, {\"Id\": 2, \"Keyword\": \"Bats\", \"Revision\": 2}]");
		// Only the third launch's requests are checked.
		app.service.requests.clear();

		app.launch();

		String requests = app.service.requests.toString();
		// "since/1": the table is asked only for rows newer than revision 1, which is already
		// stored.
		assertTrue(requests, requests.contains("/keywords/since/1"));
		assertFalse(requests, requests.contains("/eventitems/"));
	}

	@Test
	public void unreachableServerLeavesTheLoaderOnItsErrorPath() throws Exception
	{
		// This launcher has no LaunchedApp service behind it, and its log is discarded.
		Launcher launcher = new Launcher(new PrintStream(java.io.OutputStream.nullOutputStream()));
		launcher.run(60000);

		// The first activity is the loader itself.
		assertTrue(((LoadingActivity) launcher.activities.get(0)).hadError());
		assertTrue(rootNames().isEmpty());
	}
}
