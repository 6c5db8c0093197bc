package com.zenvevia.amp.lib.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.ApplicationComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.schedule.Event;
import com.zenvevia.amp.lib.schedule.EventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = DatabaseManagerTest.App.class)
public class DatabaseManagerTest
{
	/** EventManager only asks the application's component to inject it. */
	public static class App extends Application implements HasApplicationComponent
	{
		public ApplicationComponent getComponent()
		{
			return (ApplicationComponent) Proxy.newProxyInstance(getClassLoader(), new Class<?>[] { ApplicationComponent.class }, (p, m, a) -> null);
		}
		public ActivityComponent provideActivityComponent(Activity activity) { return null; }
		public void buildApplicationComponent() { }
	}

	/** The databases made from the raw scripts (no packaged asset) take what a sync writes into the temp database, the
	 * migration copies every table into the main one, the readers of both databases find their tables and columns, and
	 * a new start keeps the content. */
	@Test
	public void scriptsMakeTheTablesThatSyncAndReadersUse() throws Exception
	{
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		DatabaseManager.getMainDatabase();
		DatabaseService temp = DatabaseManager.getMainTempDatabase();
		// The rows are written under the temp database's lock, and the lock is released in finally
		// even if an insert fails.
		temp.lock();
		try
		{
			temp.execSQL("INSERT INTO AppDomainSettings (_id, Name, Value) VALUES (1, 'displayunknownitems', 'true')");
			temp.execSQL("INSERT INTO Item (_id, Name, ItemType) VALUES (1, 'Home', 'menu'), (2, 'Show', 'event'), (3, 'Hall', 'location')");
			// Home (1) has parent 0. Show (rank 1) and Hall (rank 2) sit under Home, so Home's
			// menu lists Show, then Hall.
			temp.execSQL("INSERT INTO ItemSubItem (_id, ChildId, ParentId, Rank) VALUES (10, 1, 0, 1), (11, 2, 1, 1), (12, 3, 1, 2)");
			temp.execSQL("INSERT INTO Location (_id, ItemId, Latitude, Longitude, Name) VALUES (5, 3, 45.5, -73.5, 'Hall')");
			// No column list is given, so this insert depends on the column order of the Event
			// script. Dates are in the "/Date(milliseconds)/" form.
			temp.execSQL("INSERT INTO Event VALUES (7, 2, '3', '/Date(1719792000000)/', 0, '/Date(1719795600000)/', 0, 4)");
			temp.execSQL("INSERT INTO MaxRevisionNumbers (TableName, MaxRevision) VALUES ('events', 4)");
		}
		finally
		{
			temp.unlock();
		}
		// Copies the temp tables into the main database. The settings are read only after that, so
		// displayunknownitems comes from the migrated rows.
		assertTrue(DatabaseManager.migrateData());
		LibraryApplication.populateAppDomainSettings();

		// Only Hall is marked as a favorite, so of the two menu entries only the second is a
		// favorite.
		ItemManager.setFavorite(3, true);
		List<Item> menu = ItemManager.getMenuItemsWithFavoriteStatus(1);
		assertEquals(2, menu.size());
		assertEquals("Show", menu.get(0).getName());
		assertFalse(menu.get(0).isFavorite());
		assertTrue(menu.get(1).isFavorite());
		assertEquals("Hall", ItemManager.getRootItems().get(1).getName());

		EventManager events = new EventManager(LibraryApplication.context);
		Event show = events.getEventsAtLocation(3).get(0);
		assertEquals("Show", show.getName());
		assertEquals("Hall", show.getLocationName());
		events.updateMySchedule(show, true, true);
		assertTrue(events.getMySchedule(7));

		// A new service on the same file stands for a fresh start. The revision written to the
		// temp database must still be there.
		DatabaseService reopened = new DatabaseServiceImpl(LibraryApplication.context, DatabaseManager.getDBName(), 1, true);
		reopened.lock();
		try
		{
			Cursor c = reopened.rawQuery("SELECT MaxRevision FROM MaxRevisionNumbers WHERE TableName = 'events'");
			assertTrue(c.moveToNext());
			assertEquals(4, c.getInt(0));
			c.close();
		}
		finally
		{
			reopened.unlock();
		}
	}
}
