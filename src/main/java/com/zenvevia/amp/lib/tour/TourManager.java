/*
 * Keeps a user's custom tour as rows in the CustomTour table, each pairing an Item id (SiteId)
 * with a position (TourOrder), and reads it back by joining to the Item table sorted by that
 * position. Each method fetches the main database from DatabaseManager, locks it, does one query,
 * insert or delete, and unlocks it in a finally block. New rows get positions after the current
 * maximum, so list order follows insertion order. The read methods give the full ordered list, the
 * first entry, or the first entry's icon.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.BaseColumns;
import android.util.Log;

import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;

public class TourManager {

	private static final String TOUR_TABLE = "CustomTour";
	private static final String ORDER_COLUMN = "TourOrder";
	private static final String ID_COLUMN = "SiteId";
	private static final String TAG = "TourManager";

	/**
	 * Returns true only when a new row was inserted; an id already in the tour is left alone and
	 * returns false, so its position does not change.
	 */
	public static boolean addItemToTour(int siteId) {
		boolean success = false;
		if (!isInTour(siteId)) {
			// Appends after the current last position, e.g. existing orders 1, 2, 5 give order 6.
			int order = getMaxOrder() + 1;
			ContentValues values = new ContentValues();
			values.put(ID_COLUMN, siteId);
			values.put(ORDER_COLUMN, order);
			DatabaseService database = DatabaseManager.getMainDatabase();
			long result = -1;
			try {
				// The unlock sits in finally so the lock is released even if the insert throws.
				database.lock();
				result = database.insert(TOUR_TABLE, values);

			}

			finally {
				database.unlock();
			}
			Log.d(TAG, "tour manager success add: " + result);
			// A result of -1, the same as the starting value, counts as failure.
			if (result != -1) {
				success = true;
			}
		}
		return success;

	}

	/**
	 * Inserts every item in list order with consecutive positions and returns false if any insert
	 * fails, but it keeps going after a failure. No membership check is made here.
	 */
	public static boolean addAllToTour(List<Item> items) {

		// Example: with max order 3 and three items, they get 4, 5 and 6; if the second insert
		// fails, rows 4 and 6 remain and the gap stays.
		int i = getMaxOrder() + 1;
		boolean success = true;
		long result = -1; // just some initialization
		for (Item item : items) {
			ContentValues values = new ContentValues();
			values.put(ID_COLUMN, item.getId());
			values.put(ORDER_COLUMN, i);
			DatabaseService database = DatabaseManager.getMainDatabase();
			try {
				database.lock();
				result = database.insert(TOUR_TABLE, values);

			}

			finally {
				database.unlock();
			}
			if (result == -1) {
				success = false;
			}
			i++;
		}
		return success;

	}

	/**
	 * Returns the largest TourOrder, or -1 if the query yields no row; the callers add one to it.
	 */
	public static int getMaxOrder() {
		String query = "Select max(" + ORDER_COLUMN + ") from " + TOUR_TABLE;
		DatabaseService database = DatabaseManager.getMainDatabase();
		int maxOrder = -1;
		try {
			database.lock();
			Cursor cursor = database.rawQuery(query);
			while (cursor.moveToNext()) {
				maxOrder = cursor.getInt(0);
			}
			cursor.close();

		}

		finally {
			database.unlock();
		}
		Log.d(TAG, "max order tour manager: " + maxOrder);
		return maxOrder;
	}

	/**
	 * Deletes every row for the item's id and returns true if at least one row was removed; an id
	 * not in the tour gives false.
	 */
	public static boolean removeItemFromTour(Item tourItem) {

		boolean result = false;
		DatabaseService database = DatabaseManager.getMainDatabase();
		int delete = -1;
		try {
			database.lock();
			delete = database.delete(TOUR_TABLE,
					ID_COLUMN + "=" + tourItem.getId());

		}

		finally {
			database.unlock();
		}
		if (delete > 0) {
			result = true;
		}

		return result;

	}

	/**
	 * Same as the Item overload, but takes the id directly.
	 */
	public static boolean removeItemFromTour(int id) {

		boolean result = false;
		DatabaseService database = DatabaseManager.getMainDatabase();
		int delete = -1;
		try {
			database.lock();
			delete = database.delete(TOUR_TABLE, ID_COLUMN + "=" + id);

		}

		finally {
			database.unlock();
		}
		if (delete > 0) {
			result = true;
			Log.d(TAG, "custom tour remove item success.");
		}

		return result;

	}

	/**
	 * Clears the whole tour under the lock; later additions start again from getMaxOrder.
	 */
	public static void emptyCustomTour() {
		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			database.lock();
			database.deleteAll(TOUR_TABLE);

		}

		finally {
			database.unlock();
		}

	}

	/**
	 * True as soon as the query returns any row for the id. Duplicate rows do not change the
	 * answer.
	 */
	public static boolean isInTour(int siteId) {
		boolean result = false;
		String query = "Select * from " + TOUR_TABLE + " WHERE " + ID_COLUMN
				+ " = " + siteId;
		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			database.lock();
			Cursor cursor = database.rawQuery(query);
			while (cursor.moveToNext()) {
				result = true;
			}
			cursor.close();

		}

		finally {
			database.unlock();
		}
		return result;

	}

	/**
	 * Loads the icon of the lowest-ordered tour item. It returns null for an empty tour or when
	 * either image column is null.
	 */
	public static Drawable getCustomTourIcon(Activity ctx) {
		Drawable dbIcon = null;

		// set up query
		String query = "SELECT * FROM " + "Item" + " JOIN "
				+ TOUR_TABLE + " ON " + "Item" + "."
				+ BaseColumns._ID + " = " + TOUR_TABLE + "." + ID_COLUMN
				+ " ORDER BY " + ORDER_COLUMN;

		String iconName = null;
		String imageurl = null;

		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			database.lock();
			Cursor cursor = database.rawQuery(query);
			// Only the first row is read, which after ORDER BY is the first tour stop.
			if (cursor.moveToNext()) {
				iconName = cursor.getString(cursor
						.getColumnIndex("ImageFileName"));
				imageurl = cursor.getString(cursor
						.getColumnIndex("ImageUrl"));
			}
			cursor.close();

		}

		finally {
			database.unlock();
		}

		if ((iconName != null) && (imageurl != null)) {
			dbIcon = ImageFinder.getDrawable(iconName, imageurl);
		}

		return dbIcon;

	}

	/**
	 * Builds an Item from the first tour stop only, or returns null when the tour is empty.
	 */
	public static Item getCustomTourFirstItem() {
		Item retItem = null;
		// set up query
		String query = "SELECT " + "Item" + ".* FROM "
				+ "Item" + " JOIN " + TOUR_TABLE + " ON "
				+ "Item" + "." + BaseColumns._ID + " = " + TOUR_TABLE
				+ "." + ID_COLUMN + " ORDER BY " + ORDER_COLUMN;

		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			database.lock();
			Cursor cursor = database.rawQuery(query);
			if (cursor.moveToNext()) {
				retItem = new Item();
				retItem.setImageFileName(cursor.getString(cursor
						.getColumnIndex("ImageFileName")));
				retItem.setImageUrl(cursor.getString(cursor
						.getColumnIndex("ImageUrl")));
				retItem.setId(cursor.getInt(cursor
						.getColumnIndex(BaseColumns._ID)));
				retItem.setName(cursor.getString(cursor
						.getColumnIndex("Name")));
				retItem.setImageId(cursor.getInt(cursor
						.getColumnIndex("ImageId")));
				retItem.setImageFolderName(cursor.getString(cursor
						.getColumnIndex("ImageFolderName")));
				retItem.setContent(cursor.getString(cursor
						.getColumnIndex("Content")));
				retItem.setItemType(cursor.getString(cursor
						.getColumnIndex("ItemType")));
			}

			cursor.close();

		}

		finally {
			database.unlock();
		}
		if (retItem == null) {
			retItem = null;
		}

		return retItem;

	}

	/**
	 * Returns the tour's items in TourOrder; an empty tour gives an empty list, not null.
	 */
	public static ArrayList<Item> getCustomTourItems() {
		ArrayList<Item> retItems = new ArrayList<Item>();
		Item retItem;
		// set up query
		String query = "SELECT " + "Item" + ".* FROM "
				+ "Item" + " JOIN " + TOUR_TABLE + " ON "
				+ "Item" + "." + BaseColumns._ID + " = " + TOUR_TABLE
				+ "." + ID_COLUMN + " ORDER BY " + ORDER_COLUMN;
		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			database.lock();
			Cursor cursor = database.rawQuery(query);
			while (cursor.moveToNext()) {
				retItem = new Item();
				retItem.setImageFileName(cursor.getString(cursor
						.getColumnIndex("ImageFileName")));
				retItem.setImageUrl(cursor.getString(cursor
						.getColumnIndex("ImageUrl")));
				retItem.setId(cursor.getInt(cursor
						.getColumnIndex(BaseColumns._ID)));
				Log.d(TAG, "Custom Tour gettouritems, id: " + retItem.getId());
				retItem.setName(cursor.getString(cursor
						.getColumnIndex("Name")));
				retItem.setImageId(cursor.getInt(cursor
						.getColumnIndex("ImageId")));
				retItem.setImageFolderName(cursor.getString(cursor
						.getColumnIndex("ImageFolderName")));
				retItem.setContent(cursor.getString(cursor
						.getColumnIndex("Content")));
				retItem.setItemType(cursor.getString(cursor
						.getColumnIndex("ItemType")));

				retItems.add(retItem);
			}

			cursor.close();

		}

		finally {
			database.unlock();
		}

		return retItems;

	}

	/**
	 * Looks up the _ID of the Item of type 'location' whose Name equals pageName, or returns -1
	 * when none matches; only the first match is used.
	 */
	public static int getLocationFromPage(String pageName) {

		DatabaseService database = DatabaseManager.getMainDatabase();
		int locId = -1;

		try {
			database.lock();
			// quote the name as an SQL string literal
			String escapedName = pageName == null ? null : pageName.replace("'", "''");
			String locQuery = "SELECT " + "Item" + "."
					+ BaseColumns._ID + " FROM " + "Item" + " WHERE "
					+ "ItemType" + " = 'location' AND "
					+ "Name" + " = '" + escapedName + "'";
			Log.d(TAG, "location from page loc query: " + locQuery);
			Cursor locCursor = database.rawQuery(locQuery);
			if (locCursor.moveToNext()) {
				locId = locCursor.getInt(locCursor
						.getColumnIndex(BaseColumns._ID));
			}
			locCursor.close();

		}

		finally {
			database.unlock();
		}
		return locId;

	}

}
