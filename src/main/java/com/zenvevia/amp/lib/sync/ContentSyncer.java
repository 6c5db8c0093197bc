/*
 * Supplies the app-specific database hooks for content syncing: it binds the main and temp
 * databases, reads the highest revision number in a table from the main database, records
 * per-table max revisions in the temp database, and deletes old events from the temp database.
 * Each database method locks its database before working and unlocks it in a finally block, so the
 * lock is released even when the query throws.
 */
package com.zenvevia.amp.lib.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.inject.Inject;

public class ContentSyncer extends AbstractContentSyncer
{
	private static final String TAG = "ContentSyncer";

	@Inject
	public ContentSyncer() throws SQLException
	{
		int numItems = LibraryApplication.context.getResources().getInteger(R.integer.num_items_per_page);

		// A resource value of 0 skips setNumItems and leaves whatever item count the superclass
		// holds.
		if (numItems != 0)
		{
			setNumItems(numItems);
		}
	}

	@Override
	public void setupDatabases()
	{
		DatabaseService databaseMain = DatabaseManager.getMainDatabase();
		setDatabaseMain(databaseMain);

		DatabaseService databaseTemp = DatabaseManager.getMainTempDatabase();
		setDatabaseTemp(databaseTemp);
	}

	@Override
	public void syncUserData(String tempTableName)
	{
	}

	@Override
	public int getMaxRevNumber(String pRevNumIdentifier, String pTableName, int pServiceType)
	{
		// Returned as 0 when either name is null or the query throws SQLiteException.
		int maxRevNumber = 0;

		if (pRevNumIdentifier != null && pTableName != null)
		{
			DatabaseService db = getDatabaseMain();

			try
			{
				db.lock();
				String maxRevNumberQuery = "SELECT MAX(" + pTableName + "." + pRevNumIdentifier + ") FROM " + pTableName;

				// ItemSubitem links to Item through ChildId and every other table through ItemID;
				// for example, table Event with SERVICE_TYPE_EVENT builds SELECT MAX(Event.Rev)
				// FROM Event INNER JOIN Item ON Item._id=Event.ItemID WHERE Item.ItemType='event'.
				String joinClause = " INNER JOIN Item ON Item._id=" + pTableName
						+ ("ItemSubitem".equalsIgnoreCase(pTableName) ? ".ChildId" : ".ItemID");
				// The event service type keeps only event items; any other type gets != and
				// excludes them.
				String whereClause = " WHERE Item.ItemType" + (pServiceType == SERVICE_TYPE_EVENT ? "" : "!") + "='event'";

				StringBuilder query = new StringBuilder(maxRevNumberQuery);

				// The normal service type takes the max over the whole table; the Item table skips
				// the join because ItemType is its own column.
				if (pServiceType != SERVICE_TYPE_NORMAL)
				{
					if (!"Item".equalsIgnoreCase(pTableName))
					{
						query.append(joinClause);
					}
					query.append(whereClause);
				}

				Cursor dbh = db.rawQuery(query.toString());
				// MAX returns a single row, so the loop reads one value.
				while (dbh.moveToNext())
				{
					maxRevNumber = dbh.getInt(0);
				}

				dbh.close();
			}
			catch (SQLiteException e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.unlock();
			}
		}
		return maxRevNumber;
	}

	@Override
	public void updateMaxRevisionNumber(String pTableName, int pMaxRevisionNumber)
	{
		ContentValues initialValues = new ContentValues();
		// Table names are stored lower-cased, and TableName is passed to insertOrUpdate as the key
		// column.
		initialValues.put("[TableName]", pTableName.toLowerCase());
		initialValues.put("[MaxRevision]", pMaxRevisionNumber);

		DatabaseService db = getDatabaseTemp();

		try
		{
			db.lock();
			db.insertOrUpdate("MaxRevisionNumbers", initialValues, "TableName");
		}
		catch (SQLiteException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			db.unlock();
		}
	}

	@Override
	public void handleOldEvents(int numDays)
	{
		DatabaseService database = getDatabaseTemp();
		try
		{
			database.lock();

			// A value of -1 falls back to 730 days.
			if (numDays == -1)
			{
				numDays = 730;
			}

			// The cutoff is local midnight today minus numDays; for example, numDays 730 gives
			// midnight 730 days ago in epoch millis.
			Calendar cal = new GregorianCalendar();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.add(Calendar.DAY_OF_YEAR, -1 * numDays);
			// Rows are deleted when the integer in characters 7 to 19 of EndTimeWithOffsetDateTime
			// is below the cutoff millis.
			database.delete("Event", "CAST(substr(Event.EndTimeWithOffsetDateTime, 7, 13) as INTEGER) < ?",
					Long.toString(cal.getTimeInMillis()));
		}
		catch (NoClassDefFoundError e)
		{
			Log.d(TAG, "Class not defined", e);
		}
		finally
		{
			database.unlock();
		}
	}
}
