package com.zenvevia.amp.lib.ff;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Handles all web service calls and database calls related to FriendFinder.
 * 
 */
public class FriendFinderManager {
	
	/**
	 * Constant for reference to the static friend ids property
	 */
	public static final String ADS_STATIC_FRIEND_IDS = "staticfriendids";
	private static final String TAG = "FriendFinderManager";
	@Inject HostProvider hostProvider;

	@Inject
	public FriendFinderManager(){}

	/**
	 * Utility Method to return an FriendFinder object from PIN.
	 * @param pin PIN associated with friend
	 * @return Friend object
	 */
	public Friend getFriend(int pin) {
		Friend friend = null;
		DatabaseService usersDb = DatabaseManager.getUserDatabase();
		try{
			usersDb.lock();
			Cursor cursor = usersDb.rawQuery("SELECT * FROM Friends WHERE pin=" + pin);
			// When several rows share the pin, the last one wins. With none, null is returned.
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				friend = new Friend(name);
				friend.setLatitude(cursor.getDouble(cursor.getColumnIndex("Latitude")));
				friend.setLongitude(cursor.getDouble(cursor.getColumnIndex("Longitude")));
				friend.setPin(cursor.getInt(cursor.getColumnIndex("Pin")));
				// The column is read as text. Only "true", ignoring case, gives true; null or any
				// other text gives false.
				friend.setSessionTimedOut(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("SessionTimedOut"))));
				friend.setLogTime(cursor.getString(cursor.getColumnIndex("LogTime")));
				friend.setImageUrl(cursor.getString(cursor.getColumnIndex("IconUrl")));
			}
			cursor.close();
		} finally {
			usersDb.unlock();
		}
		return friend;
	}
	/**
	 * Returns a list of all Friend objects that are saved in the local database.
	 * @return A List of Friend objects
	 */
	public List<Friend> getFriends() {
		List<Friend> friends = new ArrayList<Friend>();
		DatabaseService usersDb = DatabaseManager.getUserDatabase();
		try{
			usersDb.lock();
			Cursor cursor = usersDb.rawQuery("SELECT * FROM Friends");
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				Friend friend = new Friend(name);
				friend.setLatitude(cursor.getDouble(cursor.getColumnIndex("Latitude")));
				friend.setLongitude(cursor.getDouble(cursor.getColumnIndex("Longitude")));
				friend.setPin(cursor.getInt(cursor.getColumnIndex("Pin")));
				friend.setSessionTimedOut(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("SessionTimedOut"))));
				friend.setLogTime(cursor.getString(cursor.getColumnIndex("LogTime")));
				friend.setImageUrl(cursor.getString(cursor.getColumnIndex("IconUrl")));
				friends.add(friend);
			}
			cursor.close();
		} finally {
			usersDb.unlock();
		}

		return friends;
	}

	/**
	 * Returns a list of all friend PINs that are saved in the local database.
	 * @return A List of pins
	 */
	public List<Integer> getFriendIds() {
		List<Integer> pins = new ArrayList<Integer>();
		DatabaseService usersDb = DatabaseManager.getUserDatabase();
		try{
			usersDb.lock();
			Cursor cursor = usersDb.rawQuery("SELECT Pin FROM Friends");
			while (cursor.moveToNext()) {
				pins.add(cursor.getInt(0));
			}
			cursor.close();
		} finally {
			usersDb.unlock();
		}
		return pins;
	}

	/**
	 * Returns the list of friends saved in the local database.
	 * @return list of friends
	 */
	public List<Friend> getNonstaticFriends(Context ctx) {
		List<Friend> nonsaticFriends = new ArrayList<Friend>();

		DatabaseService usersDb = DatabaseManager.getUserDatabase();
		try{
			usersDb.lock();
			Cursor cursor = usersDb.rawQuery("SELECT * FROM Friends");
			while (cursor.moveToNext()) {
				int pin = cursor.getInt(cursor.getColumnIndex("Pin"));
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				Friend friend = new Friend(name);
				friend.setPin(pin);
				friend.setLatitude(cursor.getDouble(cursor.getColumnIndex("Latitude")));
				friend.setLongitude(cursor.getDouble(cursor.getColumnIndex("Longitude")));
				friend.setSessionTimedOut(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("SessionTimedOut"))));
				friend.setLogTime(cursor.getString(cursor.getColumnIndex("LogTime")));
				// getColumnIndex returns -1 for a column the table lacks, so IconUrl is read only
				// when that column exists.
				if(cursor.getColumnIndex("IconUrl")!=-1){
					friend.setImageUrl(cursor.getString(cursor.getColumnIndex("IconUrl")));
				}

				nonsaticFriends.add(friend);
			}
			cursor.close();
		} finally {
			usersDb.unlock();
		}

		return nonsaticFriends;
	}

	/**
	 * Save an FriendFinder object to the local DB
	 * @param friend Friend object to save
	 */
	public void saveFriend(Friend friend, DatabaseService usersDb) {
		// Callers in this class lock usersDb before calling, and this method does not lock it. The
		// existing-row check and the write must run under that same lock.
		boolean isLocallySaved = false;
		int pin = friend.getPin();  // This is almost like the PK in the local table

		// First we need to see if we already have this record - if so we need to 
		// do UPDATE instead of INSERT 
		Cursor cursor = usersDb.rawQuery("SELECT Pin FROM Friends WHERE Pin="+pin);
		// Any row with this pin switches the write from insert to update, so a pin is never
		// inserted twice by this method.
		while (cursor.moveToNext()) {
			isLocallySaved = true;
		}
		cursor.close();

		// Add the local object to a ContentValues object to hand to the database
		ContentValues values = new ContentValues();
		values.put("Pin", pin);
		values.put("Name", friend.getName());
		values.put("Latitude", friend.getLatitude());
		values.put("Longitude", friend.getLongitude());
		values.put("SessionTimedOut", friend.getSessionTimedOut());
		values.put("LogTime", friend.getLogDate().getTime());
		
		String imageUrl = friend.getImageUrl();
		
		// A null or blank URL is left out of the values. An update then keeps the stored IconUrl
		// instead of clearing it.
		if(imageUrl!=null && imageUrl.trim().length()>0){
			
			values.put("IconUrl", imageUrl);
		}
		// The Pin serves as the primary key in this case
		if (isLocallySaved) {

			usersDb.update("Friends", values, "Pin=?", Integer.toString(pin));
		} 
		else {
			usersDb.insert("Friends", values);
		}
	}
	
	/**
	 * Makes call to follow an Friend with a specific pin.
	 * @param ctx Application Context
	 * @param pin Pin of the Friend to follow
	 * @return Friend object
	 */
	public Friend followFriend(Context ctx, int pin) {
		boolean isError = false;

		FriendStatusTo currentFriendStatus = null;
		// Outside connected mode no call is made and the method returns null.
		if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE){
			currentFriendStatus = handleFriendStatusUpdate(pin);
		}
		
		Friend friend = null;
		if (currentFriendStatus != null) {
			// A status without a name counts as not found. The method returns null and saves
			// nothing.
			if (currentFriendStatus.getName() == null){
				isError = true;
			}
			else {
				AnalyticsManager.followFriend();
				friend = new Friend(currentFriendStatus, pin);
				DatabaseService usersDb = DatabaseManager.getUserDatabase();
				try{
					usersDb.lock();
					saveFriend(friend, usersDb);
				} finally {
					usersDb.unlock();
				}
			}
		}
		
		return friend;
	}
	
	/**
	 * Checks the app domain settings for pins to autofollow and returns an array of Integers of those pins. 
	 * @param ctx Application context
	 * @return Array of Integer pin numbers to automatically follow
	 */
	public ArrayList<Integer> getStaticFriendIds(Context ctx) {
		
		String staticFriendIdsString = LibraryApplication.getAppDomainSetting(ADS_STATIC_FRIEND_IDS);
		ArrayList<Integer> staticFriendIdsArray = new ArrayList<Integer>();

		// check to make sure the property exists before we try to parse it
		if (staticFriendIdsString != null) {
			String[] staticFriends = staticFriendIdsString.split(",");
			Log.i(TAG,  "Found " + staticFriends.length + " static friends.");

			for (String staticFriendId: staticFriends) {
				
				int pin = -1;

				try {
					// Each comma-separated entry is trimmed. Entries that fail to parse are
					// skipped, and only positive pins are kept. For example, "12, x, -3,45" gives
					// [12, 45].
					pin = Integer.parseInt(staticFriendId.trim());
					
					if (pin > 0) {
						staticFriendIdsArray.add(pin);
					}
				} catch(NumberFormatException e) {

				}
			}
		}
		return staticFriendIdsArray;
	}

	public void followStaticFriends(Context applicationContext) {
		
		ArrayList<Integer> staticFriendIds = getStaticFriendIds(applicationContext);
		List<Integer> friendIds = getFriendIds();

		if (staticFriendIds != null) {
			for (Integer staticFriendId: staticFriendIds) {
				// Pins already in the Friends table are not refetched here. They are refreshed
				// only through updateFriends.
				if (!friendIds.contains(staticFriendId)) {
					Friend friend = followFriend(applicationContext, staticFriendId);
					
					if (friend != null) {
						// followFriend has already inserted this row. Because the pin now exists,
						// this second save becomes an update that adds the icon URL when one was
						// returned.
						FriendInfoTO info = handleFriendInfo(staticFriendId, applicationContext);
						if (info != null)
							friend.setImageUrl(info.getIconUrl());
						
						DatabaseService usersDb = DatabaseManager.getUserDatabase();
						try{
							usersDb.lock();
							saveFriend(friend, usersDb);
						} finally {
							usersDb.unlock();
						}
						
						Log.i(TAG, "Following static friend with PIN " + staticFriendId + ": " + friend.getName());
						
					} else {						
						Log.i(TAG, "Static friend with PIN " + staticFriendId + " not found on remote service!");
					}
				} else {
					Log.i(TAG, "Static friend not added. Already following PIN " + staticFriendId);
				}
			}
		}
	}

	/**
	 * Makes call to Friend Finder Service to get detailed info about a friend.
	 * @param pin Pin of friend to get info about
	 * @param context Application Context
	 * @return FriendInfoTO object
	 */
	public FriendInfoTO handleFriendInfo(int pin, Context context) {
		// The app domain id must be a decimal integer, or parseInt throws NumberFormatException
		// before any request.
		int applicationId = Integer.parseInt(AppDomain.getAppDomainID());

		// With app id 42 and pin 1234 this requests <FF service url>app/42/session/1234/info.
		String baseUrl = this.hostProvider.getFFServiceUrl() + "app/"
				+ applicationId + "/session/";

		String serviceUrl = baseUrl + pin + "/info";
		HttpAmpService httpService = new HttpAmpService(serviceUrl);

		FriendInfoTO friendInfo = null;

		JsonReader jReader = null;
		try {
			// On a connect timeout this returns null, the same value the caller gets for an
			// unfound friend.
			jReader = httpService.getReader();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return friendInfo;
		}
		GsonBuilder gsonb = new GsonBuilder();

		// UPPER_CAMEL_CASE maps a field such as iconUrl to the JSON key IconUrl.
		gsonb.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
		Gson gson = gsonb.create();

		friendInfo = gson.fromJson(jReader, FriendInfoTO.class);

		return friendInfo;
	}

	/**
	 * Makes call to Friend Finder Service to get a current status of a specific Friend.
	 * @param friendPin Pin of friend to update
	 * @return FriendStatusTo object
	 */
	public FriendStatusTo handleFriendStatusUpdate(int friendPin) {
		FriendStatusTo currentFriendStatus = null;

		int applicationId = Integer.parseInt(AppDomain.getAppDomainID());

		String baseUrl = this.hostProvider.getFFServiceUrl() + "app/" + applicationId + "/session/";
		String serviceUrl = baseUrl + friendPin + "/currentlocation";

		HttpAmpService httpService = new HttpAmpService(serviceUrl);
		JsonReader jReader = null;
		try {
			jReader = httpService.getReader();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return currentFriendStatus;
		} catch (RuntimeException e) {
			// A RuntimeException from getReader is only logged, and execution falls through to the
			// status check. jReader stays null then, which is why the parse below is guarded.
			Log.d(TAG, "RuntimeException", e);
		}

		// Any status other than 200 returns null, so callers treat it the same as an unknown pin.
		if (httpService.getStatusCode() != HttpStatus.SC_OK) {
			Log.d(TAG, "bad status:" + httpService.getStatusCode());
			return currentFriendStatus;
		}

		GsonBuilder gsonb = new GsonBuilder();
		gsonb.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
		Gson gson = gsonb.create();

		if (jReader != null)
			currentFriendStatus = gson.fromJson(jReader, FriendStatusTo.class);

		return currentFriendStatus;
	}

	/**
	 * Does a remote service call to grab latest friend status for all friends.
	 * Friends must have already been added to the local db to be updated.
	 */
	public void updateFriends() {
		Integer pin = null;
		DatabaseService usersDb = DatabaseManager.getUserDatabase();
		try{
			usersDb.lock();
			// The lock is held across the whole loop, including one network call per pin. Pins
			// with no status, because of offline mode or a failed call, keep their stored row
			// unchanged.
			Cursor cursor = usersDb.query("Friends", new String[] { "Pin" }, null, null, null, null, null);
			while (cursor.moveToNext()) {
				pin = cursor.getInt(cursor.getColumnIndex("Pin"));
				FriendStatusTo currentFriendStatus = null;
				if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE){
					currentFriendStatus = handleFriendStatusUpdate(pin);
				}
				if (currentFriendStatus != null) {
					Friend newStatusFriend = new Friend(currentFriendStatus, pin);
					saveFriend(newStatusFriend, usersDb);
				}
			}
			cursor.close();
		} finally {
			usersDb.unlock();
		}
	}
	
	/**
	 * Delete all friends from the local DB that are not static.
	 * @param ctx Application Context
	 */
	public void deleteAllNonStaticFriends(Context ctx) {

		DatabaseService usersDb = DatabaseManager.getUserDatabase();
		ArrayList<Integer> staticFriendIds = getStaticFriendIds(ctx);
		try{
			usersDb.lock();
			// getStaticFriendIds never returns null. A missing or unparseable setting gives an
			// empty list, which lands in this branch.
			if (staticFriendIds.size() == 0) {
				Log.d(TAG, "static friends size is 0");
				// The where clause "1" matches every row, so with no static ids configured the
				// whole Friends table is cleared.
				int numDeleted = usersDb.delete("Friends", "1");
				Log.d(TAG, "removed " + numDeleted + " real friends from Friends table");
			} 
			else {
				// Builds a clause like "Pin NOT IN (12,34)". The loop leaves a trailing comma,
				// "(12,34,", and the last character is then overwritten with ")". This only works
				// because this branch runs with at least one id; with none it would overwrite the
				// "(".
				StringBuilder sql = new StringBuilder();
				sql.append("Pin NOT IN (");
				for (Integer id : staticFriendIds) {
					sql.append(id);
					sql.append(",");
				}

				// Remove the trailing comma and add close parenthesis
				sql.setCharAt(sql.length() - 1, ")".toCharArray()[0]);
				Log.d(TAG, "delete all friends sql where clause: " + sql.toString());

				int numDeleted = usersDb.delete("Friends", sql.toString());
				Log.d(TAG, "removed " + numDeleted + " records from Friends table");
			}    
		}
		catch (Exception e) {
			// Any failure while deleting is printed and swallowed, and the lock is still released
			// in finally.
			e.printStackTrace();
		} finally {
			usersDb.unlock();
		}
	}
	
	public Item getItemForFriendFinder(){

		Item theItem = new Item();		

		DatabaseService mainDb = DatabaseManager.getMainDatabase();
		try{
			mainDb.lock();

			Cursor cursor = mainDb.rawQuery(
					"SELECT * FROM Item WHERE ItemType Like \"FriendFinder\"");

			// Only the first matching row is used. With no match an empty Item is returned, not
			// null.
			if (cursor.moveToNext()) {


				theItem.setId(cursor.getInt	(cursor.getColumnIndex("_id")));
				theItem.setImageFileName(cursor.getString(cursor.getColumnIndex("ImageFileName")));
				theItem.setImageFolderName(cursor.getString(cursor.getColumnIndex("ImageFolderName")));
				theItem.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
				theItem.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
				theItem.setItemType(cursor.getString(cursor.getColumnIndex("ItemType")));
				theItem.setName(cursor.getString(cursor.getColumnIndex("Name")));
				theItem.setContent(cursor.getString(cursor.getColumnIndex("Content")));
			}

			cursor.close();
		} finally {
			mainDb.unlock();
		}

		return theItem;
	}

}
