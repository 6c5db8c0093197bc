package com.zenvevia.amp.lib.persistance;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.util.Map;

/**
 * 
 * The DatabaseService is the central interface to all {@link android.database.sqlite.SQLiteDatabase} access
 * within each domain. There should only be one DatabaseService for each domain. Code using the database should
 * use the <code>lock()</code> and <code>unlock()</code> methods to guard their db access.
 *
 */
public interface DatabaseService
{
	/**
	 * The name of the column that represents the _id
	 */
	public static final String ID_COLUMN_NAME = "_id";
    
    /**
     * This method must be called before accessing the application's SQLiteDatabase
     * object and must be followed by a later call to unlock() 
     */
    void lock();
    
    /**
     * This method releases the database lock and must be preceded by an
     * earlier call to lock() 
     */
    void unlock();
    
    /**
     * Keeps unlock() from calling closeDatabase() until finishHoldOpen() is called. The setting
     * belongs to the service instance, so it applies to every thread using it, not only the
     * caller.
     */
    void holdOpen();
    
    /**
     * Ends holdOpen() and closes the database. Calls do not nest: one finishHoldOpen() ends any
     * number of holdOpen() calls, and calling it again afterwards throws a RuntimeException.
     */
    void finishHoldOpen();
    
	/**
	 * Get the SQLite object for this domain
	 * @return SQLiteDatabase object for DB access
	 */		
    SQLiteDatabase getDatabase();
		

	/**
	 * Get the ItemExtraProperties value for the given item and property name. If not found return the default as defined.
	 * @param itemId ID of the specific item
	 * @param propertyName PropertyName of the row.
	 * @param defaultValue Defalt value to replace if cannot get one from database
	 * @return String value for the corresponding parameters
	 */		
    String getItemExtraProperty(int itemId, String propertyName, String defaultValue);
    
    /**
     * Get the ItemExtraProperties value for the given item and property name. If not found return null.
     * @param itemId ID of the specific item
     * @param propertyName PropertyName of the row.
     * @return String value for the corresponding parameters
     */     
    String getItemExtraProperty(int itemId, String propertyName);
    
    /**
     * get key-value pair of the ItemExtraProperties for the itemId passed in
     * @param id - itemId of the item for which to get the ItemExtraProperties
     * @return a map of key, value pairs for the ItemExtraProperties of the passed in item
     */
    Map<String, String> getItemExtraProperties(int id);
    
    /**
     * The intent is typed as Object but is cast to android.content.Intent. Each property is copied
     * into it as an extra under its lowercased name. Pass null to only build the map.
     */
    Map<String, String> getItemExtraProperties(int id, Object intent);
	
	/**
	 * Get the app domain settings.
	 * @param field AppDomain setting field
	 * @return String value for the corresponding settings parameter
	 */		
    String getAppDomainSetting (String field);
    
    /**
     * Get the app domain settings and store them in a key-value map
     */
    Map<String, String> getAppDomainSettings (); 

	/**
	 * Executes the SQL to insert new row into the table
	 * @param table name of the table where the new row will be inserted
	 * @param initialValues key->value pair that will be inserted
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 */		
    long insert(String table, ContentValues initialValues);
    /**
     * Each of these inserts a row with a single column. The row ID, or -1 on failure, from
     * insert(table, ContentValues) is not passed back.
     */
    void insert(String table, String field, String value);
    void insert(String table, String field, int value);
    void insert(String table, String field, double value);
    
    /**
     * The values must hold the key column under its bracketed name, as "[_id]" for the default
     * key, or a RuntimeException is thrown. The default key is "_id".
     */
    long insertOrUpdate(String table, ContentValues initialValues);
    long insertOrUpdate(String table, ContentValues initialValues, String key_col_name);
    /**
     * CONFLICT_NONE is handled as a replace, which deletes any conflicting row before inserting.
     * Any other algorithm goes to insertWithOnConflict.
     */
    long insertOrUpdate(String table, ContentValues initialValues, String key_col_name, int conflictAlgorithm);


	/**
	 * Executes the SQL to update existing row in the table
	 * @param table name of the table where the row will be updated
	 * @param values key value pairs of the new values
	 * @param whereClause the clause after the WHERE statement.
	 * @return the number of affected row(s)
	 */		
    int update(String table, ContentValues values, String whereClause);
    
    /**
     * The whereArgs are bound in order to the ? placeholders in whereClause. The three-argument
     * form binds none.
     */
    int update(String table, ContentValues values, String whereClause, String... whereArgs);

	/**
	 * Executes the SQL to run a query against the DB.
	 * @param distinct whether or not the return should only include unique values
	 * @param table the table to query against
	 * @param columns the fields to select
	 * @param selection the fields to search on
	 * @param selectionArgs the clause used to limit the query.
	 * @param groupBy the SQL GROUP BY clause
	 * @param having the SQL HAVING clause
	 * @param orderBy the SQL ORDER BY clause
	 * @param limit the SQL LIMIT clause
	 * @return the result of the query
	 */		
    Cursor query(boolean distinct, String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit);

