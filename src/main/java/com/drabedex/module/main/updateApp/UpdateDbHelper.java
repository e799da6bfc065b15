/*
 * Opens afinal.db at schema version 5 through a single shared helper built on the application
 * context. A new file gets six tables from the SQL_* statements. A file at an older version
 * triggers onUpgrade, which either hands the database to a listener set through upgrade, or drops
 * every table and recreates the schema, discarding the rows. The listener takes effect only if it
 * is set before the helper next opens the file, because the version check happens during an open.
 */
package com.drabedex.module.main.updateApp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UpdateDbHelper extends SQLiteOpenHelper {
    private static UpdateDbHelper instance;
    // 六张表的建表语句
    public static final String SQL_G = "create table if not exists ThreadInfo(_id integer primary key autoincrement, id integer, tag text, uri text, start long, end long, finished long)";
    /**
     * The states and progress columns here are what UpdateAppActivity filters on to sort rows into
     * its three migration passes.
     */
    public static final String SQL_H = "create table if not exists FileModel(_id integer primary key autoincrement, fileid integer, url text, name text, img text, catName text, conid integer, catid integer,progress integer,isPaused integer,isWait integer,updateTime text,status integer,downloadPerSize text,states integer)";
    /**
     * star is declared as text, which is why readers parse it into an int.
     */
    public static final String SQL_I = "create table if not exists SongEntity(_id integer primary key autoincrement, states integer, catName text, conid integer, catid integer, title text, intro text,pic_s text,pic_b text,playurl text,playurl_h text,star text)";
    public static final String SQL_J = "create table if not exists AgeEntity(_id integer primary key autoincrement, states integer, catid integer, catname text, introduction text, ads text, catpic text, orders integer)";
    public static final String SQL_K = "create table if not exists ClientVersion(_id integer primary key autoincrement, softname text, android_version text, android_downurl text, app_url text, pc_version text, pc_downurl text,ios_version text,ios_downurl text)";
    public static final String SQL_L = "create table if not exists UserEntity(_id integer primary key autoincrement, uid integer, mobile text, username text, nikename text, password text, email text, point text, vip text, vip_time text, vip_time2 text, baby_name text, baby_birth text, baby_sex text, baby_nikename text, avater text)";
    // 定义一个接口
    public interface UpgradeListener {
        /**
         * Called inside the open with the stored version and 5. With a listener set, no tables are
         * dropped, so the implementation owns the whole schema change.
         */
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }
    private UpgradeListener upgradeListener;
    private UpdateDbHelper(Context context) {

        // Version 5 is the target: opening an afinal.db stored at a lower version routes through
        // onUpgrade.
        super(context, "afinal.db", null, 5);
    }

    /**
     * Holds the application context, so the shared helper does not keep the calling activity
     * alive; later calls ignore their context argument.
     */
    public static UpdateDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateDbHelper(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * Opens the database with the listener set, so an older afinal.db is handed to
     * listener.onUpgrade(db, oldVersion, 5) before the open returns.
     */
    public static void upgrade(Context context, UpgradeListener listener) {
        UpdateDbHelper helper = getInstance(context);
        helper.upgradeListener = listener;
        helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses if not exists, so running onCreate on a database that still has some
        // tables creates only the missing ones.
        db.execSQL(SQL_G);
        db.execSQL(SQL_H);
        db.execSQL(SQL_I);
        db.execSQL(SQL_J);
        db.execSQL(SQL_K);
        db.execSQL(SQL_L);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Without a listener, an upgrade from an older version drops every table and recreates
        // them here.
        UpgradeListener listener = this.upgradeListener;
        if (listener != null) {
            listener.onUpgrade(db, oldVersion, newVersion);
        } else {
            dropAllTables(db);
            onCreate(db);
        }
    }

    /**
     * Drops every table listed in sqlite_master except sqlite_sequence, which SQLite maintains for
     * autoincrement keys and does not allow to be dropped. Views are left in place.
     */
    public void dropAllTables(SQLiteDatabase db) {
        // 提取数据库所有表名称表名称
        Cursor cursor = db.rawQuery(
                "SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                db.execSQL("DROP TABLE " + tableName);
            }
        }
        if (cursor != null) {
            cursor.close();

        }
    }
}
