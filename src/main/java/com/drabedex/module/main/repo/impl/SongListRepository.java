/*
 * Keeps the category 3794 songs in the local LitePal SongEntity table and refreshes them only when
 * the server reports a newer list. loadSongs reads the server's list version and compares it with
 * the int stored under "home_main_dh_new_list_ver". When a refresh is due, fetchSongList downloads
 * all categories, rewrites each through saveCategory and then stores that version. Failed
 * requests, decode errors and skipped refreshes all end in loadCachedSongs, which returns the
 * stored 3794 rows or onEmpty.
 */
package com.drabedex.module.main.repo.impl;

import android.util.Log;

import com.drabedex.module.common.bean.AgeEntity;
import com.drabedex.module.common.bean.AgeEntityParser;
import com.drabedex.module.common.bean.ClientVersion;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.main.repo.SongListLoader;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SongListRepository implements SongListLoader {

    /**
     * Starts with a GET to the version endpoint. If that request fails, no download is tried and
     * the cached rows are reported.
     */
    @Override
    public void loadSongs(final SongListCallback callback) {
        new HttpRequest.HttpRequestBuilder()
                .baseUrl("https://app.example/api/")
                .url("ver/3794")
                .build()
                .get(new Requester() {
                    @Override
                    public void onSuccess(Object t) {
                        handleResponse((String) t);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        loadCachedSongs(callback);
                    }

                    @Override
                    public void onError(String message) {
                        loadCachedSongs(callback);
                    }

                    // A decode or parse failure leaves newVer at 0, which the test below treats
                    // like an unchanged version.
                    public void handleResponse(String response) {
                        int listVer = ConfigManager.getInstance().getInt("home_main_dh_new_list_ver", 0);
                        int newVer = 0;
                        try {
                            String decrypted = CodecUtils.decryptGzipped(response);
                            ClientVersion clientVersion = JsonParser.fromJson(decrypted, ClientVersion.class);
                            String verStr = clientVersion.getList_ver();
                            newVer = CodecUtils.parseIntSafe(verStr);
                        } catch (Exception e) {
                        }
                        // Examples for the test below. Stored 7 with server 7, or server 4, uses
                        // the cache. Stored 7 with server 8 downloads with t=8. Stored 0 with
                        // server 0 downloads, because the middle clause needs a non-zero version.
                        // A failed read (0) with stored 7 uses the cache. With no cached 3794
                        // rows, the download always runs.
                        Log.e("=======list_ver==", listVer + "======server==" + newVer);
                        // Use the cache only when the server list is not newer and cached songs exist
                        if ((newVer == 0 || newVer <= listVer) && (listVer != 0 || newVer != 0) && querySongsByCatId(3794) != null && querySongsByCatId(3794).size() != 0) {
                            loadCachedSongs(callback);
                        } else {
                            // newVer goes on as the t query value and as the version to store
                            // after a successful save.
                            fetchSongList(callback, newVer);
                        }
                    }
                });
    }

    /**
     * Downloads the lists for newVer. A failed request, or a failure while decoding or saving,
     * falls back to whatever rows are already stored.
     */
    private void fetchSongList(final SongListCallback callback, final int newVer) {
        new HttpRequest.HttpRequestBuilder()
                .baseUrl("https://app.example/api/")
                .url("lists/3794?t=" + newVer)
                .build()
                .get(new Requester() {
                    @Override
                    public void onSuccess(Object t) {
                        handleResponse((String) t);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        Log.e("====", "====1====");
                        loadCachedSongs(callback);
                    }

                    @Override
                    public void onError(String message) {
                        Log.e("====", "====1====");
                        loadCachedSongs(callback);
                    }

                    public void handleResponse(String response) {
                        try {
                            String decrypted = CodecUtils.decryptGzipped(response);
                            // The reply is wrapped as the value of a "data" key so that
                            // AgeEntityParser reads it as its category list. The decrypted text
                            // must therefore be a JSON array.
                            AgeEntityParser parser = JsonParser.fromJson("{\"data\":" + decrypted + "}", AgeEntityParser.class);

                            // Only the category 3794 rows are passed on, read back after every
                            // category is saved.
                            List<SongEntity> catContents = null;
                            List<AgeEntity> ageList = parser.getData();
                            if (ageList != null && ageList.size() > 0) {
                                // All categories in the reply are rewritten, so rows of other
                                // catids in the shared table change too.
                                for (AgeEntity age : ageList) {
                                    List<SongEntity> contents = age.getCat_contents();
                                    saveCategory(contents, age.getParentid(), age.getCatid(), age.getCatname());
                                }
                            }
                            catContents = querySongsByCatId(3794);
                            // The version is stored only after every category is saved. An
                            // exception above skips this line, so the next call still compares
                            // against the previous version.
                            ConfigManager.getInstance().putInt("home_main_dh_new_list_ver", newVer);
                            callback.onSuccess(catContents);
                        } catch (Exception e) {
                            loadCachedSongs(callback);
                        }
                    }
                });
    }

    /**
     * This is the shared fallback. The stored 3794 rows, in star order, go to onSuccess. A null or
     * empty result goes to onEmpty.
     */
    private void loadCachedSongs(SongListCallback callback) {
        List<SongEntity> cached = querySongsByCatId(3794);
        if (cached != null && cached.size() > 0) {
            Log.e("====", "====13====");
            callback.onSuccess(cached);
        } else {
            Log.e("====", "====14====");
            callback.onEmpty();
        }
    }

    /**
     * Stamps each song with parentId, catId, catName, catCount, category 0 and the md5 of its
     * playurl. catCount is the list size, so 20 songs each get 20. The stored rows for this catid
     * are then swapped for the new ones.
     */
    private List<SongEntity> saveCategory(List<SongEntity> songs, int parentId, int catId, String catName) {
        List<SongEntity> saveList = new ArrayList<>();
        if (songs != null && songs.size() > 0) {
            int catCount = songs.size();
            for (SongEntity song : songs) {
                song.setParentid(parentId);
                song.setCatid(catId);
                song.setCatName(catName);
                song.setCatCount(catCount);
                // querySongsByCatId filters on category 0, so this value is what makes the saved
                // rows visible to it.
                song.setCategory(0);
                song.setMd5(CodecUtils.md5(song.getPlayurl()));
                saveList.add(song);
            }
        }
        // The delete matches catid alone and runs even for a null or empty list, so such a
        // category ends up with no rows.
        DataSupport.deleteAll(SongEntity.class, "catid = ?", "" + catId);
        DataSupport.saveAll(saveList);
        return querySongsByCatId(catId);
    }

    /**
     * Returns rows with category 0 and the given catid, highest star first. Both the cache check
     * and every success callback use this query.
     */
    private List<SongEntity> querySongsByCatId(int catId) {
        return DataSupport.where("category = ? and catid = ?", "0", "" + catId)
                .order("star desc")
                .find(SongEntity.class);
    }
}
