/*
 * Builds word entries for a caller-given id. Each entry is made from one category whose stored
 * song rows number exactly two: a row titled "音频" is set as the audio and the other as the
 * picture. `loadWords` compares the server's list version for the id with the one stored under a
 * key suffixed by the id. It then calls either `fetchWordInfoList`, which replaces the stored
 * categories and their songs and builds entries from the download, or `loadCachedWordInfos`, which
 * rebuilds entries from the stored categories. Request failures and download exceptions fall back
 * to the cache, which calls `onEmpty` when no entry can be built.
 */
package com.drabedex.module.main.repo.impl;

import android.util.Log;

import com.drabedex.module.common.bean.AgeEntity;
import com.drabedex.module.common.bean.AgeEntityParser;
import com.drabedex.module.common.bean.ClientVersion;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.WordInfoEntity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.main.repo.WordListFetcher;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class WordInfoImpl implements WordListFetcher {

    @Override
    public void loadWords(final int id, final WordListCallback callback) {
        new HttpRequest.HttpRequestBuilder()
                .setBaseUrl("https://api.example/api/")
                .setPath("ver/" + id)
                .build()
                .enqueue(new Requester() {

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        final ConfigManager configManager = ConfigManager.getInstance();
                        // The key carries the id, so each id keeps its own version. For example,
                        // id 12 uses "home_word_info_list_ver12".
                        final int paramListVer = configManager.getInt("home_word_info_list_ver" + id, 0);
                        int serverListVer = 0;
                        try {
                            String json = CodecUtils.decryptGzipped(response);
                            ClientVersion loadVer = JsonParser.parse(json, ClientVersion.class);
                            // A decrypt or parse failure, or a null `ClientVersion`, leaves
                            // `serverListVer` at 0.
                            serverListVer = CodecUtils.parseIntSafe(loadVer.getList_ver());
                        } catch (Exception e) {
                            serverListVer = 0;
                        }
                        Log.e("=======list_ver==", paramListVer + "======server==" + serverListVer);
                        //如果服务器数据比较新，则从服务器拉取
                        //或者本地没缓存话，也从服务器拉取
                        if (serverListVer != 0 && serverListVer > paramListVer ||
                                (paramListVer == 0 && serverListVer == 0)
                                || querySongsByParent(id) == null
                                || querySongsByParent(id).size() == 0) {
                            Log.e("=======list_ver==", paramListVer + "======server=11=" + serverListVer);
                            // `serverListVer` becomes the t query value and the stored version
                            // after the download.
                            fetchWordInfoList(id, callback, serverListVer);
                        } else {
                            loadCachedWordInfos(id, callback);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        //请求失败，从本地取数据
                        loadCachedWordInfos(id, callback);
                    }

                    @Override
                    public void onError(String message) {
                        //请求失败，从本地取数据
                        loadCachedWordInfos(id, callback);
                    }
                });

    }

    private void fetchWordInfoList(final int id, final WordListCallback callback, final int listVer) {
        new HttpRequest.HttpRequestBuilder()
                .setBaseUrl("https://api.example/api/")
                .setPath("lists/" + id + "?t=" + listVer)
                .build()
                .enqueue(new Requester() {

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        try {
                            // The decrypted body is wrapped as the "data" value so
                            // `AgeEntityParser` can read it. A null parse result throws below and
                            // falls to the cache.
                            String jsonInfo = "{\"data\":" + CodecUtils.decryptGzipped(response) + "}";
                            AgeEntityParser entityParser = JsonParser.parse(jsonInfo, AgeEntityParser.class);
                            List<WordInfoEntity> wordInfoList = new ArrayList<>();
                            List<AgeEntity> ages = entityParser.getData();
                            if (ages != null && ages.size() > 0) {
                                // The categories are saved before any songs. If a later step
                                // throws, the categories are already replaced while the stored
                                // version stays old.
                                saveAgeEntities(id, ages);
                                for (AgeEntity entity : ages) {
                                    List<SongEntity> list = entity.getCat_contents();
                                    List<SongEntity> entityList = new ArrayList<>();
                                    if (list != null && list.size() > 0) {
                                        // `catCount` is the downloaded count for the category, and
                                        // category 0 makes the rows readable by the query below.
                                        int size = list.size();
                                        for (SongEntity entity1 : list) {
                                            entity1.setParentid(entity.getParentid());
                                            entity1.setCatid(entity.getCatid());
                                            entity1.setCatName(entity.getCatname());
                                            entity1.setCatCount(size);
                                            entity1.setCategory(0);
                                            String md5 = CodecUtils.md5(entity1.getPlayurl());
                                            entity1.setMd5(md5);
                                            entityList.add(entity1);
                                        }
                                    }
                                    // Existing rows of this catid are replaced. They are then read
                                    // back sorted by star, so the pairing below sees database
                                    // order.
                                    DataSupport.deleteAll(SongEntity.class, "catid = ?", "" + entity.getCatid());
                                    //保存到数据库
                                    DataSupport.saveAll(entityList);
                                    //从数据库取出已排序的集合
                                    List<SongEntity> songList = DataSupport.where("category = ? and catid = ?", "0", "" + entity.getCatid()).order("star desc").find(SongEntity.class);
                                    // Only a category with exactly two rows after reload yields an
                                    // entry; one or three rows are skipped. If neither title
                                    // equals "音频", both go to `setPic` and the later one remains.
                                    if (songList != null && songList.size() == 2) {
                                        WordInfoEntity wordInfo = new WordInfoEntity();
                                        for (SongEntity song : songList) {
                                            if ("音频".equals(song.getTitle())) {
                                                wordInfo.setAudio(song);
                                            } else {
                                                wordInfo.setPic(song);
                                            }
                                        }
                                        wordInfoList.add(wordInfo);
                                    }
                                }
                            }
                            // This line is reached only after every category has been stored. An
                            // exception before it keeps the old version for the next call.
                            ConfigManager.getInstance().putInt("home_word_info_list_ver" + id, listVer);
                            // Entries appear in the reply's category order. The list can be empty,
                            // which still goes to `onSuccess`.
                            callback.onSuccess(wordInfoList);
                        } catch (Exception e) {
                            //如果没取到网络数据，则从本地取数据
                            loadCachedWordInfos(id, callback);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        Log.e("====", "====1====");
                        //请求失败，从本地取数据
                        loadCachedWordInfos(id, callback);
                    }

                    @Override
                    public void onError(String message) {
                        Log.e("====", "====1====");
                        //请求失败，从本地取数据
                        loadCachedWordInfos(id, callback);
                    }
                });
    }


    /**
     * Rebuilds entries from the stored categories. It answers `onSuccess` when at least one
     * category yields a pair, and `onEmpty` otherwise.
     */
    private void loadCachedWordInfos(int id, WordListCallback callback) {
        List<WordInfoEntity> wordInfoList = buildWordInfos(id);
        if (wordInfoList != null && wordInfoList.size() > 0) {
            Log.e("====", "====13====");
            callback.onSuccess(wordInfoList);
        } else {
            Log.e("====", "====14====");
            callback.onEmpty();
        }
    }


    private List<SongEntity> querySongsByParent(int parentid) {
        // Matches songs by parentid only, highest star first. `loadWords` uses it just to test
        // whether anything is cached for the id.
        return DataSupport.where("parentid = ?", "" + parentid).order("star desc").find(SongEntity.class);
    }

    /**
     * Walks the stored categories of the parent in descending `orders`. It applies the same
     * two-row audio and picture pairing as the download path, so cached entries follow `orders`
     * rather than download order.
     */
    private List<WordInfoEntity> buildWordInfos(int parentid) {
        List<WordInfoEntity> wordInfoList = new ArrayList<>();
        List<AgeEntity> ageList = queryAgeEntities(parentid);
        for (AgeEntity age : ageList) {
            List<SongEntity> songList = DataSupport.where("category = ? and catid = ?", "0", "" + age.getCatid()).order("star desc").find(SongEntity.class);
            if (songList != null && songList.size() == 2) {
                WordInfoEntity wordInfo = new WordInfoEntity();
                for (SongEntity song : songList) {
                    if ("音频".equals(song.getTitle())) {
                        wordInfo.setAudio(song);
                    } else {
                        wordInfo.setPic(song);
                    }
                }
                wordInfoList.add(wordInfo);
            }
        }
        return wordInfoList;
    }

    //更新分类数据
    private void saveAgeEntities(int parend, List<AgeEntity> items) {
        // Removes categories whose parentid equals the id and also any whose catid equals it. The
        // new list is then saved as received.
        DataSupport.deleteAll(AgeEntity.class, "parentid = ?", "" + parend);
        //删除已有的数据
        DataSupport.deleteAll(AgeEntity.class, "catid = ?", "" + parend);
        //重新保存
        DataSupport.saveAll(items);
    }

    /**
     * 通过父id取数据，并排序
     *
     * @return 分类数据集合
     */
    private List<AgeEntity> queryAgeEntities(int parentid) {
        // Returns the parent's categories with the highest `orders` value first.
        return DataSupport.where("parentid = ?", "" + parentid).order("orders desc").find(AgeEntity.class);
    }


}
