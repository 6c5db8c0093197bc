package com.zenvevia.amp.lib.item;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.persistance.InMemoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemManagerTest
{
	/** A menu's rows (one per extra property) become one Item each in rank order, columns and cell properties in their
	 * fields, other properties kept by lower-case name; a DoNotShow item is dropped. */
	@Test
	public void menuRowsBecomeItemsWithTheirExtraProperties() throws Exception
	{
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		// appDomainSettings is private and static, so it is set by reflection to make
		// displayunknownitems "true" for this test.
		Field settings = LibraryApplication.class.getDeclaredField("appDomainSettings");
		settings.setAccessible(true);
		settings.set(null, Collections.singletonMap("displayunknownitems", "true"));
		SQLiteDatabase db = InMemoryDatabase.install().withItemTables().db;
		db.execSQL("INSERT INTO Item VALUES (7, 'Tanks', '<p>Fish</p>', 'media', 'tank.png', 'img', 3, 'http://cdn.example/tank.png', 1),"
				+ " (8, 'Top', NULL, 'header', NULL, NULL, 0, NULL, 1), (9, 'Old', NULL, 'media', NULL, NULL, 0, NULL, 1)");
		// Ranks put item 8 (rank 1) before item 7 (rank 2); item 9 has rank 3 but is dropped for
		// DoNotShow. The ItemSubItem _id 21 becomes item 7's tree id.
		db.execSQL("INSERT INTO ItemSubItem (_id, ParentId, ChildId, Rank) VALUES (21, 1, 7, 2), (22, 1, 8, 1), (23, 1, 9, 3)");
		// "255,0,0" is read as RGB and becomes Color.RED, RowHeight becomes the cell height, and
		// TicketUrl is kept as a named extra property.
		db.execSQL("INSERT INTO ItemExtraProperties (ItemId, PropertyName, Value) VALUES (7, 'CellBackgroundColor', '255,0,0'), (7, 'RowHeight', '80'),"
				+ " (7, 'TicketUrl', 'http://t.example'), (9, 'DoNotShow', 'true')");

		List<Item> items = ItemManager.getMediaItemsWithHeader(1);

		assertEquals(2, items.size());
		assertEquals(8, items.get(0).getId());
		// Item 8 has no RowHeight row, so its height stays NOT_SET.
		assertEquals(Item.NOT_SET, items.get(0).getCellHeight());
		Item tanks = items.get(1);
		assertEquals(7, tanks.getId());
		assertEquals("Tanks", tanks.getName());
		assertEquals("<p>Fish</p>", tanks.getContent());
		assertEquals("tank.png", tanks.getImageFileName());
		assertEquals(3, tanks.getImageId());
		assertEquals("http://cdn.example/tank.png", tanks.getImageUrl());
		assertEquals(21, tanks.getTreeId());
		assertEquals(1, tanks.getParentId());
		assertEquals(Color.RED, tanks.getCellBkgColor());
		assertEquals(80, tanks.getCellHeight());
		// Asked for in upper case, the property is still found, so the name is matched regardless
		// of case.
		assertEquals("http://t.example", tanks.getItemExtraProperty("TICKETURL"));
	}
}