	/**
	 * Executes the SQL to run a query against the DB.
	 * @param table the table to query against
	 * @param columns the fields to select
	 * @param selection the fields to search on
	 * @param selectionArgs the clause used to limit the query.
	 * @param groupBy the SQL GROUP BY clause
	 * @param having the SQL HAVING clause
	 * @param orderBy the SQL ORDER BY clause
	 * @param limit the SQL LIMIT clause
	 * @return the result of the query
	 */		
	Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit);

	/**
	 * Executes the SQL to run a query against the DB.
	 * @param table the table to query against
	 * @param columns the fields to select
	 * @param selection the fields to search on
	 * @param selectionArgs the clause used to limit the query.
	 * @param groupBy the SQL GROUP BY clause
	 * @param having the SQL HAVING clause
	 * @param orderBy the SQL ORDER BY clause
	 * @return the result of the query
	 */		
	Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy);

	/**
	 * Executes the SQL to run a query against the DB.
	 * @param table the table to query against
	 * @param columns the fields to select
	 * @return the result of the query
	 */		
	Cursor query(String table, String[] columns);

	/**
	 * Executes the SQL to run a query against the DB.
	 * @param table the table to query against
	 * @param columns the fields to select
	 * @param selection the fields to search on
	 * @param selectionArgs the clause used to limit the query.
	 * @return the result of the query
	 */		
	Cursor query(String table, String[] columns, String selection, String... selectionArgs);

	/**
	 * Executes the SQL to delete a row/rows in the DB.
	 * @param table the table to delete row from
	 * @param whereClause the clause after the WHERE statement.
	 * @return the number of rows affected if a whereClause is passed in, 0 otherwise. To remove all rows and get a count pass "1" as the whereClause.
	 */		
	int delete(String table, String whereClause);

	/**
	 * Executes the SQL to delete a row/rows in the DB.
	 * @param table the table to delete row from
	 * @param whereClause the clause after the WHERE statement.
	 * @param whereArgs the fields to limit the delete on
	 * @return the number of rows affected if a whereClause is passed in, 0 otherwise.
	 */
	int delete(String table, String whereClause, String... whereArgs);

	/**
	 * Executes the SQL to delete all rows in a table.
	 * @param table the table to delete all rows from
	 * @return the number of rows deleted.
	 */
	int deleteAll(String table);

	/**
	 * Begins a transaction
	 */
	void beginTransaction();

	/**
	 * Ends the current transaction, if one is in progress
	 */
	void endTransaction();

	/**
	 * Marks the current transaction, if one is in progress, as successful
	 */
	void setTransactionSuccessful();

	/**
	 * Executes the given SQL statement.
	 * @param sql the SQL statement to execute
	 */
	void execSQL(String sql);

	/**
	 * Executes the given SQL statement.
	 * @param sql the SQL statement to execute
	 * @return a cursor over the result of the statement
	 */
	Cursor rawQuery(String sql);

	/**
	 * Executes the given SQL statement with the given arguments.
	 * @param sql the SQL statement to execute
	 * @param selectionArgs the values bound to the ? placeholders
	 * @return a cursor over the result of the statement
	 */
	Cursor rawQuery(String sql, String... selectionArgs);

	/**
	 * Executes the given SQL statement and returns a ResultSet.
	 * @param sql the SQL statement to execute
	 * @return the SELECT statements from the SQL statement
	 */
	ResultSet rawQueryWithResultSet(String sql);
	
	/**
	 * This is the file name given to the constructor. attachDatabase uses it as both the schema
	 * alias and the file name.
	 */
	String getDatabaseName();
	
	/**
	 * The other database must live in the same directory as this one, because its path is built
	 * from this service's directory plus its name.
	 */
	void attachDatabase(DatabaseService other);
	void detachDatabase(DatabaseService other);
	
	/**
	 * The name is pasted into the SQL as the schema alias, so it must be a plain identifier. SQL
	 * errors are printed, not thrown.
	 */
	void attachDatabase(String otherName);
	/**
	 * Only names attached earlier by attachDatabase can be detached. SQL errors are printed, not
	 * thrown.
	 */
	void detachDatabase(String otherName);

	/**
	 * The method blocks until the DB has successfully been initialized.
	 */	
	void waitForDatabaseReady();
	
	/** 
	 * Deletes all rows from every table in the database and leaves the schema intact
	 */	
	void deleteDatabase();
	
	/**
	 * This function will delete and then insert a record based on the ID if it exists or insert it if it is new.
	 * The primary key for this row will be replaced. 
	 * @param table Table to use in the replace statement
	 * @param values Content Values to use in the replace statement
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 */	
	long replace(String table, ContentValues values);

}
