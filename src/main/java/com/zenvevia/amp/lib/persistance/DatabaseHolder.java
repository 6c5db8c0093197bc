/*
 * Holds one DatabaseService for a name prefix and SQL version and decides whether to reuse it or
 * open a new one; only createDatabase opens a new one. Single-domain callers get a service that is
 * created on first use and then cached. Multi-domain callers go through getDatabase on every call,
 * which reopens a main (non-user) database whenever the app domain differs from
 * DatabaseServiceImpl.lastDomainStarted.
 */
package com.zenvevia.amp.lib.persistance;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.util.Utils;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHolder {
    private CountDownLatch databaseReadyLatch = new CountDownLatch(1);
    private String databasePrefix;
    private DatabaseService database;
    private int sqlVersion;
    private boolean isUserDatabase;

    public DatabaseHolder(String databasePrefix, int sqlVersion, boolean isUserDatabase) {
        this.databasePrefix = databasePrefix;
        this.sqlVersion = sqlVersion;
        this.isUserDatabase = isUserDatabase;
    }

    /**
     * In multi-domain mode an IOException is printed and null is returned; the single-domain path
     * turns the same failure into a RuntimeException.
     */
    public synchronized DatabaseService getDatabaseInstance(boolean multiDomain) {
        DatabaseService database = null;
        if (multiDomain) {
            try {
                database = getDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            database = getDatabaseInstance();
        }
        return database;
    }

    public DatabaseService getDatabaseService() {
        return database;
    }


    public String getDBName() {
        String appDomainId = LibraryApplication.context.getResources().getString(R.string.app_domain_id);
        String dbName = null;
        // app_domain_id must parse as an int. An id of 0 reads db_name from the English resources,
        // and any other id resolves a domain-specific db_name resource. The prefix then goes in
        // front, so "user_" with "events.db" gives "user_events.db".
        if (Integer.parseInt(appDomainId) == 0) {
            dbName = Utils.getStringFromEnglishRes(R.string.db_name);
            dbName = databasePrefix + dbName;
        } else {
            int id = AppDomain.getResID(LibraryApplication.context, "db_name");
            dbName = databasePrefix + LibraryApplication.context.getResources().getString(id);
        }
        return dbName;
    }

    private synchronized DatabaseService getDatabaseInstance() {
        if (database == null) {
            try {
                database = getDatabase();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException("Database has not been initialized");
            }
        }
        return database;
    }

    public synchronized DatabaseService getDatabase() throws IOException {

        Integer appDomain = Integer.valueOf(AppDomain.getAppDomainID());
        DatabaseService db;
        // Example: lastDomainStarted holds 3 and the domain is now 5, so it is set to 5 and a new
        // service opens; the next call sees 5 and gets the cached one.
        if (!isUserDatabase && DatabaseServiceImpl.lastDomainStarted != null && appDomain.intValue() != DatabaseServiceImpl.lastDomainStarted.get()) {
            DatabaseServiceImpl.lastDomainStarted = new AtomicInteger(appDomain);
            db = createDatabase();
        } else if (database != null) {
            db = database;
        } else {
            db = createDatabase();
        }
        return db;
    }

    public synchronized DatabaseService createDatabase() throws IOException {
        database = new DatabaseServiceImpl(LibraryApplication.context, getDBName(), sqlVersion, !isUserDatabase);
        // The latch starts at one, so only the first creation releases it.
        databaseReadyLatch.countDown();
        return database;
    }
}
