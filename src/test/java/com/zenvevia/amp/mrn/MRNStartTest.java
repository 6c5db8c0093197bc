package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.zenvevia.amp.lib.SettingsFragment;
import com.zenvevia.amp.lib.home.HomeActivity;
import com.zenvevia.amp.lib.tutorial.TutorialActivity;
import com.zennotia.android.lib.ZennoTiaActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launch's home screen styles and the start-up items: tutorial, settings, app launch, custom content. */
@RunWith(RobolectricTestRunner.class)
public class MRNStartTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	@Before
	public void setUp() throws Exception
	{
		// The only root item unless a test adds more; with it alone, the launch opens it directly.
		app.item(2, "Trails", "Page", "<p>Lake loop</p>", "/1/2/");
	}

	/** A "More" root menu holding the item; its tab open. */
	private void more(int id, String name, String type) throws Exception
	{
		// The menu takes id 3, so the item's id must differ from 2 and 3; the tab opens last, so
		// properties go in before this call.
		app.item(3, "More", "Menu", "", "/1/3/").item(id, name, type, "", "/1/3/" + id + "/");
		app.openTab("More");
	}

	@Test
	public void sublevelHomeListsTheRootItemsAndOpensOne() throws Exception
	{
		// The sublevel style gives a home screen listing the root items.
		app.setting("appnavigationstyle", "sublevel").item(3, "Cafe", "Page", "<p>Open at nine</p>", "/1/3/");

		assertTrue(app.launch() instanceof HomeActivity);
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Trails", "Cafe")));
		Activity page = app.tap("Cafe");

		assertTrue(LaunchedApp.html(page.getWindow().getDecorView()).contains("Open at nine"));
	}

	@Test
	public void singleRootItemOpensDirectly() throws Exception
	{
		Activity home = app.launch();

		assertTrue(String.valueOf(home), home instanceof MRNHomeActivity);
		assertTrue(LaunchedApp.html(home.getWindow().getDecorView()).contains("Lake loop"));
	}

	@Test
	public void startupTutorialShowsItsImagesThenSkipLandsOnTheHome() throws Exception
	{
		app.setting("StartupTutorialItemId", "5").item(3, "More", "Menu", "", "/1/3/").item(5, "Intro", "tutorial", "", "/1/3/5/");
		app.property(5, "AndroidTutorialImages", "http://data.mrn.amp.example/t1.png,http://data.mrn.amp.example/t2.png");

		assertTrue(app.launch() instanceof TutorialActivity);
		// The second image was requested, so every tutorial image is fetched, not only the first.
		assertTrue(app.service.requests.toString(), app.service.requests.toString().contains("/t2.png"));
		Activity home = app.tap("Skip");

		assertTrue(String.valueOf(home), home instanceof MRNMainActivity);
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Trails", "More")));
	}

	@Test
	public void settingsSavesTheTextSizeAndKeepsItOnReopening() throws Exception
	{
		more(5, "Settings", "settings");
		app.tap("Settings");
		app.tap("Large");
		// Leaving and reopening shows the choice is read back from the saved preferences.
		app.back();

		Activity settings = app.tap("Settings");

		assertEquals("large", settings.getSharedPreferences(SettingsFragment.TEXT_SIZE_SOUND_PREFS, 0).getString(SettingsFragment.TEXT_PREF_NAME, null));
		for (RadioButton button : LaunchedApp.find(settings.getWindow().getDecorView(), RadioButton.class))
		{
			// Only the Large button may be checked.
			assertEquals(String.valueOf(button.getText()), "Large".contentEquals(button.getText()), button.isChecked());
		}
	}

	@Test
	public void appLaunchOpensTheStorePageOfAMissingApp() throws Exception
	{
		// Set before more(), which opens the tab.
		app.property(5, "playstorepackagename", "com.example.trails");
		more(5, "Trail App", "applaunch");

		app.tap("Trail App");

		// The app is not installed, so the first intent started is the store page.
		Intent store = app.launcher.started.get(0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.example.trails", store.getDataString());
	}

	@Test
	public void customContentPointerOpensItsScreen() throws Exception
	{
		app.property(5, "customcontentid", "zennotia");
		more(5, "Live", "CustomContentPointer");

		Activity screen = app.tap("Live");

		assertTrue(String.valueOf(screen), screen instanceof ZennoTiaActivity);
		String url = shadowOf(LaunchedApp.find(screen.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://mrn.zennotia.example/?os=android&app=mrn"));
	}
}
