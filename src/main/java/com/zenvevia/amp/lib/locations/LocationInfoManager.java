/*
 * Reads locations, maps and slider-menu buttons from the main app database and turns the rows into
 * AmpLocation, Item and SliderItem objects. Most methods take the shared database lock, run a
 * query, walk the cursor and release the lock in a finally block. Many queries return one row per
 * keyword or property, so the row-folding helpers merge runs of adjacent rows that share an item
 * id into one object. getSliderMenuForMap builds the slider buttons, orders them through the
 * static ranks map, can filter them by topic subscriptions, and gives each button a marker through
 * the fallback chain of getCustomMapMarker.
 */
package com.zenvevia.amp.lib.locations;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfoManager{

	private static final String TAG = "LocationInfoManager";
	/**
	 * Holds the rank-ordered buttons from the latest getSliderMenuForMap call. That method
	 * replaces this map on every call and reads it back to set the output order. Ascending rank
	 * decides the order of the returned menu, and when two buttons share a rank, only the one
	 * whose rows came last is kept.
	 */
	private static TreeMap<Integer, SliderItem> ranks;
	
	
	/**
	 * Returns the location stored for the item, or null when the Location table has no row for it;
	 * if several rows match, the loop keeps the last one. Latitude and longitude are read as
	 * doubles and narrowed to float for AmpLocation.
	 */
	public static AmpLocation getLocationForItem(int itemId){
		AmpLocation location = null;
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor c = database.query("Location",new String[] {"ItemId","Latitude","Longitude","Name"},
					"ItemId=\"" + itemId + "\"",
					null, null, null,null);
			while(c.moveToNext()){
				double lat = c.getDouble(c.getColumnIndex("Latitude"));
				double lng = c.getDouble(c.getColumnIndex("Longitude"));
				String name = c.getString(c.getColumnIndex("Name"));
				int id = c.getInt(c.getColumnIndex("ItemId"));
				
				location = new AmpLocation(name, (float)lat, (float)lng, id);
			}
			c.close();
		}
		finally{
			database.unlock();
		}
		
		return location;
		
	}
	
	/**
	 * Maps each item id to a location linked through ItemLocation, with that location's keywords
	 * attached. The keyword joins give one row per keyword, and the ORDER BY keeps the rows of one
	 * item/location pair together, which the loop relies on.
	 */
	public static SparseArray<AmpLocation> getItemLocations(){
		String query = "select Itemlocation.ItemId as itemId, location.ItemId as locationId, location.name as name, location.longitude as longitude, location.latitude as latitude, keywords.keyword as keyword from location inner join itemlocation on itemlocation.locationId=location.ItemId left outer join itemkeywords on itemkeywords.itemId=location.ItemId left outer join keywords on itemkeywords.keywordId=keywords._id order by ItemId, locationId";
		SparseArray<AmpLocation> locations = new SparseArray<AmpLocation>();
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor c = database.rawQuery(query);
			int lastItemId = 0;
			int lastLocationId = 0;
			AmpLocation loc = null;
			while(c.moveToNext()){
				int itemId = c.getInt(c.getColumnIndex("itemId"));
				int locId = c.getInt(c.getColumnIndex("locationId"));
				// A new AmpLocation is built only when the (item, location) pair changes; further
				// rows for the same pair only add their keyword to it, passed on as read.
				if(!(itemId == lastItemId && locId == lastLocationId)){
					String name = c.getString(c.getColumnIndex("name"));
					float lat = c.getFloat(c.getColumnIndex("latitude"));
					float lng = c.getFloat(c.getColumnIndex("longitude"));
					loc = new AmpLocation(name, lat, lng, locId);
				}
				String keyword = c.getString(c.getColumnIndex("keyword"));
				loc.addKeyword(keyword);
				// Only the first location of each item is stored. Example: rows (5,10,'park'),
				// (5,10,'zoo'), (5,11,'pier') store location 10 with 'park' and 'zoo' under key 5;
				// location 11 is built and given 'pier', but since the item id is still 5 it is
				// never put.
				if(itemId != lastItemId){
					locations.put(itemId,loc);
				}
				lastItemId = itemId;
				lastLocationId = locId;
			}
			c.close();
		}finally{
			database.unlock();
		}
		return locations;
	}
	
	/**
	 * Looks for a map, or failing that a tour, among the ancestors named in the item's ItemSubItem
	 * paths and returns its id. Returns 0 when the item has no path or no such ancestor exists.
	 */
	public static int getMapId(int itemId)
	{
		String whereString = "(";
		boolean pathsEmpty = true;
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor c = database.query("ItemSubItem", new String[]{"Path"}, "ChildId=?", new String[]{Integer.toString(itemId)}, null, null, null);
			
			// Each path the item appears under adds its ids with a trailing comma, and the
			// substring below drops the last comma. Example: paths "/584/590/" and "/584/600/"
			// give "(584,590,584,600)".
			while(c.moveToNext()){
				whereString += createIdList(c.getString(c.getColumnIndex("Path")));
				pathsEmpty = false;
			}
			// When no path was found, this trims the lone "(" instead; that string is then not
			// used, because pathsEmpty stays true.
			whereString = whereString.substring(0, whereString.length() - 1);
			whereString = whereString + ")";
			c.close();
		}
		finally{
			database.unlock();
		}
		
		String mapQuery;
		// Map ancestors are tried before tours, so an item under both returns the map. The return
		// inside try still runs the finally and releases the lock. When several ancestors match,
		// which one comes back is not set by the query, as it has no ORDER BY.
		if(!pathsEmpty){
			mapQuery = "Select Item._id FROM Item WHERE ItemType = 'map' and Item._id IN " + whereString;
			Log.d(TAG,"mapQuery is: " + mapQuery);
			try{
				database.lock();
				Cursor m = database.rawQuery(mapQuery);
				
				if(m.moveToNext()){
					return m.getInt(0);
				}
				m.close();
			}
			finally{
				database.unlock();
			}
		}
		if(!pathsEmpty){
			mapQuery = "Select Item._id FROM Item WHERE ItemType = 'tour' and Item._id IN " + whereString;
			Log.d(TAG,"tourmapQuery is: " + mapQuery);
			try{
				database.lock();
				Cursor m = database.rawQuery(mapQuery);
				
				if(m.moveToNext()){
					return m.getInt(m.getColumnIndex("Item._id"));
				}
				m.close();
			}
			finally{
				database.unlock();
			}
		}
		
		Log.d(TAG,"no map id");
		return 0;
	}
	
	/**
	 * Turns a slash-delimited path into comma-terminated ids. "/584/590/636/" splits into "",
	 * "584", "590", "636", because String.split drops trailing empty strings, and the loop yields
	 * "584,590,636,". A path without a leading slash loses its first id, since index 0 is always
	 * skipped.
	 */
	private static String createIdList(String path){
		
		StringBuilder stringbuilder = new StringBuilder();
		String[] split = path.split("/");
		/* start at 1 instead of 0 because '/' is the first object in our 
		 * path. i.e. /584/590/636/704/648/659/
		 */
		for(int i=1;i < split.length; i++){
			stringbuilder.append(split[i]);
			stringbuilder.append(",");
		}
		return stringbuilder.toString();
	}
	
	/**
	 * Reads the tour's "tourmapid" setting, which defaults to "0". An empty value gives 0, and any
	 * other non-numeric value makes Integer.parseInt throw NumberFormatException to the caller.
	 */
	public static int getTourMap(int tourId)
	{
		String mapIdString = SettingsManager.getStringSetting(tourId,"tourmapid","0");
		int mapId = 0;
		if(!mapIdString.equals("")){
			mapId = Integer.parseInt(mapIdString);
			Log.d(TAG,"Returning this tourmap: " + mapId);
		}
		return mapId;
	}
	
	/**
	 * Names keep list order, so names[i] belongs to locations.get(i).
	 */
	public static String[] getLocationNames(List<AmpLocation> locations)
	{
		String[] names = new String[locations.size()];
		
		int i = 0;
		for(AmpLocation loc : locations)
		{
			names[i] = loc.getName();
			i++;
		}
		
		return names;
	}
	
	/**
	 * Event.LocationIds is stored with brackets, and trimming '[' and ']' lets an event holding
	 * "[12]" join location item 12; only single-id lists equal a location id. The result has no
	 * Keyword or PropertyName column, so the items come back without keywords and with an empty
	 * property map.
	 */
	public static List<Item> getLocationsWithEventsAsItems()
	{
		String query = "SELECT distinct(trim(Event.LocationIds, '[]')) as LocationId, Location._id as RealLocationId, Location.ItemId as ItemId, Longitude, Latitude, Location.Name, Content, ImageFileName, ImageUrl from Location LEFT OUTER JOIN Item ON Location.ItemId = Item._id JOIN Event on LocationId = Location.ItemId ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG,"query is " + query);
		return handleLocationItemResults(query);
	}
	
	/**
	 * Same as the variant above, but limited to events that are direct children of parentId in
	 * ItemSubItem.
	 */
	public static List<Item> getLocationsWithEventsAsItems(int parentId)
	{
		String query = "SELECT distinct(trim(Event.LocationIds, '[]')) as LocationId, Location._id as RealLocationId, Location.ItemId as ItemId, Longitude, Latitude, Location.Name, Content, ImageFileName, ImageUrl from Location LEFT OUTER JOIN Item ON Location.ItemId = Item._id JOIN Event on LocationId = Location.ItemId INNER JOIN ItemSubItem On ItemSubItem.ChildId = Event.ItemId WHERE ParentId = " + parentId + " ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG,"query is " + query);
		return handleLocationItemResults(query);
	}
	
	/**
	 * Unlike most methods here, the AmpLocation id is Location._id (RealLocationId), not
	 * Location.ItemId. These ids therefore come from a different column than the ids the other
	 * location methods return.
	 */
	public static List<AmpLocation> getLocationsWithEvents()
	{
		List<AmpLocation> locations = new ArrayList<AmpLocation>();

		Log.d(TAG,"start getLocationsWithEvents");
		
		String query =  "SELECT distinct(trim(Event.LocationIds, '[]')) as LocationId, " +
						"Location._id as RealLocationId, " +
						"Location.Name as LocationName, " +
						"Latitude, Longitude FROM " +
						"Location JOIN Event on LocationId = " +
						"Location.ItemId ORDER BY " +
						"Location.Name";
		Log.d(TAG,"Query:" + query);
		
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor c = database.rawQuery(query);
			while(c.moveToNext()){
            	int id = c.getInt(c.getColumnIndex("RealLocationId"));
				String name = c.getString(c.getColumnIndex("LocationName"));
				float lat = c.getFloat(c.getColumnIndex("Latitude"));
				float lng = c.getFloat(c.getColumnIndex("Longitude"));
				AmpLocation loc = new AmpLocation(name, lat, lng, id);
				locations.add(loc);
			}
			c.close();
		}finally{
			database.unlock();
		}
		return locations;
	}
	
	/**
	 * Returns true only when the item has a LocationAware property whose value is 'True' or
	 * 'true'.
	 */
	public static boolean isLocationAwareMap(int id){
		boolean isLocationAware = false;
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor c = database.rawQuery("SELECT Item._id FROM Item INNER JOIN ItemExtraProperties on Item._id = ItemExtraProperties.ItemId WHERE Item._id=" + id + " AND ItemExtraProperties.PropertyName = 'LocationAware' AND (ItemExtraProperties.Value = 'True' OR ItemExtraProperties.Value = 'true')");
			while(c.moveToNext()){
				isLocationAware = true;
			}
			c.close();
		}
		finally{
			database.unlock();
		}
		
		return isLocationAware;
	}
	
	/**
	 * Returns true when an Item with this id has ItemType 'map'.
	 */
	public static boolean isMap(int id){
		boolean isMap = false;
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor c = database.rawQuery("SELECT Item._id FROM Item WHERE ItemType = 'map' AND Item._id=" + id);
			while(c.moveToNext()){
				isMap = true;
			}
			c.close();
		}
		finally{
			database.unlock();
		}
		
		return isMap;
	}

	/**
	 * Returns the item linked to the location, or 0 in three cases: no item is linked, the item is
	 * named "Album" in any case, or its displaytype property is exactly "Icons". Only the first
	 * linked row is read.
	 */
	public static int getItemIdForLocation(int locationId){
		int toReturn = 0;
		String query =  "Select ItemId" +
						", Item.ItemType, Item.Name" +
						" FROM ItemLocation" +
						" JOIN Item ON ItemId = Item._id" + 
						" WHERE LocationId = ?";
		Log.d(TAG,"query is " + query);
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor c = database.rawQuery(query,Integer.toString(locationId));
			
			String name = "";
			int itemId = 0;
			if(c.moveToNext()){
				name = c.getString(c.getColumnIndex("Name"));
				itemId = c.getInt(c.getColumnIndex("ItemId"));
			}
			c.close();

			// With no row, name and itemId keep their defaults, so the result is 0 whatever this
			// lookup returns.
			String displayType = database.getItemExtraProperty(itemId,
					"displaytype");

			if (!name.equalsIgnoreCase("Album")) {
				if (displayType != null
						&& displayType
								.equals("Icons")) {
					// This early return still passes through the finally block, so the lock is
					// released.
					return toReturn;
				}
				toReturn = itemId;
			}
		}
		finally{
			database.unlock();
		}
		
		
		return toReturn;
	}
	
	/**
	 * Returns the location id linked to the item, keeping the last row if there are several.
	 * Returns -1 when the item has no link or no Item row exists for it, because the inner join
	 * then drops it.
	 */
	public static int getLocationIdForId(int id){
		int toReturn = -1;
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor c = database.rawQuery("SELECT ItemLocation.LocationId FROM ItemLocation INNER JOIN Item ON Item._id=ItemLocation.ItemId WHERE ItemLocation.ItemId="+id);
			while(c.moveToNext()){
				toReturn = c.getInt(c.getColumnIndex("LocationId"));
			}
			c.close();
		}
		finally{
			database.unlock();
		}
		
		return toReturn;
	}
	
	/**
	 * SQLite's CAST to INTEGER takes the leading integer of the trimmed text, so "[12,13]" gives
	 * 12 and non-numeric text gives 0. The value is read back as a string and parsed. A NULL
	 * column makes parseInt throw; that exception is swallowed and the previous result is kept.
	 * The last event row wins, and the result is -1 when none parse.
	 */
	public static int getLocationIdForEventId(int id){
		int toReturn = -1;
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor c = database.rawQuery("SELECT CAST(trim(LocationIds, '[]') AS INTEGER) as LocationIds FROM Event WHERE ItemId="+id);
			while(c.moveToNext()){
				String locationIdString = c.getString(c.getColumnIndex("LocationIds"));
				int tempId;
				try{
					tempId = Integer.parseInt(locationIdString);
					toReturn = tempId;
				}
				catch(NumberFormatException e){
					
				}
			}
			c.close();
		}
		finally{
			database.unlock();
		}
		
		return toReturn;
	}
	
	/**
	 * Pairs each location with the items linked to it through ItemLocation. The keywords come from
	 * those linked items, not from the location itself, and locations with no linked item are
	 * dropped by the inner joins.
	 */
	public static List<AmpLocation> getLocationsWithItemKeywords(){
		String query =  "SELECT " +
						"Location.ItemId as ItemId, Longitude, Latitude, " + 
						"Location.Name, Item.Name, Keyword, " +
		    			"ImageFileName, " +
		    			"ImageUrl" + 
		    			" FROM Location" +
		    			" JOIN ItemLocation ON Location.ItemId = ItemLocation.LocationId" +
		    			" JOIN Item ON ItemLocation.ItemId = Item._id" +
		    			" LEFT OUTER JOIN ItemKeywords on Item._id = ItemKeywords.ItemID " +
		    			"LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id";
		return handleLocationResults(query);
	}
	
	/**
	 * Runs the query (SHOULD BE ORDERED BY ITEM ID!!!) and
	 * returns a list of locations, each with all the keywords associated
	 * @param query
	 */
	private static List<AmpLocation> handleLocationResults(String query){
		// A change of ItemId starts a new location from fromRow; every further row with that id
		// only adds its keyword to the last location in the list. NULL keywords from the outer
		// joins are skipped. Example: rows (7,'park'), (7,'zoo'), (9,NULL) give location 7 with
		// 'park' and 'zoo', and location 9 with none.
		List<AmpLocation> locations = new ArrayList<AmpLocation>();
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor c = database.rawQuery(query);
			int lastItemId = 0;
			AmpLocation loc = null;
			while(c.moveToNext()){
				int itemId = c.getInt(c.getColumnIndex("ItemId"));
				if(itemId != lastItemId){
					loc = fromRow(c,itemId);
					String keyword = c.getString(c.getColumnIndex("Keyword"));
					if(keyword != null){
						loc.addKeyword(keyword);
					}
					locations.add(loc);
					lastItemId = itemId;
				}
				else{
					loc = locations.get(locations.size()-1);
					String keyword = c.getString(c.getColumnIndex("Keyword"));
					if(keyword != null){
						loc.addKeyword(keyword);
					}
				}
			}
			c.close();
		}
		finally{
			database.unlock();
		}
		return locations;
	}
	
	/**
	 * Assumes that the pointer is already at the correct location
	 * @param c
	 * @param itemId
	 */
	private static AmpLocation fromRow(Cursor c, int itemId){
		// The result must have Name, Latitude, Longitude and ImageUrl columns. ImageUrl becomes
		// the location's icon path, and the id is the one passed in, not one read from the row.
		String name = c.getString(c.getColumnIndex("Name"));
		float lat = c.getFloat(c.getColumnIndex("Latitude"));
		float lng = c.getFloat(c.getColumnIndex("Longitude"));
		AmpLocation loc = new AmpLocation(name,lat, lng, itemId);
		String imageUrl = c.getString(c.getColumnIndex("ImageUrl"));
		loc.setIconPath(imageUrl);
		return loc;
	}
	/**
	 * Runs the query (ordered by item id) and returns one location item per item id,
	 * with keywords and extra properties from the optional columns
	 * @param query
	 */
	private static List<Item> handleLocationItemResults(String query){
		// Each new ItemId creates both an AmpLocation and an Item of type "Location" that wraps
		// it. The Item's name, image file, content and image URL come from the first row for that
		// id. Keyword and PropertyName/Value columns are optional: getColumnIndex returns -1 when
		// the query lacks them, and that step is then skipped.
		List<Item> items = new ArrayList<Item>();
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor c = database.rawQuery(query);

			int lastItemId = 0;
			Item item = null;
			AmpLocation loc = null;
			while(c.moveToNext()){
				int itemId = c.getInt(c.getColumnIndex("ItemId"));
				if(itemId != lastItemId){
					String name = c.getString(c.getColumnIndex("Name"));
					float lat = c.getFloat(c.getColumnIndex("Latitude"));
					float lng = c.getFloat(c.getColumnIndex("Longitude"));
					loc = new AmpLocation(name,lat, lng, itemId);
					item = new Item();
					item.setName(name);
					item.setId(itemId);
					item.setItemType("Location");
					item.setImageFileName(c.getString(c.getColumnIndex("ImageFileName")));
					item.setContent(c.getString(c.getColumnIndex("Content")));
					item.setLocation(loc);
					item.setItemExtraProps(new HashMap<>());
					
					String imageUrl = c.getString(c.getColumnIndex("ImageUrl"));
					item.setImageUrl(imageUrl);
					loc.setIconPath(imageUrl);
					items.add(item);
					lastItemId = itemId;
				}
				// Adds to loc, which still holds the location of the last new id, so every row of
				// that id feeds the same location.
				int keywordIndex = c.getColumnIndex("Keyword");
				if(keywordIndex != -1){
					String keyword = c.getString(keywordIndex);
					if(keyword != null){
						loc.addKeyword(keyword);
					}
				}
				int propertyNameIndex = c.getColumnIndex("PropertyName");
				int valueIndex = c.getColumnIndex("Value");
				// Each row puts its property into the item's map. With both keyword and property
				// joins, each keyword/property pair arrives as its own row: 2 keywords and 3
				// properties make 6 rows for one item.
				if(propertyNameIndex != -1){
					String propertyName = c.getString(propertyNameIndex);
					String value = c.getString(valueIndex);
					item.putItemExtraProperty(propertyName, value);
				}
			}
			c.close();
		}
		finally{
			database.unlock();
		}
		return items;
	}
	
	/**
	 * Looks first for a map whose maptype property matches 'advancedgps' and, only if there is
	 * none, for a map named 'Advanced GPS Map'. Returns 0 when neither exists. Both queries run
	 * under one hold of the lock, and LIKE without wildcards ignores ASCII case in SQLite.
	 */
	public static int getAdvancedMapId(){
		int toReturn = 0;
		String advancedMapQuery = "SELECT Item._id " +
									"from Item " +
									"JOIN ItemExtraProperties " +
									"ON Item._id = ItemExtraProperties.ItemId " +
									"WHERE ItemType='map' " +
									"AND PropertyName='maptype' " +
									"AND Value LIKE 'advancedgps'";
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor c = database.rawQuery(advancedMapQuery);
			if(c.moveToNext()){
				toReturn = c.getInt(0);
			}
			c.close();
			
			if(toReturn == 0){
				String advancedGpsQuery = 	"SELECT Item._id " +
											"from Item " +
											"WHERE ItemType='map' " +
											"AND Item.Name LIKE 'Advanced GPS Map'";
				c = database.rawQuery(advancedGpsQuery);
				if(c.moveToNext()){
					toReturn = c.getInt(0);
				}
				c.close();
			}
		}
		finally{
			database.unlock();
		}
		return toReturn;
	}
	
	/**
	 * Returns the first map whose MapType is 'tiled' or 'advancedgps', compared with LIKE so ASCII
	 * case is ignored, or 0 if there is none. With several such maps, the one returned depends on
	 * database row order, since the query sets none.
	 */
	public static int getMapId(){
		int toReturn = 0;
		String query = "SELECT Item._id " +
				"from Item " +
				"JOIN ItemExtraProperties " +
				"ON Item._id = ItemExtraProperties.ItemId " +
				"WHERE ItemType='map' " +
				"AND PropertyName LIKE 'MapType' " +
				"AND (Value LIKE 'tiled' OR Value LIKE 'advancedgps')";
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor c = database.rawQuery(query);
			if(c.moveToNext()){
				toReturn = c.getInt(0);
			}
			c.close();
		}
		finally{
			database.unlock();
		}
		return toReturn;
	}
	/**
	 * Returns a query for all locations with their keywords and images, ordered by name
	 */
	public static String getAllLocationsQuery(){
		// Returns only the SQL, for callers such as getAllLocationItems to run. Every location
		// appears, with or without linked items or keywords; a location linked to several items
		// gives repeated rows.
		String query = 	"Select " +
						"Location.ItemId as ItemId, Longitude, Latitude, " +
						"Location.Name, Keyword, " +
		    			"ImageFileName, " +
		    			"ImageUrl" + 
		    			" from Location" +
		    			" LEFT OUTER JOIN ItemLocation ON Location.ItemId = ItemLocation.LocationId" +
		    			" LEFT OUTER JOIN Item ON ItemLocation.LocationId = Item._id" +
		    			" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID " +
		    			"LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id " +
		    			"ORDER BY Location.Name COLLATE NOCASE";
			
		Log.d(TAG,"query is " + query);
		return query;
	}
	
	public static List<AmpLocation> getAllLocations(){
		String query =  "Select Location.ItemId as ItemId, Longitude, Latitude, Location.Name" +
				", Keyword" + 
		    			", ImageFileName, ImageUrl" + 
		    			" from Location" +
		    			" LEFT OUTER JOIN Item ON Location.ItemId = Item._id" + 
		    			" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID " +
		    			"LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id " +
		    			"ORDER BY Location.Name COLLATE NOCASE";
			
		Log.d(TAG,"query is " + query);
		return handleLocationResults(query);
	}
	/**
	 * Returns a list of ampItems. DOES NOT return extraItemProps (all will be empty)
	 */
	public static List<Item> getAllLocationsAsItems(){
		// Adds Content to the columns of getAllLocations so the Items carry it. Keywords come from
		// the location's own item.
		String query =  "Select Location.ItemId as ItemId, Longitude, Latitude, Location.Name" +
				", Content, Keyword" + 
		    			", ImageFileName, ImageUrl" + 
		    			" from Location" +
		    			" LEFT OUTER JOIN Item ON Location.ItemId = Item._id" + 
		    			" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID " +
		    			"LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id " +
		    			"ORDER BY Location.Name COLLATE NOCASE";
			
		Log.d(TAG,"query is " + query);
		return handleLocationItemResults(query);
	}
	/**
	 * Returns a query for locations, leaving out locations with the 'gis' keyword
	 * and locations whose map download is disabled.
	 */
    public static String getScheduleLocationFilterQuery(){
        // The constant '' AS Keyword gives every row a non-null empty keyword, which
        // handleLocationResults adds to each location. A location is excluded when any of its
        // keywords is 'gis' or its mapdownloadenabled property is 'false'. Both are compared after
        // LOWER, so 'GIS' and 'False' also exclude.
        String query =  "Select Location.ItemId as ItemId, Longitude, Latitude, Location.Name" +
                ", Content, " +
                "'' AS Keyword, ImageFileName, ImageUrl  from Location" +
                " LEFT OUTER JOIN ItemLocation ON Location.ItemId = ItemLocation.LocationId" +
                " LEFT OUTER JOIN Item ON ItemLocation.LocationId = Item._id" +
                " WHERE "+
                "Location.ItemId NOT IN (SELECT ItemKeywords.ItemID" +
                    " FROM ItemKeywords" +
                    " JOIN Keywords" +
                    " ON ItemKeywords.KeywordID = Keywords._id" +
                    " WHERE LOWER(Keyword)='gis')"+
                " AND "+
                "Location.ItemId NOT IN (SELECT ItemExtraProperties.ItemId" +
                    " FROM ItemExtraProperties" +
                    " WHERE LOWER(PropertyName)='mapdownloadenabled'" +
                    " AND LOWER(Value)='false')"+
                " ORDER BY Location.Name COLLATE NOCASE";

        Log.d(TAG,"query is " + query);
        return query;
    }
	/**
	 * Get all locations that have 1 or more of the specified keywords
	 * @param keywords
	 */
	public static List<AmpLocation> getAllLocations(String[] keywords){
		// Keywords are lowercased and their single quotes doubled for the SQL literal; for
		// example, {"Park","O'Neil"} becomes 'park','o''neil'. Because the WHERE clause filters
		// the joined keyword rows, each returned location carries only its matching keywords, not
		// all of them.
		String keywordString = "";
		for(String key : keywords){
			keywordString += "'" + key.toLowerCase().replace("'", "''") + "',";
		}
		if(keywordString.length() > 0){
			keywordString = keywordString.substring(0,keywordString.length() - 1);
		}
		String query =  "Select Location.ItemId as ItemId, Longitude, Latitude, Location.Name" +
				", Content, Keyword" + 
		    			", ImageFileName, ImageUrl" + 
		    			" from Location" +
		    			" LEFT OUTER JOIN Item ON Location.ItemId = Item._id" + 
		    			" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID " +
		    			"LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id " +
		    			"WHERE Keyword IN (" + keywordString + ") " +
		    			"ORDER BY Location.Name COLLATE NOCASE";
			
		Log.d(TAG,"query is " + query);
		return handleLocationResults(query);
	}
	/**
	 * Get all locations that have 1 or more of the specified keywords, as items
	 * @param keywords
	 */
	public static List<Item> getAllLocationsAsItems(String[] keywords){
		// Uses the same filter as getAllLocations(String[]), built through getKeywordString, but
		// returns Items with Content.
		String query =  "Select Location.ItemId as ItemId, Longitude, Latitude, Location.Name" +
				", Content, Keyword" + 
		    			", ImageFileName, ImageUrl" + 
		    			" from Location" +
		    			" LEFT OUTER JOIN Item ON Location.ItemId = Item._id" + 
		    			" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID " +
		    			"LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id " +
		    			"WHERE Keyword IN (" + getKeywordString(keywords) + ") " +
		    			"ORDER BY Location.Name COLLATE NOCASE";
			
		Log.d(TAG,"query is " + query);
		return handleLocationItemResults(query);
	}
	
	/**
	 * Builds the same quoted list as the inline loop in getAllLocations(String[]); an empty array
	 * gives "".
	 */
	private static String getKeywordString(String[] keywords)
	{
		String keywordString = "";
		for(String key : keywords){
			keywordString += "'" + key.toLowerCase().replace("'", "''") + "',";
		}
		if(keywordString.length() > 0){
			keywordString = keywordString.substring(0,keywordString.length() - 1);
		}
		
		return keywordString;	
	}
	
	/**
	 * Runs getAllLocationsQuery through handleLocationResults.
	 */
	public static List<AmpLocation> getAllLocationItems()
	{
		return handleLocationResults(getAllLocationsQuery());
	}

	/**
	 * Runs getScheduleLocationFilterQuery through handleLocationResults, so each location carries
	 * the '' keyword from that query.
	 */
	public static List<AmpLocation> getScheduleLocationFilterItems()
	{
		return handleLocationResults(getScheduleLocationFilterQuery());
	}

	public static List<AmpLocation> getLocationsForMap(int mapId){
		// The pattern '%/mapId/%' matches any ItemSubItem path that holds the map id as a whole
		// segment, so locations nested at any depth under the map are returned. Example: mapId 590
		// matches "/584/590/636/" but not "/584/5900/".
		String query =  "Select Location.ItemId as ItemId, Longitude, Latitude" +
						", Location.Name" +
						", Keyword" +
						", ImageFileName" + 
						", ImageUrl" + 
						" from Location" +
		    			" LEFT OUTER JOIN ItemLocation ON Location.ItemId = ItemLocation.LocationId" +
		    			" LEFT OUTER JOIN Item ON Location.ItemId = Item._id" + 
		    			" LEFT OUTER JOIN ItemSubItem ON ChildId = Item._id" + 
		    			" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID " +
		    			"LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id " +
						"WHERE ItemSubItem.Path Like '" + "%" + "/" + mapId + "/" + "%' "+
		    			"ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG,"query:"+query);
		return handleLocationResults(query);
	}
	/**
	 * Returns a set of locations in the map as ampItems, with their extra props set
	 * @param mapId
	 */
	public static List<Item> getLocationsAsItemsForMap(int mapId){
		// The inner join on ItemExtraProperties keeps only locations with at least one extra
		// property, unlike the keyword variant below. Selecting PropertyName and Value makes
		// handleLocationItemResults fill each item's property map.
		String query =  "Select Location.ItemId as ItemId, Content, Longitude, Latitude" +
						", Location.Name" +
						", Keyword" +
						", ImageFileName" +
						", ImageUrl" +
						", PropertyName" +
						", Value" +
						" from Location" +
		    			" LEFT OUTER JOIN ItemLocation ON Location.ItemId = ItemLocation.LocationId" +
		    			" LEFT OUTER JOIN Item ON Location.ItemId = Item._id" + 
		    			" LEFT OUTER JOIN ItemSubItem ON ChildId = Item._id" + 
		    			" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID " +
		    			"LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id " +
		    			"INNER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId " +
						"WHERE ItemSubItem.Path Like '" + "%" + "/" + mapId + "/" + "%' "+
		    			"ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG,"query:"+query);
		return handleLocationItemResults(query);
	}
	/**
	 * Returns the locations in the map that have 1 or more of the specified keywords, as ampItems
	 * @param mapId
	 * @param keywords
	 */
	public static List<Item> getLocationsAsItemsForMap(int mapId,String[] keywords){
		// Combines the path filter of getLocationsForMap with the keyword list from
		// getKeywordString. There are no property columns, so the items' maps stay empty.
		String query =  "Select Location.ItemId as ItemId, Content, Longitude, Latitude" +
						", Location.Name" +
						", Keyword" +
						", ImageFileName" + 
						", ImageUrl" + 
						" from Location" +
		    			" LEFT OUTER JOIN ItemLocation ON Location.ItemId = ItemLocation.LocationId" +
		    			" LEFT OUTER JOIN Item ON Location.ItemId = Item._id" + 
		    			" LEFT OUTER JOIN ItemSubItem ON ChildId = Item._id" + 
		    			" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID " +
		    			"LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id " +
						"WHERE ItemSubItem.Path Like '" + "%" + "/" + mapId + "/" + "%' "+
						"AND Keyword IN ("+getKeywordString(keywords)+") "+
		    			"ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG,"query:"+query);
		return handleLocationItemResults(query);
	}
	/**
	 * These are locations that are directly associated with the map.
	 * @param mapId
	 */
	public static List<AmpLocation> getDirectLocationsForMap(int mapId){
		// Matches ParentId exactly, so only locations whose item is a direct child of the map come
		// back, not deeper ones.
		String query =  "Select Location.ItemId as ItemId, Longitude, Latitude" +
						", Location.Name" +
						", Keyword" +
						", ImageFileName" + 
						", ImageUrl" + 
						" from Location" +
		    			" LEFT OUTER JOIN ItemLocation ON Location.ItemId = ItemLocation.LocationId" +
		    			" LEFT OUTER JOIN Item ON Location.ItemId = Item._id" + 
		    			" LEFT OUTER JOIN ItemSubItem ON ChildId = Item._id" + 
		    			" LEFT OUTER JOIN ItemKeywords on Location.ItemId = ItemKeywords.ItemID " +
		    			"LEFT OUTER JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id " +
						"WHERE ItemSubItem.ParentId = "+ mapId +" "+
		    			"ORDER BY Location.Name COLLATE NOCASE";
		Log.d(TAG,"query:"+query);
		return handleLocationResults(query);
	}
	
	/**
	 * Takes no lock; the caller holds it, as getPbnSliderMenuForMap does. Columns are read by
	 * position: _id, Name, PropertyName, Value. A new SliderItem starts whenever the id differs
	 * from the previous row. The LinkedHashMap keeps the order in which ids first appear, which is
	 * Rank order, and putting the same id again does not move it.
	 */
	public static Map<Integer,SliderItem> getSliderButtons(DatabaseService database, int mapId){
		String query =  "Select Item._id, Item.Name, PropertyName, Value from Item" + 
		" INNER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId" +
		" LEFT OUTER JOIN ItemSubItem ON ItemSubItem.ChildId = Item._id" +
		" WHERE ((Item.ItemType='menu' AND (ItemExtraProperties.PropertyName='sliderbuttonon' OR ItemExtraProperties.PropertyName = 'sliderbuttonoff')) OR (Item.ItemType='locationcategory' AND (ItemExtraProperties.PropertyName='normaliconurl' OR ItemExtraProperties.PropertyName = 'pressediconurl')))" +
		" AND ItemSubItem.ParentId = ?" +
		" ORDER BY Rank";

		Map<Integer,SliderItem> buttons = new LinkedHashMap<Integer, SliderItem>();
		Cursor cursor = database.rawQuery(query,Integer.toString(mapId));
		Log.d(TAG,"have " + cursor.getCount() + " rows");
		SliderItem button = null;
		//_id, Item.Name, PropertyName, Value
		while(cursor.moveToNext()){
			int id = cursor.getInt(0);
			if(button == null || button.getId() != id){
				button = new SliderItem();
				button.setId(id);
				button.setName(cursor.getString(1));
			}
			String property = cursor.getString(2);
			String value = cursor.getString(3);
			// 'sliderbuttonon' and 'pressediconurl' set the pressed image. The query admits only
			// two other names, 'sliderbuttonoff' and 'normaliconurl', and those set the unpressed
			// one.
			if(property.equals("sliderbuttonon") || property.equals("pressediconurl")){				
				button.setPressedDrawable(ImageFinder.getDrawable(value));
			}
			else{
				button.setUnpressedDrawable(ImageFinder.getDrawable(value));
			}
			
			buttons.put(id, button);
		}
		return buttons;
	}
	
	
	/**
	 * Only the id lookup runs under the lock. Each linked item id is then turned into a full Item
	 * through ItemManager.getItemForId, one call per row, in cursor order.
	 */
	public static List<Item> getAllItemsForLocationId(int locationId){
		List<Item> items = new ArrayList<Item>();
		DatabaseService database = DatabaseManager.getMainDatabase();
		Cursor cursor = null;
		try{
			database.lock();
			String query = "Select ItemId" +
							" FROM ItemLocation" +
							" WHERE LocationId = ?";
			cursor = database.rawQuery(query,Integer.toString(locationId));
			
			Log.d(TAG,"have " + cursor.getCount() + " rows");
		}
		finally{
			database.unlock();
		}
		while(cursor.moveToNext()){
			items.add(ItemManager.getItemForId(cursor.getInt(cursor.getColumnIndex("ItemId"))));
		}
		return items;
		
	}
	
	/**
	 * Returns null, not an empty map, when the map has no slider buttons. Markers are set after
	 * the lock is released, with one getCustomMapMarker call per button.
	 */
	public static Map<Integer, SliderItem> getPbnSliderMenuForMap(int mapId, Drawable defPin, int markerSize){
		DatabaseService db = DatabaseManager.getMainDatabase();
		Map<Integer, SliderItem> buttons;
		try{
			db.lock();
			buttons = getSliderButtons(db, mapId);
			if(buttons == null || buttons.keySet().size() == 0){
				return null;
			}
		}
		finally{
			db.unlock();
		}
		for(SliderItem item : buttons.values()){
			item.setMarker(getCustomMapMarker(item.getId(),defPin,markerSize));
		}
		Log.d(TAG,"is buttons nulls?"+(buttons==null));
		return buttons;
	}
	/**
	 * Clears each button's current locations and refills them with the locations of its child
	 * items that fall inside bounds. A button whose list is still null gets one on its first
	 * addLocation.
	 */
	public static void populateLocations(Map<Integer,SliderItem> buttons, MapBounds bounds){
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			StringBuilder inClause = new StringBuilder("children.ParentId in (");
			boolean hasButtons = false;
			for(SliderItem button : buttons.values()){
				List<AmpLocation> locations = button.getLocations();
				if(locations != null){ // if we've hit locations already
					locations.clear();
				}
				hasButtons = true;
				inClause.append(button.getId()).append(",");
			}
			// Removes the trailing comma. With no buttons it removes the "(" instead, and the
			// clause is then dropped, so the query filters by bounds alone. Example: buttons 3 and
			// 8 give "children.ParentId in (3,8) AND".
			inClause.deleteCharAt(inClause.length()-1);
			if(hasButtons){
				inClause.append(") AND");
			}
			else{
				inClause = new StringBuilder("");
			}
			// BETWEEN includes both ends and takes the lower limit first, so south and west are
			// passed as the lower limits.
			String query =  new StringBuilder("Select ParentId, Location.ItemId, Location.Name, Latitude, Longitude, ImageUrl")
						.append(" from Item")
		    			.append(" LEFT OUTER JOIN Location ON Location.ItemId = Item._id")
		    			.append(" LEFT OUTER JOIN ItemSubItem as Children ON Location.ItemId = Children.ChildId")
		    			.append("  WHERE ")
						.append(inClause)
		    			.append(" Latitude BETWEEN ")
		    			.append(bounds.getSouthBound())
		    			.append(" AND ")
		    			.append(bounds.getNorthBound())
		    			.append(" AND Longitude BETWEEN ")
		    			.append(bounds.getWestBound())
		    			.append(" AND ")
		    			.append(bounds.getEastBound())
		    			.append(" ORDER BY ParentId, Children.rank ASC").toString();
			Log.d(TAG,"query:"+query);
			Cursor cursor = database.rawQuery(query);
			SliderItem button = null; 
			Log.d(TAG,"have " + cursor.getCount() + " rows");
			while(cursor.moveToNext()){
				int pId = cursor.getInt(0);
				// Rows are sorted by ParentId, so the button is looked up only when the parent
				// changes. Rows whose parent is not in the map are skipped.
				if(button == null || button.getId() != pId){
					button = buttons.get(pId);
					if(button == null){
						continue;
					}
				}
				int itemId = cursor.getInt(1);
				// Skips a row whose location is the one just added to this button, so repeated
				// rows do not create consecutive duplicates.
				if(itemId != button.getLastLocationId()){
					String name = cursor.getString(2);
					float lat = cursor.getFloat(3);
					float lng = cursor.getFloat(4);
					
					AmpLocation loc = new AmpLocation(name,lat, lng, itemId);
					String imageUrl = cursor.getString(5);
					loc.setIconPath(imageUrl);
					button.addLocation(loc);
				}
				

			}
			cursor.close();
		}
		finally{
			database.unlock();
		}
	}

	/**
	 * Returns the slider buttons for the map in rank order, keyed by item id, with their
	 * icons, locations and markers set.
	 * @param mapId
	 * @param categoryIds ids of the categories to show, or null for all categories of the map
	 */
	public static Map<Integer, SliderItem> getSliderMenuForMap(int mapId, List<String> categoryIds, Drawable defPin, int markerSize, int iconSize)
	{
		// The rank map is rebuilt on every call.
		ranks = new TreeMap<Integer, SliderItem>();
		String extraWhere = "";
		// null limits the menu to direct children of the map. A non-empty list selects those item
		// ids whatever their parent; for example, ["4","9"] gives "AND Item._id IN (4,9) ". An
		// empty list returns an empty map without querying.
		if(categoryIds == null){
			extraWhere = "AND ItemSubItem.ParentId = " + mapId + " ";
		}
		else if(categoryIds.size() > 0){
			extraWhere = "AND Item._id IN (";
			for(String item:categoryIds){
				extraWhere += item + ",";
			}
			extraWhere = extraWhere.substring(0, extraWhere.length()-1) + ") ";
		}
		else{
			return new HashMap<Integer, SliderItem>();
		}
		// Each row pairs a button with one of its icon properties and one child location. A button
		// with 2 icon rows and 3 child locations therefore gives 6 rows, all sharing its Rank.
		String sliderQuery =  "Select Item._id, Item.Name as ItemName, PropertyName, Value, Location.ItemId, Longitude, Latitude, Location.Name, ChildItem.ImageUrl, ItemSubItem.Rank" +
				" from Item" +
    			" LEFT OUTER JOIN ItemSubItem ON ItemSubItem.ChildId = Item._id" + 
    			" LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId" + 
    			" LEFT OUTER JOIN ItemSubItem as Children ON Item._id = Children.ParentId " +
    			"LEFT OUTER JOIN Item as ChildItem ON Children.childId = ChildItem._id " +
    			"LEFT OUTER JOIN Location ON Location.ItemId = ChildItem._id " +
    			"WHERE "+
    			"((Item.ItemType='menu' AND (PropertyName='sliderbuttonon' OR PropertyName = 'sliderbuttonoff')) "+
    			"OR (Item.ItemType='locationcategory' AND (PropertyName='normaliconurl' OR PropertyName = 'pressediconurl'))) "+
    			extraWhere+
    			"ORDER BY ItemSubItem.Rank";

		Log.d(TAG,"query:"+sliderQuery);
		

		Map<Integer,SliderItem> buttons;
		DatabaseService database = DatabaseManager.getMainDatabase();
		try{
			database.lock();
			Cursor cursor = database.rawQuery(sliderQuery);
			SliderItem button = null; 
			boolean hasPressed = false;
			boolean hasUnpressed = false;
			//_id, Item.Name, PropertyName, Value, LocationId, Longitude, Latitude, Location.Name, ImageUrl, Rank
			while(cursor.moveToNext()){
				StringBuilder current = new StringBuilder();
				for(int i=0; i<cursor.getColumnCount(); i++){
					current.append(cursor.getString(i)).append("|");
				}
				int id = cursor.getInt(0);
				// A new button starts when the id changes, which resets the flags that track which
				// icons it has.
				if(button == null || button.getId() != id){
					button = new SliderItem();
					hasPressed = false;
					hasUnpressed = false;
					button.setId(id);
					button.setName(cursor.getString(1));
				}
				int itemId = cursor.getInt(4);
				// The child location from this row is added unless it is the one last added to
				// this button. fromRow reads the child's Location.Name and ImageUrl columns.
				if(itemId != button.getLastLocationId()){
					AmpLocation loc = fromRow(cursor, itemId);
					button.addLocation(loc);
				}
				String property = cursor.getString(2);
				if(property != null){
					// Icons are loaded only until both are set, so later rows of the same button
					// do not fetch the images again. The file name is the text after the last "/";
					// for example, "icons/menu/on.png" gives "on.png". It is passed with the full
					// value and iconSize to ImageFinder.
					if(!hasPressed || !hasUnpressed){
						String value = cursor.getString(3);
						String fileName = value.substring(value.lastIndexOf("/")+1);
						Drawable drawable = ImageFinder.getDrawable(fileName,value, iconSize);
						if(property.equals("sliderbuttonon") || property.equals("pressediconurl")){
							button.setPressedDrawable(drawable);
							hasPressed = true;
						}
						else{
							button.setUnpressedDrawable(drawable);
							hasUnpressed = true;
						}
					}
				}
				// Rank keys the button. All rows of a button share its rank, so the last put wins,
				// and two buttons with the same rank leave only the later one.
				ranks.put(cursor.getInt(9), button);
			}
			cursor.close();
		}
		finally{
			database.unlock();
		}
		// order by rank
		Map<Integer, SliderItem> map = new LinkedHashMap<Integer, SliderItem>();
		buttons = map;
	    // Rebuilds the result in ascending rank order, keyed by button id.
	    Set<Integer> mKeys = ranks.keySet();
        for(Integer key: mKeys){
        	SliderItem item = ranks.get(key);
        	int id = item.getId();
            map.put(id, item);
        }

		// Topic filtering works on a copy, listTemp, so buttons can be removed while map is
		// iterated. The first pass gathers the TopicId of every button gated by content access.
		// The second pass decides, for each gated button, whether to remove it.
		if(LibraryApplication.getAppDomainSettingBoolean("EnableTopicSubscriptionContentAccess",false)){

			Map<Integer, SliderItem> listTemp = new LinkedHashMap<Integer, SliderItem>(buttons);
			
			List<Integer> items = TopicUtils.getSubscribed();
			List<String> listTopics = new ArrayList<>();
			for (Map.Entry<Integer, SliderItem> entry : map.entrySet()) 
			{
				SliderItem sliderItem = entry.getValue();
				if (null != sliderItem)
				{
					Item item = ItemManager.getItemForId(sliderItem.getId());	
					if(item.getItemExtraPropertyBool("EnableTopicSubscriptionContentAccess", false))
					{
						String topicSubscriptionContentConfigString = item.getItemExtraProperty("TopicSubscriptionContentConfig");
						if(!Utils.isNullOrEmpty(topicSubscriptionContentConfigString))
						{
							try 
							{
								JSONObject jsonObject = new JSONObject(topicSubscriptionContentConfigString);
								listTopics.add(jsonObject.getString("TopicId"));
							} catch (JSONException e) 
							{
								// Config JSON that fails to parse is logged, and its button adds
								// no topic.
								e.printStackTrace();
							}
							
						}
					}
				}
			}
			
			for (Map.Entry<Integer, SliderItem> entry : map.entrySet()) 
			{
				
				SliderItem sliderItem = entry.getValue();
				if (null != sliderItem)
				{
					Item item = ItemManager.getItemForId(sliderItem.getId());	
					if(item.getItemExtraPropertyBool("EnableTopicSubscriptionContentAccess", false))
					{
						String topicSubscriptionContentConfigString = item.getItemExtraProperty("TopicSubscriptionContentConfig");
						if(!Utils.isNullOrEmpty(topicSubscriptionContentConfigString))
						{
							try 
							{
								JSONObject jsonObject = new JSONObject(topicSubscriptionContentConfigString);
								
								boolean visibility = jsonObject.getBoolean("Visibility");
								boolean subscriptionStatus = jsonObject.getBoolean("SubscriptionStatus");
								String topicId = jsonObject.getString("TopicId");
								boolean isDelete = false;
								boolean toDeleteItem = false;
								// Checks each subscribed item's "topicid" against this button's
								// config.
								for(int i=0;i<items.size();i++ )
								{
									
									Item item2 = ItemManager.getItemForId(items.get(i));
									
									String topicIDForTopic = item2.getItemExtraProperty("topicid");
									
									if(null != topicIDForTopic){
										
										Log.d(TAG, "topicIDForTopic="+topicIDForTopic+"---subscriptionStatus="+subscriptionStatus+"--visibility="+visibility+"--subscribedItems="+items.size());
										// Removes the button when its topic is subscribed and
										// SubscriptionStatus differs from Visibility. For example,
										// with SubscriptionStatus true and Visibility false, the
										// button is hidden once the user subscribes to that topic.
										if(topicIDForTopic.equalsIgnoreCase(topicId)&&(((subscriptionStatus&&!visibility)||(!subscriptionStatus&&visibility)))){
											//remove slider item from view
											if(listTemp.containsKey(sliderItem.getId())){
												listTemp.remove(sliderItem.getId());							
											}
										}
									
										// Once any subscribed topic belongs to some slider button,
										// isDelete stays true and later misses no longer set
										// toDeleteItem, while a later hit clears it. So
										// toDeleteItem ends true only when some subscribed item
										// has a topicid and none of them is among the buttons'
										// topics. Example: subscriptions A and C against button
										// topics A and B keep the button.
										if(listTopics.contains(topicIDForTopic)){
											toDeleteItem = false;
											isDelete = true;
										}else{
											if(!isDelete){
												toDeleteItem = true;
											}
										}
									
									}
								}
								
								// This removal applies to every gated button, whatever its own
								// topic.
								if(toDeleteItem){
									
									//remove slider item from view
									if(listTemp.containsKey(sliderItem.getId())){
										listTemp.remove(sliderItem.getId());							
									}
								}
					
								//with no subscriptions, hide items that are not meant to be visible without one
								if(items.size()==0 && ((subscriptionStatus&&visibility)||(!subscriptionStatus&&!visibility))){
									
									//remove slider item from view
									if(listTemp.containsKey(sliderItem.getId())){
										listTemp.remove(sliderItem.getId());							
									}
								}
								
							} catch (JSONException e) 
							{
								// A missing Visibility, SubscriptionStatus or TopicId key throws
								// before the topic loop, so that button stays in the menu.
								e.printStackTrace();
							}
							
						}
					}
				}
			}
			
			// Replaces the result with the filtered copy, keeping rank order.
			map =  new LinkedHashMap<Integer, SliderItem>(listTemp);
			buttons = map;
		}
		
		// Markers are set only on the buttons that remain after filtering.
		Collection<SliderItem> values = map.values();
		for(SliderItem item : values){
			item.setMarker(getCustomMapMarker(item.getId(),defPin, markerSize));
		}
		return buttons;
	}


	/**
	 * Takes the marker size from the item's "mappinmaxdimension" setting. Its default of -1 makes
	 * the three-argument version keep the default pin at its own size.
	 */
	public static Drawable getCustomMapMarker(Integer itemId, Drawable defMarker){
		int markerSize = -1;
		markerSize = SettingsManager.getIntegerSetting(itemId, "mappinmaxdimension", markerSize);
		return getCustomMapMarker(itemId, defMarker, markerSize);
	}

	/**
	 * The marker must be a BitmapDrawable; any other Drawable type makes the cast throw
	 * ClassCastException.
	 */
	public static Bitmap getCustomMapBitmap(Integer itemId, Drawable defMarker, int markerSize){
		BitmapDrawable theDrawable = (BitmapDrawable)getCustomMapMarker(itemId, defMarker, markerSize);
		return theDrawable.getBitmap();
	}
	
	/**
	 * Tries three sources in order: the item's own "mappinpath" setting, then the MapPinPath
	 * property of the parent of LocationDelegate.landmarkId (not of itemId), then a scaled copy of
	 * defMarker. A source is used only if ImageFinder returns a drawable for it.
	 */
	public static Drawable getCustomMapMarker(Integer itemId, Drawable defMarker, int markerSize){
		Drawable customMarker;
		String url = SettingsManager.getStringSetting(itemId, "mappinpath", "");
		if(!url.equals("")){
			String fileName = url.substring(url.lastIndexOf("/")+1);
			customMarker = ImageFinder.getDrawable(fileName, url, markerSize);
			if(customMarker != null){
				return customMarker;
			}
		}
		
		int parentId = ItemManager.getParentIdForItem(LocationDelegate.landmarkId);
		if(parentId > 0){
			Item parent = ItemManager.getItemForId(parentId);
			if(parent != null){
				url = parent.getItemExtraProperty("MapPinPath");
				if(url != null){
					String fileName = url.substring(url.lastIndexOf("/")+1);
					customMarker = ImageFinder.getDrawable(fileName, url, markerSize);
					if(customMarker != null){
						return customMarker;
					}
				}
			}
		}

		// Scales the default pin to the requested width and keeps its aspect ratio: a 64×96 pin
		// with markerSize 32 gives scale 0.5 and a 32×48 bitmap. markerSize 0 or below keeps scale
		// 1. defMarker must be a BitmapDrawable for the cast below.
		float scale = markerSize > 0 ? (float)markerSize / defMarker.getIntrinsicWidth() : 1f;
		Log.d(TAG,"creating location marker with default. scale by "+scale);
		customMarker = new BitmapDrawable(LibraryApplication.context.getResources(), Bitmap.createScaledBitmap(((BitmapDrawable)defMarker).getBitmap(), (int)(defMarker.getIntrinsicWidth()*scale), (int)(defMarker.getIntrinsicHeight()*scale), true));
		return customMarker;
	}
	
	
	/**
	 * A menu entry of the map slider: an Item that carries its pressed and unpressed icons, the
	 * marker drawn for its locations, and the locations filled in by the slider loaders. The
	 * selection flag, filter group and keyword are only stored and read here.
	 */
	public static class SliderItem extends Item{
		/**
		 *  ------------------------------------------
		 *  - SliderItem				      		 -
		 *  ------------------------------------------
		 *  - drawables -> marker, on, off 			 -
		 *  - ampLocations						  	 -
		 *  - super.name 						  	 -
		 */
		private static final long serialVersionUID = 5482769821948404237L;
		private static final String TAG = "SliderItem";
		private Drawable pressedDrawable;
		private Drawable unpressedDrawable;
		private List<AmpLocation> locations;
		private Drawable marker;
		private boolean isSelected;
		private String filterGroup;
		private String keyword;
		public Drawable getPressedDrawable() {
			return pressedDrawable;
		}
		public void setPressedDrawable(Drawable pressedDrawable) {
			this.pressedDrawable = pressedDrawable;
		}
		public Drawable getUnpressedDrawable() {
			return unpressedDrawable;
		}
		public void setUnpressedDrawable(Drawable unpressedDrawable) {
			this.unpressedDrawable = unpressedDrawable;
		}
		/**
		 * The list is created on the first add, so getLocations returns null until a location has
		 * been added.
		 */
		public void addLocation(AmpLocation location){
			if(locations == null){
				locations = new ArrayList<AmpLocation>();
			}
			locations.add(location);
		}
		public List<AmpLocation> getLocations() {
			return locations;
		}
		/**
		 * The loaders compare this with each new row's location id to skip consecutive repeats. It
		 * returns -1 while the button has no locations.
		 */
		public int getLastLocationId(){
			if(locations == null || locations.size() == 0){
				return -1;
			}
			return locations.get(locations.size()-1).getItemId();
		}
		
		public void printLocations(){
			if(locations == null){
				Log.d(TAG,"NONE");
			}
			else{
				for(AmpLocation loc : locations){
					Log.d(TAG,"location: "+loc.getName());
				}
			}
		}
		public boolean isSelected() {
			return isSelected;
		}
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
		public Drawable getMarker() {
			return marker;
		}
		public void setMarker(Drawable marker) {
			this.marker = marker;
		}
		public String getFilterGroup() {
			return filterGroup;
		}
		public void setFilterGroup(String filterGroup) {
			this.filterGroup = filterGroup;
		}
		public String getKeyword() {
			return keyword;
		}
		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
	}

	/**
	 * Holds a button id with its on and off values as plain strings.
	 */
	public static class SliderButton {
		int id;
		String sliderButtonOn;
		String sliderButtonOff;

		public SliderButton(int id)
		{
			this.id = id;
		}
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getSliderButtonOff() {
			return sliderButtonOff;
		}
		public void setSliderButtonOff(String sliderButtonOff) {
			this.sliderButtonOff = sliderButtonOff;
		}
		public String getSliderButtonOn() {
			return sliderButtonOn;
		}
		public void setSliderButtonOn(String sliderButtonOn) {
			this.sliderButtonOn = sliderButtonOn;
		}
	}

}
