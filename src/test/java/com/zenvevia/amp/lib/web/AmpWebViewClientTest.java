package com.zenvevia.amp.lib.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.InMemoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AmpWebViewClientTest
{
	private final List<Item> opened = new ArrayList<Item>();
	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	private AmpWebViewClient client()
	{
		AmpWebViewClient client = new AmpWebViewClient();
		client.init(activity, null);
		// Only the three-argument handleItemClickAndLoadActivity records the item. Every other
		// member is inert, so the counts below see only that path.
		client.navManager = new NavigationManager()
		{
			public void handleItemClickAndLoadActivity(Activity a, int p, Item i) { opened.add(i); }
			public void handleItemClickAndLoadActivity(Activity a, int p, Item i, boolean c) { }
			public void handleItemClickAndLoadActivity(Activity a, int p, Item i, Bundle b) { }
			public void handleItemClickAndLoadActivity(Activity a, int p, Item i, boolean c, Bundle b) { }
			public int getIdForSN() { return 0; }
			public String getMapType(Item i) { return null; }
			public Intent setGpsMapClass(Intent m) { return null; }
			public Intent getIntentForGpsMapButton(int i) { return null; }
			public void getSpreoIntent(Activity a, String u) { }
			public Intent loadActivityHelper(Activity a, int p, Item i) { return null; }
			public Intent getScheduleForCategory(Item i, int c, boolean p, Calendar d, int v) { return null; }
			public Intent getIntentForItem(int i) { return null; }
			public Intent getIntentForItem(Item i) { return null; }
			public Intent getIntentForItemId(int i) { return null; }
			public Intent getIntentForItemType(String t) { return null; }
			public String[] getItemTypes() { return null; }
			public int getIdForSchedule() { return 0; }
			public Intent getCachedMapsIntent() { return null; }
			public void setLoadTreeId(boolean n) { }
			public void showLoadingDialog(String t, Activity a) { }
			public void hideLoadingDialog() { }
			public Intent getSubScheduleIntentForItem(Item i, int t, boolean s, Calendar d) { return null; }
			public Fragment getFragment(Intent i) { return null; }
		};
		return client;
	}

	/** internal://<tree row>/ opens the item of that row; a row without an item shows "page not found". */
	@Test
	public void internalLinkOpensTheItemOfTheTreeRow() throws Exception
	{
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = InMemoryDatabase.install().withItemTables().db;
		db.execSQL("INSERT INTO Item (_id, Name, ItemType) VALUES (7, 'Tanks', 'page')");
		db.execSQL("INSERT INTO ItemSubItem (_id, ParentId, ChildId) VALUES (21, 1, 7)");
		AmpWebViewClient client = client();

		// The link is always reported as handled, whether or not the row has an item.
		assertTrue(client.shouldOverrideUrlLoading(null, "internal://21/"));
		assertEquals(1, opened.size());
		assertEquals("Tanks", opened.get(0).getName());

		// Row 99 does not exist: nothing opens and the toast shows. The trailing slash is
		// optional.
		assertTrue(client.shouldOverrideUrlLoading(null, "internal://99"));
		assertEquals(1, opened.size());
		assertEquals("Page not found", ShadowToast.getTextOfLatestToast());

		// With a path after the row id, nothing opens here and a second toast is shown.
		assertTrue(client.shouldOverrideUrlLoading(null, "internal://21/selectedlocation/5"));
		assertEquals(1, opened.size());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	/** mailto: and tel: links leave for their apps; web links stay in the page unless it is set to leave the app. */
	@Test
	public void mailAndPhoneLinksLeaveTheApp()
	{
		AmpWebViewClient client = client();

		// mailto: starts an ACTION_VIEW with the same URI.
		assertTrue(client.shouldOverrideUrlLoading(null, "mailto:info@mrn.example"));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:info@mrn.example", mail.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(null, "tel:+18315551234"));
		assertEquals("tel:+18315551234", shadowOf(activity).getNextStartedActivity().getDataString());

		// A web link returns false so the WebView loads it itself, and no activity starts.
		assertFalse(client.shouldOverrideUrlLoading(null, "http://www.mrn.example/"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		client.setLeaveApp(true);
		// With leave-app set, the same link is handled by starting an outside activity for its
		// URL.
		assertTrue(client.shouldOverrideUrlLoading(null, "http://www.mrn.example/"));
		assertEquals("http://www.mrn.example/", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
