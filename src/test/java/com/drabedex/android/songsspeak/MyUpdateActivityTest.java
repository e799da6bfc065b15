package com.drabedex.android.songsspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabedex.AppStart;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.SongEntity;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.main.updateApp.FileModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The one-time update from the afinal tables of the oldest version to the current ones. */
@RunWith(RobolectricTestRunner.class)
public class MyUpdateActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        OldApp.freshDatabase();
    }

    /** afinal's own tables (package name with "_" for "."), schema version 1; play types 2 download, 6 favourite, 3 recent. */
    private File writeOldDatabase() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("afinal.db"), null);
        String p = "com_drabedex_android_songsspeak_domain_";
        db.execSQL("create table " + p + "SongEntity(id integer primary key, conid integer, catid integer, title text, playurl text, playurl_h text, pic_b text, pic_s text, star text)");
        db.execSQL("create table " + p + "PlayEntity(id integer primary key, conid integer, catid integer, playtype integer, states integer)");
        db.execSQL("create table " + p + "AgeEntity(id integer primary key, catid integer, catname text, introduction text, catpic text)");
        db.execSQL("create table " + p + "ClientVersion(id integer primary key, android_version text)");
        db.execSQL("insert into " + p + "AgeEntity(catid, catname) values(7, '旧版专辑')");
        String[][] songs = {{"1", "蜗牛", "2"}, {"2", "童年", "6"}, {"3", "虫儿飞", "3"}};
        for (String[] s : songs) {
            db.execSQL("insert into " + p + "SongEntity(conid, catid, title, playurl) values(?, 7, ?, ?)",
                    new Object[]{s[0], s[1], "http://old.example/mp4/old-" + s[0] + ".mp4"});
            db.execSQL("insert into " + p + "PlayEntity(conid, catid, playtype, states) values(?, 7, ?, 0)", new Object[]{s[0], s[2]});
        }
        db.setVersion(1);
        db.close();
        File old = new File(AppUtils.getDefaultPath(), "qinbao/mp4/old-1.mp4");
        old.getParentFile().mkdirs();
        old.createNewFile();
        return old;
    }

    private FileModel only(int states) {
        List<FileModel> files = SongDao.queryFileModels(context, "states = " + states);
        assertEquals(1, files.size());
        return files.get(0);
    }

    @Test
    public void oldDownloadsFavouritesAndRecentPlaysMoveToTheNewLists() throws Exception {
        File old = writeOldDatabase();
        assertTrue(OldApp.next(AppStart.start(new Intent(context, MyUpdateActivity.class))) instanceof MainActivity);

        SongEntity snail = SongDao.querySongs(context, "states = 0 and title = '蜗牛'").get(0);
        FileModel download = only(0);
        assertEquals(snail.getPlayurl(), download.getUrl());
        assertEquals(100, download.getProgress());
        assertFalse(old.exists());
        assertTrue(new File(old.getParentFile(), AppUtils.getFileName(snail.getPlayurl()) + ".mp4").exists());
        assertEquals("童年", only(1).getName());
        assertEquals("虫儿飞", only(2).getName());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("afinal.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor oldTables = db.rawQuery("select name from sqlite_master where name like 'com_drabedex%'", null)) {
            assertEquals(0, oldTables.getCount());
        }
        assertEquals(1, AppUtils.getInt(context, "my_update2"));
    }
}
