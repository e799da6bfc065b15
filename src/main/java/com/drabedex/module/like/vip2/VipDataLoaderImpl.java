/*
 * Loads one VIP category, chosen by the caller, through a version check and a download backed by
 * LitePal. requestSongs takes the version request path and the config key from the caller and
 * compares the server version with the saved one. fetchByType then downloads a fixed list path,
 * stores every returned entry and puts the entry matching catid in the bundle's top list. It also
 * saves the update tag for type and the version under versionKey. Failures and parse errors fall
 * back to loadCached, which serves stored rows for catid or reports onEmpty.
 */
package com.drabedex.module.like.vip2;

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
import com.drabedex.module.like.list.model.VipSongBundle;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class VipDataLoaderImpl implements VipDataLoader {

    /**
     * Saved into each song's category column and required by every query here; VipPresenterImpl
     * queries with the same literal 1.
     */
    private int categoryId = 1;

    /**
     * url is the path of the version request and versionKey the config key for this category's
     * saved version.
     */
    public void requestSongs(LoadCallback callback, int type, int catid, String url, String versionKey, String listUrl) {
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        HttpRequest httpRequest = builder
                .setBaseUrl("https://a.songapi.example/api/")
                .setPath(url)
                .build();
        httpRequest.execute(new Requester() {
            @Override
            public void onFailure(int code, String msg) {
                loadCached(callback, catid);
            }

            @Override
            public void onSuccess(Object data) {
                handleVersionResponse((String) data);
            }

            @Override
            public void onError(String message) {
                loadCached(callback, catid);
            }

            public void handleVersionResponse(String data) {
                int savedVersion = ConfigManager.getInstance().getInt(versionKey, 0);
                try {
                    int serverVersion = CodecUtils.parseIntSafe(JsonParser.parse(CodecUtils.decryptGzipped(data), ClientVersion.class).getList_ver());
                    // The stored rows for catid are looked up on every check, so an empty cache
                    // forces a download even when the versions match.
                    List<SongEntity> cached = querySongs(catid);
                    // Saved 2 with server 3 fetches; saved 3 with server 3 fetches only if catid
                    // has no rows; saved 3 with server 0 and rows present serves the cache.
                    if ((serverVersion != 0 && serverVersion > savedVersion) || (savedVersion == 0 && serverVersion == 0) ||cached==null || cached.isEmpty()) {
                        fetchByType(callback, serverVersion,listUrl,catid,type,versionKey);
                    } else {
                        loadCached(callback, catid);
                    }
                } catch (Exception e) {
                    loadCached(callback, catid);
                }
            }
        });
    }

    /**
     * Downloads the list with the server version as the t query value, stores every entry, and
     * reports the entry matching catid.
     */
    private void fetchByType(LoadCallback callback, int version,String listUrl,int catid,int type,String versionKey) {
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        HttpRequest httpRequest = builder
                .setBaseUrl("https://a.songapi.example/api/")
                .setPath("lists/3473?t=" + version)
                .build();
        httpRequest.execute(new Requester() {
            @Override
            public void onFailure(int code, String msg) {
                loadCached(callback, catid);
            }

            @Override
            public void onSuccess(Object data) {
                handleListResponse((String) data);
            }

            @Override
            public void onError(String message) {
                loadCached(callback, catid);
            }

            public void handleListResponse(String data) {
                try {
                    VipSongBundle bundle = new VipSongBundle();
                    List<AgeEntity> ageList = JsonParser.parse(
                            "{\"data\":" + CodecUtils.decryptGzipped(data) + "}",
                            AgeEntityParser.class).getData();
                    if (ageList != null && ageList.size() > 0) {
                        // If no entry has the requested catid, the top list stays null but
                        // onLoaded is still called.
                        for (AgeEntity item : ageList) {
                            List<SongEntity> cat_contents = item.getCat_contents();
                            List<SongEntity> saved = saveSongs(item, cat_contents, item.getCatid());
                            if (item.getCatid() == catid) {
                                bundle.setTopList(saved);
                            }
                        }
                    }
                    // The tag is keyed by type, not catid; VipPresenterImpl.loadData reads it and
                    // serves from the database when it is 1.
                    ConfigManager.getInstance().put(AppUtils.buildUpdateTag(type), 1);
                    ConfigManager.getInstance().put(versionKey, version);
                    // Nothing here assigns the fourth list, so the second argument is null.
                    callback.onLoaded(bundle, bundle.getFourthList());
                } catch (Exception e) {
                    loadCached(callback, catid);
                }
            }
        });
    }

    /**
     * Serves the stored rows for catid as the top list; a null or empty result calls onEmpty.
     */
    private void loadCached(LoadCallback callback, int catid) {
        List<SongEntity> topList = querySongs(catid);
        if (topList != null && topList.size() > 0) {
            VipSongBundle bundle = new VipSongBundle();
            bundle.setTopList(topList);
            callback.onLoaded(bundle, bundle.getFourthList());
        } else {
            callback.onEmpty();
        }
    }

    /**
     * Stamps each song with catid, an md5 of its play URL and the category value, then replaces
     * that catid's rows. Null or empty songs skip the delete, so older rows are kept and returned.
     */
    private List<SongEntity> saveSongs(AgeEntity ageEntity, List<SongEntity> songs, int categoryId) {
        List<SongEntity> list = new ArrayList<>();
        int catCount = songs == null ? 0 : songs.size();
        if (songs != null && catCount > 0) {
            for (SongEntity item : songs) {
                item.setCatid(categoryId);
                item.setMd5(CodecUtils.md5(item.getPlayurl()));
                item.setCategory(this.categoryId);
                list.add(item);
            }
            DataSupport.deleteAll(SongEntity.class, "catid = ?", "" + categoryId);
            DataSupport.saveAll(list);
        }
        return querySongs(categoryId);
    }

    /**
     * Filters on the category value and catid, ordered by star and then conid, both descending.
     */
    private List<SongEntity> querySongs(int categoryId) {
        return DataSupport.where("category = ? and catid = ?", String.valueOf(this.categoryId), "" + categoryId)
                .order("star desc, conid desc").find(SongEntity.class);
    }
}
