/*
 * Keeps a local SQLite table of per-event schedule states and posts JSON to a server. Each row
 * holds an event id, a GMT timestamp, a value column and an updated flag. createTransactionTable
 * seeds rows from events with updated "0", while addOrUpdateTransaction either inserts a row or
 * rewrites an existing one and marks it "1". getMyScheduleTransactions returns the rows marked "1"
 * as JSONSync objects, and the static sendReportHTTPData posts a prepared JSON string with an
 * Authorization header and shares no state with the database methods.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MyScheduleTrackDBHelper extends SQLiteOpenHelper{

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "MyScheduleTrackerDB";
	private static final String TABLE_TRANSACTIONS = "transactions";
	
	private static final String TAG = "MyScheduleTrackerDB"; 
	
	// transactions table
	private static final String KEY_ID = "id";
	public static final String KEY_EVENT_ID = "eventid";
	private static final String KEY_TIMESTAMP = "timestamp";
	private static final String KEY_VALUE = "value";
	private static final String KEY_UPDATED = "updated";
	
	/**
	 * id is an INTEGER PRIMARY KEY that SQLite assigns on insert; every other column is TEXT, and
	 * eventid has no UNIQUE constraint, so one row per event depends on callers going through
	 * addOrUpdateTransaction.
	 */
	private static final String CREATE_TABLE_TRANSACTIONS = "CREATE TABLE IF NOT EXISTS "
	+ TABLE_TRANSACTIONS + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_EVENT_ID
	+ " TEXT," + KEY_TIMESTAMP + " TEXT,"
	+ KEY_VALUE + " TEXT," + KEY_UPDATED + " TEXT" + ")";
	
	/**
	 * Formats the current instant in GMT as yyyy-MM-dd'T'HH:mm:ss Z, so the zone suffix is always
	 * +0000, for example "...T14:05:09 +0000"; the console line prints the same instant in the
	 * device's zone.
	 */
	private static String getC3Timestamp(){
		
		Calendar c = Calendar.getInstance(); 
		System.out.println("Current time => "+c.getTime());

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		String formattedDate = df.format(c.getTime());
		
		return formattedDate;
	}
	
	/**
	 * One row prepared for sync; the updated flag is not carried over.
	 */
	public static class JSONSync {
		String id = "";
		String timestamp = "";
		String value = "";

		public JSONSync(String id, String timestamp, String value){
			this.id = id;
			this.timestamp = timestamp;
			this.value = value;
		}
	}
	
	public static class Structure {
		ArrayList<JSONSync> schedules = new ArrayList<JSONSync>();

		/**
		 * Keeps the passed list reference in place of the default empty list.
		 */
		public Structure(ArrayList<JSONSync> schedules){
			this.schedules = schedules;
		}
	}
	
	public static class TaskParams {
		String jsonParameters = "";
		URL url = null;
		String auth = "";

		public TaskParams(String jsonParameters, String url, String auth){
			this.jsonParameters = jsonParameters;
			this.auth = auth;
			// A malformed URL is only logged and leaves url null; sendReportHTTPData then fails at
			// openConnection, catches the exception and returns null.
			try {
				this.url = new URL(url);
			} catch(Exception e){
				Log.d(TAG, e.toString());
			}
		}
	}
	
	public static class MyScheduleJSON{
		String eventId = "";
		String timeStamp = "";
		String value = "";
		String keyUpdated = "";
		
		// used if creating the time from current time
		public MyScheduleJSON(String eventId, String value, String updated){
			this.eventId = eventId;
			// The timestamp is taken when the object is built, not when the row is written.
			this.timeStamp = getC3Timestamp();
			this.value = value;
			this.keyUpdated = updated;
		}
		
		// used if  timeStamp from the server is already used
		public MyScheduleJSON(String eventId, String timeStamp, String value, String updated){
			this.eventId = eventId;
			this.timeStamp = timeStamp;
			this.value = value;
			this.keyUpdated = updated;
		}
	}
	
	public MyScheduleTrackDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_TRANSACTIONS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every stored row before the table is recreated.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSACTIONS);
		onCreate(db);
	}
	
	public void createDatabase(Context context, String databaseName){
		// Opens or creates a database file under the given name, separate from the helper's own
		// database unless the names match, and creates the table there.
		SQLiteDatabase db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
		db.execSQL(CREATE_TABLE_TRANSACTIONS);
		db.close();
	}
	
	public void addOrUpdateTransaction(MyScheduleJSON msj){
		// The existence check and the following write are separate statements with no transaction
		// around them.
		boolean alreadyPresent = checkForColumn(msj.eventId);
		if(alreadyPresent){
			// update
			updateTransactionColumn(msj);
		} else {
			// add new
			addTransactionColumn(msj);
		}
	}

	private boolean checkForColumn(String eid) {
		boolean present = false;
		String selectQuery = "SELECT  * FROM " + TABLE_TRANSACTIONS + " WHERE "
		 + KEY_EVENT_ID + "=?";
		 
		SQLiteDatabase db = this.getReadableDatabase(); 
		Cursor c = db.rawQuery(selectQuery, new String[] { eid });
		
		// Only the row count matters; one or several matching rows both count as present.
		if(c.getCount() > 0){
			present = true;
		}
		c.close();
		
		return present;
	}

	public void updateTransactionColumn(MyScheduleJSON msj){
		// update
		SQLiteDatabase db = this.getWritableDatabase();
		 
		ContentValues values = new ContentValues();
		values.put(KEY_TIMESTAMP, msj.timeStamp);
		values.put(KEY_VALUE, msj.value);
		// Updates always set updated to "1" and ignore msj.keyUpdated, so changed rows are picked
		// up by getMyScheduleTransactions; every row with this eventid is rewritten.
		values.put(KEY_UPDATED, "1");


		// updating row
		long l = db.update(TABLE_TRANSACTIONS, values, KEY_EVENT_ID + "=?", new String[] { msj.eventId });
		
		closeWriteDB();
	}

	public void addTransactionColumn(MyScheduleJSON msj){ 
		SQLiteDatabase db = this.getWritableDatabase();
		 
		ContentValues values = new ContentValues();
		values.put(KEY_EVENT_ID, msj.eventId);
		values.put(KEY_TIMESTAMP, msj.timeStamp);
		values.put(KEY_VALUE, msj.value);
		// Inserts store the caller's keyUpdated as given, unlike updates.
		values.put(KEY_UPDATED, msj.keyUpdated);


		// Inserting Row
		db.insert(TABLE_TRANSACTIONS, null, values);
		
		closeWriteDB();
	}
	
	// creates initial database table
	public void createTransactionTable(List<Event> mEvents) {
		SQLiteDatabase db = this.getWritableDatabase();
		// One ContentValues is reused across the loop; each pass overwrites all four keys, so
		// nothing carries over between events, and all rows share the timestamp taken before the
		// loop.
		ContentValues values = new ContentValues();
		String timeStamp = getC3Timestamp();

		for(Event mEvent : mEvents){
			int id = mEvent.getEventId();
			String eventId = Integer.toString(id);
			// getMySchedule true is stored as "1" and false as "0".
			boolean isMySchedule = mEvent.getMySchedule();
			String value = "0";
			if(isMySchedule){
				value = "1";
			} 

			values.put(KEY_EVENT_ID, eventId);
			values.put(KEY_TIMESTAMP, timeStamp);
			values.put(KEY_VALUE, value);
			values.put(KEY_UPDATED, "0");


			// Inserting Row
			db.insert(TABLE_TRANSACTIONS, null, values);
		}
		closeWriteDB();
	}

	public void removeTransactionColumn(String eid){
	}
	 
	public ArrayList<JSONSync> getMyScheduleTransactions(){
		ArrayList<JSONSync> list = new ArrayList<JSONSync>();
		 
		// The TEXT value "1" written by updates matches the numeric 1 here, because SQLite gives
		// the literal the column's TEXT affinity before comparing.
		String selectQuery = "SELECT  * FROM " + TABLE_TRANSACTIONS + " WHERE "
		 + KEY_UPDATED + "=1";
		 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		 
		// looping through all rows and adding to list
		while (c.moveToNext()) {
			String eventId = c.getString(c.getColumnIndex(KEY_EVENT_ID));
			String timeStamp = c.getString(c.getColumnIndex(KEY_TIMESTAMP));
			String value = c.getString(c.getColumnIndex(KEY_VALUE));
			String updated = c.getString(c.getColumnIndex(KEY_UPDATED));
			
			JSONSync schedule = new JSONSync(eventId, timeStamp, value);

			// adding to list
			list.add(schedule);
		}
		 
		return list;
	}
	 
	public ArrayList<Integer> getStoredEvents(){
		ArrayList<Integer> list = new ArrayList<Integer>();
		 
		String selectQuery = "SELECT  * FROM " + TABLE_TRANSACTIONS;
		 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		 
		// looping through all rows and adding to list
		while (c.moveToNext()) {
			String eventId = c.getString(c.getColumnIndex(KEY_EVENT_ID));
			// parseInt throws NumberFormatException if a stored eventid is not a decimal integer;
			// rows seeded by createTransactionTable come from Integer.toString.
			int eventIdInt = Integer.parseInt(eventId);
			
			// adding to list
			list.add(eventIdInt);
		}
		 
		return list;
	}
	
	public void deleteMyScheduleTrackDB(){
		SQLiteDatabase db = this.getWritableDatabase();
		// Only the table is dropped, not the database file; reads and writes on transactions fail
		// until the table is created again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSACTIONS);
	}

	// closing database
	public void closeReadDB() {
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen()) {
		}
	
	}
	
	public void closeWriteDB() {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null && db.isOpen()) {
		}
	
	}
	
	/**
	 * Posts the JSON string with Content-Type and Accept set to application/json, and the token is
	 * sent unchanged as the Authorization header. The method returns the response body, with a
	 * newline after each line, only on HTTP 200. Any other status, or any exception, gives null,
	 * and the connection is disconnected in every case.
	 */
	public static String sendReportHTTPData(TaskParams tParams) {
		
	    URL url = tParams.url;
	    String token = tParams.auth;
	    String data = tParams.jsonParameters; 
	    HttpURLConnection connection = null;

	    try {
	        //Connect
	        connection = (HttpURLConnection) url.openConnection();
	        connection.setDoOutput(true);
	        connection.setDoInput(true);
	        connection.setRequestMethod("POST");
	        connection.setRequestProperty("Content-Type", "application/json");
	        connection.setRequestProperty("Accept", "application/json");
	        connection.setRequestProperty("Authorization", token);
	        
	        //Send request
	        OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
	        wr.write(data);
	        wr.flush();
	        
	        StringBuilder sb = new StringBuilder();
	        
	        // Asking for the response message sends the request and reads the status line, so it
	        // must come after the body has been written and flushed.
	        Log.d(TAG, connection.getResponseMessage());

	        if (connection.getResponseCode() == 200) {
	            InputStreamReader in = new InputStreamReader(connection.getInputStream());
	            BufferedReader buff = new BufferedReader(in);
	            String line;
	            while ((line = buff.readLine()) != null) {
	                sb.append(line + "\n");
	            }
	            
	            buff.close();
	            Log.d(TAG, sb.toString());
	            return sb.toString();

	        } else {
	        	Log.d(TAG, connection.getResponseMessage());
	        }
	    } catch (Exception e) {
	    	Log.d(TAG, e.toString());
	        return null;
	    } finally {

	        if (connection != null) {
	            connection.disconnect();
	        }
	    }

	    return null;
	}
	
}
