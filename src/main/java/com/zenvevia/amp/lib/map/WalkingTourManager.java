/*
 * Reads every tour-enabled item that has coordinates from the main database and turns each row
 * into an Item carrying an AmpLocation. One SQL union covers two shapes: Page or Event items
 * linked to a Location through ItemLocation, and Location items whose own Location row holds the
 * coordinates. The database connection stays locked for the whole read and is unlocked in a
 * finally block.
 */
package com.zenvevia.amp.lib.map;

import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;

public class WalkingTourManager 
{

	private static String TAG = "WalkingTourManager";
	
	public static List<Item> getTourLocations(int mapId)
	{
		
		// Both halves select Item.* plus the LocationName, Latitude and Longitude aliases, so the
		// column lookups below work for either kind of row. UNION also drops duplicate rows.
		// Because SQLite's LIKE ignores ASCII case, a value such as 'TRUE' also counts as enabled.
		String query = 
			"SELECT Item.*, " +
            "Location.Name AS LocationName, " +
            "Location.Latitude as Latitude, " +
            "Location.Longitude as Longitude " +
            "FROM ItemExtraProperties " +
            "JOIN Item on ItemExtraProperties.ItemId = Item._id " +
            "JOIN ItemLocation on Item._id = ItemLocation.ItemId " +
            "JOIN Location on ItemLocation.LocationId = Location.ItemId " +
            "WHERE PropertyName = 'tourenabled' AND Value LIKE 'true' and (ItemType LIKE 'Page' OR ItemType LIKE 'Event') " +
            "UNION " +
            "SELECT Item.*, " +
            "Location.Name AS LocationName, " +
            "Location.Latitude as Latitude, " +
            "Location.Longitude as Longitude " +
            "FROM ItemExtraProperties " +
            "JOIN Item on ItemExtraProperties.ItemId = Item._id " +
            "JOIN Location on Item._id = Location.ItemId " +
            "WHERE PropertyName = 'tourenabled' AND Value LIKE 'true' and ItemType LIKE 'Location' ";
		
		// Stays empty when no row matches.
		List<Item> rv = new ArrayList<Item>();
		
		DatabaseService connection = DatabaseManager.getMainDatabase();
		
		try
		{
			// The unlock in finally runs even if the query or a column read throws.
			connection.lock();
			//perform the query
			Cursor results = connection.rawQuery(query);
			while (results.moveToNext()) 
			{
				//have 1 row in the result set
		
				//get the item id
				int itemId = results.getInt(results.getColumnIndex("_id"));
				
				String itemType = results.getString(results.getColumnIndex("ItemType"));
				// Only id, image fields, type, name and content are copied; other Item columns are
				// left at their defaults.
				Item currentItem = new Item();
				currentItem.setId(itemId);
				//Get the current data for this record
				
				currentItem.setImageFileName(results.getString(results.getColumnIndex("ImageFileName")));
				currentItem.setImageFolderName(results.getString(results.getColumnIndex("ImageFolderName")));
				currentItem.setImageId(results.getInt(results.getColumnIndex("ImageId")));
				currentItem.setImageUrl(results.getString(results.getColumnIndex("ImageUrl")));
				currentItem.setItemType(itemType);
				currentItem.setName(results.getString(results.getColumnIndex("Name")));
				currentItem.setContent(results.getString(results.getColumnIndex("Content")));

				Log.d(TAG, "have item named:"+ currentItem.getName());
				
				
				String locationName = results.getString(results.getColumnIndex("LocationName"));
				// Coordinates are read as float, so stored values lose precision beyond float
				// range.
				float latitude= results.getFloat(results.getColumnIndex("Latitude"));
				float longitude= results.getFloat(results.getColumnIndex("Longitude"));

				// The location is tagged with the item's own id, for both halves of the union.
				AmpLocation loc = new AmpLocation(locationName, latitude, longitude, itemId);

				currentItem.setLocation(loc);
				rv.add(currentItem);
			}
			results.close();
		}
		finally
		{
			connection.unlock();
		}

		return rv;
	}
	
	
	
}
