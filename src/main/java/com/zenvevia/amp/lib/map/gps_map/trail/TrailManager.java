/*
 * Reads park trail items from the main database and turns each item's stored KML into placemarks
 * and a route. It merges these with per-trail visibility flags kept in the user database's
 * TrailVisibility table. getTrailsForPark and getVisibleTrails first take a snapshot of every
 * visibility row through getTrailVisibility. They then lock the main database before the user
 * database while walking the park's items, and insert a visible row for any trail not in the
 * snapshot. Visibility is stored as text and read back with Boolean.parseBoolean, so "True",
 * "true" and "false" all round-trip. The XML helpers build a fresh SAX parser per call and return
 * null on any parse failure.
 */
package com.zenvevia.amp.lib.map.gps_map.trail;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TrailManager
{
	private static final String TAG = "TrailManager";

	/**
	 * Answers whether at least one trail item has a parkid property equal to parkId; only
	 * existence matters, so LIMIT 1 keeps the query to one row and the cursor is stepped once.
	 */
	public static boolean hasTrails(int parkId)
	{
	    String query2 = "SELECT Item.* FROM ItemExtraProperties JOIN Item ON ItemExtraProperties.ItemId = Item._id WHERE PropertyName = 'parkid' AND ItemType = 'geographicannotation' AND Value = ? LIMIT 1";
	    boolean hasTrails = false;
		Log.d(TAG, "query is "+query2);

		DatabaseService database = DatabaseManager.getMainDatabase();
		try
		{
			database.lock();
			Cursor results = database.rawQuery(query2, Integer.toString(parkId));

			Log.d(TAG, "getTrailsForPark has " + results.getCount() + " results");
			if (results.moveToNext())
			{
				hasTrails = true;
			}
			results.close();
		}
		finally
		{
			database.unlock();
		}
		return hasTrails;
	}
	
	/**
	 * Unlike the park overload this ignores parkid: any geographicannotation item counts, as long
	 * as it has at least one ItemExtraProperties row, since the join drops items with none.
	 */
	public static boolean hasTrails()
	{
		String query = "SELECT Item.* FROM ItemExtraProperties JOIN Item ON ItemExtraProperties.ItemId = Item._id WHERE ItemType = 'geographicannotation' LIMIT 1";
		boolean hasTrails = false;
		Log.d(TAG, "query is "+query);

		DatabaseService database = DatabaseManager.getMainDatabase();
		try
		{
			database.lock();
			Cursor results = database.rawQuery(query);

			Log.d(TAG, "getTrailsForPark has " + results.getCount() + " results");
			if (results.moveToNext())
			{
				hasTrails = true;
			}
			results.close();
		}
		finally
		{
			database.unlock();
		}
		return hasTrails;
	}

	public static List<Trail> getTrailsForPark(int parkId)
	{
		// Snapshot taken before the locks below; getTrailVisibility takes and releases the user
		// database lock itself, and rows inserted during the loop are not added to this map.
		Map<Integer, TrailHolder> allTrails = getTrailVisibility();

		List<Trail> theTrails = new ArrayList<Trail>();
		String query = "SELECT Item.* FROM ItemExtraProperties JOIN Item ON ItemExtraProperties.ItemId = Item._id WHERE PropertyName = 'parkid' AND ItemType = 'geographicannotation' AND Value = ?";
		Log.d(TAG, "query is "+query);

		DatabaseService main = DatabaseManager.getMainDatabase();
		DatabaseService user = DatabaseManager.getUserDatabase();
		
		try
		{
			// Main is locked before user here and in getVisibleTrails, and the finally block
			// releases both even if a query or the parse throws.
			main.lock();
			user.lock();
			Cursor results = main.rawQuery(query, Integer.toString(parkId));

			Log.d(TAG, "getTrailsForPark has " + results.getCount() + " results");
			while (results.moveToNext())
			{
				String kmlData = results.getString(results.getColumnIndex("Content"));
				// A null list means the KML could not be parsed, so the item is skipped and no
				// visibility row is written for it.
				List<NavigationDataSet> navigationDataSetList = getNavigationDataSet(kmlData);
				if (navigationDataSetList == null)
					continue;
				String trailName = results.getString(results.getColumnIndex("Name"));
				int trailId = results.getInt(results.getColumnIndex("_id"));
				// Only the first parsed data set supplies the trail's placemarks and route.
				Trail trail = new Trail(trailId, trailName, navigationDataSetList.get(0).getPlacemarks(), navigationDataSetList.get(0).getRoutePlacemark());

				// A trail seen for the first time defaults to visible and gets a stored row, which
				// gives setTrailVisibility a row to update later.
				if (!allTrails.containsKey(trailId))
				{
					ContentValues values = new ContentValues();
					values.put("ItemId", trailId);
					values.put("Visible", "True");
					user.insert("TrailVisibility", values);

					trail.setVisible(true);
				}
				else
				{
					TrailHolder trailHolder = allTrails.get(trailId);
					trail.setVisible(trailHolder.visible);
				}
				
				String trailImageUrl = results.getString(results.getColumnIndex("ImageUrl"));
				String trailImageFileName = results.getString(results.getColumnIndex("ImageFileName"));
				trail.setImageUrl(trailImageUrl);
				trail.setImageFileName(trailImageFileName);
				
				theTrails.add(trail);
			}
			results.close();
		}
		finally
		{
			main.unlock();
			user.unlock();
		}

		return theTrails;
	}

	public static void setAllTrailVisibility(boolean visible)
	{
		DatabaseService database = DatabaseManager.getUserDatabase();
		try
		{
			database.lock();
			ContentValues values = new ContentValues();
			values.put("Visible", Boolean.toString(visible));

			// A null where clause updates every TrailVisibility row; trails with no row yet are
			// untouched and are still inserted as visible when first loaded.
			database.update("TrailVisibility", values, null);
		}
		finally
		{
			database.unlock();
		}
	}

	public static void setTrailVisibility(int trailItemId, boolean visible)
	{
		Log.d(TAG, "setting trail: "+trailItemId+" visibility:"+visible);
		DatabaseService database = DatabaseManager.getUserDatabase();
		try
		{
			database.lock();

			ContentValues values = new ContentValues();
			values.put("Visible", Boolean.toString(visible));

			// Only updates an existing row; a trail never loaded through getTrailsForPark or
			// getVisibleTrails has no row, so updated is 0 and nothing is stored.
			int updated = database.update("TrailVisibility", values, "ItemId=?", Integer.toString(trailItemId));
			Log.d(TAG, "updated "+updated+" rows");
		}
		finally
		{
			database.unlock();
		}
	}

	/**
	 * Builds trails the same way getTrailsForPark does, including inserting default rows for
	 * unseen trails, but returns only those whose flag is true; a trail seen for the first time is
	 * therefore always included.
	 */
	public static List<Trail> getVisibleTrails(int parkId)
	{
		Map<Integer, TrailHolder> allTrails = getTrailVisibility();

		List<Trail> theTrails = new ArrayList<Trail>();
		String query = "SELECT Item.* FROM ItemExtraProperties JOIN Item ON ItemExtraProperties.ItemId = Item._id WHERE PropertyName = 'parkid' AND ItemType = 'geographicannotation' AND Value = ?";
		DatabaseService main = DatabaseManager.getMainDatabase();
		DatabaseService user = DatabaseManager.getUserDatabase();
		
		try
		{
			main.lock();
			user.lock();
			
			Cursor results = main.rawQuery(query, Integer.toString(parkId));

			while (results.moveToNext())
			{
				String kmlData = results.getString(results.getColumnIndex("Content"));
				List<NavigationDataSet> navigationDataSetList = getNavigationDataSet(kmlData);
				if (navigationDataSetList == null)
					continue;
				String trailName = results.getString(results.getColumnIndex("Name"));
				int trailId = results.getInt(results.getColumnIndex("_id"));
				Trail trail = new Trail(trailId, trailName, navigationDataSetList.get(0).getPlacemarks(), navigationDataSetList.get(0).getRoutePlacemark());

				if (!allTrails.containsKey(trailId))
				{
					ContentValues values = new ContentValues();
					values.put("ItemId", trailId);
					values.put("Visible", "True");
					user.insert("TrailVisibility", values);
					trail.setVisible(true);
				}
				else
				{
					TrailHolder trailHolder = allTrails.get(trailId);
					trail.setVisible(trailHolder.visible);
				}

				String trailImageUrl = results.getString(results.getColumnIndex("ImageUrl"));
				String trailImageFileName = results.getString(results.getColumnIndex("ImageFileName"));
				trail.setImageUrl(trailImageUrl);
				trail.setImageFileName(trailImageFileName);

				if (trail.isVisible())
					theTrails.add(trail);
			}
			results.close();
		}
		finally
		{
			main.unlock();
			user.unlock();
		}

		return theTrails;
	}

	public static Map<Integer, TrailHolder> getTrailVisibility()
	{
		Map<Integer, TrailHolder> oldTrails = new HashMap<Integer, TrailHolder>();

		String visQuery = "Select ItemId, Visible from TrailVisibility";
		DatabaseService user = DatabaseManager.getUserDatabase();
		
		try
		{
			user.lock();
			Cursor visCursor = user.rawQuery(visQuery);

			while (visCursor.moveToNext())
			{
				TrailHolder trail = new TrailHolder();
				// Column indices follow the SELECT order, 0 for ItemId and 1 for Visible;
				// parseBoolean treats anything but a case-insensitive "true", null included, as
				// false.
				trail.itemId = visCursor.getInt(0);
				trail.visible = Boolean.parseBoolean(visCursor.getString(1));

				// If several rows share an ItemId, the last one the cursor returns wins.
				oldTrails.put(trail.itemId, trail);
			}
			visCursor.close();
		}
		finally
		{
			user.unlock();
		}

		return oldTrails;
	}

	/**
	 * Parses KML text with NavigationSaxHandler; any exception, such as a malformed document or a
	 * null string, is logged and null is returned instead.
	 */
	public static List<NavigationDataSet> getNavigationDataSet(String kmlData)
	{
		List<NavigationDataSet> result = null;
		try
		{
			/* Get a SAXParser from the SAXParserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			/* Create a new ContentHandler and apply it to the XML-Reader. */
			NavigationSaxHandler navSax2Handler = new NavigationSaxHandler();
			xr.setContentHandler(navSax2Handler);

			InputSource in = new InputSource();
			in.setCharacterStream(new StringReader(kmlData));

			xr.parse(in);

			// The handler now provides the parsed data.
			result = navSax2Handler.getParsedData();
		}
		catch (Exception e)
		{
			Log.e(TAG, "error with kml xml", e);
		}

		return result;
	}

	/**
	 * Stream form of the parser; the bytes are decoded as UTF-8, and failures are handled the same
	 * way, returning null.
	 */
	public static List<NavigationDataSet> getNavigationDataSet(InputStream kmlData)
	{
		List<NavigationDataSet> result = null;
		try
		{
			/* Get a SAXParser from the SAXParserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			/* Create a new ContentHandler and apply it to the XML-Reader. */
			NavigationSaxHandler navSax2Handler = new NavigationSaxHandler();
			xr.setContentHandler(navSax2Handler);

			InputSource in = new InputSource();
			in.setByteStream(kmlData);
			in.setEncoding("UTF-8");

			xr.parse(in);

			// The handler now provides the parsed data.
			result = navSax2Handler.getParsedData();
		}
		catch (Exception e)
		{
			Log.e(TAG, "error with kml xml", e);
		}

		return result;
	}

	/**
	 * Same SAX pattern with NavigationStyleSaxHandler, yielding styles keyed by string, or null on
	 * any failure.
	 */
	public static Map<String, NavigationStyle> getNavigationStyle(String styleData)
	{
		Map<String, NavigationStyle> result = null;
		try
		{
			/* Get a SAXParser from the SAXParserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			/* Create a new ContentHandler and apply it to the XML-Reader. */
			NavigationStyleSaxHandler navStyleSax2Handler = new NavigationStyleSaxHandler();
			xr.setContentHandler(navStyleSax2Handler);

			InputSource in = new InputSource();
			in.setCharacterStream(new StringReader(styleData));

			xr.parse(in);

			// The handler now provides the parsed data.
			result = navStyleSax2Handler.getParsedData();
		}
		catch (Exception e)
		{
			Log.e(TAG, "error with kml xml", e);
		}

		return result;
	}

	/**
	 * One TrailVisibility row as read by getTrailVisibility; its fields are package-visible and
	 * filled directly.
	 */
	public static class TrailHolder
	{
		int itemId;

		boolean visible;
	}
}
