package com.zenvevia.amp.lib.datacollection;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the values of a submitted data collection form in the user database
 * until the data service has taken them (see SubmitStartupValues).
 */
public class DataCollectionDBManager {
	private static final String TAG = "DataCollectionDBManager";

	//table name
	private static final String DB_DATA_COLLECTION_TABLE = "Data_Collection";

	//Column names
	private static final String COLUMN_FORM_ID = "form_id";
	private static final String COLUMN_FIELD = "field";
	private static final String COLUMN_VALUE = "value";

	/**
	 * Stores the field values of a form, replacing the ones stored before for that form
	 * @param formId
	 * @param fields field name to value
	 */
	public static void insertValuesIntoDataCollectionTable(int formId, Map<String, String> fields) {
		DatabaseService databaseService = DatabaseManager.getUserDatabase();
		try {
			databaseService.lock();
			// Deleting first makes a second submit of the same form replace its rows instead of
			// adding duplicates.
			databaseService.delete(DB_DATA_COLLECTION_TABLE, COLUMN_FORM_ID + "=?", Integer.toString(formId));
			for (Map.Entry<String, String> field : fields.entrySet()) {
				ContentValues values = new ContentValues();
				values.put("[" + COLUMN_FORM_ID + "]", formId);
				values.put("[" + COLUMN_FIELD + "]", field.getKey());
				values.put("[" + COLUMN_VALUE + "]", field.getValue());
				long val = databaseService.insert(DB_DATA_COLLECTION_TABLE, values);
				Log.i(TAG, "val=" + val);
			}
		} finally {
			databaseService.unlock();
		}
	}

	/**
	 * Gets the stored values of the first form waiting in the table
	 * @return the form's fields and values, or null if no form is waiting
	 */
	public static DataCollectionCache getValuesFromDataCollectionTable() {
		DatabaseService databaseService = DatabaseManager.getUserDatabase();
		DataCollectionCache cache = null;
		try {
			databaseService.lock();
			// Ordering by rowid makes the oldest stored form the one returned; rows of later forms
			// are skipped here.
			Cursor cursor = databaseService.rawQuery("SELECT * FROM " + DB_DATA_COLLECTION_TABLE + " ORDER BY rowid");
			while (cursor.moveToNext()) {
				int formId = cursor.getInt(cursor.getColumnIndex(COLUMN_FORM_ID));
				// The first row's form id decides which form is collected.
				if (cache == null) {
					cache = new DataCollectionCache();
					cache.formId = formId;
				}
				if (formId == cache.formId) {
					cache.fields.add(cursor.getString(cursor.getColumnIndex(COLUMN_FIELD)));
					cache.values.add(cursor.getString(cursor.getColumnIndex(COLUMN_VALUE)));
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			databaseService.unlock();
		}
		return cache;
	}

	public static void deleteDataCollectionCacheTable() {
		DatabaseService databaseService = DatabaseManager.getUserDatabase();
		try {
			databaseService.lock();
			// Removes the rows of every form, not only the one returned by
			// getValuesFromDataCollectionTable.
			databaseService.execSQL("DELETE from " + DB_DATA_COLLECTION_TABLE);
		} finally {
			databaseService.unlock();
		}
	}

	public static class DataCollectionCache {
		public int formId;
		/**
		 * fields and values are parallel lists: values at index i belongs to the field at index i.
		 */
		public List<String> fields = new ArrayList<String>();
		public List<String> values = new ArrayList<String>();
	}
}
