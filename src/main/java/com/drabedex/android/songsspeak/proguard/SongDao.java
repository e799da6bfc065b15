package com.drabedex.android.songsspeak.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.AgeEntity;
import com.drabedex.android.songsspeak.domain.ClientVersion;
import com.drabedex.android.songsspeak.domain.SongEntity;
import com.drabedex.android.songsspeak.down.ServiceSongData;
import com.drabedex.module.main.updateApp.FileModel;
import com.drabedex.module.main.updateApp.UpdateDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * afinal.db 的读写：歌曲（SongEntity）、分类（AgeEntity）、下载/收藏/最近播放（FileModel，states 0/1/2）、
 * 版本（ClientVersion）和下载断点（ThreadInfo）。where 为调用者给出的条件，空串表示全部。
 */
public class SongDao {

    static SQLiteDatabase db(Context context) {
        return UpdateDbHelper.getInstance(context).getWritableDatabase();
    }

    private static Cursor select(Context context, String table, String where, String order, String... args) {
        String sql = "select * from " + table;
        if (where != null && where.trim().length() > 0) {
            sql += " where " + where;
        }
        return db(context).rawQuery(sql + " order by " + order, args);
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private static int number(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    // ---------- 歌曲 ----------

    public static List<SongEntity> querySongs(Context context, String where, String... args) {
        List<SongEntity> songs = new ArrayList<>();
        try (Cursor cursor = select(context, "SongEntity", where, "_id asc", args)) {
            while (cursor.moveToNext()) {
                SongEntity song = new SongEntity();
                song.setStates(number(cursor, "states"));
                song.setCatName(text(cursor, "catName"));
                song.setConid(number(cursor, "conid"));
                song.setCatid(number(cursor, "catid"));
                song.setTitle(text(cursor, "title"));
                song.setIntro(text(cursor, "intro"));
                song.setPic_s(text(cursor, "pic_s"));
                song.setPic_b(text(cursor, "pic_b"));
                song.setPlayurl(text(cursor, "playurl"));
                song.setPlayurl_h(text(cursor, "playurl_h"));
                song.setStar(text(cursor, "star"));
                songs.add(song);
            }
        }
        return songs;
    }

    public static List<SongEntity> query(Context context, String where) {
        return querySongs(context, where);
    }

    public static void clearSongs(Context context) {
        db(context).delete("SongEntity", null, null);
    }

    public static void saveSongs(Context context, List<SongEntity> songs) {
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            for (SongEntity song : songs) {
                ContentValues values = new ContentValues();
                values.put("states", song.getStates());
                values.put("catName", song.getCatName());
                values.put("conid", song.getConid());
                values.put("catid", song.getCatid());
                values.put("title", song.getTitle());
                values.put("intro", song.getIntro());
                values.put("pic_s", song.getPic_s());
                values.put("pic_b", song.getPic_b());
                values.put("playurl", song.getPlayurl());
                values.put("playurl_h", song.getPlayurl_h());
                values.put("star", song.getStar());
                db.insert("SongEntity", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------- 分类 ----------

    public static List<AgeEntity> queryAgeList(Context context, String where) {
        List<AgeEntity> ages = new ArrayList<>();
        try (Cursor cursor = select(context, "AgeEntity", where, "_id asc")) {
            while (cursor.moveToNext()) {
                AgeEntity age = new AgeEntity();
                age.setStates(number(cursor, "states"));
                age.setCatid(number(cursor, "catid"));
                age.setCatname(text(cursor, "catname"));
                age.setIntroduction(text(cursor, "introduction"));
                age.setAds(text(cursor, "ads"));
                age.setCatpic(text(cursor, "catpic"));
                age.setOrders(number(cursor, "orders"));
                ages.add(age);
            }
        }
        return ages;
    }

    public static List<AgeEntity> queryAgeEntities(Context context, String where) {
        return queryAgeList(context, where);
    }

    public static void clearCategories(Context context) {
        db(context).delete("AgeEntity", null, null);
    }

    public static void saveCategories(Context context, List<AgeEntity> ages) {
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            for (AgeEntity age : ages) {
                ContentValues values = new ContentValues();
                values.put("states", age.getStates());
                values.put("catid", age.getCatid());
                values.put("catname", age.getCatname());
                values.put("introduction", age.getIntroduction());
                values.put("ads", age.getAds());
                values.put("catpic", age.getCatpic());
                values.put("orders", age.getOrders());
                db.insert("AgeEntity", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------- 版本 ----------

    public static List<ClientVersion> queryClientVersions(Context context) {
        List<ClientVersion> versions = new ArrayList<>();
        try (Cursor cursor = select(context, "ClientVersion", "", "_id asc")) {
            while (cursor.moveToNext()) {
                ClientVersion version = new ClientVersion();
                version.setSoftname(text(cursor, "softname"));
                version.setAndroid_version(text(cursor, "android_version"));
                version.setAndroid_downurl(text(cursor, "android_downurl"));
                version.setApp_url(text(cursor, "app_url"));
                versions.add(version);
            }
        }
        return versions;
    }

    public static void deleteVersion(Context context) {
        db(context).delete("ClientVersion", null, null);
    }

    public static void saveVersion(Context context, ClientVersion version) {
        ContentValues values = new ContentValues();
        values.put("softname", version.getSoftname());
        values.put("android_version", version.getAndroid_version());
        values.put("android_downurl", version.getAndroid_downurl());
        values.put("app_url", version.getApp_url());
        values.put("pc_version", version.getPc_version());
        values.put("pc_downurl", version.getPc_downurl());
        values.put("ios_version", version.getIos_version());
        values.put("ios_downurl", version.getIos_downurl());
        db(context).insert("ClientVersion", null, values);
    }

    /** 清掉本地的列表版本，下次同步时重新取整个列表 */
    public static void reset(Context context, String listVer) {
        AppUtils.setValue(context, listVer, "list_ver");
    }

    public static void syncSongData(Context context) {
        context.startService(new Intent(context, ServiceSongData.class));
    }

    // ---------- 下载、收藏、最近播放 ----------

    public static List<FileModel> queryFileModels(Context context, String where, String order) {
        return queryFileModels(context, where, order, new String[0]);
    }

    private static List<FileModel> queryFileModels(Context context, String where, String order, String[] args) {
        List<FileModel> files = new ArrayList<>();
        try (Cursor cursor = select(context, "FileModel", where, order, args)) {
            while (cursor.moveToNext()) {
                FileModel model = new FileModel();
                model.setFileid(number(cursor, "fileid"));
                model.setUrl(text(cursor, "url"));
                model.setName(text(cursor, "name"));
                model.setImg(text(cursor, "img"));
                model.setCatName(text(cursor, "catName"));
                model.setConid(number(cursor, "conid"));
                model.setCatid(number(cursor, "catid"));
                model.setProgress(number(cursor, "progress"));
                model.setPaused(number(cursor, "isPaused"));
                model.setWait(number(cursor, "isWait"));
                model.setUpdateTime(text(cursor, "updateTime"));
                model.setStatus(number(cursor, "status"));
                model.setDownloadPerSize(text(cursor, "downloadPerSize"));
                model.setStates(number(cursor, "states"));
                files.add(model);
            }
        }
        return files;
    }

    public static List<FileModel> queryFileModels(Context context, String where) {
        return queryFileModels(context, where, "_id desc");
    }

    public static List<FileModel> query(Context context, String where, String order) {
        return queryFileModels(context, where, order);
    }

    public static List<FileModel> queryFiles(Context context, String where) {
        return queryFileModels(context, where);
    }

    /** states 的记录中地址为 url 的 */
    public static List<FileModel> queryByUrl(Context context, int states, String url) {
        return queryFileModels(context, "states = ? and url = ?", "_id desc", new String[]{String.valueOf(states), url});
    }

    public static void insert(Context context, FileModel model) {
        ContentValues values = new ContentValues();
        values.put("fileid", model.getFileid());
        values.put("url", model.getUrl());
        values.put("name", model.getName());
        values.put("img", model.getImg());
        values.put("catName", model.getCatName());
        values.put("conid", model.getConid());
        values.put("catid", model.getCatid());
        values.put("progress", model.getProgress());
        values.put("isPaused", model.getIsPaused());
        values.put("isWait", model.getIsWait());
        values.put("updateTime", model.getUpdateTime());
        values.put("status", model.getStatus());
        values.put("downloadPerSize", model.getDownloadPerSize());
        values.put("states", model.getStates());
        db(context).insert("FileModel", null, values);
    }

    /** 是否有这个地址的下载记录（states 0） */
    public static boolean exists(Context context, String url) {
        try (Cursor cursor = db(context).rawQuery("select _id from FileModel where states = 0 and url = ?", new String[]{url})) {
            return cursor.moveToFirst();
        }
    }

    public static void deleteByUrl(Context context, String url) {
        deleteFile(context, 0, url);
    }

    public static void deleteFile(Context context, int states, String url) {
        db(context).delete("FileModel", "states = ? and url = ?", new String[]{String.valueOf(states), url});
    }

    public static void deleteByStates(Context context, int states) {
        db(context).delete("FileModel", "states = ?", new String[]{String.valueOf(states)});
    }

    public static void updateProgress(Context context, String url, int progress) {
        update(context, url, "progress", progress);
    }

    public static void updateDownloadStatus(Context context, String url, int status) {
        update(context, url, "status", status);
    }

    public static void updateState(Context context, String url, int status) {
        updateDownloadStatus(context, url, status);
    }

    public static void updateFileState(Context context, String url, int status) {
        updateDownloadStatus(context, url, status);
    }

    private static void update(Context context, String url, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        db(context).update("FileModel", values, "states = 0 and url = ?", new String[]{url});
    }

    // ---------- 下载断点 ----------

    /** 删掉这个下载的断点记录，下次从头下载 */
    public static void deleteDownload(Context context, String key) {
        db(context).delete("ThreadInfo", "tag = ?", new String[]{key});
    }

    public static void delete(Context context, String key) {
        deleteDownload(context, key);
    }

    public static void deleteTask(Context context, String key) {
        deleteDownload(context, key);
    }
}
