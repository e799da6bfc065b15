/*
 * Loads a category's song list through a two-step network check backed by a local LitePal table.
 * load first asks for a version reply and compares its version with the one stored in
 * ConfigManager under "video_list_ver" plus categoryId. fetchLists runs only when the server
 * version is newer, or when both versions are zero; it downloads the lists and rewrites the table
 * once per returned catid. Every handler shown ends by calling notifyCached, so the callback gets
 * rows read back from the local table, not the parsed network reply.
 */
package com.drabedex.module.video.data.source;

import android.util.Log;

import com.drabedex.module.common.bean.AgeEntity;
import com.drabedex.module.common.bean.AgeEntityParser;
import com.drabedex.module.common.bean.ClientVersion;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.video.data.VideoListSource;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class VideoListLoader implements VideoListSource {

    /**
     * Builds the version request for categoryId; the callback is reached only through the
     * Requester handlers below.
     */
    @Override
    public void load(final int categoryId, final LoadCallback callback) {
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .baseUrl("https://a.kidsvideo.example/api/")
                .endpoint("ver/" + String.valueOf(categoryId))
                .build();

        request.enqueue(new Requester() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((String) data);
            }

            public void handleResponse(String data) {
                ConfigManager configManager = ConfigManager.getInstance();
                // Stays 0 when the reply cannot be decrypted or parsed, so an unreadable reply
                // behaves like a server reporting no version.
                int serverVersion = 0;
                // The locally stored version for this category; the default 0 means fetchLists has
                // never stored one under this key.
                int versionKey = configManager.getInt("video_list_ver" + String.valueOf(categoryId), 0);

                try {
                    String replace = CodecUtils.decryptGzipped(data);
                    ClientVersion version = JsonParser.parse(replace, ClientVersion.class);
                    serverVersion = CodecUtils.parseIntSafe(version.getList_ver());
                } catch (Exception e) {
                    // an unreadable reply leaves the server version at 0
                }
                Log.e("============", versionKey + "==list_ver_server==" + serverVersion);

                // Examples: stored 3, server 5 fetches; stored 5, server 5 uses the cache; stored
                // 0, server 0 fetches, so a first run still downloads even if the version reply
                // was unreadable; stored 4, server 0 uses the cache.
                boolean needUpdate = (serverVersion != 0 && serverVersion > versionKey)
                        || (versionKey == 0 && serverVersion == 0);

                if (needUpdate) {
                    fetchLists(categoryId, callback, serverVersion);
                } else {
                    notifyCached(categoryId, callback);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failed version request falls back to whatever rows are already stored.
                notifyCached(categoryId, callback);
            }

            @Override
            public void onError(String message) {
                notifyCached(categoryId, callback);
            }
        });
    }

    private void fetchLists(final int categoryId, final LoadCallback callback, final int serverVer) {
        // The server version is sent as the t query value.
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .baseUrl("https://a.kidsvideo.example/api/")
                .endpoint("lists/" + String.valueOf(categoryId) + "?t=" + serverVer)
                .build();

        request.enqueue(new Requester() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((String) data);
            }

            public void handleResponse(String data) {
                try {
                    String replace = CodecUtils.decryptGzipped(data);
                    // Wraps the decrypted reply as the value of a data key so it maps onto
                    // AgeEntityParser.getData().
                    String json = "{\"data\":" + replace + "}";
                    AgeEntityParser ageEntity = JsonParser.parse(json, AgeEntityParser.class);

                    List<AgeEntity> data1 = ageEntity.getData();

                    if (data1 != null && data1.size() > 0) {
                        // Each entry is stored under its own catid; the caller then gets the
                        // rows of categoryId only.
                        for (AgeEntity outerAgeEntity : data1) {
                            List<SongEntity> catContents = outerAgeEntity.getCat_contents();
                            saveAndReload(catContents, outerAgeEntity.getCatid(), outerAgeEntity.getCatname());
                        }

                        // A server version of 0 is stored as 1, so after a download the stored
                        // version is not 0 and the both-zero rule in load stops forcing refetches;
                        // server 0 stores 1, server 7 stores 7.
                        int efCatVersion = serverVer == 0 ? 1 : serverVer;

                        // Versions are written only when at least one entry arrived; an empty or
                        // failed reply leaves the stored version as it was, and the next load
                        // compares against it again.
                        ConfigManager.getInstance().putInt("video_list_ver" + String.valueOf(categoryId), efCatVersion);
                        ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(categoryId), 1);

                        notifyCached(categoryId, callback);
                    } else {
                        notifyCached(categoryId, callback);
                    }

                } catch (Exception e) {
                    // Any decrypt, parse or save failure also falls back to the stored rows;
                    // categories already rewritten before the failure stay rewritten.
                    notifyCached(categoryId, callback);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                notifyCached(categoryId, callback);
            }

            @Override
            public void onError(String message) {
                Log.e("====","====1====");
                notifyCached(categoryId, callback);
            }
        });
    }

    /**
     * Reads the stored rows for categoryId and calls exactly one of onLoaded or onEmpty; a null or
     * empty query result counts as empty.
     */
    private void notifyCached(int categoryId, LoadCallback callback) {
        List<SongEntity> cacheData = queryCached(categoryId);
        if (cacheData != null && cacheData.size() > 0) {
            Log.e("====","====12====");
           callback.onLoaded(cacheData);
        } else {
            Log.e("====","====14====");
            callback.onEmpty();
        }
    }

    /**
     * Replaces every stored row for catid with catContents. Each row is stamped with catid, the
     * list size as catCount, catname and an md5 of its play URL. A null or empty catContents still
     * deletes the existing rows, which leaves the category empty.
     */
    private List<SongEntity> saveAndReload(List<SongEntity> catContents, int catid, String catname) {

        List<SongEntity> pSongList = new ArrayList<>();
        if (catContents != null && catContents.size() > 0) {
            int catContentSize = catContents.size();
            for (SongEntity songEntity : catContents) {
                songEntity.setCatid(catid);
                songEntity.setCatCount(catContentSize);
                songEntity.setCatName(catname);
                songEntity.setMd5(CodecUtils.md5(songEntity.getPlayurl()));
                pSongList.add(songEntity);
            }
        }

        // Deleting before saving keeps rows from an older list from sitting beside the new ones.
        DataSupport.deleteAll(SongEntity.class, "catid = ?", catid + "");
        DataSupport.saveAll(pSongList);

        return queryCached(catid);
    }

    /**
     * The caller sees rows ordered by star descending, then conid descending, not in the order the
     * server sent them.
     */
    private List<SongEntity> queryCached(int categoryId) {
        List<SongEntity> songEntities = DataSupport.where("catid = ?", String.valueOf(categoryId))
                .order("star desc, conid desc")
                .find(SongEntity.class);

        return songEntities;
    }
}
