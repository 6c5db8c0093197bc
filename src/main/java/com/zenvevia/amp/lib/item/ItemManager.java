/*
 * Reads menu items, keywords and properties from the main SQLite database, and per-user favorites,
 * topic subscriptions and filters from the user database, through static methods that wrap each
 * access in lock() and unlock() inside try/finally. Menu lists come from runItemsQuery, which
 * joins Item, ItemSubItem and ItemExtraProperties into one row per item and property. getItems
 * then folds those rows into Item objects and drops some by type and property. Ad-unit lookup
 * climbs the ItemSubItem parent chain, getMenuItems and getItemsForIds filter by topic
 * subscription, and the static isDoNotShow flag changes what getItems keeps.
 */
package com.zenvevia.amp.lib.item;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.PackageInfo;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.Bookmark;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the static isDoNotShow flag the class keeps no state, and getRootItemsNonStatic is
 * its single instance method.
 */
public class ItemManager {

    /**
     * Tag for most log lines; TAG2 prefixes the ad-unit trace lines.
     */
    private static String TAG = "ItemManager";
    private static String TAG2 = "DFP-ItemManager";

    /**
     * Read by every getItems call: while false, items carrying donotshow=true are removed from
     * results, and setIsDoNotShow changes it for all later calls.
     */
    private static boolean isDoNotShow = false;

    /**
     * Returns the number in the last segment of a slash-separated path, or 0 when the path is
     * null, empty or that segment does not parse. Example: "/12/34/56/" loses one leading and one
     * trailing slash to give "12/34/56", splits into 12, 34 and 56, and returns 56. A segment such
     * as "-7" parses to -7. A path of just "/" trims to an empty string, splits into one empty
     * segment and yields 0 through the caught NumberFormatException.
     */
    public static int getTargetItemIdFromPath(String path) {
        int targetId = 0;

        if (path == null) {
            return targetId;
        }

        if (path.length() <= 0) {
            return targetId;
        }

        if (path.charAt(0) == '/') {
            path = path.substring(1);
        }

        // The length check is needed because a path of just "/" is already empty once the leading
        // slash is removed, and charAt would throw on it.
        if (path.length() > 0 && path.charAt(path.length()-1) == '/') {
            path = path.substring(0, path.length()-1);
        }

        String[] parts = path.split("/");

        try {
            targetId = Integer.valueOf(parts[parts.length-1]);
        }
        catch (NumberFormatException e) {
            //TODO This is very bad idea. Error is eaten. It is not propagated.
        }

        return targetId;
    }

