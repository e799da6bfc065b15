/*
 * Process-wide singleton that reference-counts one SQLiteDatabase from a helper. init or
 * getInstance must supply the helper before openDatabase is called. The first open fetches the
 * database, the last matching close shuts it, and each open needs exactly one close.
 */
package com.drabedex.module.main.updateApp;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {
    private AtomicInteger refCount = new AtomicInteger();
    private static SQLiteOpenHelper helper;
    private static DbManager instance;
    private SQLiteDatabase database;

    public static synchronized void init(SQLiteOpenHelper helper) {
        if (DbManager.instance == null) {
            DbManager.instance = new DbManager();
            DbManager.helper = helper;
        }
    }

    public static synchronized DbManager getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            init(helper);
        }
        return instance;
    }

    /**
     * Example: open, then open again, returns the same object with the count at 2. One close
     * leaves it open, and the second close closes it.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (refCount.incrementAndGet() == 1) {
            // Opening new database
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
