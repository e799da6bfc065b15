/*
 * Provides two ways to get songs. `loadSongsByCat` searches by keyword, filters and de-duplicates
 * the hits, and returns them without touching the database. `loadSongs` serves list 3477 from the
 * LitePal `SongEntity` table, refreshing it when the server's list version is newer than the one
 * stored under `home_search_list_ver`. That refresh runs through `fetchSongList`, `saveSongList`
 * and `querySongsByCategory` in the same order as in the catalog repository above. The search path
 * answers every failure with `onEmpty`. The list path falls back to the cached rows.
 */
package com.drabedex.module.main.repo.impl;

import android.util.Log;

import com.drabedex.module.common.bean.AgeEntity;
import com.drabedex.module.common.bean.AgeEntityParser;
import com.drabedex.module.common.bean.ClientVersion;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.main.repo.SongQueryApi;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SongSearchImpl implements SongQueryApi {
    private boolean isInvalidOrDuplicate(List<SongEntity> all, SongEntity entity) {
        String playurl = entity.getPlayurl();
        if (CodecUtils.isBlank(playurl)) {
            return true;
        }
        if (CodecUtils.isBlank(entity.getPic_s())) {
            return true;
        }
        if (!CodecUtils.isBlank(playurl) && !playurl.contains(".mp4")) {
            return true;
        }
        if (playurl.contains("taobao")) {
            return true;
        }
        if (playurl.contains(".mp3")) {
            return true;
        }
        if (playurl.length() < 20) {
            return true;
        }
        if (!playurl.contains("http")) {
            return true;
        }
        // The duplicate check is a linear scan with an exact string match, so it costs one pass
        // over the accepted entries for each candidate.
        boolean isHave = false;
        for (SongEntity item : all) {
            String playurl2 = item.getPlayurl();
            if (!CodecUtils.isBlank(playurl2)) {
                if (playurl2.equals(playurl)) {
                    isHave = true;
                    break;
                }
            }
        }
        return isHave;
    }

    @Override
    public void loadSongsByCat(String kws, SongQueryCallback songQueryCallback) {
        // The keyword is URL-encoded (UTF-8) to go into the path; a space becomes %20.
        String cats;
        try {
            // `URLEncoder` produces form encoding, where a space becomes "+". The replace turns
            // that into %20 for a path, so "ab c" becomes "ab%20c". A literal "+" typed by the
            // user is already encoded as %2B and is unaffected.
            cats = URLEncoder.encode(kws, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // keyword is not expected to run.
            cats = kws;
        }
        new HttpRequest.HttpRequestBuilder()
                .setBaseUrl("https://api.example/")
                .setPath("app/api/search_content/3463/" + cats)
                .build()
                .enqueue(new Requester() {

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        try {
                            String json = CodecUtils.decryptGzipped(response);
                            String jsonInfo = "{\"data\":" + json + "}";

                            AgeEntityParser entityParser = JsonParser.parse(jsonInfo, AgeEntityParser.class);
                            List<AgeEntity> items = entityParser.getData();
                            List<SongEntity> all = new ArrayList<>();
                            if (items != null && items.size() > 0) {
                                for (AgeEntity item : items) {
                                    List<SongEntity> list = item.getCat_contents();
                                    if (list != null && list.size() > 0) {
                                        // `i` is the list size before filtering, so `catCount` can
                                        // exceed the number kept. For example, 5 entries with 2
                                        // rejected leaves 3 entries, each with `catCount` 5.
                                        int i = list.size();
                                        for (SongEntity entity : list) {
                                            // `all` spans every category in the reply, so a URL
                                            // accepted in an earlier category is dropped from
                                            // later ones.
                                            boolean isInvalid = isInvalidOrDuplicate(all, entity);
                                            if (isInvalid) {
                                                continue;
                                            }
                                            // Search hits get catid, name, count and md5 but no
                                            // parentid or category, and they are not saved.
                                            entity.setCatid(item.getCatid());
                                            entity.setCatName(item.getCatname());
                                            entity.setCatCount(i);
                                            String md5 = CodecUtils.md5(entity.getPlayurl());
                                            entity.setMd5(md5);
                                            all.add(entity);
                                        }
                                    }
                                }
                            }
                            // When every hit is filtered out, the caller gets `onSuccess` with an
                            // empty list rather than `onEmpty`.
                            songQueryCallback.onSuccess(all);
                        } catch (Exception e) {
                            // A decrypt failure, a null parse result or any other exception ends
                            // the search with `onEmpty`. There is no cached fallback on this path.
                            songQueryCallback.onEmpty();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        songQueryCallback.onEmpty();
                    }

                    @Override
                    public void onError(String message) {
                        songQueryCallback.onEmpty();
                    }
                });
    }

    @Override
    public void loadSongs(SongQueryCallback songQueryCallback) {
        new HttpRequest.HttpRequestBuilder()
                .setBaseUrl("https://api.example/api/")
                .setPath("ver/3477")
                .build()
                .enqueue(new Requester() {

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        // The stored version defaults to 0 when none has been recorded.
                        final int paramListVer = ConfigManager.getInstance().getInt("home_search_list_ver", 0);
                        int serverListVer = 0;
                        try {
                            String json = CodecUtils.decryptGzipped(response);
                            ClientVersion loadVer = JsonParser.parse(json, ClientVersion.class);
                            // Any failure reading the version leaves `serverListVer` at 0.
                            serverListVer = CodecUtils.parseIntSafe(loadVer.getList_ver());
                        } catch (Exception e) {
                            serverListVer = 0;
                        }
                        Log.e("=======list_ver==", paramListVer + "======server==" + serverListVer);
                        //如果服务器数据比较新，则从服务器拉取
                        //或者本地没缓存话，也从服务器拉取
                        if (serverListVer != 0 && serverListVer > paramListVer ||
                                (paramListVer == 0 && serverListVer == 0)
                                || querySongsByCategory(3477) == null
                                || querySongsByCategory(3477).size() == 0) {
                            // The server version is sent as the t query value and is stored after
                            // a successful save.
                            fetchSongList(songQueryCallback, serverListVer);
                        } else {
                            loadCachedSongs(songQueryCallback);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        //请求失败，从本地取数据
                        loadCachedSongs(songQueryCallback);
                    }

                    @Override
                    public void onError(String message) {
                        //请求失败，从本地取数据
                        loadCachedSongs(songQueryCallback);
                    }
                });

    }

    /**
     * Downloads every category of list 3477 and replaces each category's stored rows. It answers
     * with the rows of catid 3477, or falls back to the cache on any failure.
     */
    private void fetchSongList(SongQueryCallback songQueryCallback, int listVer) {
        new HttpRequest.HttpRequestBuilder()
                .setBaseUrl("https://api.example/api/")
                .setPath("lists/3477?t=" + listVer)
                .build()
                .enqueue(new Requester() {

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        try {
                            String json = CodecUtils.decryptGzipped(response);
                            String jsonInfo = "{\"data\":" + json + "}";
                            // A null parse result throws on the next call and falls to the cache
                            // in the catch.
                            AgeEntityParser entityParser = JsonParser.parse(jsonInfo, AgeEntityParser.class);
                            List<SongEntity> items = null;
                            List<AgeEntity> ages = entityParser.getData();
                            if (ages != null && ages.size() > 0) {
                                for (AgeEntity entity : ages) {
                                    List<SongEntity> list = entity.getCat_contents();
                                    saveSongList(list, entity.getParentid(), entity.getCatid(), entity.getCatname());
                                }
                            }
                            // Every category is stored; only the rows of list 3477 reach
                            // onSuccess, the same rows loadCachedSongs serves.
                            items = querySongsByCategory(3477);
                            // The version is saved only after every category has been stored. If
                            // an exception comes first, the old version stays and the next call
                            // downloads again.
                            ConfigManager.getInstance().putInt("home_search_list_ver", listVer);
                            songQueryCallback.onSuccess(items);
                        } catch (Exception e) {
                            //如果没取到网络数据，则从本地取数据
                            loadCachedSongs(songQueryCallback);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        Log.e("====", "====1====");
                        //请求失败，从本地取数据
                        loadCachedSongs(songQueryCallback);
                    }

                    @Override
                    public void onError(String message) {
                        Log.e("====", "====1====");
                        //请求失败，从本地取数据
                        loadCachedSongs(songQueryCallback);
                    }
                });
    }

    /**
     * Used for the up-to-date case and for every failure. It answers `onSuccess` with cached rows,
     * or `onEmpty` when there are none.
     */
    private void loadCachedSongs(SongQueryCallback songQueryCallback) {
        List<SongEntity> items = querySongsByCategory(3477);
        if (items != null && items.size() > 0) {
            Log.e("====", "====13====");
            songQueryCallback.onSuccess(items);
        } else {
            Log.e("====", "====14====");
            songQueryCallback.onEmpty();
        }

    }

    //按分类id批量保存歌曲数据
    private List<SongEntity> saveSongList(List<SongEntity> list, int parentid, int catid, String catname) {
        List<SongEntity> all = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // `catCount` is the downloaded list's size; category 0 makes the rows visible to
            // `querySongsByCategory`.
            int size = list.size();
            for (SongEntity entity : list) {
                entity.setParentid(parentid);
                entity.setCatid(catid);
                entity.setCatName(catname);
                entity.setCatCount(size);
                entity.setCategory(0);
                // The md5 is computed from `playurl`, so entries with equal URLs share an md5.
                String md5 = CodecUtils.md5(entity.getPlayurl());
                entity.setMd5(md5);
                all.add(entity);
            }
        }
        // The delete removes every row of this catid whatever its category value, and it runs even
        // when the new list is empty.
        DataSupport.deleteAll(SongEntity.class, "catid = ?", "" + catid);
        //保存到数据库
        DataSupport.saveAll(all);
        //从数据库取出已排序的集合
        return querySongsByCategory(catid);
    }

    //按分类id和category取数据
    private List<SongEntity> querySongsByCategory(int catid) {
        // Returns category-0 rows of one catid, highest star first.
        return DataSupport.where("category = ? and catid = ?", "0", "" + catid).order("star desc").find(SongEntity.class);
    }
}
