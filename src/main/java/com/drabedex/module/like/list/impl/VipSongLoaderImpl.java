/*
 * Loads the VIP home lists for catids 2212 and 2213 from a single list request, using the same
 * check-then-fetch flow backed by LitePal. loadVipSongs reads the server version for 2211 and
 * compares it with a fixed config key. It fetches when the server is newer, when both versions are
 * 0, or when either stored list is empty. fetchVipSongs saves each returned category and fills the
 * top and second lists of a VipSongBundle. It then records an update tag and the version.
 * loadCachedVipSongs serves stored rows only when both lists have songs.
 */
package com.drabedex.module.like.list.impl;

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
import com.drabedex.module.like.list.VipSongLoader;
import com.drabedex.module.like.list.model.VipSongBundle;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * VIP数据拉取实现
 */
public class VipSongLoaderImpl implements VipSongLoader {

    /**
     * Written into each saved song's category column and required by every query here, so reads
     * only see rows saved with this value.
     */
    private int categoryId = 1;

    /**
     * Checks the server version first; network failure or error goes straight to the stored lists.
     */
    @Override
    public void loadVipSongs(VipSongCallback callback) {
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        HttpRequest httpRequest = builder
                .setBaseUrl("https://a.songapi.example/api/")
                .setPath("ver/2211")
                .build();
        httpRequest.execute(new Requester() {
            @Override
            public void onFailure(int code, String msg) {
                loadCachedVipSongs(callback);
            }
            @Override
            public void onSuccess(Object data) {
                handleVersionResponse((String) data);
            }
            @Override
            public void onError(String message) {
                loadCachedVipSongs(callback);
            }
            public void handleVersionResponse( String data) {
                // A fixed key, not one per category, holds the VIP list version; 0 means none
                // saved.
                int savedVersion = ConfigManager.getInstance().getInt("home_vip_list_ver1", 0);
                try {
                    // Unlike SongListLoaderImpl, a decrypt or parse failure here lands in the
                    // catch and serves the cache rather than treating the server version as 0.
                    int serverVersion =CodecUtils.parseIntSafe(JsonParser.parse(CodecUtils.decryptGzipped(data), ClientVersion.class).getList_ver());
                    // Empty stored lists force a fetch even when versions match: saved 4 with
                    // server 4 still fetches if 2213 has no rows, while saved 4 with server 4 and
                    // both lists filled serves the cache.
                    if ((serverVersion != 0 && serverVersion > savedVersion) ||
                            (savedVersion == 0 && serverVersion == 0)|| queryVipSongs(2212)==null
                            || queryVipSongs(2212).size()==0 || queryVipSongs(2213)==null
                            || queryVipSongs(2213).size()==0) {
                        fetchVipSongs( callback, serverVersion);
                    } else {
                        loadCachedVipSongs( callback);
                    }
                } catch (Exception e) {
                    loadCachedVipSongs(callback);
                }
            }
        });
    }

    /**
     * Downloads the list for 2211 with the server version as the t query value and returns the
     * freshly stored rows in a bundle.
     */
    private void fetchVipSongs(VipSongCallback callback, int serverVersion) {
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        HttpRequest httpRequest = builder
                .setBaseUrl("https://a.songapi.example/api/")
                .setPath("lists/2211?t=" + serverVersion)
                .build();
        httpRequest.execute(new Requester() {
            @Override
            public void onFailure(int code, String msg) {
                loadCachedVipSongs(callback);
            }

            @Override
            public void onSuccess(Object data) {
                handleListResponse((String) data);
            }

            @Override
            public void onError(String message) {
                loadCachedVipSongs(callback);
            }

            public void handleListResponse(String data) {
                try {
                    VipSongBundle bundle = new VipSongBundle();
                    List<AgeEntity> data1 = JsonParser.parse(
                            "{\"data\":" + CodecUtils.decryptGzipped(data) + "}",
                            AgeEntityParser.class).getData();
                    if (data1 != null && data1.size() > 0) {
                        // Every entry is stored, but only catids 2212 and 2213 are placed in the
                        // bundle; rows for other catids are saved without being returned.
                        for (AgeEntity e : data1) {
                            List<SongEntity> cat_contents = e.getCat_contents();
                            List<SongEntity> songs = saveVipSongs(e, cat_contents, e.getCatid());
                            if(e.getCatid()==2212){
                                bundle.setTopList(songs);
                            }
                            if(e.getCatid()==2213){
                                bundle.setSecondList(songs);
                            }
                        }
                    }
                    // The tag and version are saved and onLoaded is called even when the response
                    // has no entries; the bundle's lists are then still null.
                    ConfigManager.getInstance().put(AppUtils.buildUpdateTag(2211), 1);
                    // The server version is saved as is, so 0 stays 0 and the next check with
                    // server 0 matches the both-zero case and fetches again.
                    ConfigManager.getInstance().put("home_vip_list_ver1", serverVersion);
                    callback.onLoaded(bundle);
                } catch (Exception e) {
                    loadCachedVipSongs(callback);
                }
            }
        });
    }

    /**
     * Both lists must be non-empty; if either 2212 or 2213 has no rows the callback gets onEmpty.
     */
    private void loadCachedVipSongs(VipSongCallback callback) {
        List<SongEntity> topList = queryVipSongs(2212);
        List<SongEntity> secondList = queryVipSongs(2213);

        if (topList != null && topList.size() > 0&& secondList != null && secondList.size() > 0) {
            VipSongBundle bundle = new VipSongBundle();
            bundle.setSecondList(secondList);
            bundle.setTopList(topList);
            callback.onLoaded(bundle);
        } else {
            callback.onEmpty();
        }
    }

    /**
     * Stamps each song with its catid, an md5 of its play URL and the category value, then
     * replaces that catid's rows. With null or empty songs nothing is deleted, so older rows
     * survive and are returned. The delete matches catid only, so rows of that catid saved under
     * any category are removed.
     */
    private List<SongEntity> saveVipSongs(AgeEntity ageEntity, List<SongEntity> songs, int categoryId) {
        List<SongEntity> songEntities = new ArrayList<>();
        int catCount = songs == null ? 0 : songs.size();
        if (songs!=null&&catCount>0){
            for (SongEntity e : songs) {
                e.setCatid(categoryId);
                e.setMd5(CodecUtils.md5(e.getPlayurl()));
                e.setCategory(this.categoryId);
                songEntities.add(e);
            }
            DataSupport.deleteAll(SongEntity.class, "catid = ?", "" + categoryId);
            DataSupport.saveAll(songEntities);
        }

        return queryVipSongs(categoryId);
    }

    /**
     * Filters on both the category value and catid, ordered by star and then conid, both
     * descending.
     */
    private List<SongEntity> queryVipSongs(int categoryId) {
        return DataSupport.where("category = ? and catid = ?", String.valueOf(this.categoryId), "" + categoryId)
                .order("star desc, conid desc").find(SongEntity.class);
    }
}
