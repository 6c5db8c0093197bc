package com.zenvevia.amp.lib.persistance;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: serves DatabaseManager's main and user databases from one in-memory SQLite database
 * (the shipped database files are not part of the tests); app domain settings come from a map.
 */
public class InMemoryDatabase
{
	public final SQLiteDatabase db = SQLiteDatabase.create(null);
	public final Map<String, String> appDomainSettings = new HashMap<String, String>();

	public static InMemoryDatabase install() throws Exception
	{
		final InMemoryDatabase mem = new InMemoryDatabase();
		// One proxy serves both databases. lock and unlock do nothing. The one-argument rawQuery
		// and the two-argument insert are mapped to the SQLiteDatabase overloads, with null
		// selection args and null nullColumnHack. Any other method is called by name and parameter
		// types on db, and throws NoSuchMethodException if SQLiteDatabase has no such method.
		DatabaseService service = (DatabaseService) Proxy.newProxyInstance(DatabaseService.class.getClassLoader(),
				new Class<?>[] { DatabaseService.class }, new InvocationHandler()
		{
			@Override
			public Object invoke(Object proxy, Method m, Object[] a) throws Throwable
			{
				String name = m.getName();
				if (name.equals("lock") || name.equals("unlock")) return null;
				if (name.equals("getDatabase")) return mem.db;
				if (name.equals("getAppDomainSetting")) return mem.appDomainSettings.get(a[0]);
				if (name.equals("rawQuery") && a.length == 1) return mem.db.rawQuery((String) a[0], null);
				if (name.equals("insert") && a.length == 2) return mem.db.insert((String) a[0], null, (ContentValues) a[1]);
				// replace deletes a row with a clashing key and then inserts the new one.
				if (name.equals("insertOrUpdate")) return mem.db.replace((String) a[0], null, (ContentValues) a[1]);
				try
				{
					return SQLiteDatabase.class.getMethod(name, m.getParameterTypes()).invoke(mem.db, a);
				}
				catch (InvocationTargetException e)
				{
					// Unwraps the exception so tests see the real SQLite error, not the reflection
					// wrapper.
					throw e.getCause();
				}
			}
		});
		// Both launch prefs hold the current app domain id.
		String appDomainId = AppDomain.getAppDomainID();
		LibraryApplication.context.getSharedPreferences(DatabaseManager.LAUNCH_PREFS, 0).edit()
				.putString(DatabaseManager.PREFS_APP_DOMAIN_ID_USER, appDomainId)
				.putString(DatabaseManager.PREFS_APP_DOMAIN_ID_MAIN, appDomainId).commit();
		// These strings must match DatabaseManager's static field names. Both holders share one
		// service, so main and user tables live in the same in-memory database.
		for (String holderName : new String[] { "userDatabase", "mainDatabase" })
		{
			// The third argument is true only for the user holder.
			DatabaseHolder holder = new DatabaseHolder("", 1, holderName.startsWith("user"));
			Field database = DatabaseHolder.class.getDeclaredField("database");
			database.setAccessible(true);
			database.set(holder, service);
			Field field = DatabaseManager.class.getDeclaredField(holderName);
			field.setAccessible(true);
			field.set(null, holder);
		}
		return mem;
	}

	/** Creates the item tables (Item, ItemSubItem, ItemExtraProperties) with the columns the app reads and syncs. */
	public InMemoryDatabase withItemTables()
	{
		// Returns this, so a test can chain it after install().
		db.execSQL("CREATE TABLE Item (_id INTEGER PRIMARY KEY, Name TEXT, Content TEXT, ItemType TEXT, ImageFileName TEXT,"
				+ " ImageFolderName TEXT, ImageId INTEGER, ImageUrl TEXT, Revision INTEGER)");
		db.execSQL("CREATE TABLE ItemSubItem (_id INTEGER PRIMARY KEY, ParentId INTEGER, ChildId INTEGER, Rank INTEGER, Path TEXT, Revision INTEGER)");
		db.execSQL("CREATE TABLE ItemExtraProperties (_id INTEGER PRIMARY KEY, ItemId INTEGER, PropertyName TEXT, Value TEXT, Revision INTEGER)");
		return this;
	}
}
