/*
 * Loads the children of a parent item from the main database in rank order and turns each child
 * into a MediaItem. For each child row, a second query on ItemExtraProperties fills in the
 * caption, accessibility caption, media type and media URL. The image, type, name and content
 * columns are then copied from the Item row. The database lock is held across both queries and
 * released in finally, even if a query throws.
 */
package com.zenvevia.amp.lib.poi;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;

public class MediaManager {

	private static final String TAG = "MediaManager";

	public static ArrayList<MediaItem> getMediaItems(Context ctx, int rootId){
		DatabaseService database = DatabaseManager.getMainDatabase();
		ArrayList<MediaItem> items;
		try {
			database.lock();
			String query = "SELECT Item.* from Item JOIN ItemSubItem " +
					"on Item._id " +
					"= ItemSubItem.ChildId " +
					"WHERE ItemSubItem.ParentId=? " +
					"ORDER BY ItemSubItem.Rank";	
			Log.d(TAG, "Query: " + query);
			// rootId is bound as a string argument to the ParentId placeholder.
			Cursor c = database.rawQuery(query, Integer.toString(rootId));
			Log.d(TAG, "Found " + c.getCount() + " items");
			items = new ArrayList<MediaItem>();
			while (c.moveToNext()) {
				int id = c.getInt(c.getColumnIndex("_id"));
				MediaItem item = new MediaItem();
				item.setId(id);
				String queryItemExtraProp = "Select PropertyName, Value FROM ItemExtraProperties WHERE ItemId = ?";
				Cursor cItemExtraProp = database.rawQuery(queryItemExtraProp, Integer.toString(id));
				Log.d(TAG, "item extra prop:" + queryItemExtraProp);
				// Property names are matched without regard to case, and unknown names are
				// ignored. If a name repeats, the later row's value wins.
				while (cItemExtraProp.moveToNext()) {	
					String property = cItemExtraProp.getString(0);
					String value = cItemExtraProp.getString(1);
					if (property.equalsIgnoreCase("Caption")) {
						item.setCaption(value);
					}
					else if (property.equalsIgnoreCase("AccessibilityCaption")) {
						item.setAccessCaption(value);
					}
					else if (property.equalsIgnoreCase("MediaType")) {
						item.setMediaType(value);
						Log.d(TAG, "setting type:" + value);
					}
					else if (property.equalsIgnoreCase("MediaUrl")) {
						item.setMediaUrl(value);	
						Log.d(TAG, "setting media url:" + value);
					}
				}
				cItemExtraProp.close();
				Log.d(TAG, "done with item extra props");
				String itemType = c.getString(c.getColumnIndex("ItemType"));			
				item.setImageFileName(c.getString(c.getColumnIndex("ImageFileName")));
				item.setImageFolderName(c.getString(c.getColumnIndex("ImageFolderName")));
				item.setImageId(c.getInt(c.getColumnIndex("ImageId")));
				item.setImageUrl(c.getString(c.getColumnIndex("ImageUrl")));
				item.setItemType(itemType);
				item.setName(c.getString(c.getColumnIndex("Name")));
				item.setContent(c.getString(c.getColumnIndex("Content")));
				items.add(item);
			}
			c.close();
		} finally {
			database.unlock();
		}
		// If the parent has no children, the result is an empty list.
		return items;
	}
}
