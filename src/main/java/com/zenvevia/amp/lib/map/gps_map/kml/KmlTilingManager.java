/*
 * Loads the tiling templates attached to a map from the main database. One query returns a row for
 * each pair of a kmltiling child item of the map and one of its extra properties, ordered by rank.
 * Consecutive rows with the same item id are folded into one KmlTilingInfo. The database lock is
 * held for the whole read and released in a finally block.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;

public class KmlTilingManager {
	public final static String TAG = "KmlTilingManager";
	
	public List<KmlTilingInfo> getTilingTemplates(int mapId) {
		Log.d(TAG,"getting tiling templates for map Id:" + mapId);
		
		KmlTilingInfo currentItem;
		
		List<KmlTilingInfo> tilingInfo = new ArrayList<KmlTilingInfo>();

		DatabaseService db = DatabaseManager.getMainDatabase();
		try{
			db.lock();
			// Testing ItemSubItem.ParentId in WHERE drops rows where that join found no parent, so
			// only children of mapId are returned.
			String query = "Select Item._id, ItemExtraProperties.PropertyName, ItemExtraProperties.Value " +
					"FROM Item LEFT OUTER JOIN ItemSubItem ON Item._id = ItemSubItem.ChildId LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId " +
					"WHERE ItemSubItem.ParentId = ? and Item.ItemType = 'kmltiling' " +
					"ORDER BY ItemSubItem.Rank";
			Log.d(TAG,"tiling query is " + query);
			Cursor cursor = db.rawQuery(query, Integer.toString(mapId));
			Log.d(TAG, "have " + cursor.getCount() + " tiling templates");
			// Rows are grouped by watching for the id to change, starting from 0; an item whose
			// rows are not consecutive is split into several entries.
			int currentItemId = 0;
			currentItem = null;
			
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				if(currentItemId != id)
				{
					currentItem = new KmlTilingInfo();
					currentItem.setItemId(id);
					tilingInfo.add(currentItem);
					currentItemId = id;
				}
				
 				try {
 					String propertyName = cursor.getString(1);
 					String propertyValue = cursor.getString(2);
					
					// items without extra properties come back with a null name from the outer join
					if (propertyName == null) {
						continue;
					}
					
					// Names are matched exactly and case-sensitively, unknown names are ignored,
					// and a repeated name overwrites the earlier value.
					if (propertyName.equals("highlightfillcolor")) {
						currentItem.setHighlightFillColor(propertyValue);
						
					}
					else if (propertyName.equals("kmltilingpackageurl")) {
						currentItem.setUrl(propertyValue);
					}
					else if (propertyName.equals("tiledeletionage")) {
						// A non-numeric value throws NumberFormatException, which skips only this
						// property and leaves the field at its default of 0.
						currentItem.setDaysToDeleteTiles((Integer.parseInt(propertyValue)));
					}
					else if (propertyName.equals("cachezoomlevel")) {
						currentItem.setMaxCacheZoomLevel((Integer.parseInt(propertyValue)));
					}
					else if (propertyName.equals("tilesouthbound")) {
						currentItem.setSouthBound((Double.parseDouble(propertyValue)));
					}
					else if (propertyName.equals("tilenorthbound")) {
						currentItem.setNorthBound((Double.parseDouble(propertyValue)));
					}
					else if (propertyName.equals("tileeastbound")) {
						currentItem.setEastBound((Double.parseDouble(propertyValue)));
					}
					else if (propertyName.equals("tilewestbound")) {
						currentItem.setWestBound((Double.parseDouble(propertyValue)));
					}
				} catch (NumberFormatException e) {
					
				}
			
			}
		}
		finally{
			db.unlock();
		}
		
		
		Log.d(TAG,"Returning list of size " + tilingInfo.size());
		return tilingInfo;
	}
}
