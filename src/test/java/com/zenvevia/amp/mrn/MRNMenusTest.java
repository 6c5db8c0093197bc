package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.gallery.MediaPagerActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.CarouselMenuActivity;
import com.zenvevia.amp.lib.menu.GridMenuActivity;
import com.zenvevia.amp.lib.menu.ImageMenuActivity;
import com.zenvevia.amp.lib.menu.MixedMenuActivity;
import com.zenvevia.amp.lib.menu.MyFavoritesActivity;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.web.Bookmark;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each kind of menu, opened from the "Explore" root menu: it lists its children and opens them. */
@RunWith(RobolectricTestRunner.class)
public class MRNMenusTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	/** Launches with the root items "About" and "Explore" and taps name in Explore's tab. */
	private Activity open(String name) throws Exception
	{
		app.item(2, "About", "Page", "<p>About us</p>", "/1/2/").item(3, "Explore", "Menu", "", "/1/3/");
		app.openTab("Explore");
		return app.tap(name);
	}

	/** A menu "Sub" (id 10) in Explore with the pages "Lake" and "Ridge"; opened. */
	private Activity openMenu(String property, String value) throws Exception
	{
		app.item(10, "Sub", "Menu", "", "/1/3/10/").property(10, property, value);
		app.item(11, "Lake", "Page", "<p>Lake page</p>", "/1/3/10/11/").item(12, "Ridge", "Page", "<p>Ridge page</p>", "/1/3/10/12/");
		return open("Sub");
	}

	private void assertOpensRidge() throws Exception
	{
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Lake", "Ridge")));
		Activity page = app.tap("Ridge");
		assertTrue(LaunchedApp.html(page.getWindow().getDecorView()).contains("Ridge page"));
	}

	private void star(String name)
	{
		for (TextView label : LaunchedApp.find(app.current().getWindow().getDecorView(), TextView.class))
		{
			if (label.isShown() && name.contentEquals(label.getText()))
			{
				View row = label;
				while (!(row.getParent() instanceof AdapterView))
				{
					row = (View) row.getParent();
				}
				row.findViewById(R.id.favorite).performClick();
				return;
			}
		}
	}

	@Test
	public void favoritableMenuWithFavoritableItemsListsAndOpensThem() throws Exception
	{
		app.property(10, "hasfavoritableitems", "true");
		openMenu("favoritesenabled", "true");
		assertOpensRidge();
	}

	@Test
	public void gridMenuListsAndOpensItsChildren() throws Exception
	{
		Activity menu = openMenu("menutype", "grid");

		assertTrue(menu instanceof GridMenuActivity);
		assertOpensRidge();
	}

	@Test
	public void carouselMenuListsAndOpensItsChildren() throws Exception
	{
		Activity menu = openMenu("menutype", "carousel");

		assertTrue(menu instanceof CarouselMenuActivity);
		assertOpensRidge();
	}

	@Test
	public void imageMenuListsAndOpensItsChildren() throws Exception
	{
		Activity menu = openMenu("imagemenu", "true");

		assertTrue(menu instanceof ImageMenuActivity);
		assertOpensRidge();
	}

	@Test
	public void toggleMenuShowsTheTappedChild() throws Exception
	{
		Activity menu = openMenu("menutype", "toggle");

		app.tap("Ridge");

		ViewPager pager = LaunchedApp.find(menu.getWindow().getDecorView(), ViewPager.class).get(0);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(LaunchedApp.html(pager.getChildAt(1)).contains("Ridge page"));
	}

	@Test
	public void mixedMenuListsTheRowsOfItsSubmenus() throws Exception
	{
		app.item(10, "Mix", "mixedmenu", "", "/1/3/10/").item(11, "Lake", "Page", "", "/1/3/10/11/").item(12, "Inner", "Menu", "", "/1/3/10/12/");
		app.item(13, "Ridge", "Page", "<p>Ridge page</p>", "/1/3/10/12/13/");

		Activity menu = open("Mix");

		assertTrue(menu instanceof MixedMenuActivity);
		assertFalse(app.texts().contains("Inner"));
		assertOpensRidge();
	}

	@Test
	public void keywordGroupListsTheItemsWithItsKeywords() throws Exception
	{
		app.item(10, "Birding", "KeywordGroup", "", "/1/3/10/").property(10, "filterkeywords", "Birds");
		app.item(11, "Owls", "Page", "", "/1/2/11/").item(12, "Bats", "Page", "", "/1/2/12/");
		app.write("keywords.json", "[{\"Id\": 1, \"Keyword\": \"Birds\", \"Revision\": 1}, {\"Id\": 2, \"Keyword\": \"Mammals\", \"Revision\": 1}]");
		app.write("contentsync/itemkeywords.json", "[{\"ID\": 1, \"ItemID\": 11, \"KeywordID\": 1, " + LaunchedApp.MOD + "}, "
				+ "{\"ID\": 2, \"ItemID\": 12, \"KeywordID\": 2, " + LaunchedApp.MOD + "}]");

		open("Birding");

		assertTrue(app.texts().toString(), app.texts().contains("Owls"));
		assertFalse(app.texts().contains("Bats"));
	}

	@Test
	public void galleryMenuTapOpensThePagerAtThatImage() throws Exception
	{
		app.item(10, "Photos", "Menu", "", "/1/3/10/").property(10, "menutype", "gallery");
		app.item(11, "Heron", "Media", "", "/1/3/10/11/").property(11, "mediatype", "image").property(11, "mediaurl", "http://data.mrn.amp.example/heron.jpg");
		app.item(12, "Otter", "Media", "", "/1/3/10/12/").property(12, "mediatype", "image").property(12, "mediaurl", "http://data.mrn.amp.example/otter.jpg");
		GridView grid = LaunchedApp.find(open("Photos").getWindow().getDecorView(), GridView.class).get(0);

		grid.performItemClick(null, 1, 1);
		Activity pager = app.launcher.follow(2000);

		assertTrue(String.valueOf(pager), pager instanceof MediaPagerActivity);
		assertTrue(app.texts().toString(), app.texts().contains("2 of 2"));
	}

	@Test
	public void bannerLoadsItsImages() throws Exception
	{
		app.item(10, "Sights", "banner", "", "/1/3/10/").property(10, "imageconfiguration",
				"[{\\\"ImageUrl\\\": \\\"http://data.mrn.amp.example/b1.jpg\\\"}, {\\\"ImageUrl\\\": \\\"http://data.mrn.amp.example/b2.jpg\\\"}]");

		open("Sights");
		LaunchedApp.settle(2000);

		String requests = app.service.requests.toString();
		assertTrue(requests, requests.contains("/b1.jpg") && requests.contains("/b2.jpg"));
	}

	@Test
	public void starredItemsShowInTheFavoritesAndMyFavorites() throws Exception
	{
		app.item(20, "Starred", "myfavorites", "", "/1/3/20/").item(13, "Creek", "Page", "", "/1/3/10/13/");
		openMenu("favoritesenabled", "true");

		star("Lake");
		star("Creek");
		app.tap("Favorites");
		List<String> favorites = app.texts();
		app.back();
		Activity starred = app.tap("Starred");

		assertTrue(favorites.toString(), favorites.containsAll(List.of("Lake", "Creek")) && !favorites.contains("Ridge"));
		assertTrue(String.valueOf(starred), starred instanceof MyFavoritesActivity);
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Lake", "Creek")) && !app.texts().contains("Ridge"));
	}

	@Test
	public void urlItemLoadsItsUrl() throws Exception
	{
		app.item(10, "News", "Url", "http://data.mrn.amp.example/news.html", "/1/3/10/");

		Activity screen = open("News");

		assertEquals("http://data.mrn.amp.example/news.html", shadowOf(LaunchedApp.find(screen.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
	}

	@Test
	public void internalUrlOpensItsItem() throws Exception
	{
		// internal:// names the place in the tree: the third relationship, Lake's
		app.item(10, "To the lake", "Url", "internal://3", "/1/3/10/").item(11, "Lake", "Page", "<p>Lake page</p>", "/1/2/11/");

		Activity page = open("To the lake");

		assertTrue(LaunchedApp.html(page.getWindow().getDecorView()).contains("Lake page"));
	}

	@Test
	public void addBookmarkSavesTheBookmark() throws Exception
	{
		app.item(10, "News", "Url", "http://data.mrn.amp.example/news.html", "/1/3/10/").property(10, "favoritesenabled", "true");
		open("News");

		app.menu("Add Bookmark");
		app.tap("Save");

		List<Item> bookmarks = ItemManager.getBookmarks();
		assertEquals(1, bookmarks.size());
		assertEquals("http://data.mrn.amp.example/news.html", ((Bookmark) bookmarks.get(0)).getUrl());
	}

	@Test
	public void headerRowShowsItsHtml() throws Exception
	{
		app.item(9, "Head", "Header", "<b>Welcome hikers</b>", "/1/3/10/9/");

		Activity menu = openMenu("menutype", "");

		assertTrue(LaunchedApp.html(menu.getWindow().getDecorView()).contains("<b>Welcome hikers</b>"));
	}

	@Test
	public void rotatingHeaderStopsWithItsMenu() throws Exception
	{
		app.item(9, "Head", "Header", "", "/1/3/10/9/").property(9, "headertype", "rotatingimage").property(9, "rotationtime", "1")
				.property(9, "imageconfiguration", "[{\\\"Title\\\": \\\"Lake view\\\", \\\"ImageUrl\\\": \\\"http://data.mrn.amp.example/img/lake.png\\\"}, "
						+ "{\\\"Title\\\": \\\"Ridge view\\\", \\\"ImageUrl\\\": \\\"http://data.mrn.amp.example/img/ridge.png\\\"}]");
		FragmentActivity menu = (FragmentActivity) openMenu("menutype", "");
		assertTrue(app.texts().toString(), app.texts().contains("Lake view"));
		Field manager = AbstractMenuFragment.class.getDeclaredField("staticHeaderManager");
		manager.setAccessible(true);
		Field scheduler = StaticHeaderManager.class.getDeclaredField("scheduler");
		scheduler.setAccessible(true);
		ExecutorService rotation = (ExecutorService) scheduler.get(manager.get(menu.getSupportFragmentManager().findFragmentById(android.R.id.content)));

		app.back();
		LaunchedApp.settle(2500);

		assertTrue(rotation.isShutdown());
	}
}
