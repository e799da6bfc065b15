/*
 * Supplies the songs of category 3615 from the local LitePal SongEntity table and refreshes that
 * table from the server only when needed. loadSongs asks the version endpoint for a list version
 * and compares it with the int stored under "home_main_new_list_ver" in ConfigManager. When a
 * refresh is due, fetchCatalog downloads every category, rewrites each through saveCategory and
 * then stores the new version. Network failures, decode errors and skipped refreshes all end in
 * loadCachedCatalog, which reports the stored 3615 rows or onEmpty.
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
import com.drabedex.module.main.repo.SongListFetcher;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SongCatalogRepository implements SongListFetcher {

    /**
     * This is the entry point and issues a GET to the version endpoint. A failed request goes
     * straight to the cached rows without trying a download.
     */
    @Override
    public void loadSongs(final SongFetchCallback callback) {
        new HttpRequest.HttpRequestBuilder()
                .baseUrl("https://app.example/api/")
                .url("ver/3615")
                .build()
                .get(new Requester() {
                    @Override
                    public void onSuccess(Object t) {
                        handleResponse((String) t);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        loadCachedCatalog(callback);
                    }

                    @Override
                    public void onError(String message) {
                        loadCachedCatalog(callback);
                    }

                    // Chooses between the cache and a download. If decryption, parsing or the
                    // number conversion fails, newVer stays 0, and the test below treats 0 as "not
                    // newer".
                    public void handleResponse(String response) {
                        int listVer = ConfigManager.getInstance().getInt("home_main_new_list_ver", 0);
                        int newVer = 0;
                        try {
                            String decrypted = CodecUtils.decryptGzipped(response);
                            ClientVersion clientVersion = JsonParser.fromJson(decrypted, ClientVersion.class);
                            String verStr = clientVersion.getList_ver();
                            newVer = CodecUtils.parseIntSafe(verStr);
                        } catch (Exception e) {
                        }
                        // Worked cases for the test below. Stored 5 with server 5, or server 3,
                        // keeps the cache. Stored 5 with server 6 downloads with t=6. Stored 0
                        // with server 0 always downloads, because the middle clause needs one
                        // non-zero version. Stored 5 with a failed read (0) keeps the cache. An
                        // empty 3615 table forces a download in every case.
                        Log.e("=======list_ver==", listVer + "======server==" + newVer);
                        // Use the cache only when the server list is not newer and cached songs exist
                        if ((newVer == 0 || newVer <= listVer) && (listVer != 0 || newVer != 0) && querySongsByCatId(3615) != null && querySongsByCatId(3615).size() != 0) {
                            loadCachedCatalog(callback);
                        } else {
                            // newVer is passed on as the t query value and, after a successful
                            // save, becomes the stored version.
                            fetchCatalog(callback, newVer);
                        }
                    }
                });
    }

    /**
     * Downloads the full list for newVer and replaces the stored rows category by category. A
     * failed request, or a failure while decoding or saving, falls back to the rows already in the
     * table.
     */
    private void fetchCatalog(final SongFetchCallback callback, final int newVer) {
        new HttpRequest.HttpRequestBuilder()
                .baseUrl("https://app.example/api/")
                .url("lists/3615?t=" + newVer)
                .build()
                .get(new Requester() {
                    @Override
                    public void onSuccess(Object t) {
                        handleResponse((String) t);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        Log.e("====", "====1====");
                        loadCachedCatalog(callback);
                    }

                    @Override
                    public void onError(String message) {
                        Log.e("====", "====1====");
                        loadCachedCatalog(callback);
                    }

                    public void handleResponse(String response) {
                        try {
                            String decrypted = CodecUtils.decryptGzipped(response);
                            // The decrypted text is wrapped as the value of a "data" key so that
                            // AgeEntityParser reads it as its list of categories. The text must
                            // therefore be a JSON array.
                            AgeEntityParser parser = JsonParser.fromJson("{\"data\":" + decrypted + "}", AgeEntityParser.class);

                            // Only the category 3615 rows are passed on, read back after every
                            // category is saved.
                            List<SongEntity> catContents = null;
                            List<AgeEntity> ageList = parser.getData();
                            if (ageList != null && ageList.size() > 0) {
                                // Every category in the reply is saved, not only 3615, so rows of
                                // other catids in the shared SongEntity table are replaced as
                                // well.
                                for (AgeEntity age : ageList) {
                                    List<SongEntity> contents = age.getCat_contents();
                                    saveCategory(contents, age.getParentid(), age.getCatid(), age.getCatname());
                                }
                            }
                            catContents = querySongsByCatId(3615);
                            // The version is stored only after all categories are saved. If
                            // anything above throws, this line is skipped, so the next call
                            // compares against the previous version again.
                            ConfigManager.getInstance().putInt("home_main_new_list_ver", newVer);
                            callback.onSuccess(catContents);
                        } catch (Exception e) {
                            loadCachedCatalog(callback);
                        }
                    }
                });
    }

    /**
     * This is the single fallback for every failure path. It reports the stored 3615 rows, highest
     * star first, or calls onEmpty when the query returns null or nothing.
     */
    private void loadCachedCatalog(SongFetchCallback callback) {
        List<SongEntity> cached = querySongsByCatId(3615);
        if (cached != null && cached.size() > 0) {
            Log.e("====", "====13====");
            callback.onSuccess(cached);
        } else {
            Log.e("====", "====14====");
            callback.onEmpty();
        }
    }

    /**
     * Replaces all stored rows of one category. Each incoming song is stamped with parentId,
     * catId, catName, catCount, category 0 and the md5 of its playurl. catCount is the list size,
     * so 12 songs each get 12. The old rows for that catid are then deleted and the new ones
     * saved.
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
        // The delete matches catid alone, whatever the category column holds. It runs even when
        // songs is null or empty, so a category sent with no contents is left with no rows.
        DataSupport.deleteAll(SongEntity.class, "catid = ?", "" + catId);
        DataSupport.saveAll(saveList);
        return querySongsByCatId(catId);
    }

    /**
     * Reads rows with category 0 and the given catid, highest star first. Both the cache check and
     * every success callback use this query.
     */
    private List<SongEntity> querySongsByCatId(int catId) {
        return DataSupport.where("category = ? and catid = ?", "0", "" + catId)
                .order("star desc")
                .find(SongEntity.class);
    }
}
