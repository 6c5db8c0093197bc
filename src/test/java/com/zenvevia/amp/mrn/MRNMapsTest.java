package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.StaticMapView;
import com.zenvevia.amp.lib.map.tiled.TileMapActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The map items: static and tiled image maps, nearest locations, mark my spot and the friend finder. */
@RunWith(RobolectricTestRunner.class)
public class MRNMapsTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	@Before
	public void setUp()
	{
		app.item(2, "About", "Page", "", "/1/2/");
	}

	@Test
	public void staticMapLoadsItsImage() throws Exception
	{
		app.item(3, "Park Map", "Map", "", "/1/3/").property(3, "mapurl", "http://data.mrn.amp.example/maps/park.png");
		app.write("files/data.mrn.amp.example/maps/park.png", LaunchedApp.png(640, 480));

		Fragment map = app.openTab("Park Map");
		LaunchedApp.settle(2000);

		StaticMapView view = LaunchedApp.find(map.getView(), StaticMapView.class).get(0);
		assertNotNull(view.getMapImage());
		assertEquals(640, view.getMapImage().getWidth());
	}

	@Test
	public void locationThatBypassesItsPageOpensItsMapAtTheLandmark() throws Exception
	{
		app.item(3, "Park Map", "Map", "", "/1/3/").property(3, "mapurl", "http://data.mrn.amp.example/maps/park.png");
		app.item(4, "Places", "Menu", "", "/1/4/").item(5, "Fountain", "Location", "", "/1/3/5/").link(5, "/1/4/5/");
		app.property(5, "BypassLocationPage", "true");
		app.write("files/data.mrn.amp.example/maps/park.png", LaunchedApp.png(640, 480));
		app.openTab("Places");

		Activity map = app.tap("Fountain");

		assertEquals(String.valueOf(map), 5, map.getIntent().getIntExtra("LandmarkId", 0));
		assertEquals("Fountain", map.getIntent().getStringExtra("LandmarkName"));
	}

	@Test
	public void tiledMapDownloadsAndUnpacksItsTiles() throws Exception
	{
		app.item(3, "Maps", "Menu", "", "/1/3/").item(4, "Trail Tiles", "Map", "", "/1/3/4/");
		app.property(4, "MapType", "Tiled").property(4, "MapPath", "http://data.mrn.amp.example/tiles/trail.zip");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip))
		{
			out.putNextEntry(new ZipEntry("trail/"));
			for (String tile : new String[] { "trail/1-0-0.jpg", "trail/1-1-0.jpg", "trail/2-0-0.jpg" })
			{
				out.putNextEntry(new ZipEntry(tile));
				out.write(LaunchedApp.png(256, 256));
			}
		}
		app.write("files/data.mrn.amp.example/tiles/trail.zip", zip.toByteArray());

		app.openTab("Maps");
		Activity map = app.tap("Trail Tiles");
		LaunchedApp.settle(2000);

		assertTrue(map instanceof TileMapActivity);
		File tiles = new File(map.getFilesDir(), "maps/trail");
		assertEquals(List.of("1-0-0.jpg", "1-1-0.jpg", "2-0-0.jpg"), List.of(tiles.list()).stream().sorted().toList());
		assertFalse(new File(map.getFilesDir(), "trail.zip").exists());
	}

	@Test
	public void tiledMapWithoutAPathOpensWithoutItsTiles() throws Exception
	{
		app.item(3, "Maps", "Menu", "", "/1/3/").item(4, "Trail Tiles", "Map", "", "/1/3/4/");
		app.property(4, "MapType", "Tiled");
		app.openTab("Maps");

		Activity map = app.tap("Trail Tiles");
		LaunchedApp.settle(2000);

		assertTrue(String.valueOf(map), map instanceof TileMapActivity);
		assertFalse(map.isFinishing());
	}

	@Test
	public void nearestLocationsAreListedByDistanceFromTheFix() throws Exception
	{
		app.item(3, "Near Me", "NearestLocationFinder", "", "/1/3/").property(3, "locationdisplayviewtype", "list");
		List<String> locations = new ArrayList<String>();
		for (String place : new String[] { "10,Aviary,44.2700", "11,Boathouse,44.3000", "12,Cafe,44.2605" })
		{
			String[] p = place.split(",");
			app.item(Integer.parseInt(p[0]), p[1], "Location", "", "/1/2/" + p[0] + "/");
			locations.add(String.format("{\"Id\": %s, \"ItemId\": %s, \"Name\": \"%s\", \"Description\": \"\", \"Latitude\": \"%s\", "
					+ "\"Longitude\": \"-72.5754\", %s}", p[0], p[0], p[1], p[2], LaunchedApp.MOD));
		}
		app.write("contentsync/locations.json", "[" + String.join(",", locations) + "]");
		LaunchedApp.fix(44.2600, -72.5754);

		List<String> texts = Launcher.texts(app.openTab("Near Me").getView());

		assertTrue(texts.toString(), texts.indexOf("Cafe") >= 0 && texts.indexOf("Cafe") < texts.indexOf("Aviary")
				&& texts.indexOf("Aviary") < texts.indexOf("Boathouse"));
	}

	@Test
	public void markMySpotSavesTheSpot() throws Exception
	{
		app.item(3, "Maps", "Menu", "", "/1/3/").item(4, "Parking", "Map", "", "/1/3/4/").property(4, "MapType", "advancedgps").property(4, "canmarkmyspot", "true");
		LaunchedApp.fix(44.2601, -72.5754);

		app.openTab("Maps");
		View map = app.tap("Parking").getWindow().getDecorView();
		map.findViewById(R.id.mark_my_spot_button).performClick();
		LaunchedApp.settle(1000);

		SharedPreferences spot = RuntimeEnvironment.getApplication().getSharedPreferences("MapSettings", Context.MODE_PRIVATE);
		assertEquals(44260100, spot.getInt("ParkingLatitude1e6", 0));
		assertEquals(-72575400, spot.getInt("ParkingLongitude1e6", 0));
		assertTrue(LaunchedApp.markers(map).toString(), LaunchedApp.markers(map).contains("My Spot"));
	}

	@Test
	public void friendFinderGivesAPinAndFollowsTwoFriendsButNotTheSameTwice() throws Exception
	{
		app.item(3, "Friends", "FriendFinder", "", "/1/3/");
		app.write("files/data.mrn.amp.example/friendfinder.svc/app/1/session/start", "{\"Success\": true, \"Data\": 4321}");
		for (String friend : new String[] { "1234,Ann", "5678,Bob" })
		{
			app.write("files/ff.mrn.amp.example/app/1/session/" + friend.split(",")[0] + "/currentlocation", "{\"Name\": \""
					+ friend.split(",")[1] + "\", \"Latitude\": 44.26, \"Longitude\": -72.57, \"LogTime\": \"/Date(1767268800000-0500)/\"}");
		}
		LaunchedApp.fix(44.2601, -72.5754);

		View screen = app.openTab("Friends").getView();
		((EditText) screen.findViewById(R.id.your_name_field)).setText("Cy");
		screen.findViewById(R.id.pin_button).performClick();
		app.launcher.follow(2000);
		assertTrue(Launcher.texts(screen).toString(), Launcher.texts(screen).contains("4321"));
		assertTrue(app.service.requests.toString(), app.service.requests.contains("GET data.mrn.amp.example/friendfinder.svc/app/1/session/start?name=Cy"));
		for (String pin : new String[] { "1234", "5678", "1234" })
		{
			((EditText) screen.findViewById(R.id.friends_pin_field)).setText(pin);
			screen.findViewById(R.id.follow_button).performClick();
			LaunchedApp.settle(1500);
		}

		assertEquals(List.of("1234,Ann", "5678,Bob"), LaunchedApp.rows(true, "SELECT Pin, Name FROM Friends ORDER BY Pin"));
		assertEquals("You are already following this friend.", ShadowToast.getTextOfLatestToast());
	}
}
