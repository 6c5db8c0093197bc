package com.zenvevia.amp.lib.crittercount;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

/**
 * Static access to the Critter_Count table in the user database. Every operation takes the
 * database lock and releases it in finally, even when the body throws.
 */
public class CritterCountDBManager
{
	/**
	 * The Tag
	 */
	private static final String TAG = "CritterCountDBManager";
	
	//table name
	private static final String DB_CRITTERCOUNT_TABLE = "Critter_Count";
	
	//Column names
	private static final String COLUMN_BUTTERFLY = "butterfly";
	private static final String COLUMN_BIRD = "bird";
	private static final String COLUMN_RABBIT = "rabbit";
	private static final String COLUMN_FROG = "frog";
	private static final String COLUMN_FOX = "fox";
	private static final String COLUMN_TOTAL_COUNT = "total_count";
	
	
	/**
	 * Insert the counts into the critter count table
	 * If the butterfly count already exists, it updates it
	 * @param butterflyCount
	 * @param birdCount
	 * @param rabbitCount
	 * @param frogCount
	 * @param foxCount
	 * @param totalCount
	 */
	public static void insertValuesIntoCritterCountTable(int butterflyCount, int birdCount, int rabbitCount, int frogCount, int foxCount, int totalCount)
	{
		/**
		 * Store the counts in the content values
		 */
		ContentValues values = new ContentValues();
		// Keys are bracket-quoted column names. Reads use the plain names with getColumnIndex.
		values.put("["+COLUMN_BUTTERFLY+"]", butterflyCount);
		values.put("["+COLUMN_BIRD+"]", birdCount);
		values.put("["+COLUMN_RABBIT+"]", rabbitCount);
		values.put("["+COLUMN_FROG+"]", frogCount);
		values.put("["+COLUMN_FOX+"]", foxCount);
		values.put("["+COLUMN_TOTAL_COUNT+"]", totalCount);
		Log.i(TAG, "totalCount="+totalCount);
		DatabaseService databaseService = DatabaseManager.getUserDatabase();
		try
		{
			databaseService.lock();
			// Rows are matched on the butterfly column. The returned row value is only logged and
			// not passed back to callers.
			long val = databaseService.insertOrUpdate(
				DB_CRITTERCOUNT_TABLE,
				values, "butterfly");
			Log.i(TAG, "val="+val);
		}
		finally
		{
			databaseService.unlock();
		}
	}
	
	/**
	 * Gets the values of the critter count
	 * @return the counts of the last row, or null if there is none
	 */
	public static CritterCount getValuesFromCritterCountTable()
	{
		DatabaseService databaseService = DatabaseManager.getUserDatabase();
		CritterCount critterCount = null;
		try
		{
			// The inner catch prints the error and returns what was read so far: null if it failed
			// before the first row. The outer finally still releases the lock.
			try
			{
				//lock the db for multiple thread access
				databaseService.lock();
				
				//get the critter counts from the critter count table 
				Cursor cursor = databaseService.rawQuery
						(
								"SELECT * FROM " + DB_CRITTERCOUNT_TABLE
						);
				//iterate through the rows and columns to get the count values
				while (cursor.moveToNext())
				{
					// Each row overwrites the previous result, so the last row wins. The query has
					// no ORDER BY, so it does not fix which row is last.
					int butterfly = cursor.getInt(cursor.getColumnIndex(COLUMN_BUTTERFLY));
					int bird = cursor.getInt(cursor.getColumnIndex(COLUMN_BIRD));
					int rabbit = cursor.getInt(cursor.getColumnIndex(COLUMN_RABBIT));
					int frog = cursor.getInt(cursor.getColumnIndex(COLUMN_FROG));
					int fox = cursor.getInt(cursor.getColumnIndex(COLUMN_FOX));
					// The total is read as stored and is not recomputed from the five counts.
					int totalCount = cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_COUNT));
					
					//set the counts in a CritterCount object
					critterCount = new CritterCount();
					critterCount.setButterflyCount(butterfly);
					critterCount.setBirdCount(bird);
					critterCount.setRabbitCount(rabbit);
					critterCount.setFrogCount(frog);
					critterCount.setFoxCount(fox);
					critterCount.setTotalCount(totalCount);
				}
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		finally
		{
			databaseService.unlock();
		}
		return critterCount;
	}
	
	/**
	 * Deletes all rows from the critter count table
	 */
	public static void deleteCritterCountTable()
	{
		DatabaseService databaseService = DatabaseManager.getUserDatabase();
		try
		{
			databaseService.lock();
			String query = "DELETE from " + DB_CRITTERCOUNT_TABLE;
			// Removes every row but keeps the table.
			databaseService.execSQL(query);
		}
		finally
		{
			databaseService.unlock();
		}
	}
	
	/**
	 * Plain holder for one row. totalCount is stored separately and is not kept equal to the sum
	 * of the other counts.
	 */
	public static class CritterCount
	{
		private int butterflyCount;
		private int birdCount;
		private int rabbitCount;
		private int frogCount;
		private int foxCount;
		private int totalCount;
		
		public int getButterflyCount()
		{
			return butterflyCount;
		}
		public void setButterflyCount(int butterflyCount)
		{
			this.butterflyCount = butterflyCount;
		}
		public int getBirdCount()
		{
			return birdCount;
		}
		public void setBirdCount(int birdCount)
		{
			this.birdCount = birdCount;
		}
		public int getRabbitCount()
		{
			return rabbitCount;
		}
		public void setRabbitCount(int rabbitCount)
		{
			this.rabbitCount = rabbitCount;
		}
		public int getFrogCount()
		{
			return frogCount;
		}
		public void setFrogCount(int frogCount)
		{
			this.frogCount = frogCount;
		}
		public int getFoxCount()
		{
			return foxCount;
		}
		public void setFoxCount(int foxCount)
		{
			this.foxCount = foxCount;
		}
		public int getTotalCount()
		{
			return totalCount;
		}
		public void setTotalCount(int totalCount)
		{
			this.totalCount = totalCount;
		}
	}
}
