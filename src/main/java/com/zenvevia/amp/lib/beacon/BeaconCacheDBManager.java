/*
 * Caches beacon sightings in the BeaconAnalytics table of the user database and uploads them as
 * JSON over HTTP POST. The insert, read-all and delete-all methods each wrap their database call
 * in the database's lock/unlock pair, with unlock in a finally block.
 * UploadCachedBeaconAnalyticsTask posts a list of records one by one on a background thread,
 * trying each up to three times. Afterwards, on the UI thread, a failed non-cache upload writes
 * the unsent records into the table, and a fully successful upload clears the whole table. Callers
 * must set fromCache through init before execute, because execute starts the background work.
 */
package com.zenvevia.amp.lib.beacon;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconCacheDBManager {

	private static final String TAG = "BeaconCacheDBManager";
	
	/**
	 * The uuid, major and minor names serve both as table column names and as JSON keys in the
	 * upload body.
	 */
	private static final String DB_BEACONANALYTICSCACHE_TABLE = "BeaconAnalytics";
	private static final String COLUMN_UUID = "uuid";
	private static final String COLUMN_MAJOR = "major";
	private static final String COLUMN_MINOR = "minor";
	private static final String COLUMN_GUID = "GUID";
	private static final String COLUMN_TIMESTAMP = "timeStamp";
	private static final String COLUMN_PROX = "prox";
	
	/**
	 * Tries per record: a record that fails this many times is given up on and the task moves on
	 * to the next one.
	 */
	private static final int MAX_POST_ATTEMPTS = 3;

	public static void insertValuesIntoBeaconAnalyticsTable(String uuid,
            int major, int minor, String GUID, String timeStamp, String prox) {
        ContentValues values = new ContentValues();
        // Keys are wrapped in square brackets, which SQLite accepts as identifier quoting, so the
        // column names reach the statement quoted.
        values.put("[" + COLUMN_UUID + "]", uuid);
        values.put("[" + COLUMN_MAJOR + "]", major);
        values.put("[" + COLUMN_MINOR + "]", minor);
        values.put("[" + COLUMN_GUID + "]", GUID);
        values.put("[" + COLUMN_TIMESTAMP + "]", timeStamp);
        values.put("[" + COLUMN_PROX + "]", prox);
        DatabaseService database = DatabaseManager.getUserDatabase();
       
        // Unlock sits in finally so a throwing insert does not leave the database locked for the
        // next caller.
        try {
            database.lock();
            long val = database.insert(DB_BEACONANALYTICSCACHE_TABLE, values);
            Log.i(TAG, "val=" + val);
           
        } finally {
            database.unlock();
           
        }
    }
	/**
	 * Reads every row into BeaconAnalytics objects in cursor order. Any exception is printed
	 * rather than thrown, and the list built so far is returned, so a failure yields a partial or
	 * empty list.
	 */
	public static List<BeaconAnalytics> getValuesFromBeaconCacheTable(){
		DatabaseService database = DatabaseManager.getUserDatabase();
		Cursor cursor = null;
		List<BeaconAnalytics> mBeaconAnalyticsList = new ArrayList<BeaconAnalytics>();
		try {
			database.lock();
			cursor = database.rawQuery("SELECT * FROM "+ DB_BEACONANALYTICSCACHE_TABLE);
			while(cursor.moveToNext()){
				String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				int major = cursor.getInt(cursor.getColumnIndex(COLUMN_MAJOR));
				int minor= cursor.getInt(cursor.getColumnIndex(COLUMN_MINOR));
				String GUID = cursor.getString(cursor.getColumnIndex(COLUMN_GUID));
				String timeStamp = cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP));
				String prox = cursor.getString(cursor.getColumnIndex(COLUMN_PROX));
				
				BeaconAnalytics mBeaconAnalytics = new BeaconAnalytics(uuid,major,minor,GUID,timeStamp,prox);
				mBeaconAnalyticsList.add(mBeaconAnalytics);
				
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			 // Runs whether or not the read threw, keeping lock and unlock paired.
			 database.unlock();
			
		}
		return mBeaconAnalyticsList;
	}
	


	
    /**
     * Plain holder for one sighting; the fields are package-private so the upload task reads them
     * directly.
     */
    public static class BeaconAnalytics{
		String uuid;
		int major;
		int minor;
		String GUID;
		String timeStamp;
		String prox;
		    
    	public BeaconAnalytics(String uuid, int major, int minor, String GUID,
                String timeStamp, String prox ) {

			this.uuid = uuid;
			this.major = major;
			this.minor = minor;
			this.GUID = GUID;
			this.timeStamp = timeStamp;
			this.prox = prox;



		}
		
	}
	/**
	 * Removes every row, not only rows that were just sent; onPostExecute calls it after a fully
	 * successful upload.
	 */
	public static void deleteBeaconAnalyticsTableContents(){
		DatabaseService database = DatabaseManager.getUserDatabase();
		
		try{
			database.lock();
			database.deleteAll(DB_BEACONANALYTICSCACHE_TABLE);
			   
		}finally{
			database.unlock();
			
		}
	}
	
private static final String SUBMIT_URL = "Beacon.svc/submit";

/**
 * Takes the list of records as its first argument and returns true only when the last record sent
 * succeeded and no record remains unsent.
 */
