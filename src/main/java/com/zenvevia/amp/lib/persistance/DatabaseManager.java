/*
 * Keeps process-wide holders for four SQLite databases (main, user, and a temp copy of each) and
 * hands out their DatabaseService instances. The getMainDatabase, getUserDatabase and
 * getMainTempDatabase accessors compare the current app domain with the one last stored in the
 * LAUNCH_PREFS shared preferences. When it changed they drop the cached holder, so a domain switch
 * opens a database with that domain's name. getDatabase and getDatabaseTemp use the domain
 * recorded in DatabaseServiceImpl.lastDomainStarted instead. migrateData folds the main temp
 * database into the main one, and getSqlProperty supplies each holder's schema version from a raw
 * properties resource.
 */
package com.zenvevia.amp.lib.persistance;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static String TAG = "Cal-" + DatabaseManager.class.getSimpleName();

    public static final String SQL_VERSION_PROPERTY = "sql.version";
    public static final String SQL_USER_VERSION_PROPERTY = "sql.user.version";
    public static final String LAUNCH_PREFS = "LAUNCH_PREFS";
    public static final String PREFS_APP_DOMAIN_ID_MAIN = "PREFS_APP_DOMAIN_ID_MAIN";
    public static final String PREFS_APP_DOMAIN_ID_USER = "PREFS_APP_DOMAIN_ID_USER";
    public static final String PREFS_APP_DOMAIN_ID_MAIN_TEMP = "PREFS_APP_DOMAIN_ID_MAIN_TEMP";

    private static final String USER_DATABASE_PREFIX = "user_";
    private static final String TEMP_DATABASE_PREFIX = "temp_";

    /**
     * Each holder fixes a name prefix: "" for main, "user_" for user, and "temp_" and "temp_user_"
     * for the temp copies; all start null and are built on demand.
     */
    private static DatabaseHolder userDatabase;
    private static DatabaseHolder mainDatabase;
    private static DatabaseHolder mainTempDatabase;
    private static DatabaseHolder userTempDatabase;

    public static DatabaseService getUserDatabase() {
        String appDomainId = AppDomain.getAppDomainID();
        SharedPreferences settings = LibraryApplication.context.getSharedPreferences(LAUNCH_PREFS, 0);
        String appDomainIdFromPrefs = settings.getString(PREFS_APP_DOMAIN_ID_USER, null);
        Log.d(TAG, "getUserDatabase appDomainId=" + appDomainId + "--appDomainIdFromPrefs=" + appDomainIdFromPrefs);
        // A missing or differing stored id (compared case-insensitively) discards the holder and
        // records the current id. commit() writes synchronously, so the next call already sees it.
        // Example: stored "2" with current "3" gives a fresh holder and stores "3".
        if (Utils.isNullOrEmpty(appDomainIdFromPrefs) || !appDomainId.equalsIgnoreCase(appDomainIdFromPrefs)) {
            userDatabase = null;
            settings.edit().putString(PREFS_APP_DOMAIN_ID_USER, appDomainId).commit();
        }

        if (userDatabase == null) {
            // The user holders are versioned by sql.user.version, the main ones by sql.version.
            userDatabase = new DatabaseHolder(USER_DATABASE_PREFIX, getSqlProperty(R.raw.sql, SQL_USER_VERSION_PROPERTY), true);
        }
        return userDatabase.getDatabaseInstance(isMultiDomain());
    }

    public static DatabaseService getMainDatabase() {
        String appDomainId = AppDomain.getAppDomainID();
        SharedPreferences settings = LibraryApplication.context.getSharedPreferences(LAUNCH_PREFS, 0);
        String appDomainIdFromPrefs = settings.getString(PREFS_APP_DOMAIN_ID_MAIN, null);
        Log.d(TAG, "getMainDatabase appDomainId=" + appDomainId + "--appDomainIdFromPrefs=" + appDomainIdFromPrefs);
        if (Utils.isNullOrEmpty(appDomainIdFromPrefs) || !appDomainId.equalsIgnoreCase(appDomainIdFromPrefs)) {
            mainDatabase = null;
            settings.edit().putString(PREFS_APP_DOMAIN_ID_MAIN, appDomainId).commit();
        }

        if (mainDatabase == null) {
            mainDatabase = new DatabaseHolder("", getSqlProperty(R.raw.sql, SQL_VERSION_PROPERTY), false);
        }
        // With has_multiple_domains set, the holder re-checks the domain on every call; otherwise
        // it returns its one cached service.
        return mainDatabase.getDatabaseInstance(isMultiDomain());
    }

    public static DatabaseService getUserTempDatabase() {
        // Unlike the other accessors, this builds a new holder on every call without a preference
        // check, so each call opens a new service.
        userTempDatabase = new DatabaseHolder(TEMP_DATABASE_PREFIX + USER_DATABASE_PREFIX, getSqlProperty(R.raw.sql, SQL_USER_VERSION_PROPERTY), true);
        return userTempDatabase.getDatabaseInstance(isMultiDomain());
    }

    public static DatabaseService getMainTempDatabase() {
        String appDomainId = AppDomain.getAppDomainID();
        SharedPreferences settings = LibraryApplication.context.getSharedPreferences(LAUNCH_PREFS, 0);
        String appDomainIdFromPrefs = settings.getString(PREFS_APP_DOMAIN_ID_MAIN_TEMP, null);
        Log.d(TAG, "getMainTempDatabase appDomainId=" + appDomainId + "--appDomainIdFromPrefs=" + appDomainIdFromPrefs);
        if (Utils.isNullOrEmpty(appDomainIdFromPrefs) || !appDomainId.equalsIgnoreCase(appDomainIdFromPrefs)) {
            mainTempDatabase = null;
            settings.edit().putString(PREFS_APP_DOMAIN_ID_MAIN_TEMP, appDomainId).commit();
        }

        if (mainTempDatabase == null) {
            mainTempDatabase = new DatabaseHolder(TEMP_DATABASE_PREFIX, getSqlProperty(R.raw.sql, SQL_VERSION_PROPERTY), false);
        }
        return mainTempDatabase.getDatabaseInstance(isMultiDomain());
    }

    public static synchronized DatabaseService getDatabase(boolean isUserDatabase) throws IOException {

        Integer appDomain = Integer.valueOf(AppDomain.getAppDomainID());
        DatabaseService db;
        // The domain-change branch applies only to the main database and only once
        // lastDomainStarted has been set; it resets the value and always opens a new main service.
        if (!isUserDatabase && DatabaseServiceImpl.lastDomainStarted != null && appDomain.intValue() != DatabaseServiceImpl.lastDomainStarted.get()) {
            DatabaseServiceImpl.lastDomainStarted = new AtomicInteger(appDomain);
            db = createMainDatabase();
        } else if (isUserDatabase) {
            // The user service is reused only if its holder already opened one and the holder's
            // prefixed name matches getUserDbName(); otherwise a new service is opened.
            if (userDatabase != null && userDatabase.getDatabaseService() != null && userDatabase.getDBName().equals(getUserDbName())) {
                db = userDatabase.getDatabaseService();
            } else {
                db = createUserDatabase();
            }
        } else {
            if (mainDatabase != null && mainDatabase.getDatabaseService() != null) {
                db = mainDatabase.getDatabaseService();
            } else {
                db = createMainDatabase();
            }
        }
        return db;
    }

    public static synchronized DatabaseService getDatabaseTemp(boolean isUserDatabase) throws IOException {

        Integer appDomain = Integer.valueOf(AppDomain.getAppDomainID());
        DatabaseService db;
        // Same decision as getDatabase, applied to the temp holders and the temp user name.
        if (!isUserDatabase && DatabaseServiceImpl.lastDomainStarted != null && appDomain.intValue() != DatabaseServiceImpl.lastDomainStarted.get()) {
            DatabaseServiceImpl.lastDomainStarted = new AtomicInteger(appDomain);
            db = createMainTempDatabase();
        } else if (isUserDatabase) {
            if (userTempDatabase != null && userTempDatabase.getDatabaseService() != null && userTempDatabase.getDBName().equals(getUserTempDbName())) {
                db = userTempDatabase.getDatabaseService();
            } else {
                db = createUserTempDatabase();
            }
        } else {
            if (mainTempDatabase != null && mainTempDatabase.getDatabaseService() != null) {
                db = mainTempDatabase.getDatabaseService();
            } else {
                db = createMainTempDatabase();
            }
        }
        return db;
    }

    /**
     * Returns the unprefixed name. The holders' getDBName yields the same name with their prefix
     * in front, so getUserDbName() lines up with the user holder's name.
     */
    public static String getDBName() {
        String appDomainId = LibraryApplication.context.getResources().getString(R.string.app_domain_id);
        String dbName = null;
        if (Integer.parseInt(appDomainId) == 0) {
            dbName = Utils.getStringFromEnglishRes(R.string.db_name);
        } else {
            int id = AppDomain.getResID(LibraryApplication.context, "db_name");
            dbName = LibraryApplication.context.getResources().getString(id);
        }
        return dbName;
    }

    public static String getUserDbName() {
        String dbName = getDBName();
        dbName = USER_DATABASE_PREFIX + dbName;
        return dbName;
    }

    public static String getUserTempDbName() {
        String dbName = getDBName();
        dbName = TEMP_DATABASE_PREFIX + USER_DATABASE_PREFIX + dbName;
        return dbName;
    }

    /**
     * Reuses the holder if present but always opens a new service through createDatabase,
     * replacing the holder's cached one; the other three create methods follow the same pattern.
     */
    private static synchronized DatabaseService createUserDatabase() throws IOException {
        if (userDatabase == null) {
            userDatabase = new DatabaseHolder(USER_DATABASE_PREFIX, getSqlProperty(R.raw.sql, SQL_USER_VERSION_PROPERTY), true);
        }
        return userDatabase.createDatabase();
    }

    private static synchronized DatabaseService createMainDatabase() throws IOException {
        if (mainDatabase == null) {
            mainDatabase = new DatabaseHolder("",getSqlProperty(R.raw.sql, SQL_VERSION_PROPERTY), false);
        }
        return mainDatabase.createDatabase();
    }

    private static synchronized DatabaseService createUserTempDatabase() throws IOException {
        if (userTempDatabase == null) {
            userTempDatabase = new DatabaseHolder(TEMP_DATABASE_PREFIX + USER_DATABASE_PREFIX, getSqlProperty(R.raw.sql, SQL_USER_VERSION_PROPERTY), true);
        }
        return userTempDatabase.createDatabase();
    }

    private static synchronized DatabaseService createMainTempDatabase() throws IOException {
        if (mainTempDatabase == null) {
            mainTempDatabase = new DatabaseHolder(TEMP_DATABASE_PREFIX, getSqlProperty(R.raw.sql, SQL_VERSION_PROPERTY), false);
        }
        return mainTempDatabase.createDatabase();
    }

    private static boolean isMultiDomain() {
        Context ctx = LibraryApplication.context;
        // Read from the has_multiple_domains boolean resource on every call.
        return ctx.getResources().getBoolean(R.bool.has_multiple_domains);
    }

    /**
     * Makes the main database mirror the main temp database. With the temp one attached, each
     * table listed in the main sqlite_master first loses the rows whose id is absent from the temp
     * table, then receives every temp row via insert-or-replace. Example: main ids 1 and 3 and
     * temp ids 1 and 2 end as ids 1 and 2 holding the temp values. Returns false if any step
     * throws, and the lock taken first is released in the finally block either way. mainDatabase
     * must already exist, since it is dereferenced directly.
     */
    public static boolean migrateData() throws IOException {
        boolean errorOccured = false;
        try {
            mainDatabase.getDatabase().lock();

            mainDatabase.getDatabaseService().attachDatabase(getMainTempDatabase());

            List<String> names = new ArrayList<String>();
            Cursor c = mainDatabase.getDatabase().rawQuery("Select name from sqlite_master WHERE type='table'");

            // The attached temp database is addressed by this name as a schema prefix in the SQL
            // below.
            String useDB = getMainTempDatabase().getDatabaseName();
            Log.i(TAG, "migrateData useDB=" + useDB);
            while (c.moveToNext()) {
                String tableName = c.getString(c.getColumnIndex("name"));
                Log.i(TAG, "migrateData tableName=" + tableName);
                names.add(tableName);

                // The cart table keys rows by ID while the others use _id; sqlite_sequence and
                // android_metadata get no delete, but the insert below still runs for them.
                if (tableName.equalsIgnoreCase("cart")) {
                    mainDatabase.getDatabase().execSQL("DELETE FROM " + tableName + " WHERE ID NOT IN (SELECT ID FROM " + useDB + "." + tableName + ")");
                } else if (!tableName.equalsIgnoreCase("sqlite_sequence") && !tableName.equalsIgnoreCase("android_metadata")) {
                    mainDatabase.getDatabase().execSQL("DELETE FROM " + tableName + " WHERE _id NOT IN (SELECT _id FROM " + useDB + "." + tableName + ")");
                }

                // Copy the temp rows over, replacing existing ones via "insert or replace"
                mainDatabase.getDatabase().execSQL("INSERT OR REPLACE INTO " + tableName + " SELECT * FROM " + useDB + "." + tableName);
            }
            mainDatabase.getDatabase().detachDatabase(getMainTempDatabase());
        } catch (Exception ex) {
            ex.printStackTrace();
            errorOccured = true;
        } finally {
            try {
                // Unlock runs whether or not the migration failed, and its own failure is only
                // printed, so it cannot change the result.
                mainDatabase.getDatabase().unlock();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return !errorOccured;
    }

    /**
     * Loads the raw resource as a Java properties file and parses one key, so sql.version=7 gives
     * 7. A missing key makes parseInt throw NumberFormatException, which is swallowed. Missing,
     * non-numeric and unreadable values therefore all give 0.
     */
    public static int getSqlProperty(int sqlRawResource, String propName) {
        Resources resources = LibraryApplication.context.getResources();
        try {
            InputStream inputStream = resources.openRawResource(sqlRawResource);
            Properties properties = new Properties();
            properties.load(inputStream);

            return Integer.parseInt(properties.getProperty(propName));
        } catch (NumberFormatException ex) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
