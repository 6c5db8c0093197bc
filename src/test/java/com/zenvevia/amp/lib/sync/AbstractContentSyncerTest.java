package com.zenvevia.amp.lib.sync;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.database.DatabaseUtils;

import com.google.gson.stream.JsonReader;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.ApplicationComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.InMemoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.StringReader;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = AbstractContentSyncerTest.App.class)
public class AbstractContentSyncerTest
{
	/** The syncer only asks the application's component to inject it. */
	public static class App extends Application implements HasApplicationComponent
	{
		public ApplicationComponent getComponent()
		{
			return (ApplicationComponent) Proxy.newProxyInstance(getClassLoader(), new Class<?>[] { ApplicationComponent.class }, (p, m, a) -> null);
		}
		public ActivityComponent provideActivityComponent(Activity a) { return null; }
		public void buildApplicationComponent() { }
	}

	private static int sync(AbstractContentSyncer syncer, String table, String json)
	{
		// Parses the JSON for the table and applies it. The result is whatever handleResponse
		// returns.
		return syncer.handleResponse(syncer.getResponse(table, new JsonReader(new StringReader(json)), null, null), table, true);
	}

	/** Item and extra property answers (UpperCamelCase JSON) land column by column, the listed deletions go, the highest
	 * revision is returned, and ItemManager reads the rows back as the Item. */
	@Test
	public void itemAnswerLandsInTheItemTableAndReadsBack() throws Exception
	{
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		InMemoryDatabase mem = InMemoryDatabase.install().withItemTables();
		// Item 3 exists before the sync so the "Deleted": [3] entry has something to remove.
		mem.db.execSQL("INSERT INTO Item (_id, Name, ItemType) VALUES (3, 'Gone', 'page')");
		// The revision hooks are stubbed to 0, so every incoming row counts as new.
		AbstractContentSyncer syncer = new AbstractContentSyncer()
		{
			public void setupDatabases() { }
			public int getMaxRevNumber(String t, String s, int type) { return 0; }
			public void updateMaxRevisionNumber(String t, int r) { }
			public void syncUserData(String t) { }
			public void handleOldEvents(int id) { }
		};
		// The main database here is the in-memory one installed above.
		syncer.setDatabaseTemp(DatabaseManager.getMainDatabase());

		// Returns 15, the highest Revision among the rows (12 and 15), not the first one. Item 8
		// carries only a type and revision.
		assertEquals(15, sync(syncer, "Item", "{\"AddedOrUpdated\": [{\"Id\": 7, \"Name\": \"Tanks\", \"Content\": \"<p>Fish</p>\","
				+ " \"ItemType\": \"Media\", \"ImageFileName\": \"tank.png\", \"ImageFolderName\": \"img\", \"ImageId\": 4,"
				+ " \"ImageUrl\": \"http://cdn.example/tank.png\", \"Revision\": 12}, {\"Id\": 8, \"ItemType\": \"Page\", \"Revision\": 15}],"
				+ " \"Deleted\": [3]}"));
		// The extra property attaches to item 7 through ItemId.
		sync(syncer, "ItemExtraProperties", "{\"AddedOrUpdated\": [{\"Id\": 1, \"ItemId\": 7, \"PropertyName\": \"TicketUrl\","
				+ " \"Value\": \"http://t.example\", \"Revision\": 2}], \"Deleted\": []}");

		assertEquals("img", DatabaseUtils.stringForQuery(mem.db, "SELECT ImageFolderName FROM Item WHERE _id = 7", null));
		assertEquals(12, DatabaseUtils.longForQuery(mem.db, "SELECT Revision FROM Item WHERE _id = 7", null));
		Item item = ItemManager.getItemForId(7);
		assertEquals(7, item.getId());
		assertEquals("Tanks", item.getName());
		assertEquals("<p>Fish</p>", item.getContent());
		// "Media" comes back lower-cased.
		assertEquals("media", item.getItemType());
		assertEquals("tank.png", item.getImageFileName());
		assertEquals(4, item.getImageId());
		assertEquals("http://cdn.example/tank.png", item.getImageUrl());
		assertEquals("http://t.example", item.getItemExtraProperty("TicketUrl"));
		// A deleted item reads back as an Item with id 0, not null.
		assertEquals(0, ItemManager.getItemForId(3).getId());
	}
}