public static class UploadCachedBeaconAnalyticsTask extends AsyncTask<List<BeaconAnalytics>, JSONObject, Boolean> {

	/**
	 * Decides in onPostExecute whether failed records are written back to the table; it defaults
	 * to false, meaning a fresh upload.
	 */
	private boolean fromCache = false;
	/**
	 * After doInBackground, holds only the records that were never sent successfully;
	 * onPostExecute reads it.
	 */
	List<BeaconAnalytics> localList = new ArrayList<BeaconAnalytics>();
	
	public void init( boolean fromCache){
		this.fromCache = fromCache;
	}
	
	/**
	 * Builds the request body; the JSON keys differ from the column names for GUID ("deviceid"),
	 * prox ("proximity") and timeStamp ("timestamp"). If a put throws, the exception is printed
	 * and the keys added so far are still sent.
	 */
	private String getJsonBody(BeaconAnalytics beacon) {
		
		JSONObject obj = new JSONObject();
		try {

			obj.put(COLUMN_UUID, beacon.uuid);
			obj.put(COLUMN_MAJOR, beacon.major);
			obj.put(COLUMN_MINOR, beacon.minor);
			obj.put("deviceid", beacon.GUID);
			obj.put("proximity", beacon.prox);
			obj.put("timestamp", beacon.timeStamp);
		
		} 
		catch( JSONException ex ) {
			ex.printStackTrace();
		}
		
		String body = obj.toString();
		return body;
	}
	
	/**
	 * Sends one record and reports success only for HTTP status 200; any other status or any
	 * exception counts as a failure. Each call uses a new DefaultHttpClient.
	 */
	private boolean sendAnalytic(BeaconAnalytics beacon) {
		boolean success = false;
	
		String url = "https://beacon-logging.example/uat/app/262/beacons/logging";

		String body = getJsonBody(beacon);
		
		HttpPost httpPost = new HttpPost(url);
		
		httpPost.addHeader("Content-Type", "application/json");

        // Turns off Expect: 100-continue so the body goes out with the request instead of waiting
        // for an interim server reply.
        httpPost.getParams().setBooleanParameter("http.protocol.expect-continue", false);

        try {
            StringEntity entity = new StringEntity(body,"UTF-8");
            httpPost.setEntity(entity);
            
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			
			 httpResponse.getEntity().getContent();
			 StatusLine status = httpResponse.getStatusLine();
			 
			
				// Only exactly 200 passes; for example a 201 or 204 reply counts as a failure and
				// is retried.
				if (status.getStatusCode() == 200) {
					success = true;
				}
			
        } catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
        return success;
		
	}
	
	@Override
	protected Boolean doInBackground(List<BeaconAnalytics>... beacons) {

		boolean success = false;
		boolean serverError = false;
		
		// Only the first varargs element is used; any further lists passed to execute are ignored.
		List<BeaconAnalytics> mBeaconsList = beacons[0];
		// Copy so sent entries can be dropped while iterating the original list
		localList = new ArrayList<BeaconAnalytics>(mBeaconsList);
		for( BeaconAnalytics beacon : mBeaconsList ) {
			
			if( serverError ) {
				return false;
			}
			
			// Retry if needed
			success = false;
			// Example with 3 tries: a record that fails twice and then succeeds costs three
			// sendAnalytic calls and leaves localList. A record that fails three times ends this
			// loop and stays in localList while the next record is tried.
			int attempt = MAX_POST_ATTEMPTS;
			while( !success && attempt > 0 ) {
				if( serverError ) {
					return false;
				}
				
				success = sendAnalytic(beacon);
		
				if (!success) {
					attempt -= 1;
					
				}
				if(success){
					localList.remove(beacon);
				}
			}
		}
		Log.d("BeaconAnalytics","from Cache: " + Boolean.toString(fromCache) + "success: "+ Boolean.toString(success));
		// Example: for records A, B and C, where B fails three times and C succeeds, success is
		// true but localList is [B], so the result is false. An empty input list never enters the
		// loop and also returns false.
		return success && localList.isEmpty();
	}

	@Override
	protected void onProgressUpdate(JSONObject... progress) {

	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Only non-cache failures are stored, so records read from the table are not inserted a
		// second time. Because localList holds only unsent records, sent ones are not stored. A
		// failed cache upload changes nothing in the table, including rows that were sent.
		if(!fromCache && !result){
			//store values into DB
			for( BeaconAnalytics beacon : localList ) {
			BeaconCacheDBManager.insertValuesIntoBeaconAnalyticsTable(beacon.uuid, beacon.major, beacon.minor, beacon.GUID, beacon.timeStamp, beacon.prox);
			}
		}
		// On success the whole table is emptied, which after a fresh upload also clears rows
		// cached by earlier runs.
		if(result){
			//delete all values from Table
			deleteBeaconAnalyticsTableContents();
		}
		
	}
}
	
	
	/**
	 * Example: the epoch instant formats as "1970-01-01T00:00:00Z". A new SimpleDateFormat is
	 * built per call because instances of that class are not thread-safe to share.
	 */
	private static String getISO8601StringForDate(Date date) {
	
		// UTC time with a literal 'Z' suffix
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));		
		String dateText = dateFormat.format(date);
		
		return dateText;
	}
}
