/*
 * Loads one category's song list through a version check, a download and a local LitePal table.
 * loadSongs asks the server for the category's list version and compares it with the version saved
 * in ConfigManager. Only a newer server version, or zero on both sides, leads to fetchSongs;
 * otherwise stored rows are served. fetchSongs decrypts the list, replaces each returned
 * category's rows, saves the new version and an update tag, then reads back through
 * loadCachedSongs. Failures and error callbacks in both requests fall back to loadCachedSongs,
 * which picks onLoaded or onEmpty.
 */
package com.drabedex.module.like.list.impl;

import android.util.Log;

import com.drabedex.module.common.bean.AgeEntity;
import com.drabedex.module.common.bean.AgeEntityParser;
import com.drabedex.module.common.bean.ClientVersion;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.like.list.SongListLoader;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SongListLoaderImpl implements SongListLoader {

    @Override
    public void loadSongs(int categoryId, SongListCallback callback) {
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        HttpRequest httpRequest = builder
                .setBaseUrl("https://a.songapi.example/api/")
                .setPath("ver/" + categoryId)
                .build();
        // A network failure or error falls back to whatever is stored for categoryId, so a device
        // that cannot reach the server still sees its last saved list.
        httpRequest.execute(new Requester() {
            @Override
            public void onFailure(int code, String msg) {
                loadCachedSongs(categoryId, callback);
            }
            @Override
            public void onSuccess(Object data) {
                handleVersionResponse((String) data);
            }
            @Override
            public void onError(String message) {
                loadCachedSongs(categoryId, callback);
            }
            public void handleVersionResponse(String data) {
                // The saved version is kept per category, under a key ending in categoryId; 0
                // means no version has been saved yet.
                int savedVersion = ConfigManager.getInstance().getInt(
                        "video_list_ver" + categoryId, 0);
                int serverVersion = 0;
                // If decryption, parsing or number conversion throws, serverVersion stays 0, so a
                // bad response is handled like a server that reports no version.
                try {
                    serverVersion = CodecUtils.parseIntSafe(
                            JsonParser.parse(CodecUtils.decryptGzipped(data), ClientVersion.class).getList_ver());
                } catch (Exception e) {
                    // ignore
                }
                Log.e("============",savedVersion+"==list_ver_server=="+serverVersion);
                // Fetch when the server is ahead, or when both are 0: saved 3 with server 5
                // fetches, saved 0 with server 0 fetches, saved 5 with server 5 or with server 0
                // serves the cache.
                if ((serverVersion != 0 && serverVersion > savedVersion) ||
                        (savedVersion == 0 && serverVersion == 0)) {
                    fetchSongs(categoryId, callback, serverVersion);
                } else {
                    loadCachedSongs(categoryId, callback);
                }
            }
        });
    }

    /**
     * Downloads the list for categoryId, passing the server version as the t query value, and
     * persists it before reporting through loadCachedSongs.
     */
    private void fetchSongs(int categoryId, SongListCallback callback, int version) {
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        HttpRequest httpRequest = builder
                .setBaseUrl("https://a.songapi.example/api/")
                .setPath("lists/" + categoryId + "?t=" + version)
                .build();
        httpRequest.execute(new Requester() {
            @Override
            public void onFailure(int code, String msg) {
                loadCachedSongs(categoryId, callback);
            }
            @Override
            public void onSuccess(Object data) {
                handleListResponse((String) data);
            }
            @Override
            public void onError(String message) {
                Log.e("====","====1====");
                loadCachedSongs(categoryId, callback);
            }
            public void handleListResponse(String data) {
                List<SongEntity> result = null;
                try {
                    // The decrypted body is wrapped as the value of a data field so that
                    // AgeEntityParser can return it as its data list.
                    List<AgeEntity> ageList = JsonParser.parse(
                            "{\"data\":" + CodecUtils.decryptGzipped(data) + "}",
                            AgeEntityParser.class).getData();
                    if (ageList != null && ageList.size() > 0) {
                        // Each entry replaces the rows for its own catid. The picture key ends up
                        // holding the last entry's value; the caller gets categoryId's rows.
                        for (AgeEntity e : ageList) {
                            ConfigManager.getInstance().put("age_list_url_"+categoryId,e.getCatpic());
                            List<SongEntity> cat_contents = e.getCat_contents();
                            // saveSongs deletes and rewrites the rows for this entry's own catid,
                            // which may differ from categoryId.
                            result=saveSongs(cat_contents, e.getCatid(), e.getCatname());
                        }
                        //保存新的列表更新时间
                        int newVersion = version == 0 ? 1 : version;
                        // 保存版本号
                        ConfigManager.getInstance().put("video_list_ver" + categoryId, newVersion);
                        // Just before this, a server version of 0 is saved as 1, so a later check
                        // with server 0 and saved 1 no longer hits the both-zero case and serves
                        // the cache instead of fetching again.
                        ConfigManager.getInstance().put(AppUtils.buildUpdateTag(categoryId), 1);
                        // The result is read back from the database, not from the parsed entries,
                        // so the caller gets the stored order: star descending, then conid
                        // descending.
                        loadCachedSongs(categoryId, callback);
                    } else {
                        // An empty or missing list leaves the stored rows, the saved version and
                        // the update tag untouched.
                        loadCachedSongs(categoryId, callback);
                    }
                } catch (Exception e) {
                    loadCachedSongs(categoryId, callback);
                }
            }
        });
    }
    /**
     * Calls onLoaded only for a non-empty result; a null or empty query result calls onEmpty.
     */
    private void loadCachedSongs(int categoryId, SongListCallback callback) {
        List<SongEntity> cached = querySongs(categoryId);
        if (cached != null && cached.size() > 0) {
            Log.e("====","====12====");
            callback.onLoaded(cached);
        } else {
            Log.e("====","====14====");
            callback.onEmpty();
        }
    }
    /**
     * Stamps each song with the category id, name, list size and an md5 of its play URL, then
     * replaces that category's rows. With null or empty songs the list stays empty, but the delete
     * below still runs, so the category ends up with no rows.
     */
    private List<SongEntity> saveSongs(List<SongEntity> songs, int categoryId, String homeName) {
        List<SongEntity> list = new ArrayList<>();
        if (songs!=null&&songs.size()>0){
            int catCount = songs.size();
            for (SongEntity e : songs) {
                e.setCatid(categoryId);
                e.setCatName(homeName);
                // Every row gets the same count; for a list of 12 songs each one stores 12.
                e.setCatCount(catCount);
                e.setMd5(CodecUtils.md5(e.getPlayurl()));
                list.add(e);
            }
        }
        // Deleting before saving keeps a repeated download from duplicating rows for the same
        // catid.
        DataSupport.deleteAll(SongEntity.class, "catid = ?", "" + categoryId);
        DataSupport.saveAll(list);
        return querySongs(categoryId);
    }
    /**
     * Matches on catid alone, with no category filter, ordered by star and then conid, both
     * descending.
     */
    private List<SongEntity> querySongs(int categoryId) {
        return DataSupport.where("catid = ?", String.valueOf(categoryId))
                .order("star desc, conid desc").find(SongEntity.class);
    }
}