    /*
     * Escapes single quotes so a value can be embedded in a quoted SQL literal
     */
    private static String escapeSqlLiteral(String value) {
        // Doubles each single quote so the value can sit inside '...' in a concatenated statement,
        // e.g. it's becomes it''s. LIKE wildcards such as % and _ are left as they are. A null
        // value is passed back as null.
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /*
     * Loads parents for _item into a List and returns the List
     */
    private static List<Integer> getList(Item _item) {

        // Collects ancestor ids nearest first by repeated single-parent lookups. For an item 40
        // under 30 under 20 under the root parent 0, the list is [30, 20]. An item placed under
        // several parents follows only the one getParentIdForItem picks.
        List<Integer> list = new ArrayList<Integer>();
        Item item = _item;

        while (item != null) {

            int id = item.getId();
            Integer parentId = getParentIdForItem(id);
            getItemSubItemIdsForItem(id);
			
			/*
			 * Break out of the loop if there are no parents
			 */
            if (parentId == null) break;
            // 0 is the ParentId of top-level rows and also what getParentIdForItem returns for an
            // item with no ItemSubItem row, so either case ends the walk.
            if (parentId == 0) break;

            /*
             * Request the next item
             */
            list.add(parentId);
            // Only the id of the loaded item is used on the next pass, so the chain moves up one
            // level per iteration.
            item = getItemForId(parentId);
        }

        Log.d(TAG2 + "-getList():", "list=" + list);

        return list;
    } // End getList()

    /**
     * Returns the item's own banneradunitid when it is set. Otherwise it walks the ancestors from
     * getList nearest first and stops at the first one that has a banneradunitid and whose
     * bannerAdUnitInheritance is not exactly "none". Example: parents [30, 20], where 30 has unit
     * A with inheritance none and 20 has unit B with no setting, so A is skipped and B is
     * returned. If no ancestor qualifies, the value read from the last ancestor checked is
     * returned, which is null when that ancestor has no unit.
     */
    public static String getAdUnit(Item _item) {

        Log.d(TAG2 + "-getAdUnit():", "_item=" + _item);

        String ad = null;
        String inh = null;
        String ca = "children";

        ad = _item.getItemExtraProperty("banneradunitid");
        inh = _item.getItemExtraProperty("bannerAdUnitInheritance");
        Log.d(TAG2 + "-getAdUnit():", "ad=" + ad + " inh=" + inh);

        if (inh != null) {
            // The comparison is case-sensitive, because "none".toLowerCase() is just "none"; a
            // value such as "None" leaves inheritance at children.
            if (inh.equals("none".toLowerCase())) {
                ca = "none";
            }
        }
        Log.d(TAG2 + "-getAdUnit():", "inheritance=" + ca);

        if (ad == null) {

            /*
             * Get the List of parents
             */
            final List<Integer> list = getList(_item);

            // A top-level item gets an empty list, so ad stays null. ad is overwritten on every
            // pass, so a unit found on an ancestor that blocks inheritance does not carry over to
            // the next ancestor.
            for (Integer thisId : list) {

                Log.d(TAG + "-getAdUnit():", "Checking id=" + thisId);

                Item item = getItemForId(thisId);
                ad = item.getItemExtraProperty("banneradunitid");

                inh = item.getItemExtraProperty("bannerAdUnitInheritance");
                Log.d(TAG2 + "-getAdUnit():", "ad=" + ad + " inh=" + inh);

                // Reset for each ancestor so that one ancestor's none setting does not carry over
                // to the next.
                ca = "children";
                if (inh != null) {
                    if (inh.equals("none".toLowerCase())) {
                        ca = "none";
                    }
                }
                Log.d(TAG2 + "-getAdUnit():", "id=" + thisId + " ad=" + ad + " inh=" + ca);

                if (ad != null) {
                    if (ca.equals("children")) {
                        Log.d(TAG2 + "-getAd():", "found ad=" + ad);
                        Log.d(TAG2 + "-getAd():", "........ for item=" + _item.getId() + " name=" + _item.getName());
                        break;
                    }
                }

            } // End for loop

        } else {
            Log.d(TAG2 + "-getAd():", "found ad=" + ad);
            Log.d(TAG2 + "-getAd():", ".. for item=" + _item.getId() + " name=" + _item.getName());
        }

        Log.d(TAG2 + "-getAdUnit():", "returning ad=" + ad);

        return ad;

    }

    /**
     * Uses the same ancestor walk as getAdUnit, but only the item itself is checked for
     * HeaderAdUnitId. Ancestors are checked for banneradunitid under the same inheritance rule.
     * Example: an item without HeaderAdUnitId whose parent has banneradunitid A and no inheritance
     * setting returns A, and a HeaderAdUnitId on that parent is never read.
     */
    public static String getCalendarAdUnit(Item _item) {

        Log.d(TAG2 + "-getAdUnit():", "_item=" + _item);

        String ad = null;
        String inh = null;
        String ca = "children";

        ad = _item.getItemExtraProperty("HeaderAdUnitId");
        inh = _item.getItemExtraProperty("bannerAdUnitInheritance");
        Log.d(TAG2 + "-getAdUnit():", "ad=" + ad + " inh=" + inh);

        if (inh != null) {
            if (inh.equals("none".toLowerCase())) {
                ca = "none";
            }
        }
        Log.d(TAG2 + "-getAdUnit():", "inheritance=" + ca);

        if (ad == null) {

            /*
             * Get the List of parents
             */
            final List<Integer> list = getList(_item);

            for (Integer thisId : list) {

                Log.d(TAG + "-getAdUnit():", "Checking id=" + thisId);

                Item item = getItemForId(thisId);
                ad = item.getItemExtraProperty("banneradunitid");

                inh = item.getItemExtraProperty("bannerAdUnitInheritance");
                Log.d(TAG2 + "-getAdUnit():", "ad=" + ad + " inh=" + inh);

                ca = "children";
                if (inh != null) {
                    if (inh.equals("none".toLowerCase())) {
                        ca = "none";
                    }
                }
                Log.d(TAG2 + "-getAdUnit():", "id=" + thisId + " ad=" + ad + " inh=" + ca);

                if (ad != null) {
                    if (ca.equals("children")) {
                        Log.d(TAG2 + "-getAd():", "found ad=" + ad);
                        Log.d(TAG2 + "-getAd():", "........ for item=" + _item.getId() + " name=" + _item.getName());
                        break;
                    }
                }

            } // End for loop

        } else {
            Log.d(TAG2 + "-getAd():", "found ad=" + ad);
            Log.d(TAG2 + "-getAd():", ".. for item=" + _item.getId() + " name=" + _item.getName());
        }

        Log.d(TAG2 + "-getAdUnit():", "returning ad=" + ad);

        return ad;

    } // End getCalendarAdUnit

    /**
     * Looks only at the item's own banneradunitid, with no ancestor walk or inheritance check, and
     * returns null when it is absent.
     */
    private static String getAd(Item _item) {

        Log.d(TAG2 + "-getAd():", "_item=" + _item);

        String ad = null;

        ad = _item.getItemExtraProperty("banneradunitid");

        if (ad != null) {
            Log.d(TAG2 + "-getAd():", "found ad=" + ad);
            return ad;
        }

        return null;
    }

    /**
     * Maps item id to the trimmed property value for each row whose PropertyName equals the
     * lowercased key, so a key of BannerAdUnitId matches rows stored as banneradunitid. An item
     * with more than one matching row keeps the value of the last row read. A null key throws
     * inside the try, and the finally still unlocks.
     */
    public static Map<Integer, String> getItemExtraProperties(String key) {

        DatabaseService database = DatabaseManager.getMainDatabase();

        Map<Integer, String> values = new HashMap<Integer, String>();
        try {
            database.lock();

            Log.d(TAG, "searching for property name:" + key.toLowerCase());

            Cursor c = database.query("ItemExtraProperties", new String[] {"ItemId", "Value"}, "PropertyName = ?", key.toLowerCase());
            while (c.moveToNext()) {
                int itemId = c.getInt(0);
                String val = c.getString(1);
                Log.d(TAG, "putting value:" + val + " at itemId:" + itemId);
                values.put(itemId, val.trim());
            }

            c.close();
        }
        finally {
            database.unlock();
        }
        return values;
    }

    /**
     * Lists the items tagged with any of the keywords, sorted by name. Each keyword is lowercased,
     * escaped and quoted, then joined into an IN list, so ["Food", "it's"] becomes 'food','it''s'.
     * The where clause has no placeholder, so runItemsQuery ignores the parentId of 0 and the
     * match is not limited to one menu.
     */
    public static List<Item> getItemsForKeywords(Context ctx, String[] keywords) {
        Log.d(TAG, "keyword group query");
        String searchString = "";
        for (String keyword : keywords) {
            searchString += "'" + escapeSqlLiteral(keyword.toLowerCase()) + "',";
        }
        // Drops the trailing comma left by the loop; skipped when there are no keywords.
        if (searchString.length() > 0) {
            searchString = searchString.substring(0, searchString.length() - 1);
        }
        String additionalJoin = "JOIN ItemKeywords ON Item._id = ItemKeywords.ItemID JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id ";
        String customWhere = "WHERE Keyword IN (" + searchString + ")";

        DatabaseService database = DatabaseManager.getMainDatabase();
        try {
            database.lock();
            // The join adds one row for each matching keyword of each item, and getItems folds
            // consecutive rows with the same id into one Item.
            return runItemsQuery(database, 0, customWhere, additionalJoin, null, true);

        }
        finally {
            database.unlock();
        }
    }

    /**
     * Returns the keyword text of each Keywords row linked to the item through ItemKeywords, in
     * cursor order; an item with no keywords gives an empty list.
     */
    public static List<String> getKeywordsForItem(int itemId) {
        DatabaseService database = DatabaseManager.getMainDatabase();
        try {
            database.lock();

            String query = "SELECT * from ItemKeywords JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id WHERE ItemKeywords.ItemID = ?";
            Cursor c = database.rawQuery(query, Integer.toString(itemId));
            List<String> values = new ArrayList<String>();

            while (c.moveToNext()) {
                String keyword = c.getString(c.getColumnIndex("Keyword"));
                values.add(keyword);
            }
            c.close();

            return values;
        }
        finally {
            database.unlock();
        }
    }

    /**
     * Lists the children of parentId that have a keyword containing the given text, in rank order.
     * The text is escaped for quotes only, so % and _ inside it act as LIKE wildcards, and
     * SQLite's LIKE ignores ASCII case. The clause holds one ?, which runItemsQuery binds to
     * parentId. The doubled %% is two wildcards and matches the same as one.
     */
    public static List<Item> getMenuItemsForKeyword(Context ctx, int parentId, String keyword) {
        String customWhere = "WHERE ItemSubItem.ParentId=? AND Keyword LIKE '%%" + escapeSqlLiteral(keyword) + "%%'";
        String extraJoin = "JOIN ItemKeywords ON Item._id = ItemKeywords.ItemID JOIN Keywords ON ItemKeywords.KeywordID = Keywords._id ";

        DatabaseService database = DatabaseManager.getMainDatabase();
        try {
            database.lock();
            return runItemsQuery(database, parentId, customWhere, extraJoin, null, false);
        }
        finally {
            database.unlock();
        }
    }

    /**
     * Returns the ParentId of the item's ItemSubItem row, or 0 when it has none. If the item is
     * placed under several parents, the loop keeps overwriting id, so the last row in cursor order
     * wins.
     */
    public static int getParentIdForItem(int childId) {

        int id = 0;

        DatabaseService database = DatabaseManager.getMainDatabase();
        try {
            database.lock();

            Cursor c = database.query("ItemSubItem", new String[] { "ParentId" }, "ChildId=?", new String[] { Integer.toString(childId) }, null, null, null);

            while (c.moveToNext()) {
                id = c.getInt(0);
            }

            c.close();
        }
        finally {
            database.unlock();
        }
        return id;
    }

    /**
     * Returns the ItemSubItem _id of every row that places the item as a child, one for each
     * placement in the tree; the list is empty when the item is not placed anywhere.
     */
    public static List<Integer> getItemSubItemIdsForItem(int id) {
        List<Integer> idList;

        DatabaseService database = DatabaseManager.getMainDatabase();
        try {
            database.lock();

            Cursor c = database.query("ItemSubItem", new String[] { "_id" }, "ChildId=?", new String[] { Integer.toString(id) }, null, null, null);

            idList = new ArrayList<Integer>();
            while (c.moveToNext()) {
                idList.add(c.getInt(0));
            }

            c.close();
        }
        finally {
            database.unlock();
        }
        return idList;
    }

    /**
     * The inverse of getItemSubItemIdsForItem: gives the ChildId of the tree row with the given
     * _id, or 0 when no row has it.
     */
    public static int getItemIdForItemSubItem(int itemSubItem) {

        int answer = 0;

        DatabaseService database = DatabaseManager.getMainDatabase();
        try {
            database.lock();

            Cursor c = database.query("ItemSubItem", new String[] { "ChildId" }, "_id=?", new String[] { Integer.toString(itemSubItem) }, null, null, null);

            if (c.moveToNext()) {
                answer = c.getInt(0);
            }

            c.close();
        }
        finally {
            database.unlock();
        }
        return answer;
    }

    /**
     * Finds a map-type ancestor from the stored Path of the item's first ItemSubItem row. The path
     * is expected to be wrapped in slashes: "/1/5/9/" loses its first and last characters, splits
     * into 1, 5 and 9, and becomes (1,5,9) for an IN query on Item. Returns null when there is no
     * row, the Path is null, or no ancestor is a map. Only the base columns are copied, so the
     * returned Item has no extra properties.
     */
    public static Item getParentMapForChild(int childId) {
        Item parentItem = null;

        DatabaseService database = DatabaseManager.getMainDatabase();
        try {
            database.lock();

            String query = "SELECT Path From ItemSubItem WHERE ChildId=?";
            Log.d(TAG, "query:" + query);
            Log.d(TAG, "using arg:" + childId);

            Cursor c = database.rawQuery(query, Integer.toString(childId));
            Log.d(TAG, "have " + c.getCount() + " results");

            String path = null;
            if (c.moveToNext()) {
                path = c.getString(0);
            }
            // Returning here still runs the finally block, so the lock is released.
            if (path == null) {
                return null;
            }

            String noSlashes = path.substring(1, path.length() - 1);

            String[] parents = noSlashes.split("/");

            StringBuilder inString = new StringBuilder();
            inString.append("(");
            for (String id : parents) {
                inString.append(id).append(",");
            }
            //remove last comma
            inString.deleteCharAt(inString.length()-1);
            inString.append(")");

            // The ids go into the statement as text, so Path must hold only numeric segments
            // between its slashes. Without ORDER BY, which matching map comes first depends on
            // SQLite's row order.
            query = "SELECT * FROM Item WHERE ItemType='map' AND _id IN " + inString;
            Log.d(TAG, "query:" + query);
            c = database.rawQuery(query);
            Log.d(TAG, "have " + c.getCount() + " results");

            int id;
            String name;
            String content;
            String itemType;
            String imageFileName;
            String imageFolderName;
            int imageId;
            String imageUrl;
            // Only the first map row is converted; any other matching maps are ignored.
            if (c.moveToNext()) {

                itemType = c.getString(c.getColumnIndex("ItemType"));
                Item item = new Item();

                id = c.getInt(c.getColumnIndex("_id"));
                item.setId(id);
                imageFileName = c.getString(c.getColumnIndex("ImageFileName"));
                item.setImageFileName(imageFileName);
                imageFolderName = c.getString(c.getColumnIndex("ImageFolderName"));
                item.setImageFolderName(imageFolderName);
                imageId = c.getInt(c.getColumnIndex("ImageId"));
                item.setImageId(imageId);
                imageUrl = c.getString(c.getColumnIndex("ImageUrl"));
                item.setImageUrl(imageUrl);
                item.setItemType(itemType);
                name = c.getString(c.getColumnIndex("Name"));
                item.setName(name);
                content = c.getString(c.getColumnIndex("Content"));
                item.setContent(content);

                parentItem = item;
            }

            c.close();
        }
        finally {
            database.unlock();
        }
        return parentItem;
    }

    /**
     * Uses the same Path-based lookup as getParentMapForChild, restricted to menu items. It walks
     * every matching menu and returns the first one whose MapPinPath property is set. When none
     * has it, the last menu read is returned. It returns null when there is no Path or no ancestor
     * is a menu. The row order comes from SQLite because the query has no ORDER BY.
     */
    public static Item getParentMenuWithPinPath(int childId) {
        Item parentItem = null;

        DatabaseService database = DatabaseManager.getMainDatabase();
        try {
            database.lock();

            String query = "SELECT Path From ItemSubItem WHERE ChildId=?";
            Log.d(TAG, "query:" + query);
            Log.d(TAG, "using arg:" + childId);

            Cursor c = database.rawQuery(query, Integer.toString(childId));
            Log.d(TAG, "have " + c.getCount() + " results");

            String path = null;
            if (c.moveToNext()) {
                path = c.getString(0);
            }
            if (path == null) {
                return null;
            }

            String noSlashes = path.substring(1, path.length() - 1);

            String[] parents = noSlashes.split("/");

            StringBuilder inString = new StringBuilder();
            inString.append("(");
            for (String id : parents) {
                inString.append(id).append(",");
            }

            inString.deleteCharAt(inString.length() - 1);
            inString.append(")");

            query = "SELECT * FROM Item WHERE ItemType='menu' AND _id IN " + inString;
            Log.d(TAG, "query:" + query);
            c = database.rawQuery(query);
            Log.d(TAG, "have " + c.getCount() + " results");

            int id;
            String name;
            String content;
            String itemType;
            String imageFileName;
            String imageFolderName;
            int imageId;
            String imageUrl;
            while (c.moveToNext()) {

                itemType = c.getString(c.getColumnIndex("ItemType"));
                Item item = new Item();

                id = c.getInt(c.getColumnIndex("_id"));
                item.setId(id);
                imageFileName = c.getString(c.getColumnIndex("ImageFileName"));
                item.setImageFileName(imageFileName);
                imageFolderName = c.getString(c.getColumnIndex("ImageFolderName"));
                item.setImageFolderName(imageFolderName);
                imageId = c.getInt(c.getColumnIndex("ImageId"));
                item.setImageId(imageId);
                imageUrl = c.getString(c.getColumnIndex("ImageUrl"));
                item.setImageUrl(imageUrl);
                item.setItemType(itemType);
                name = c.getString(c.getColumnIndex("Name"));
                item.setName(name);
                content = c.getString(c.getColumnIndex("Content"));
                item.setContent(content);

                // the last menu read is returned when none has a MapPinPath
                parentItem = item;

                // The property is looked up for each menu row through the database service while
                // the lock is still held; breaking out leaves parentItem on this menu.
                String mapPinPath = database.getItemExtraProperty(c.getInt(c.getColumnIndex("_id")), "MapPinPath");

                if(mapPinPath != null) {
                    break;
                }
            }

            c.close();
        }
        finally {
            database.unlock();
        }
        return parentItem;
    }

    /*
    TopicsFilteredRSS columns:

	0 - _id
	1 - itemId

	 */

    public static void setFilteredRSS(int itemId, boolean filtered) {

        // Marks or unmarks an item in the user database's TopicsFilteredRSS table. true passes a
        // row with ItemId to insertOrUpdate keyed on ItemId, and false deletes every row with that
        // ItemId. The brackets quote the column name as an SQLite identifier.
        ContentValues values = new ContentValues();
        values.put("[ItemId]", itemId);
        Log.i(TAG, "itemId=" + itemId + " fil=" + filtered);

        DatabaseService database = DatabaseManager.getUserDatabase();
        try {
            database.lock();

            if(filtered) {
                Log.d(TAG, "insert or update itemId " + itemId);
                database.insertOrUpdate("TopicsFilteredRSS", values, "ItemId");
            } else {
                Log.d(TAG, "delete itemId " + itemId);
                database.delete("TopicsFilteredRSS", "ItemId=?", Integer.toString(itemId));
            }

        }
        finally {
            database.unlock();
        }

    }

    /**
     * Returns the ItemId, read by position 1 as in the column list above, of each
     * TopicsFilteredRSS row, skipping any that read as 0. A SQLiteException is logged and the ids
     * gathered before it are returned.
     */
    public static List<Integer> getFilteredRSS(){

        DatabaseService database = DatabaseManager.getUserDatabase();
        List<Integer> itemIDs = new ArrayList<Integer>();

        try {
            database.lock();
            String q = "SELECT * FROM TopicsFilteredRSS";
            Cursor cursor = database.rawQuery(q);
            Log.d(TAG, "cursor.count=" + cursor.getCount() + " itemIds");
            int itemID;
            while (cursor.moveToNext()) {
                itemID = cursor.getInt(1);
                if (itemID != 0) {
                    itemIDs.add(itemID);
                }
            }
            cursor.close();
        } catch (SQLiteException s) {
            Log.e(TAG, "error retrieving topicsfiltered");
        } finally {
            database.unlock();
        }

        Log.i(TAG, "filteredRSS itemIDs=" + itemIDs);
        return itemIDs;
    }

    /**
     * Removes every row from TopicsFilteredEvents in the user database.
     */
    public static void deleteFilteredEvents() {

        DatabaseService database = DatabaseManager.getUserDatabase();

        try {
            database.lock();

            database.deleteAll("TopicsFilteredEvents");
        }
        finally {
            database.unlock();
        }

    }

    /**
     * Works the same way as setFilteredRSS but on TopicsFilteredEvents: true inserts or updates
     * the ItemId row and false deletes it.
     */
    public static void setFilteredEvents(int itemId, boolean filtered) {
        Log.i(TAG, "setFiltered()");
        ContentValues values = new ContentValues();
        values.put("[ItemId]", itemId);

        Log.i(TAG, "itemId=" + itemId + " fil=" + filtered);
		DatabaseService database = DatabaseManager.getUserDatabase();
		try {
			database.lock();

        if(filtered) {
            Log.d(TAG, "insert or update itemId " + itemId);
            database.insertOrUpdate("TopicsFilteredEvents", values, "ItemId");
        } else {
            Log.d(TAG, "delete itemId " + itemId);
            database.delete("TopicsFilteredEvents", "ItemId=?", Integer.toString(itemId));
        }

		}
		finally {
			database.unlock();
		}

    }

    /**
     * Reads ItemId by position 1 from each TopicsFilteredEvents row and skips 0; a SQLiteException
     * is logged and the ids read before it are returned.
     */
    public static List<Integer> getFilteredEvents(){

        Log.i(TAG, "getFilteredEvents()");

        DatabaseService database = DatabaseManager.getUserDatabase();
        List<Integer> itemIDs = new ArrayList<Integer>();

        try {
            database.lock();
            String q = "SELECT * FROM TopicsFilteredEvents";
            Cursor cursor = database.rawQuery(q);
            Log.d(TAG, "yy have " + cursor.getCount() + " itemIds");
            int itemID;
            while (cursor.moveToNext()) {
                itemID = cursor.getInt(1);
                Log.i(TAG, "yy itemID=" + itemID);
                if (itemID != 0) {
                    itemIDs.add(itemID);
                }
            }
            cursor.close();
        } catch (SQLiteException s) {
            Log.e(TAG, "error retrieving topicsfiltered");
        } finally {
            database.unlock();
        }

        Log.i(TAG, "yy itemIDs=" + itemIDs);
        return itemIDs;
    }


    /**
     * Adds the item's row to TopicsSubscribed in the user database when sel is true, keyed on
     * ItemId, and deletes it when sel is false.
     */
    public static void setSubscribed(int itemId, boolean sel) {
        Log.i(TAG, "yy setSubscribed()");
        ContentValues values = new ContentValues();
        values.put("[ItemId]", itemId);

        Log.i(TAG, "yy itemId=" + itemId + " sel=" + sel);
		DatabaseService database = DatabaseManager.getUserDatabase();
		try {
			database.lock();

            if(sel) {
                Log.d(TAG, "insert or update itemId " + itemId);
                database.insertOrUpdate("TopicsSubscribed", values, "ItemId");
            } else {
                Log.d(TAG, "delete itemId " + itemId);
                database.delete("TopicsSubscribed", "ItemId=?", Integer.toString(itemId));
            }

		} finally {
			database.unlock();
		}

    }

    /**
     * Returns the non-zero ItemId values, read at position 1, of all TopicsSubscribed rows; on
     * SQLiteException it logs the error and returns what was collected.
     */
    public static List<Integer> getSubscribed(){

        Log.i(TAG, "yy getSubscribed()");

        DatabaseService database = DatabaseManager.getUserDatabase();
        List<Integer> itemIDs = new ArrayList<Integer>();

        try {
            database.lock();
            String q = "SELECT * FROM TopicsSubscribed";
            Cursor cursor = database.rawQuery(q);
            Log.d(TAG, "yy have " + cursor.getCount() + " itemIds");
            int itemID;
            while (cursor.moveToNext()) {
                itemID = cursor.getInt(1);
                Log.i(TAG, "yy itemID=" + itemID);
                if (itemID != 0) {
                    itemIDs.add(itemID);
                }
            }
            cursor.close();
        } catch (SQLiteException s) {
            Log.e(TAG, "error retrieving subscribed");
        } finally {
            database.unlock();
        }

        Log.i(TAG, "yy itemIDs=" + itemIDs);
        return itemIDs;
    }

    /*
     * Builds the query that returns every column of every item in the menu defined by a parent id.
     * Additional tables may be joined to the query with the extraJoinTablesStatement parameter.
     * Additional columns may be selected with the addSelect parameter.
     * The default where clause, used when customWhereClause is null or blank, is "WHERE ItemSubItem.ParentId = ?".
     */
    public static String getItemsQuery(String customWhereClause,
                                       String extraJoinTablesStatement,
                                       String addSelect,
                                       boolean sortByName) {

        // Builds the same statement text as runItemsQuery but does not run it and leaves out the
        // TUTORIAL exclusion, so a caller that runs it must bind parentId itself when the where
        // clause contains a ?.
        final String where;
        if (customWhereClause != null && customWhereClause.trim().length() > 0) {
            where = customWhereClause;
        } else {
            where = "WHERE ItemSubItem.ParentId = ?";
        }

        if (where.contains("?")) {
        }

        final String addSel;
        if (addSelect != null && addSelect.trim().length() > 0) {
            // Example: an addSelect of "Favorites._id AS FavoriteId" gives ", Favorites._id AS
            // FavoriteId ", which lands after ParentId in the column list.
            addSel = ", " + addSelect + " ";
        } else {
            addSel = " ";
        }

        final String addSource;
        if (extraJoinTablesStatement != null && extraJoinTablesStatement.trim().length() > 0) {
            addSource = extraJoinTablesStatement;
        } else {
            addSource = "";
        }

        String sort;
        // Rank order is the default; sortByName switches the order to Item.Name.
        sort = "ORDER BY ItemSubItem.Rank";
        if (sortByName) {
            sort = "ORDER BY Item.Name";
        }

        // Columns 0 to 7 are in the order parseItem reads by position, and 8 and 9 are the
        // property pair getItems reads, so reordering them breaks both. The LEFT OUTER JOIN yields
        // one row per item and property, and a single row with null property columns for an item
        // that has none.
        final String query = "SELECT "
                + "Item._id, "
                + "Item.Name, "
                + "Item.Content, "
                + "Item.ItemType, "
                + "Item.ImageFileName, "
                + "Item.ImageFolderName,"
                + "Item.ImageId, "
                + "Item.ImageUrl, "
                + " ItemExtraProperties.PropertyName, "
                + "ItemExtraProperties.Value, "
                + "ItemSubItem._id as TreeId, "
                + "ItemSubItem.ParentId"
                + addSel
                + "FROM Item "
                + "JOIN ItemSubItem on Item._id = ItemSubItem.ChildId "
                + "LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId "
                + addSource
                + where
                + " "
                + sort;
        return query;
    }

    /**
     * Adds (favorite true) or deletes (false) the Favorites row for an item id in the user
     * database, keyed on ItemId.
     */
    public static void setFavorite(int itemId, boolean favorite) {

        ContentValues values = new ContentValues();
        values.put("[ItemId]", itemId);

        DatabaseService database = DatabaseManager.getUserDatabase();
        try {
            database.lock();

            if(favorite) {
                Log.d(TAG, "insert or update itemId " + itemId);
                database.insertOrUpdate("Favorites", values, "ItemId");
            } else {
                Log.d(TAG, "delete itemId " + itemId);
                database.delete("Favorites", "ItemId=?", Integer.toString(itemId));
            }
        }
        finally {
            database.unlock();
        }
    }

    /**
     * Inserts or updates a Favorites row holding Url and Name, keyed on Url, or deletes every row
     * with that Url when favorite is false.
     */
    @Deprecated
    public static void setFavorite(String url, String name, boolean favorite) {

        ContentValues values = new ContentValues();
        values.put("[Url]", url);
        values.put("[Name]", name);

        DatabaseService database = DatabaseManager.getUserDatabase();
        try {
            database.lock();

            if(favorite) {
                database.insertOrUpdate("Favorites", values, "Url");
            } else {
                database.delete("Favorites", "Url=?", url);
            }

        }
        finally {
            database.unlock();
        }

    }

    /**
     * Reads _id, Url and Name from every Favorites row, in the positions parseBookmark expects. On
     * SQLiteException the bookmarks read so far are returned. That return inside the catch still
     * runs the finally, so the lock is released.
     */
    public static List<Item> getBookmarks() {
        List<Item> favorites = new ArrayList<Item>();
        DatabaseService database = DatabaseManager.getUserDatabase();
        String query = "SELECT Favorites._id, Url, Name from Favorites";
        try {
            database.lock();
            Cursor cursor = database.rawQuery(query);
            Log.d(TAG, "have " + cursor.getCount() + " bookmarks");
            while (cursor.moveToNext()) {
                Bookmark fav = parseBookmark(cursor);
                favorites.add(fav);
            }
            cursor.close();
        } catch (SQLiteException s) {
            Log.e(TAG, "error retrieving bookmarks");
            return favorites;
        } finally {
            database.unlock();
        }
        return favorites;
    }

    /**
     * Copies the first eight columns by position, so the cursor must start with _id, Name,
     * Content, ItemType, ImageFileName, ImageFolderName, ImageId and ImageUrl in that order.
     * TreeId, ParentId and FavoriteId are read by name, and only when present, since
     * getColumnIndex returns -1 for a missing column. A FavoriteId above 0 marks the item
     * favorite; the left join in getMenuItemsWithFavoriteStatus leaves it null for items without a
     * Favorites row.
     */
    public static Item parseItem(Cursor cursor) {

        Item item = new Item();

        item.setId(cursor.getInt(0));
        item.setName(cursor.getString(1));
        item.setContent(cursor.getString(2));
        item.setItemType(cursor.getString(3));
        item.setImageFileName(cursor.getString(4));
        item.setImageFolderName(cursor.getString(5));
        item.setImageId(cursor.getInt(6));
        item.setImageUrl(cursor.getString(7));

        int tree = cursor.getColumnIndex("TreeId");
        if (tree > -1) {
            item.setTreeId(cursor.getInt(tree));
        }
        int parent = cursor.getColumnIndex("ParentId");
        if (parent > -1) {
            item.setParentId(cursor.getInt(parent));
        }
        int favoriteId = cursor.getColumnIndex("FavoriteId");
        if (favoriteId > -1) {
            int id = cursor.getInt(favoriteId);
            if (id > 0) {
                item.setFavorite(true);
            } else {
                item.setFavorite(false);
            }
        }

        return item;
    }

    /**
     * Reads _id, Url and Name at positions 0, 1 and 2, matching the select in getBookmarks.
     */
    public static Bookmark parseBookmark(Cursor cursor) {
        Bookmark item = new Bookmark();
        item.setId(cursor.getInt(0));
        item.setUrl(cursor.getString(1));
        item.setName(cursor.getString(2));
        return item;
    }

    /*
     * Return the menu items which are children of parentItemID
     */
    public static List<Item> getMenuItemsWithFavoriteStatus(int parentItemID) {
        // Attaches the user database to the main one so the extra join can name the user
        // database's Favorites table, then lists the children of parentItemID in rank order. The
        // extra FavoriteId column lets parseItem set each item's favorite flag.
        final List<Item> results;
        DatabaseService database = DatabaseManager.getMainDatabase();
        final String addSource = "LEFT OUTER JOIN " + DatabaseManager.getUserDbName() + ".Favorites ON Item._id = Favorites.ItemId ";
        final String addSelect = "Favorites._id AS FavoriteId";
        try {
            database.lock();
            database.attachDatabase(DatabaseManager.getUserDatabase());

            results = runItemsQuery(database, parentItemID, null, addSource, addSelect, false);
        }
        finally {
            database.unlock();
        }
        return results;
    }

    /**
     * Loads a full Item for the ItemId in column 1 of every Favorites row. getItemForId takes the
     * main database lock while the user database lock is still held. It returns a blank Item for
     * an id with no Item row, so such rows still add an entry.
     */
    public static List<Item> getAllFavorites() {

        DatabaseService database = DatabaseManager.getUserDatabase();
        List<Item> results = new ArrayList<Item>();
        String query = "SELECT * from Favorites";
        try {
            database.lock();
            Cursor cursor = database.rawQuery(query);
            while (cursor.moveToNext()) {
                cursor.getInt(0);
                int itemId = cursor.getInt(1);
                Item item = getItemForId(itemId);
                results.add(item);
            }
        }
        finally {
            database.unlock();
        }

        return results;
    }

    /*
     * returns the collection of root level items for the data source
     */
    public static List<Item> getRootItems() {

        // Finds the root by taking the ChildId of the ItemSubItem rows whose ParentId is 0,
        // keeping the last one read, and returns that root's children in rank order. With no such
        // row rootItem stays 0, and the second query asks for children of 0, finds none, and gives
        // an empty list.
        final List<Item> results;

        int rootItem = 0;

        DatabaseService database = DatabaseManager.getMainDatabase();

        Log.d("LoadingActivity-getRootItems:", "--database=" + database.getDatabaseName());

        try {
            database.lock();

            Cursor cursor = database.query("ItemSubItem", new String[] { "ChildId" }, "ParentId=?", Integer.toString(0));

            while (cursor.moveToNext()) {
                rootItem = cursor.getInt(0);
            }

            cursor.close();

            results = runItemsQuery(database, rootItem, null, null, null, false);
        }
        finally {
            database.unlock();
        }
        return results;
    }
    /**
     * Instance form of getRootItems, with the same root lookup and query but without the
     * database-name log line.
     */
    public List<Item> getRootItemsNonStatic() {

        final List<Item> results;

        int rootItem = 0;

        DatabaseService database = DatabaseManager.getMainDatabase();

        try {
            database.lock();

            Cursor cursor = database.query("ItemSubItem", new String[] { "ChildId" }, "ParentId=?", Integer.toString(0));

            while (cursor.moveToNext()) {
                rootItem = cursor.getInt(0);
            }

            cursor.close();

            results = runItemsQuery(database, rootItem, null, null, null, false);
        }
        finally {
            database.unlock();
        }
        return results;
    }

    /*
     * returns the collection of menu items which are children of parentItemId but does not include header menu items.
     * This query is most suitable for use with populating Menu and grid layouts.
     */
    public static List<Item> getMenuItemsNoHeaders(int parentItemID) {

        // Obtains the database through getDatabase(false) and waits until it is ready. If that
        // throws IOException the method returns null rather than an empty list, so callers must
        // check for null. Its query does not apply the TUTORIAL exclusion that runItemsQuery adds.
        final List<Item> results;

        // get the main database ...
        DatabaseService database = null;
        try {
            database = DatabaseManager.getDatabase(false);
            database.waitForDatabaseReady();
        } catch (IOException e) {
            return null;
        }
        // query the database ...
        try {
            database.lock();

            results = runItemsQueryNoHeaders(database, parentItemID);
        }
        finally {
            database.unlock();
        }
        return results;
    }

    /*
     * Returns a collection of Items which match the search string value.
     * Only location, page and event results are returned.
     */
    public static List<Item> getGlobalSearchResults(String searchValue) {

        // Matches items of type location, page or event whose name, content or a keyword contains
        // the search text, sorted by name. A keyword starting with $ never counts as a match,
        // though the same item can still match on name or content. The text is escaped for quotes
        // only, so % and _ in it act as wildcards.
        final List<Item> results;

        String safeSearchValue = escapeSqlLiteral(searchValue);

        DatabaseService database = DatabaseManager.getMainDatabase();
        try {
            database.lock();

            // Each item comes back once for each keyword and property combination, and getItems
            // folds consecutive rows with the same id. The select has no TreeId or ParentId
            // column, so parseItem leaves those unset, and Keyword sits at position 10, which
            // getItems does not read.
            final String query = "SELECT "
                    + "Item._id, "
                    + "Item.Name, "
                    + "Item.Content, "
                    + "Item.ItemType, "
                    + "Item.ImageFileName, "
                    + "Item.ImageFolderName,"
                    + "Item.ImageId, "
                    + "Item.ImageUrl, "
                    + "ItemExtraProperties.PropertyName, "
                    + "ItemExtraProperties.Value, "
                    + "Keywords.Keyword "
                    + "FROM Item "
                    + "LEFT OUTER JOIN ItemKeywords on ItemKeywords.ItemID = Item._id "
                    + "LEFT OUTER JOIN Keywords on ItemKeywords.KeywordID = Keywords._id "
                    + "LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId "
                    + "WHERE (Item.Name LIKE '%%"
                    + safeSearchValue
                    + "%%' OR Item.Content LIKE '%%"
                    + safeSearchValue
                    + "%%' OR (Keywords.Keyword LIKE '%%"
                    + safeSearchValue
                    + "%%' AND Keywords.Keyword NOT LIKE '$%%')) "
                    + "AND (Item.ItemType = 'location' OR Item.ItemType='page' OR Item.ItemType='event') "
                    + "ORDER BY Item.Name";
            Log.d(TAG, "Query: " + query);

            final Cursor cursor = database.rawQuery(query);
            results = getItems(cursor);
        }
        finally {
            database.unlock();
        }
        return results;
    }
    /*
     * Return the menu items which are children of parentItemID.
     */
    public static List<Item> getMenuItems(int parentItemID) {

        // Lists the children of parentItemID in rank order and returns null when the database
        // cannot be obtained. When the EnableTopicSubscriptionContentAccess app setting is on,
        // items with that property enabled are then filtered against the subscribed topic list
        // using their TopicSubscriptionContentConfig JSON.
        List<Item> results1;

        DatabaseService database = null;
        try {
            database = DatabaseManager.getDatabase(false);
            database.waitForDatabaseReady();
        } catch (IOException e) {
            return null;
        }
        try {
            database.lock();

            results1 = runItemsQuery(database, parentItemID, null, null, null, false);

        }
        finally {
            database.unlock();

        }

        if (LibraryApplication.getAppDomainSettingBoolean("EnableTopicSubscriptionContentAccess", false)) {
            // Removals go to this copy so results1 can still be walked by index without its
            // entries shifting.
            List<Item> listTemp = new ArrayList<Item>(results1);
            List<Integer> subscribed = TopicUtils.getSubscribed();
            List<String> topicIdList = new ArrayList<String>();

            // First pass: gathers the TopicId of every configured item whose JSON parses and has
            // one. An item with bad JSON or no TopicId is left out, and only its stack trace is
            // printed.
            for (int i = 0; i < results1.size(); i++) {
                Item item = results1.get(i);
                if (item != null) {
                    boolean isTopicSubscriptionEnabled = item.getItemExtraPropertyBool("EnableTopicSubscriptionContentAccess", false);
                    if (isTopicSubscriptionEnabled) {
                        String jsonString = item.getItemExtraProperty("TopicSubscriptionContentConfig");
                        if(!Utils.isNullOrEmpty(jsonString)){
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                 topicIdList.add(jsonObject.getString("TopicId"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Second pass, deciding removal for each configured item. With subscriptions present,
            // a subscribed topic whose topicid equals the item's TopicId, ignoring case, removes
            // the item when SubscriptionStatus and Visibility differ. With no subscriptions, the
            // item is removed when the two flags are equal. Example: {TopicId A, Visibility true,
            // SubscriptionStatus true} is hidden while nothing is subscribed and kept once topic A
            // is subscribed.
            for (int i = 0; i < results1.size(); i++) {
                Item item = results1.get(i);
                if (item != null) {
                    boolean isTopicSubscriptionEnabled = item.getItemExtraPropertyBool("EnableTopicSubscriptionContentAccess", false);
                    if (isTopicSubscriptionEnabled) {
                        String jsonString = item.getItemExtraProperty("TopicSubscriptionContentConfig");
                        if(!Utils.isNullOrEmpty(jsonString)){
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                boolean visibility = jsonObject.getBoolean("Visibility");
                                boolean subscriptionStatus = jsonObject.getBoolean("SubscriptionStatus");
                                String topicId = jsonObject.getString("TopicId");
                                boolean isDeleteTemp = false;
                                boolean isDelete = false;

                                for (int j = 0; j < subscribed.size(); j++) {
                                    // Each subscribed id costs one getItemForId query for every
                                    // configured item in the list.
                                    Item topic = getItemForId(subscribed.get(j));
                                    String topicIdTemp = topic.getItemExtraProperty("topicid");
                                    if(topicIdTemp != null){
                                        Log.d(TAG, "topicIDForTopic="+topicIdTemp+"---subscriptionStatus="+subscriptionStatus+"--visibility="+visibility+"--subscribedItems="+subscribed.size());
                                        if(topicIdTemp.equalsIgnoreCase(topicId)) {
                                            if ((subscriptionStatus && !visibility) || (!subscriptionStatus && visibility)) {
                                                if(listTemp.contains(item)) {
                                                    listTemp.remove(item);
                                                }
                                            }
                                        }
                                        // Once any subscribed topic's id is in topicIdList,
                                        // isDelete stays true and isDeleteTemp can no longer be
                                        // set. isDeleteTemp therefore ends true only when at least
                                        // one subscribed topic has a topicid and none of those ids
                                        // is in the list, and in that case the item is removed.
                                        // This contains check is case-sensitive, unlike the
                                        // equalsIgnoreCase match above.
                                        if(topicIdList.contains(topicIdTemp)){
                                            isDeleteTemp = false;
                                            isDelete = true;
                                        } else if(!isDelete) {
                                            isDeleteTemp = true;
                                        }
                                    }
                                }

                                if(isDeleteTemp && listTemp.contains(item)){
                                    listTemp.remove(item);
                                }
                                // This rule is the reverse of the subscribed case: here equal
                                // flags hide the item, while there differing flags hide it once
                                // its topic is subscribed.
                                if (subscribed.size() == 0){
                                    if ((subscriptionStatus && visibility) || (!subscriptionStatus && !visibility)) {
                                        if(listTemp.contains(item)) {
                                            listTemp.remove(item);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A config missing Visibility, SubscriptionStatus or TopicId
                                // throws before any removal for this item, so the item stays in
                                // the list.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            results1 = new ArrayList<Item>(listTemp);
        }

        return results1;
    }

    /*
     * Return the menu items which are children of parentItemID which are Header or Media items.
     */
    public static List<Item> getMediaItemsWithHeader(int parentItemID) {

        final List<Item> results;

        DatabaseService database = DatabaseManager.getMainDatabase();
        try {
            database.lock();
            // The clause carries one ?, so runItemsQuery binds parentItemID to it and still
            // appends its TUTORIAL exclusion after it.
            final String where1 = "WHERE (Item.ItemType='header' OR Item.ItemType='media') AND ItemSubItem.ParentId = ?";

            results = runItemsQuery(database, parentItemID, where1, null, null, false);
        }
        finally {
            database.unlock();
        }
        return results;
    }

    /**
     * Builds a two-level menu. Each child of parentItemID becomes a key, kept in rank order by the
     * LinkedHashMap, and maps to its own children, excluding header and imageheader items. Returns
     * null if the database cannot be obtained and an empty map when parentItemID has no children.
     * Unlike getMenuItems it does not call waitForDatabaseReady.
     */
    public static Map<Item, List<Item>> getAccordionMenuItem(int parentItemID) {

        Map<Item, List<Item>> results = new LinkedHashMap<Item, List<Item>>();
        DatabaseService database;
        try {
            database = DatabaseManager.getDatabase(false);
        } catch (IOException e) {
            return null;
        }

        try {
            database.lock();

            List<Item> parentItemsList = runItemsQuery(database, parentItemID, null, null, null, false);
            if (parentItemsList.isEmpty()) {
                // This early return still runs the finally block and releases the lock.
                return results;
            }
            Map<Integer, Item> idToParentItem = new HashMap<Integer, Item>();
            StringBuilder parentItemIds = new StringBuilder();
            for (Item item : parentItemsList) {
                results.put(item, new ArrayList<Item>());
                idToParentItem.put(item.getId(), item);
                // Example: first-level ids 10 and 11 give "10,11," here, and "10,11" once the
                // trailing comma is removed below.
                parentItemIds.append(item.getId() + ",");
            }
            parentItemIds.deleteCharAt(parentItemIds.length()-1);

            // This clause has no ?, so the 0 passed as parentId is not bound, and the IN list
            // fetches all second-level rows in a single query.
            String where = "WHERE ItemSubItem.ParentId in (" + parentItemIds.toString() + ") AND Item.ItemType != 'header' AND Item.ItemType != 'imageheader'";
            List<Item> childItemsList = runItemsQuery(database, 0, where, null, null, false);
            for (Item childItem : childItemsList) {
                // Each child is filed under the parent whose id equals the ParentId column of its
                // row. Children keep rank order within each list because the single query is
                // sorted by Rank.
                Item parentItem = idToParentItem.get(childItem.getParentId());
                results.get(parentItem).add(childItem);
            }
        }
        finally {
            database.unlock();
        }

        return results;
    }

    /**
     * Returns the plain rank-ordered children of parentItemID, or null when the database cannot be
     * obtained; it does not call waitForDatabaseReady.
     */
    public static List<Item> getChallengeMenuItem(int parentItemID) {

        List<Item> results = null;
        DatabaseService database;
        try {
            database = DatabaseManager.getDatabase(false);
        } catch (IOException e) {
            return results;
        }

        try {
            database.lock();

            results = runItemsQuery(database, parentItemID, null, null, null, false);
        }
        finally {
            database.unlock();
        }

        return results;
    }


    /*
     * This query returns every column of every item in the menu defined by parentId.
     * Additional tables may be joined to the query with the extraJoinTablesStatement parameter.
     * Additional columns may be selected with the addSelect parameter.
     * The default where clause, used when customWhereClause is null or blank, is "WHERE ItemSubItem.ParentId = ?".
     * If the where clause contains a ? placeholder, parentId is bound to it; otherwise the query runs without arguments.
     */
    private static List<Item> runItemsQuery(final DatabaseService database,
                                            final int parentId,
                                            final String customWhereClause,
                                            final String extraJoinTablesStatement,
                                            final String addSelect,
                                            boolean sortByName) {
        // Callers hold the database lock around this call. getItems builds the whole list and
        // closes the cursor before this method returns.
        final String where;
        if (customWhereClause != null && customWhereClause.trim().length() > 0) {
            where = customWhereClause;
        } else {
            where = "WHERE ItemSubItem.ParentId = ?";
        }

        final boolean addArgs;
        // A where clause containing ? gets parentId bound as its single argument. One without a ?,
        // such as an IN list, runs with no arguments and parentId is ignored.
        if (where.contains("?")) {
            addArgs = true;
        } else {
            addArgs = false;
        }
        final String addSel;
        if (addSelect != null && addSelect.trim().length() > 0) {
            addSel = ", " + addSelect + " ";
        } else {
            addSel = " ";
        }
        final String addSource;
        if (extraJoinTablesStatement != null && extraJoinTablesStatement.trim().length() > 0) {
            addSource = extraJoinTablesStatement;
        } else {
            addSource = "";
        }
        String sort;
        sort = "ORDER BY ItemSubItem.Rank";
        if (sortByName) {
            sort = "ORDER BY Item.Name";
        }
        // Column positions 0 to 9 are fixed: parseItem reads 0 to 7 and getItems reads the
        // property pair at 8 and 9, so any addSelect columns must follow them, as they do here.
        // The appended AND clause needs a non-empty WHERE, which the default clause provides.
        final String query = "SELECT "
                + "Item._id, "
                + "Item.Name, "
                + "Item.Content, "
                + "Item.ItemType, "
                + "Item.ImageFileName, "
                + "Item.ImageFolderName,"
                + "Item.ImageId, "
                + "Item.ImageUrl, "
                + " ItemExtraProperties.PropertyName, "
                + "ItemExtraProperties.Value, "
                + "ItemSubItem._id as TreeId, "
                + "ItemSubItem.ParentId"
                + addSel
                + "FROM Item "
                + "JOIN ItemSubItem on Item._id = ItemSubItem.ChildId "
                + "LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId "
                + addSource
                + where
                + " "
				/*
				 * ensure any TUTORIAL items are excluded ...
				 */
                + "AND UPPER(Item.ItemType) != 'TUTORIAL' "
                + sort;
        Log.d(TAG, "Query: " + query + " with arg " + parentId);
        final Cursor cursor;
        if (addArgs) {
            cursor = database.rawQuery(query, Integer.toString(parentId));
        } else {
            cursor = database.rawQuery(query);
        }

        // getItems merges only consecutive rows with the same item id into one Item.
        return getItems(cursor);
    }


    /*
     * This query returns every column of every item in the menu defined by parentId except for header or imageheader items.
     */
    private static List<Item> runItemsQueryNoHeaders(DatabaseService database, int parentItemID) {

        // ParentId and TreeId come after the property pair in the opposite order to runItemsQuery,
        // which makes no difference because parseItem reads both by name. There is no TUTORIAL
        // exclusion here.
        String query = "SELECT Item._id, Item.Name, Item.Content, Item.ItemType, Item.ImageFileName, "
                + "Item.ImageFolderName,Item.ImageId, Item.ImageUrl, ItemExtraProperties.PropertyName, "
                + "ItemExtraProperties.Value, ItemSubItem.ParentId, ItemSubItem._id as TreeId  "
                + "FROM Item JOIN ItemSubItem on Item._id = ItemSubItem.ChildId "
                + "LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId "
                + "WHERE ItemSubItem.ParentId = ? AND Item.ItemType != 'header' AND Item.ItemType != 'imageheader' "
                + "ORDER BY ItemSubItem.Rank";

        Log.d(TAG, "Query: " + query + " with arg " + parentItemID);

        Cursor cursor = database.rawQuery(query, Integer.toString(parentItemID));

        return getItems(cursor);
    }

    /*
     * Returns a list of Items from a cursor which returns all the columns from the Item table as well as the ItemExtraProperties PropertyName and Value columns
     *
     */
    private static List<Item> getItems(Cursor cursor) {

        // Folds the one-row-per-property cursor into Items. A new Item starts whenever an included
        // row's id differs from the previous included id, and later rows with that id only add
        // properties. Rows whose ItemType fails includeItem are skipped entirely. Some properties
        // drop the item from the list and others set display fields. The cursor is closed at the
        // end, while the caller's lock is left as it was.
        List<Item> items = new ArrayList<Item>();

        int itemId = 0;
        Item item = null;
        String itemType = "";

        // Looked up once per call and used by the store-support checks below.
        boolean isAmazonBuild = PackageInfo.installedFromAmazonAppStore();
        while (cursor.moveToNext()) {

            itemType = cursor.getString(3);


            if (includeItem(itemType)) {

                int thisId = cursor.getInt(0);
                // itemId starts at 0, so the first included row always creates an Item unless its
                // id is 0.
                if (itemId != thisId) {

                    itemId = thisId;

                    item = parseItem(cursor);
                    item.setItemExtraProps(new HashMap<String, String>());
                    items.add(item);
                }

                // item can still be null here only when the first included row has id 0.
                if (item != null) {
                    String prop = cursor.getString(8);
                    String value = cursor.getString(9);

                    if (prop != null && value != null) {

                        Log.i(TAG, "getItemForId getItems- id: " + itemId + " value: " + value);

                        // The property is stored before the checks run, so an item that gets
                        // removed still holds it.
                        item.putItemExtraProperty(prop, value);

                        /*
                         * donotshow items are dropped unless
                         * setIsDoNotShow(true) was called.
                         */
                        if (prop.equalsIgnoreCase("donotshow") && value.equalsIgnoreCase("true")) {
                            if (!isDoNotShow) {
                                isDoNotShow = false;
                                // Removing the item leaves item and itemId pointing at it, so its
                                // remaining rows still update the removed object and it is not
                                // added again. Example: rows (5, celltype, x), (5, donotshow,
                                // true), (6, ...) give a list that holds only item 6.
                                items.remove(item);
                            }

                        } else if (prop.equalsIgnoreCase("androidappsupport") && value.equalsIgnoreCase("false")) {
                            items.remove(item);
                        } else if (prop.equalsIgnoreCase("PlayStoreSupport") && value.equalsIgnoreCase("false") && !isAmazonBuild) {
                            items.remove(item);
                        } else if (prop.equalsIgnoreCase("AmazonAppStoreSupport") && value.equalsIgnoreCase("false") && isAmazonBuild) {
                            items.remove(item);
                        } else if (prop.equalsIgnoreCase("celltype")) {
                            item.setCellType(value);
                        } else if (prop.equalsIgnoreCase("cellbackgroundcolor")) {
                            // Colour strings are converted to ints through ColorService as each
                            // row is read.
                            item.setCellBkgColor(ColorService.getColorInt(value));
                        } else if (prop.equalsIgnoreCase("selectedcellbackgroundcolor")) {
                            item.setSelectedCellBkgColor(ColorService.getColorInt(value));
                        } else if (prop.equalsIgnoreCase("celltextcolor")) {
                            item.setCellTxtColor(ColorService.getColorInt(value));
                        } else if (prop.equalsIgnoreCase("rowheight")) {
                            // A non-numeric rowheight throws NumberFormatException out of getItems
                            // to its caller.
                            item.setCellHeight(Integer.valueOf((value)));
                        } else if (prop.equalsIgnoreCase("disclosureurl")) {
                            item.setDisclosureUrl(value);
                        } else if (prop.equalsIgnoreCase("cellbackgroundimage")) {
                            item.setCellBkgImagePath(value);
                        } else if (prop.equalsIgnoreCase("selectedcellbackgroundimage")) {
                            item.setSelectedCellBkgImagePath(value);
                        }

                    }

                }

            }

        }

        cursor.close();
        Log.d(TAG + "-getItems():", "items.size()=" + items.size());
        return items;
    }

    /**
     * Affects every later getItems call until it is set again; getItems itself never turns the
     * flag off once it is true.
     */
    public static void setIsDoNotShow(boolean isDoNotShowVar) {
        isDoNotShow = isDoNotShowVar;
    }

    /**
     * Returns true when the displayunknownitems setting is on or itemType is one of the navigation
     * manager's item types. FriendFinder is excluded when the ignore_friend_finder string resource
     * parses as true, and Boolean.parseBoolean accepts only "true" in any letter case. The
     * setting, the type list and the resource are read again for every cursor row.
     */
    private static boolean includeItem(String itemType) {

		/*
		 * Include the item if the "displayunknownitems" app domain setting
		 * is on or the itemType is one of the known item types
		 */
        boolean include = false;
        if ((LibraryApplication.getAppDomainSettingBoolean("displayunknownitems", false)) ||
                (Arrays.asList(LibraryApplication.getNavigationManager().getItemTypes())).contains(itemType)) {

            /*
             * ignore_friend_finder excludes FriendFinder items
             */
            boolean ignoreFF = Boolean.parseBoolean(LibraryApplication.context.getResources()
                    .getString(R.string.ignore_friend_finder));
            // Example: with ignoreFF true, type FriendFinder gives false and any other known type
            // gives true; with ignoreFF false every known type is included.
            if ((!ignoreFF) || (!itemType.equals("FriendFinder"))) {
                include = true;
            }
        }

        return include;
    } // End includeItem()

    public static Item getItemForId(int itemId) {

        // Builds one Item from one row per extra property. For an unknown id no row is read, and a
        // blank Item comes back rather than null. The base columns are copied again from every
        // row, with the same values each time.
        Item item = new Item();
        DatabaseService database = DatabaseManager.getMainDatabase();
        try {
            database.lock();

            String query = "SELECT Item.*, PropertyName, Value from Item "
                    + "LEFT OUTER JOIN ItemExtraProperties ON Item._id = ItemExtraProperties.ItemId "
                    + " WHERE Item._id = ?";
            Log.d(TAG, "getItemForIdQuery:" + query);

            Cursor cursor = database.rawQuery(query, Integer.toString(itemId));
            while (cursor.moveToNext()) {

                String itemType = cursor.getString(cursor.getColumnIndex("ItemType"));

                // For NearestLocationFinder items the base fields, including the id, are left
                // unset, while their extra properties are still collected.
                if (!itemType.equals("NearestLocationFinder")) {
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setImageFileName(cursor.getString(cursor.getColumnIndex("ImageFileName")));
                    item.setImageFolderName(cursor.getString(cursor.getColumnIndex("ImageFolderName")));
                    item.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
                    item.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
                    item.setItemType(itemType);
                    item.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    item.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                }

                // Columns are found by name here, so Item.* may list them in any order.
                String prop = cursor.getString(cursor.getColumnIndex("PropertyName"));
                Log.i(TAG, "getItemForId - id: " + itemId + " propName: " + prop);
                String value = cursor.getString(cursor.getColumnIndex("Value"));

                if (prop != null && value != null) {
                    Log.i(TAG, "getItemForId - id: " + itemId + " value: " + value);
                    item.putItemExtraProperty(prop, value);
                }

            }
            cursor.close();
        }
        finally {
            database.unlock();

        }
        return item;
    }


    public static List<Item> getItemsForIds(List<Integer> ids) {

        // Loads the given ids sorted by name and applies the same topic subscription filtering as
        // getMenuItems when that app setting is on. An empty id list returns an empty list without
        // touching the database.
        List<Item> resultItems = new ArrayList<Item>();
        StringBuilder idList = new StringBuilder();

        for (Integer id : ids) {
            idList.append(id).append(",");
        }
        if (idList.length() <= 0) {
            //no results
            return resultItems;
        }
        //remove last comma
        idList.deleteCharAt(idList.length() - 1);

        // This clause has no ?, so the 0 passed as parentId below is not bound.
        String customWhere = "WHERE Item._id IN (" + idList.toString() + ")";

        DatabaseService database = DatabaseManager.getMainDatabase();
        try {
            database.lock();
            resultItems = runItemsQuery(database, 0, customWhere, null, null, true);
        }
        finally {
            database.unlock();
        }

        // Uses the same two-pass TopicSubscriptionContentConfig filter as getMenuItems, with the
        // same removal rules.
        if (LibraryApplication.getAppDomainSettingBoolean("EnableTopicSubscriptionContentAccess", false)) {
            List<Item> listTemp = new ArrayList<Item>(resultItems);
            List<Integer> subscribed = TopicUtils.getSubscribed();
            List<String> topicIdList = new ArrayList<String>();

            for (int i = 0; i < resultItems.size(); i++) {
                Item item = resultItems.get(i);
                if (item != null) {
                    boolean isTopicSubscriptionEnabled = item.getItemExtraPropertyBool("EnableTopicSubscriptionContentAccess", false);
                    if (isTopicSubscriptionEnabled) {
                        String jsonString = item.getItemExtraProperty("TopicSubscriptionContentConfig");
                        if(!Utils.isNullOrEmpty(jsonString)){
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                topicIdList.add(jsonObject.getString("TopicId"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < resultItems.size(); i++) {
                Item item = resultItems.get(i);
                if (item != null) {
                    boolean isTopicSubscriptionEnabled = item.getItemExtraPropertyBool("EnableTopicSubscriptionContentAccess", false);
                    if (isTopicSubscriptionEnabled) {
                        String jsonString = item.getItemExtraProperty("TopicSubscriptionContentConfig");
                        if(!Utils.isNullOrEmpty(jsonString)){
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                boolean visibility = jsonObject.getBoolean("Visibility");
                                boolean subscriptionStatus = jsonObject.getBoolean("SubscriptionStatus");
                                String topicId = jsonObject.getString("TopicId");
                                boolean isDeleteTemp = false;
                                boolean isDelete = false;

                                for (int j = 0; j < subscribed.size(); j++) {
                                    Item topic = getItemForId(subscribed.get(j));
                                    String topicIdTemp = topic.getItemExtraProperty("topicid");
                                    if(topicIdTemp != null){
                                        Log.d(TAG, "topicIDForTopic="+topicIdTemp+"---subscriptionStatus="+subscriptionStatus+"--visibility="+visibility+"--subscribedItems="+subscribed.size());
                                        if(topicIdTemp.equalsIgnoreCase(topicId)) {
                                            if ((subscriptionStatus && !visibility) || (!subscriptionStatus && visibility)) {
                                                if(listTemp.contains(item)) {
                                                    listTemp.remove(item);
                                                }
                                            }
                                        }
                                        if(topicIdList.contains(topicIdTemp)){
                                            isDeleteTemp = false;
                                            isDelete = true;
                                        } else if(!isDelete) {
                                            isDeleteTemp = true;
                                        }
                                    }
                                }

                                if(isDeleteTemp && listTemp.contains(item)){
                                    listTemp.remove(item);
                                }
                                if (subscribed.size() == 0){
                                    if ((subscriptionStatus && visibility) || (!subscriptionStatus && !visibility)) {
                                        if(listTemp.contains(item)) {
                                            listTemp.remove(item);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            resultItems = new ArrayList<Item>(listTemp);
        }

        return resultItems;
    }

    /**
     * Returns the first Favorites row with exactly this Url, or a blank Bookmark rather than null
     * when there is none.
     */
    public static Bookmark getFavoriteByUrl(String url) {
        Bookmark bookmark = new Bookmark();
        DatabaseService database = DatabaseManager.getUserDatabase();

        try {
            database.lock();

            String query = "SELECT Favorites.* from Favorites WHERE Url = ?";
            Log.d(TAG, "getFavoriteByUrlQuery:" + query);

            Cursor cursor = database.rawQuery(query, url);

            if (cursor.moveToNext()) {
                bookmark.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                bookmark.setUrl(cursor.getString(cursor.getColumnIndex("Url")));
                bookmark.setName(cursor.getString(cursor.getColumnIndex("Name")));
            }
            cursor.close();
        }
        finally {
            database.unlock();
        }

        return bookmark;
    }

    /**
     * Returns true as soon as one Favorites row has the Url; returning from inside the try still
     * runs the finally and releases the lock.
     */
    public static boolean itemIsFavorite(String url) {
        DatabaseService database = DatabaseManager.getUserDatabase();

        try {
            database.lock();

            String query = "SELECT _id from Favorites WHERE Url = ?";
            Log.d(TAG, "itemIsFavoriteQuery:" + query);

            Cursor cursor = database.rawQuery(query, url);

            while (cursor.moveToNext()) {
                return true;
            }
            cursor.close();
        }
        finally {
            database.unlock();
        }
        return false;
    }

    /**
     * Runs the same check as the Url form, keyed on ItemId instead.
     */
    public static boolean itemIsFavorite(int itemId) {
        DatabaseService database = DatabaseManager.getUserDatabase();

        try {
            database.lock();

            String query = "SELECT _id from Favorites WHERE ItemId = ?";

            Cursor cursor = database.rawQuery(query, String.valueOf(itemId));

            while (cursor.moveToNext()) {
                return true;
            }
            cursor.close();
        }
        finally {
            database.unlock();
        }
        return false;
    }
}
