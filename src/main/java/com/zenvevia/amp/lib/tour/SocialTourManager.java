/*
 * Static database helpers for social tour screens, plus an in-memory filter for event lists. Each
 * query method takes the main DatabaseService lock around rawQuery and releases it in finally, so
 * a failure while reading rows still unlocks it. fromRow maps the leading columns of a row by
 * position into a SocialTourItem and uses fromLocationRow to attach an AmpLocation read by column
 * name.
 */
package com.zenvevia.amp.lib.tour;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.poi.MediaItem;
import com.zenvevia.amp.lib.schedule.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class SocialTourManager {

	private static final String TAG = "SocialTourManager";

	/**
	 * Returns the children of parentId in ItemSubItem.Rank order, one row per item because of the
	 * GROUP BY. At most one item is tied to the earliest upcoming event.
	 */
	public static List<Item> getSocialTourLocations(Context ctx, int parentId) {
		List<Item> items = new ArrayList<Item>();

		// Current time in epoch milliseconds, written straight into the SQL as the lower bound for
		// event start times.
		long offsettedTime = new Date().getTime();
		
		// The subquery takes 13 characters from position 7 (SQLite substr counts from 1) of the
		// start time and compares them as an integer. LIMIT 1 keeps only the earliest matching
		// event, and trimming brackets from LocationIds turns "[42]" into 42, while "[42,43]"
		// casts to 42.
		String query = "SELECT Item._id, Item.Name, Item.Content, Item.ItemType, Item.ImageFileName, "
		 + "Item.ImageFolderName, Item.ImageUrl, Item.ImageId, Latitude, Longitude, StartDate, StartOffset, EventLocationId, EventId, EventName, Value  "
		 + "FROM Item JOIN ItemSubItem on Item._id = ItemSubItem.ChildId "
		 + "LEFT OUTER JOIN Location ON Location.ItemId = Item._id "
		 + "LEFT OUTER JOIN ItemExtraProperties on Item._id = ItemExtraProperties.ItemId AND ItemExtraProperties.PropertyName='tourstopdescription' "
		 + "LEFT OUTER JOIN (SELECT Event._id AS EventId, EventItem.Name as EventName, "
		 + "CAST(substr(Event.StartTimeWithOffsetDateTime, 7, 13) as INTEGER) as StartDate, "
		 + "Event.StartTimeWithOffsetOffsetMinutes as StartOffset, "
		 + "CAST(trim(Event.LocationIds, '[]') AS INTEGER) as EventLocationId, Event.LocationIds, Event.ItemId From Event  "
		 + "LEFT OUTER JOIN Item as EventItem ON EventItem._id = Event.ItemId "
		 + "WHERE StartDate >= " + offsettedTime + " Group BY Event._id ORDER BY StartDate LIMIT 1)  "
		 + "ON Item._id =EventLocationId WHERE ItemSubItem.ParentId = ? GROUP BY Item._id ORDER BY ItemSubItem.Rank ";
		
		Log.d(TAG, "query is " + query );
		Log.d(TAG, "parentId: " + parentId);

		DatabaseService database = DatabaseManager.getMainDatabase();
		
		try {
			database.lock();
			
			// parentId is bound as a string to the single "?" placeholder.
			Cursor cursor = database.rawQuery(query, Integer.toString(parentId));
			
			Log.d(TAG, "have " + cursor.getCount() + " rows");
			
			while (cursor.moveToNext()) {
				SocialTourItem i = fromRow(cursor);
				
				// Value comes from the tourstopdescription join; a null or blank value keeps the
				// Content-based description set in fromRow.
				String value = cursor.getString(cursor.getColumnIndex("Value"));
	        	if (value != null && value.trim().length() > 0) {
	        		i.setShortDescription(value);
	        	}
				
				items.add(i);
			}
		} finally {
			database.unlock();
		}

		return items;
	}
	
	/**
	 * Removes past events from the given list in place and returns that same list. Past ones are
	 * first collected and then removed together, so removal does not disturb the index loop.
	 */
	public static List<Event> eventsUpdated(List<Event> events) {
		//need to remove those that are over
		
		ArrayList<Event> toRemove = new ArrayList<Event>();
		
		for (int i = 0; i < events.size(); i++) {
			Event event = events.get(i);
			Calendar local = Calendar.getInstance();
			GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("gmt"));
			// Local wall-clock fields are copied into a GMT calendar, so "now" is local time read
			// as GMT; for example, 14:00 local in UTC+2 becomes 14:00 UTC.
			cal.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH), local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND));
		
			Date now = cal.getTime(); 
			// Each event must have a non-null start date, or this comparison throws
			// NullPointerException.
			if (event.getStartDate().before(now)) {
				Log.d(TAG, event.getName() + " is before now");
				toRemove.add(event);
			}
		}
		
		if (toRemove.size() > 0) {
			events.removeAll(toRemove);
		}

		return events;
	}
	
	/**
	 * Reads by column name, so it works for any query that selects Name, Latitude, Longitude and
	 * ImageUrl, as both callers here do.
	 */
	private static AmpLocation fromLocationRow(Cursor cursor, int id) {
		String name = cursor.getString(cursor.getColumnIndex("Name"));
    	float latitude = cursor.getFloat(cursor.getColumnIndex("Latitude"));
    	float longitude = cursor.getFloat(cursor.getColumnIndex("Longitude"));
    	
    	AmpLocation loc = new AmpLocation(name, latitude, longitude, id);
    	String imageUrl = cursor.getString(cursor.getColumnIndex("ImageUrl"));
    	loc.setIconPath(imageUrl);

    	return loc;
	}
	
	/**
	 * Positions 0 to 6 must follow the order _id, Name, Content, ItemType, ImageFileName,
	 * ImageFolderName, ImageUrl; both queries that call this start with exactly those columns.
	 */
	private static SocialTourItem fromRow(Cursor cursor) {
		SocialTourItem item = new SocialTourItem();
    	int id = cursor.getInt(0);
    	item.setId(id);
    	item.setName(cursor.getString(1));
    	item.setContent(cursor.getString(2));
    	item.setItemType(cursor.getString(3));
    	item.setImageFileName(cursor.getString(4));
    	item.setImageFolderName(cursor.getString(5));
    	item.setImageUrl(cursor.getString(6));
    	
    	//have short description present to start then check for property and replace
    	item.setShortDescription(cursor.getString(2));
    	
    	AmpLocation location = fromLocationRow(cursor, id);
    	item.setLocation(location);
		return item;
	}

	/**
	 * Never returns null: when no row matches id, the caller gets an empty SocialTourItem, and
	 * only the first row is used.
	 */
	public static SocialTourItem getTourStop(int id) {
		SocialTourItem item = new SocialTourItem();
		
		String query = "SELECT Item._id, Item.Name, Item.Content, Item.ItemType, Item.ImageFileName, Item.ImageFolderName, " +
				"Item.ImageUrl, Item.ImageId, Latitude, Longitude FROM Item " +
				"LEFT OUTER JOIN Location ON Location.ItemId = Item._id " +
				"WHERE Item._id = ?";
		DatabaseService database = DatabaseManager.getMainDatabase();
		
		try {
			database.lock();
			
			Cursor cursor = database.rawQuery(query, Integer.toString(id));
			
			if (cursor.moveToNext()) {
				item = fromRow(cursor);
			}
			
			
		} finally {
			database.unlock();
		}
		
		
		return item;
	}
	
	public static List<MediaItem> getImagesAtLocation(int id) {
		List<MediaItem> items = new ArrayList<MediaItem>();
		
		// The two joins on extra properties supply the mediaurl value and require mediatype LIKE
		// 'Image', which SQLite matches without regard to ASCII case. Items lacking either
		// property are left out, and the Location.ItemId filter drops rows the outer joins leave
		// unmatched.
		String query = "SELECT Item._id, Item.Name, p1.Value as MediaUrl, Item.Content, Item.ItemType, Item.ImageFileName, Item.ImageFolderName, " +
		"Item.ImageUrl, Item.ImageId, Latitude, Longitude FROM Item " +
		"LEFT OUTER JOIN ItemLocation ON Item._id = ItemLocation.ItemID " +
		"LEFT OUTER JOIN Location ON Location.ItemId = ItemLocation.LocationId " +
		"INNER JOIN ItemExtraProperties p1 ON Item._id = p1.ItemId " +
		"INNER JOIN ItemExtraproperties p2 ON Item._id = p2.ItemId " +
		"WHERE ItemType='media' AND p1.PropertyName='mediaurl' AND p2.PropertyName='mediatype' and p2.Value LIKE 'Image' AND Location.ItemId=? ORDER BY Item._id ";
		
		Log.d(TAG, "query is " + query );
		Log.d(TAG, "id is " + id);
		
		DatabaseService database = DatabaseManager.getMainDatabase();
		
		try {
			database.lock();
			
			Cursor cursor = database.rawQuery(query, Integer.toString(id));
			
			while (cursor.moveToNext()) {
				// Only id, name and media URL are filled in; the other selected columns are
				// ignored.
				MediaItem item = new MediaItem();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				item.setMediaUrl(cursor.getString(2));
				items.add(item);
			}
		} finally {
			database.unlock();
		}
		
		
		return items;
		
	}

}
