package com.drabedex.module.main.updateApp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The old afinal.db as an older version left it (schema version 5). UpdateAppActivity copies it
 * once MainNew2Activity, which it opens afterwards, is in the build; until then this checks the
 * reads it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppMigrationTest {

    static final String OLD = "http://127.0.0.1/mp4/640/";

    /** The helpers are kept for the process: drop those an earlier test's Application made (the start runs the migration). */
    @Before
    public void forgetEarlierTestsHelpers() throws Exception {
        for (Field field : new Field[]{UpdateDbHelper.class.getDeclaredField("instance"),
                DbManager.class.getDeclaredField("instance"), DbManager.class.getDeclaredField("helper")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static void writeOldDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("afinal.db"), null);
        db.execSQL("create table FileModel(_id integer primary key autoincrement, fileid integer, url text, name text, img text, catName text, conid integer, catid integer,progress integer,isPaused integer,isWait integer,updateTime text,status integer,downloadPerSize text,states integer)");
        db.execSQL("create table SongEntity(_id integer primary key autoincrement, states integer, catName text, conid integer, catid integer, title text, intro text,pic_s text,pic_b text,playurl text,playurl_h text,star text)");
        db.execSQL("create table UserEntity(_id integer primary key autoincrement, uid integer, mobile text, username text, nikename text, password text, email text, point text, vip text, vip_time text, vip_time2 text, baby_name text, baby_birth text, baby_sex text, baby_nikename text, avater text)");
        String[][] songs = {{"11", "collected"}, {"12", "played"}, {"13", "downloaded"}, {"14", "half"}};
        for (String[] s : songs) {
            db.execSQL("insert into SongEntity(states, conid, catid, title, playurl, star) values(0, ?, 5, ?, ?, '3')",
                    new Object[]{s[0], s[1], OLD + s[1] + ".mp4"});
        }
        // states 1 = 收藏, 2 = 最近播放, 0 = 下载 (progress 100 = 完成)
        int[][] files = {{11, 1, 0}, {12, 2, 0}, {13, 0, 100}, {14, 0, 50}};
        for (int[] f : files) {
            db.execSQL("insert into FileModel(conid, states, progress) values(?, ?, ?)", new Object[]{f[0], f[1], f[2]});
        }
        db.execSQL("insert into UserEntity(uid, password) values(7, 'pw')");
        db.setVersion(5);
        db.close();
    }

    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    @Test
    public void theOldRowsStayReadableThroughEachOpenAndClose() {
        writeOldDatabase();
        DbManager manager = DbManager.getInstance(UpdateDbHelper.getInstance(RuntimeEnvironment.getApplication()));
        // as the activity does: users, then each file list, each read closing what it opened
        assertEquals(1, count(manager.openDatabase(), "select count(*) from UserEntity"));
        manager.closeDatabase();
        assertEquals(1, count(manager.openDatabase(), "select count(*) from FileModel where states = 0 and progress = 100"));
        assertEquals(1, count(manager.openDatabase(), "select count(*) from SongEntity where conid = 13"));
        manager.closeDatabase();
        manager.closeDatabase();
    }

    @Test
    public void anOlderSchemaVersionOpensWithItsTables() {
        writeOldDatabase();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("afinal.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.setVersion(4);
        old.close();
        DbManager manager = DbManager.getInstance(UpdateDbHelper.getInstance(RuntimeEnvironment.getApplication()));
        assertEquals(1, count(manager.openDatabase(), "select count(*) from sqlite_master where type = 'table' and name = 'FileModel'"));
        manager.closeDatabase();
    }
}
