/*
 * Configures the shared loading service for this app: it opens the main and temp databases on a
 * background thread, supplies the data service host and app domain, works out how many days of
 * past and future events to cache, and reads per-table max revisions from MaxRevisionNumbers. The
 * event service and host provider are injected in the constructor, so they are set before
 * setContentStrings or getEventService can run. An IOException while opening databases goes to the
 * delegate's handleError, if a delegate is set.
 */
package com.zenvevia.amp.lib.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.TableRevision;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.schedule.EventService;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class LoadingService extends AbstractLoadingService
{
  @Inject
  EventService eventSvc;
  @Inject
  HostProvider hostProvider;

  private final String TAG = "Cal-LoadingService";
  private Context mCtx;

  @Inject
  public LoadingService() {
    // Uses the application-wide context and injects right away through the application component,
    // so eventSvc and hostProvider are set once construction finishes.
    mCtx = LibraryApplication.context;
    ((LibraryApplication)mCtx).getComponent().inject(this);
  }

  @Override
  public void loadDatabase()
  {
    // Databases open off the calling thread, so this method returns before loading is done.
    Thread t = new Thread(new Runnable() {
      @Override
      public void run()
      {
        try
        {
          getDatabasesToLoad();
        } catch (IOException e)
        {
          LoadingDelegate delegate = getDelegate();
          if (delegate != null)
          {
            delegate.handleError();
          }
        }
      }
    });
    t.start();
  }

  public boolean migrateData() {
    boolean migrateDataStatus = false;
    Log.d("Cal-LoadingService-migrateData():", "finishedSync=" + finishedSync);

    // finishedSync becomes true before the migration runs, even if migration then fails; false is
    // returned on IOException.
    finishedSync = true;
    try {
      migrateDataStatus = DatabaseManager.migrateData();
    } catch (IOException ex) {
      Log.e("DATA_MIGRATE", "Error migrating", ex);
    }
    return migrateDataStatus;
  }

  protected void getDatabasesToLoad() throws IOException
  {
    // Each database is requested with true and then with false, and only the second result is
    // kept.
    DatabaseService database = DatabaseManager.getDatabase(true);
    database = DatabaseManager.getDatabase(false);
    setDatabase(database);

    DatabaseService databaseTemp = DatabaseManager.getDatabaseTemp(true);
    databaseTemp = DatabaseManager.getDatabaseTemp(false);
    setDatabaseTemp(databaseTemp);
  }

  @Override
  public void addGeoLocationServices()
  {
    // Do nothing
  }

  @Override
  public void setupContentSyncer()
  {
    // Do nothing
  }

  @Override
  public void setContentStrings()
  {
    String host = hostProvider.getDataServiceUrl();
    String appDomain = AppDomain.getAppDomainID();
    setAppDomainString(appDomain);

    setContentStrings(host, appDomain);
  }

  @Override
  public void calculateEventValues()
  {
    int futureEventsToCache = getFutureDays();
    // Example: on the 20th of a 30-day month, 30 - 20 + 1 = 11 days, including today.
    if (futureEventsToCache == CACHE_REST_OF_MONTH /* current month specified */)
    {
      Calendar mCurrCal = new GregorianCalendar();
      int mMaxDays = mCurrCal.getActualMaximum(Calendar.DAY_OF_MONTH);

      // need to add one to include today
      futureEventsToCache = mMaxDays - mCurrCal.get(Calendar.DAY_OF_MONTH) + 1;
    }
    else if (futureEventsToCache == CACHE_NEXT_MONTH /* current month plus next specified */)
    {
      // Example: on 20 January of a non-leap year, 31 - 20 = 11 days remain, February has 28, so
      // 11 + 28 + 1 = 40 days.
      Calendar mCurrCal = new GregorianCalendar();
      int mMaxDays = mCurrCal.getActualMaximum(Calendar.DAY_OF_MONTH);

      int currMonthDays = mMaxDays - mCurrCal.get(Calendar.DAY_OF_MONTH);

      // set next month
      mCurrCal.add(Calendar.MONTH, 1);

      // get max days next month
      mMaxDays = mCurrCal.getActualMaximum(Calendar.DAY_OF_MONTH);

      // add current month remaining days, next month max days and today
      futureEventsToCache = currMonthDays + mMaxDays + 1;
    }

    // Past days come from the numDaysInPast domain setting, or from the old_events_cached resource
    // when the setting is -1.
    int pastEventsToCache = LibraryApplication.getAppDomainSettingInt("numDaysInPast", -1);
    if (pastEventsToCache == -1)
    {
      pastEventsToCache = mCtx.getResources().getInteger(R.integer.old_events_cached);
    }

    calculateEventValues(pastEventsToCache, futureEventsToCache);
  }
  
  /**
   * Each source is tried in turn only while the value is still -1: NumDaysToCache in LaunchPrefs,
   * then the numDaysInFuture domain setting, then the event_days_to_cache string resource, which
   * must parse as an integer. calculateEventValues expands CACHE_REST_OF_MONTH and
   * CACHE_NEXT_MONTH results into day counts.
   */
  public int getFutureDays()
  {
    int futureEventsToCache = -1;
    
    SharedPreferences prefs = mCtx.getSharedPreferences("LaunchPrefs", Context.MODE_PRIVATE);
    futureEventsToCache = prefs.getInt("NumDaysToCache", -1);
    if (futureEventsToCache == -1)
    {
      futureEventsToCache = LibraryApplication.getAppDomainSettingInt("numDaysInFuture", -1);
    }

    if (futureEventsToCache == -1)
    {
      // Use local setting if all else failed
      futureEventsToCache = Integer.parseInt(mCtx.getResources().getString(R.string.event_days_to_cache));
    }
    return futureEventsToCache;
  }

  @Override
  public void setLocalFilesDirectory()
  {
    setFilesDirectory(mCtx.getFilesDir().getAbsolutePath());
  }

  /**
   * Reads the max revision number of every table from MaxRevisionNumbers,
   * keyed by lower-case table name. Returns what was read so far if the query fails.
   */
  @Override
  public Map<String, TableRevision> getMaxRevisionsFromDb()
  {
    Map<String, TableRevision> maxTableRevisionList = new HashMap<String, TableRevision>();
    DatabaseService db = getDatabase();
    Log.d(TAG, "is database null?" + (db == null));

    try
    {
      db.lock();
      String queryString = "SELECT TableName, MaxRevision FROM MaxRevisionNumbers";
      Cursor cur = db.rawQuery(queryString);
      Log.d(TAG, "have rows: " + cur.getCount());
      TableRevision tableRevReturn;
      String tableName = null;
      while (cur.moveToNext())
      {
        // Lower-casing matches the names written by updateMaxRevisionNumber; a later row with the
        // same name replaces an earlier one in the map.
        tableName = cur.getString(0).toLowerCase();
        tableRevReturn = new TableRevision(tableName, cur.getInt(1));
        maxTableRevisionList.put(tableName, tableRevReturn);
      }
      cur.close();
    }
    catch (SQLiteException ex)
    {
      Log.e(TAG, "There was an error querying maxrevisionnumbers.");
      ex.printStackTrace();
    }
    finally
    {
      db.unlock();
    }
    return maxTableRevisionList;
  }

  @Override
  public EventService getEventService() {
    return eventSvc;
  }
}
