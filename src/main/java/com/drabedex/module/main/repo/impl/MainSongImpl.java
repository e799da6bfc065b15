/*
 * Serves the songs of list 3793 from a local LitePal `SongEntity` table and refreshes that table
 * from the server when the server reports a newer list version. `loadCatalog` fetches the version,
 * compares it with the one stored in `ConfigManager` under `home_main_song_new_list_ver`, and then
 * calls either `fetchSongList` or `loadCachedSongs`. `fetchSongList` downloads every category,
 * replaces each category's rows, stores the new version and answers with the rows of catid 3793.
 * Request failures, failed version checks and exceptions during the download all fall back to
 * `loadCachedSongs`, which calls `onEmpty` when the table has no category-0 rows for 3793.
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
import com.drabedex.module.main.repo.SongCatalogFetcher;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MainSongImpl implements SongCatalogFetcher {
    @Override
    public void loadCatalog(SongCatalogCallback songCatalogCallback) {
        new HttpRequest.HttpRequestBuilder()
                .setBaseUrl("https://api.example/api/")
                .setPath("ver/3793")
                .build()
                .enqueue(new Requester() {

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        // 0 means no version has been recorded yet on this device.
                        final int paramListVer = ConfigManager.getInstance().getInt("home_main_song_new_list_ver", 0);
                        int serverListVer = 0;
                        try {
                            String json = CodecUtils.decryptGzipped(response);
                            ClientVersion loadVer = JsonParser.parse(json, ClientVersion.class);
                            // A decrypt or parse failure, or a null `ClientVersion`, throws into
                            // the catch, which leaves `serverListVer` at 0.
                            serverListVer = CodecUtils.parseIntSafe(loadVer.getList_ver());
                        } catch (Exception e) {
                            serverListVer = 0;
                        }
                        Log.e("=======list_ver==", paramListVer + "======server==" + serverListVer);
                        //如果服务器数据比较新，则从服务器拉取
                        //或者本地没缓存话，也从服务器拉取
                        if (serverListVer != 0 && serverListVer > paramListVer ||
                                (paramListVer == 0 && serverListVer == 0)
                                || querySongsByCategory(3793) == null
                                || querySongsByCategory(3793).size() == 0) {
                            // `serverListVer` is sent as the t query value and becomes the stored
                            // version once the download is saved. A value of 0 therefore resets
                            // the stored version to 0.
                            fetchSongList(songCatalogCallback, serverListVer);
                        } else {
                            loadCachedSongs(songCatalogCallback);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        //请求失败，从本地取数据
                        loadCachedSongs(songCatalogCallback);
                    }

                    @Override
                    public void onError(String message) {
                        //请求失败，从本地取数据
                        loadCachedSongs(songCatalogCallback);
                    }
                });

    }

    private void fetchSongList(SongCatalogCallback songCatalogCallback, int listVer) {
        new HttpRequest.HttpRequestBuilder()
                .setBaseUrl("https://api.example/api/")
                .setPath("lists/3793?t=" + listVer)
                .build()
                .enqueue(new Requester() {

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        try {
                            // Wrapping the decrypted body as the value of "data" lets
                            // `AgeEntityParser` read it through its data field.
                            String jsonInfo = "{\"data\":" + CodecUtils.decryptGzipped(response) + "}";
                            AgeEntityParser entityParser = JsonParser.parse(jsonInfo, AgeEntityParser.class);
                            Log.e("=======onSuccess==", jsonInfo);
                            List<SongEntity> items = null;
                            // A null parse result throws here. The catch then serves the cache
                            // instead.
                            List<AgeEntity> ages = entityParser.getData();
                            if (ages != null && ages.size() > 0) {
                                for (AgeEntity entity : ages) {
                                    List<SongEntity> list = entity.getCat_contents();
                                    // Every category is written to the database; items is read
                                    // back for list 3793 after the loop.
                                    saveSongList(list, entity.getParentid(), entity.getCatid(), entity.getCatname());
                                }
                            }
                            // Each category from the reply is stored, but only catid 3793 is read
                            // back for the caller. This matches what `loadCachedSongs` returns.
                            items = querySongsByCategory(3793);
                            // This line is reached only after every category has been saved. An
                            // exception earlier keeps the old version, so the next call downloads
                            // again.
                            ConfigManager.getInstance().putInt("home_main_song_new_list_ver", listVer);
                            songCatalogCallback.onSuccess(items);
                        } catch (Exception e) {
                            //如果没取到网络数据，则从本地取数据
                            loadCachedSongs(songCatalogCallback);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        Log.e("====", "====1====");
                        //请求失败，从本地取数据
                        loadCachedSongs(songCatalogCallback);
                    }

                    @Override
                    public void onError(String message) {
                        Log.e("====", "====1====");
                        //请求失败，从本地取数据
                        loadCachedSongs(songCatalogCallback);
                    }
                });
    }

    /**
     * Used both as the normal path when the cache is current and as the fallback for every
     * failure. It answers `onSuccess` with the sorted rows, or `onEmpty` when there are none.
     */
    private void loadCachedSongs(SongCatalogCallback songCatalogCallback) {
        List<SongEntity> items = querySongsByCategory(3793);
        if (items != null && items.size() > 0) {
            Log.e("====", "====13====");
            songCatalogCallback.onSuccess(items);
        } else {
            Log.e("====", "====14====");
            songCatalogCallback.onEmpty();
        }

    }

    //按分类id批量保存歌曲数据
    private List<SongEntity> saveSongList(List<SongEntity> list, int parentid, int catid, String catname) {
        List<SongEntity> all = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // `catCount` is the size of the downloaded list. For example, 12 entries each get
            // `catCount` 12.
            int size = list.size();
            for (SongEntity entity : list) {
                entity.setParentid(parentid);
                entity.setCatid(catid);
                entity.setCatName(catname);
                entity.setCatCount(size);
                // Category 0 is what `querySongsByCategory` filters on. Rows saved here are
                // therefore the ones later reads return.
                entity.setCategory(0);
                // The md5 is computed from `playurl`, so entries that share a URL get the same
                // md5.
                String md5 = CodecUtils.md5(entity.getPlayurl());
                entity.setMd5(md5);
                all.add(entity);
            }
        }
        // The delete runs even when the list is null or empty. A category that arrives with no
        // contents is therefore left with no rows after the save.
        DataSupport.deleteAll(SongEntity.class, "catid = ?", "" + catid);
        //保存到数据库
        DataSupport.saveAll(all);
        //从数据库取出已排序的集合
        return querySongsByCategory(catid);
    }

    //按分类id和category取数据
    private List<SongEntity> querySongsByCategory(int catid) {
        // Only category-0 rows of the given catid are returned, highest star first. Callers get
        // this database order, not the download order.
        return DataSupport.where("category = ? and catid = ?", "0", "" + catid).order("star desc").find(SongEntity.class);
    }
}
