/*
 * Wraps one SQLiteDatabase file behind a per-thread lock: callers bracket each access with lock()
 * and unlock(), and most read and write methods throw unless the calling thread holds that lock.
 * Construction builds the inner open helper. When the file is missing or must be wiped, the helper
 * copies a prebuilt database from split assets and replays versioned raw-resource SQL scripts; the
 * constructor then opens the database once and releases the readiness latch. The data methods hand
 * their work to the writable database returned by getDatabase, while the property helpers read the
 * ItemExtraProperties and AppDomainSettings tables into strings or lowercase-keyed maps.
 */
package com.zenvevia.amp.lib.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class DatabaseServiceImpl implements DatabaseService
{
	public static final String TAG = "DatabaseServiceImpl";

	public static AtomicInteger lastDomainStarted = new AtomicInteger (0);
	
	/**
	 * Guards access between lock() and unlock(). lock() rejects a second lock by the same thread,
	 * so each lock() must be matched by exactly one unlock() on that thread.
	 */
	private ReentrantLock myLock = new ReentrantLock();
	/**
	 * Counted down once at the end of init(), whether or not opening succeeded, so
	 * waitForDatabaseReady() returns once construction has finished.
	 */
	private CountDownLatch myDatabaseReady = new CountDownLatch(1);
	/**
	 * While true, unlock() leaves the database open; holdOpen() sets it and only finishHoldOpen()
	 * clears it.
	 */
	private boolean myHoldDbOpen = false;
    
	private Context mCtx;
	private String dbPath;
	private String dbName;
	private int versionNumber;
	/**
	 * When true, a version mismatch makes checkDatabase report the file as missing so it is copied
	 * again from assets, and onUpgrade runs no scripts.
	 */
	private boolean wipeOldVersions;

    private MySQLiteOpenHelper myHelper;
	
	public DatabaseServiceImpl(Context context, String dbName, int versionNumber, boolean wipeOldVersions) throws IOException
	{
		mCtx = context;
		
		this.dbName = dbName;
		this.versionNumber = versionNumber;
		this.wipeOldVersions = wipeOldVersions;

		// Runs on the constructing thread, so the copy and upgrade work is done before the
		// constructor returns, and an IOException raised while writing the copied file propagates
		// out of it.
		init();		
	}
	
	@Override
	public void waitForDatabaseReady()
	{
		try
		{
			// Blocks until init() has counted the latch down; an interrupt is logged and the
			// method returns without waiting any longer.
			myDatabaseReady.await();
		}
		catch (InterruptedException e) 
		{
			Log.e(TAG, "waiting for database was interrupted. expect errors.", e);
		}
	}

	private void init() throws IOException
	{
		// Takes the directory of the platform database path with a trailing slash, e.g.
		// <dir>/app.db gives <dir>/. That prefix is later joined with this database's name and
		// with the names of attached databases.
		dbPath = mCtx.getDatabasePath(dbName).getParent()+"/";
		
		// The helper's constructor already checks for, copies and upgrades the file as needed
		// before it returns.
		myHelper = new MySQLiteOpenHelper(mCtx, dbPath, dbName, null, versionNumber);

		try
		{
			// Opening through the helper runs onCreate or onUpgrade for any remaining version
			// change; the handle is closed at once because only that side effect is needed.
			getDatabase().close();
		}
		catch (Exception e)
		{
			Log.e(TAG, "exception while trying to open the database on init. expect more errors.", e);
		}
		finally
		{
			// In finally so that waiters are released even when opening failed; they then go on
			// and meet the errors the log warns of.
			myDatabaseReady.countDown();
		}
	}

	@Override
	public final void lock()
	{
		// ReentrantLock would accept a second lock() from the same thread, but the first unlock()
		// would then end the access while the outer caller still uses the database. Reentry is
		// therefore turned into an exception.
		if (myLock.isHeldByCurrentThread())
		{
			throw new RuntimeException("lock already taken by this thread. unlock could result in unlocking too early.");
		}
		myLock.lock();
	}
	
	@Override
	public final void unlock()
	{
		// Throws a RuntimeException with a clear message before touching the lock when the caller
		// never locked, rather than leaving the failure to ReentrantLock.
		ensureLocked();
		
		if (!myHoldDbOpen)
		{
			closeDatabase();
		}
		
		myLock.unlock();
	}
	
	@Override
	public final void holdOpen()
	{
		// Affects only later unlock() calls; pair it with finishHoldOpen() to end the hold.
		myHoldDbOpen = true;
	}
	
	@Override
	public final void finishHoldOpen()
	{
		// Rejects unbalanced calls: finishHoldOpen without an earlier holdOpen throws instead of
		// closing.
		if (!myHoldDbOpen)
		{
			throw new RuntimeException("finishHoldOpen was called when the db was not being held open. this should never happen.");
		}
		myHoldDbOpen = false;
		closeDatabase();
	}

	private final void closeDatabase()
	{
	}

	private final void ensureLocked()
	{
		if (!myLock.isHeldByCurrentThread())
		{
			throw new RuntimeException("Database lock is not held by this thread. Must try with lock() first.");
		}
	}
	
	@Override
	public final SQLiteDatabase getDatabase()
	{
		// SQLiteOpenHelper caches the open database, so repeated calls return the same handle
		// until it is closed. This method does not check the lock itself.
		return myHelper.getWritableDatabase();
	}
	
	@Override
	public final String getItemExtraProperty(int itemId, String propertyName, String defaultValue)
	{
		String val = null;
		
		// Falls back to defaultValue only when no row matches or the stored Value is null; an
		// empty string is returned as it is.
		val = getItemExtraProperty(itemId, propertyName); 
		
		if (val == null)
			val = defaultValue;

		return val;
	}
	
	@Override
	public final String getItemExtraProperty(int itemId, String propertyName)
	{
		// Lowercased because stored names may differ in case. LIKE then compares ASCII letters
		// without regard to case, and % or _ in the name act as wildcards.
		propertyName = propertyName.toLowerCase();
		
		String select = null;
		String[] selectArgs = {propertyName};
		String groupBy = null;
		String having = null; 
		String answer = null;
		
		// query the database comparing case insensitive
		Cursor cursor = query(
				"ItemExtraProperties", 
				new String[] {"ItemId", "PropertyName", "Value"}, 
				"PropertyName LIKE ? AND ItemId=" + itemId, 
				selectArgs, groupBy, having, select);
		
		// select is passed in the orderBy position, so rows come back in SQLite's default order.
		// The last matching row's Value is kept, and with no rows the answer stays null.
		while(cursor.moveToNext())
		{
			answer = cursor.getString(cursor.getColumnIndex("Value"));
		}
		cursor.close();
		
		return answer;
	}
	
	@Override
	public Map<String,String> getItemExtraProperties(int id)
	{
	    // Passes no Intent, so only the map is filled.
	    return getItemExtraProperties(id, null);
	}
	
	@Override
	public Map<String,String> getItemExtraProperties(int id, Object intent)
	{
	    // Keys are lowercased names, so rows whose names differ only in case collapse into one
	    // entry, and the last one read wins.
	    Map<String,String> iepMap = new HashMap<String, String>();	    
		Cursor cursor = query(
				"ItemExtraProperties", 
				new String[] {"PropertyName", "Value"}, 
				"ItemId=?", 
				Integer.toString(id));
		
		while (cursor.moveToNext())
		{
		    String propertyName = cursor.getString(0).toLowerCase();
		    String value = cursor.getString(1);
		    iepMap.put(propertyName, value);
		    // When an Intent is given, each pair is also copied into it as a string extra under
		    // the lowercase name. Any other non-null object throws ClassCastException here.
		    if (intent != null)
		        ((Intent)intent).putExtra(propertyName, value);
		}
		cursor.close();
		
		return iepMap;
	}

	@Override
	public final String getAppDomainSetting (String propertyName)
	{
		//sets default value so that when this function fails it returns an empty string rather than null
		String propValue = "";

		String select = null;
		String[] selectArgs = {propertyName};
		String groupBy = null;
		String having = null; 
		
		// Matches Name with LIKE, so the lookup ignores ASCII case and treats % and _ in the
		// argument as wildcards. With several matches the last row read supplies the value; with
		// none, the empty default is returned.
		Cursor cursor = query(
				"AppDomainSettings", 
				new String[] {"Name", "Value"}, 
				"Name LIKE ?", 
				selectArgs, groupBy, having, select);
		
		while(cursor.moveToNext())
		{
			propValue = cursor.getString(cursor.getColumnIndex("Value"));
		}
		cursor.close();
		
		return propValue;
	}
	
    @Override
    public final Map<String,String> getAppDomainSettings()
    {
        Map<String, String> settingMap = new HashMap<String, String>();
        
        Cursor cursor = query(
                "AppDomainSettings", 
                new String[] {"Name", "Value"});

        while (cursor.moveToNext())
        {
            // Each name is lowercased, so lookups in the returned map must use lowercase keys;
            // e.g. a row named MaxItems is found under maxitems.
            settingMap.put(cursor.getString(0).toLowerCase(), cursor.getString(1));
        }
        cursor.close();
        
        return settingMap;
    }
	@Override
	public final void execSQL(String sql)
	{
		ensureLocked();

		getDatabase().execSQL(sql);
	}

	@Override
	public final Cursor rawQuery(String sql)
	{
		ensureLocked();
		// The cast selects the varargs overload and passes a null argument array, which means the
		// SQL must have no ? placeholders.
		Cursor cursor = rawQuery(sql, (String[])null);
		return cursor;
	}	
	
	@Override
	public final Cursor rawQuery(String sql, String... selectionArgs)
	{
		ensureLocked();
		
		Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
		return cursor;
	}
	
	@Override
	public void attachDatabase(DatabaseService other)
	{
	    // Attaches the other service's file under its database name, which becomes the schema
	    // alias; the file must sit in this service's directory.
	    attachDatabase(other.getDatabaseName());
	}
	@Override
	public void detachDatabase(DatabaseService other)
	{
        detachDatabase(other.getDatabaseName());
	}

	@Override
	public void attachDatabase(String otherDatabaseName)
	{
	    // uses this service's dbPath, since all databases share the same directory
	    String attachString = "attach database ? as " + otherDatabaseName;
	    // The path is bound as a parameter, but the alias is put straight into the SQL text, so
	    // the name must be a valid SQLite identifier; e.g. other yields attach database ? as
	    // other.
	    String path = dbPath + otherDatabaseName;
	    try 
	    {
	        // Unlike the data methods, attaching does not require the lock. SQL errors are printed
	        // and not rethrown.
	        getDatabase().execSQL(attachString, new String[] {path});
        } 
	    catch (SQLException e) 
	    {
	        e.printStackTrace();
        }
	}
	@Override
	public void detachDatabase(String otherDatabaseName)
	{
        try
        {
            // Uses the same alias that was given when attaching; failures are printed and not
            // rethrown.
            getDatabase().execSQL("detach database " + otherDatabaseName);
        } 
        catch (SQLException e)
        {
            e.printStackTrace();
        }
	}
	
	@Override
	public int delete(String table, String whereClause, String... whereArgs)
	{
		ensureLocked();
		
		int deleted = getDatabase().delete(table, whereClause, whereArgs);
		return deleted;
	}

	@Override
	public int delete(String table, String whereClause)
	{
		ensureLocked();
		
        // The cast selects the varargs overload with no bound arguments.
        int answer = delete(table, whereClause, (String[])null);
        return answer;
	}	
    
    @Override
    public int deleteAll(String table)
    {
        ensureLocked();
        
        // Passes "1" instead of null as the where clause so that the platform reports how many
        // rows were removed.
        int answer = delete(table, "1", (String[])null );
        return answer;
    }   
    
	@Override
	public final int update(String table, ContentValues values, String whereClause)
	{
		ensureLocked();
		// Passes null arguments, so the where clause must contain no ? placeholders.
		int val = getDatabase().update(table, values, whereClause, null);
		return val;
	}	

    @Override
    public final int update(String table, ContentValues values, String whereClause, String... whereArgs)
    {
        ensureLocked();
        
        int val = getDatabase().update(table, values, whereClause, whereArgs);
        return val;
    }

    @Override
	public long replace(String table, ContentValues values)
	{
	    ensureLocked();
	    
        // Unlike insertOrUpdate, this needs no bracketed key entry in values.
        return getDatabase().replace(table, null, values);
	}
   
	@Override
	public final long insert(String table, ContentValues values)
	{
		ensureLocked();

		// With a null nullColumnHack, an empty ContentValues makes the insert fail and return -1
		// instead of inserting a row of nulls.
		long val = getDatabase().insert(table, null, values);

		return val;
	}
	
	@Override
    public final void insert(String table, String field, String value)
    {
        ContentValues contentValues = new ContentValues();
        // Builds a one-column row and drops the returned row ID; the lock check happens in the
        // insert it calls. The int and double overloads below work the same way.
        contentValues.put(field, value);
        insert(table, contentValues);
    }
	@Override
	public final void insert(String table, String field, int value)
	{
        ContentValues contentValues = new ContentValues();
        contentValues.put(field, value);
        insert(table, contentValues);
	}
    @Override
    public final void insert(String table, String field, double value)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(field, value);
        insert(table, contentValues);
    }

	@Override
	public final long insertOrUpdate(String table, ContentValues values)
	{
		// Uses _id as the key column, so values must carry an entry keyed [_id].
		return insertOrUpdate(table, values, "_id");
	}

	public final long insertWithConflict(String table, ContentValues values, String key_col_name, int conflictAlgorithm)
	{
        // Behaves exactly like the four-argument insertOrUpdate under another name, and is not
        // part of DatabaseService.
        return insertOrUpdate(table, values, key_col_name, conflictAlgorithm);
	}

	@Override
	public final long insertOrUpdate(String table, ContentValues values, String key_col_name)
	{
	    // CONFLICT_NONE selects the replace path in the method below.
	    return insertOrUpdate(table, values, key_col_name, SQLiteDatabase.CONFLICT_NONE);
	}
	
	@Override
	public final long insertOrUpdate(String table, ContentValues values, String key_col_name, int conflictAlgorithm)
    {
		ensureLocked();

		long val;

		Log.d("DatabaseServiceImpl-insertOrUpdate():", "values="+values);
		// The key is looked up with square brackets around it, so callers must store it as e.g.
		// "[_id]". An entry stored as plain "_id" is not found and the method throws. The value
		// itself is used only for logging.
		String contentValueId=values.getAsString("["+key_col_name+"]");		
		Log.d("DatabaseServiceImpl-insertOrUpdate():", "contentValueId="+contentValueId);
		if (contentValueId==null)
			throw new RuntimeException("["+key_col_name+"] is missing from the ContentValues.");
		
		// CONFLICT_NONE uses replace, which deletes and reinserts a conflicting row. Any other
		// algorithm, such as CONFLICT_IGNORE, goes to insertWithOnConflict with that policy.
		if (conflictAlgorithm == android.database.sqlite.SQLiteDatabase.CONFLICT_NONE)
		{
	        val = getDatabase().replace(table, null, values);
		}
		else
		{
		    val = getDatabase().insertWithOnConflict(table, null, values, conflictAlgorithm);
		}
		
		Log.d("DatabaseServiceImpl-insertOrUpdate():", "done table:"+table+" replace="+contentValueId+" returned id="+val);
				
        return val;

    }

	@Override
	public final Cursor query(boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit)
	{
		ensureLocked();
		
		return getDatabase().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	@Override
	public final Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit)
	{
		ensureLocked();
		
		return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	@Override
	public final Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy)
	{
		ensureLocked();
		
		return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}					
	
	@Override
	public final Cursor query(String table, String[] columns)
	{
		// Resolves to the varargs overload with a null selection and no arguments, so every row is
		// returned.
		return query(table, columns, null);
	}	
	
	@Override
	public final Cursor query(String table, String[] columns, String selection, String... selectionArgs)
	{
		ensureLocked();
		
		return getDatabase().query(table, columns, selection, selectionArgs, null, null, null);
	}

	@Override
	public final void beginTransaction()
	{
		ensureLocked();
		
		getDatabase().beginTransaction();
	}

	@Override
	public final void endTransaction()
	{
		ensureLocked();
		
		// Ending or marking when no transaction is open does nothing instead of failing, so
		// cleanup code may call these without checking first.
		if (getDatabase().inTransaction())
			getDatabase().endTransaction();
	}

	@Override
	public final void setTransactionSuccessful()
	{
		ensureLocked();
		
		if (getDatabase().inTransaction())
			getDatabase().setTransactionSuccessful();
	}
	
    
    @Override
    public ResultSet rawQueryWithResultSet(String sql)
    {
        ResultSet rs = null;
        
        return rs;
    }

    /**
     * Owns the file's setup: its constructor copies and upgrades the database when checkDatabase
     * reports it missing, and the SQLiteOpenHelper callbacks handle later version changes.
     */
    private class MySQLiteOpenHelper extends SQLiteOpenHelper
    {
    	SQLiteDatabase db_Read = null;
    	private String dbPath;
    	private String dbName;

    	public MySQLiteOpenHelper(Context context, String dbPath, String dbName, SQLiteDatabase.CursorFactory factory, int version) throws IOException 
    	{
    		super(context, dbName, factory, version);

    		Log.d(TAG, "initialize database " + dbName + " with version:" + version);
    		this.dbPath = dbPath;
    		this.dbName = dbName;

    		// False when the file is absent or unreadable, or when wipeOldVersions is set and the
    		// stored version differs.
    		boolean dbExist = checkDatabase(version);

    		if (!dbExist) 
    		{   			
                Log.d(TAG, "copy database");
                
                // Must read from db before copying asset
				db_Read = this.getReadableDatabase();
				// Opening first lets the helper create the file and run onCreate.
				db_Read.close();

				// Create an empty file in the correct place so it can be overwritten by the copy
				this.getWritableDatabase();
				// Closed so that the copy below can overwrite the file while no handle is open on
				// it.
				this.close();
				// FileOutputStream truncates the file before the asset pieces are written; when no
				// pieces are packaged, the file is left empty.
				copyDatabase();
				
				SQLiteDatabase newlyCreatedDB = this.getWritableDatabase();
				Log.d(TAG, "newly created db version is " + newlyCreatedDB.getVersion());
				
				// run the provided scripts on the new db, wiped or not (the scripts make the tables when no asset is packaged)
				if (version > 0)
				{
					Log.d(TAG, "have a new db, force upgrade");
					// Replays every script from version 1 up to version on the fresh database;
					// e.g. version 3 runs dbName_1, dbName_2 and dbName_3 for those that exist as
					// resources.
					runUpgradeScripts(newlyCreatedDB, 0, version);
				}
				
				this.close();
				Log.d(TAG, "finished initializing db:" + this.dbName);
    		}

    	}

    	@Override
    	public void onCreate(SQLiteDatabase db)
    	{
    		// The page size can only change before any table exists, which is the case in onCreate
    		// on a new file.
    		db.setPageSize(8192);
    		Log.d(TAG, "created database at version:" + db.getVersion());
    	}
    	
    	@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    	{
    		// With wipeOldVersions, checkDatabase has mismatched files copied again instead, so no
    		// scripts run here.
    		if (!wipeOldVersions)
    		{
    			runUpgradeScripts(db, oldVersion, newVersion);
    		}
	    }
    	
    	private void runUpgradeScripts(SQLiteDatabase db, int oldVersion, int newVersion)
    	{
    		Log.d(TAG, "Upgrading " + dbName +" from "+oldVersion+" to "+newVersion);

			Resources res = mCtx.getResources();
		    
			// start at the database version right above the old version (because it has already been applied)
			// end at the database version of the newVersion (because that is what we are upgrading to)
        	for (int x = oldVersion + 1; x <= newVersion; x++)
        	{
				// Resource names follow dbName_version; e.g. dbName main upgrading from 1 to 3
				// looks up main_2 and then main_3.
				String fileName = dbName + "_" + x;

				try
				{
					// Finds the name by reflection in the app's generated R.raw class. A missing
					// field throws and is caught below, which skips that version.
					Class<?> rawClass = Class.forName(LibraryApplication.context.getPackageName() +".R$raw");
					int resourceId = rawClass.getField(fileName).getInt(null);

					// if we have a resource statement it to the db
					if (resourceId > 0)
					{
			            InputStream is = res.openRawResource(resourceId);

			            // Make sure %DB_PATH% is handled to provide support for attaching to other databases  
			            String updateScript = FileService.getStringForInputStream(is);
			            // Replaces %DB_PATH% with this database's directory, then splits on every
			            // semicolon. A semicolon inside a string literal or trigger body therefore
			            // cuts the statement into separately executed pieces.
			            String[] statements = updateScript.replaceAll("%DB_PATH%", dbPath).split(";");
			            
			            for (String statement : statements)
			            {
			            	// skip empty fragments left by the split
			            	if (statement.trim().length() > 0)
			            	{
			            		boolean endedTransaction = false;
			            		Log.d(TAG, "in a transaction?" + db.inTransaction());
			            		// attach and detach cannot run inside a transaction
			            		if((statement.toLowerCase().contains("attach") || statement.toLowerCase().contains("detach"))
			            				&& db.inTransaction())
			            		{
			            			// Commits the open transaction so that the attach or detach
			            			// can run, and a new transaction is begun after the statement
			            			// so the caller's later endTransaction still matches. The
			            			// match is on the text, so a statement that merely contains a
			            			// word such as detached also takes this path.
			            			db.setTransactionSuccessful();
			            			db.endTransaction();
			            			endedTransaction = true;
			            		}
			            		
			            		Log.d(TAG, "executing statement:"+statement);
			            		db.execSQL(statement);
			            		
			            		if(endedTransaction)
			            			db.beginTransaction();
			            	}
			            }
					}
				}
				catch (SQLException e)
				{
					// SQL errors stop the upgrade and propagate to the helper; reflection and
					// resource errors are only printed.
					throw e;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
    		}

        	Log.d(TAG, "finished running upgrade scripts");
    	}
    	
    	/**
    	* Copies your database from your local assets-folder to the just created empty database in the
    	* system folder, from where it can be accessed and handled.
    	* This is done by transfering bytestream.
    	* */
    	private void copyDatabase() throws IOException
    	{
    		Log.d(TAG, "copy database");

    		// Writes to the same path that checkDatabase reads, e.g. <dir>/app.db.
    		String outFileName = dbPath + dbName;

    		// Open the empty db as the output stream
    		OutputStream myOutput = new FileOutputStream(outFileName);

    		try
    		{
        		// the pieces are read in sequence until the next one is missing
        		for (char x = 'a';;x++)
        		{
	        		// Pieces are named dbName plus "a" plus a letter, so app.db is built from
	        		// app.dbaa, app.dbab and so on, joined in that order.
	        		String dbPieceName = this.dbName + "a" + x;
	        		// Opening the first missing piece throws IOException, which ends the loop; the
	        		// catch below treats that as the normal finish.
	        		InputStream myInput = mCtx.getAssets().open(dbPieceName);
	
	    			//transfer bytes from the inputfile to the outputfile
	    			byte[] buffer = new byte[1024];
	    			int length;
	    			// Copies in 1 KB chunks until read reports no more bytes.
	    			while ((length = myInput.read(buffer)) > 0)
	    			{
	    				myOutput.write(buffer, 0, length);
	    			}
	    			myInput.close();
        		}
    		}
    		catch (IOException ioe)
    		{
        		Log.e(TAG, "IOException thrown when trying to open an asset: " + ioe.getMessage());
    		}
    		
			//Close the streams
			myOutput.flush();
			myOutput.close();

			Log.d(TAG, "finished copying database");
    	}

    	/**
    	 * Check if the database already exist to avoid re-copying the file each time you open the application.
    	 * @return true if it exists, false if it doesn't
    	 */
    	private boolean checkDatabase(int version)
    	{
    		SQLiteDatabase checkDB = null;
    		boolean exist = false;

			try
			{
				String myPath = dbPath + dbName;

				File file = new File(myPath);

				// if db doesnt exist then we will create and copy
				if (file.exists())
				{
					// Opened read-only, so the check never creates or changes the file.
					checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

			        // run onOpen method to run any special preparation scripts before batch query database
			        onOpen(checkDB);
				}
			}
			catch ( SQLiteException e )
			{
        		Log.d(TAG, "database does't exist:" + dbName);
			}

		    int oldVersion = 0;
			if ( checkDB != null )
			{
				try
				{
					// Reads SQLite's user_version, which SQLiteOpenHelper keeps equal to the
					// schema version it last applied.
					oldVersion = checkDB.getVersion();

					exist = true;
				}
				catch (SQLiteException e)
				{
		    		// an unreadable db is treated as missing so it gets copied again
		    		Log.e("TAG", "Something went wrong initializing DB.", e);
		    		exist = false;
				}

				checkDB.close();
			}

			// when wiping old versions, re-copy the db instead of running incremental upgrades
			if (wipeOldVersions
					&& version != oldVersion)
			{
				// E.g. version 5 with a file at version 4 forces a fresh copy and a replay of all
				// scripts, discarding the old data.
				exist = false;
			}

			return exist;
    	}
    }

    @Override
    public String getDatabaseName() {
        return dbName;
    }

	@Override
	public void deleteDatabase() {
	    
	    List<String> dirArray = new ArrayList<String>();
	    // gets table names
	    Cursor cursor = getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
	    while (cursor.moveToNext()) 
	    {
	        String s = cursor.getString(0);
	        // android_metadata holds the platform's locale row and is kept.
	        if (!s.equals("android_metadata")) // does not remove this metadata
	        {
	            dirArray.add(s);
	        }
	    }
	    cursor.close();
	    
	    // removes all rows from each table
	    for (String table : dirArray)
	    {
	        // The schema and user_version are not changed, so clearing the rows triggers no
	        // upgrade on the next open.
	        getDatabase().delete (table, null, null);
	    }	    
	}
}
