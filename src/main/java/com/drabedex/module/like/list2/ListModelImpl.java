/*
 * Loads four categories of songs for a caller-chosen list, using paths, a version key and an
 * update tag passed in by ListPresenter. requestSongs fetches the version and downloads the list
 * through loadFromServer when the server version is newer, on a first run, or when any of the four
 * categories has no stored rows; otherwise deliverSongs reads them from the database. Any network
 * failure, error or thrown exception falls back to deliverSongs, which reports onFailure only when
 * a category is empty. Results arrive as a VipSongBundle plus the bundle's fourth list, a slot
 * this class does not set.
 */
package com.drabedex.module.like.list2;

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

public class ListModelImpl implements ListModel {
    /**
     * Stamped on saved rows and used by querySongs, so only category 1 rows are read back.
     */
    private int category = 1;

    @Override
    public void requestSongs(Callback2 callback, int tagId, int id1, int id2, int id3, int id4, String versionPath, String key, String listPath) {

        new HttpRequest.HttpRequestBuilder()
                .baseUrl("https://api.kidsongs.example/api/")
                .path(versionPath)
                .build()
                .enqueue(new Requester<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Stored under the caller's key, and 0 until a loadFromServer run succeeds
                        // for that key.
                        int list_ver = ConfigManager.getInstance().getInt(key, 0);
                        try {
                            String decryptedJson = CodecUtils.decryptGzipped(data);
                            ClientVersion version = JsonParser.parse(decryptedJson, ClientVersion.class);
                            int ver = CodecUtils.parseIntSafe(version.getList_ver());
                            // Besides the version rule, any of the four categories with no stored
                            // rows also forces a download, as deliverSongs needs all four.
                            if (ver != 0 && ver > list_ver || (list_ver == 0 && ver == 0) || querySongs(id1) == null || querySongs(id1).size()==0||querySongs(id2).size()==0||querySongs(id3).size()==0||querySongs(id4).size()==0) {
                                // Under the version rule, local 3 with server 4 downloads. Local 4
                                // with server 4, with all four categories stored, goes to the
                                // database.
                                loadFromServer(callback, ver, listPath, id1, id2, id3,id4,tagId,key);
                            } else {
                                deliverSongs(callback, id1, id2, id3,id4);
                            }
                        } catch (Exception e) {
                            // A decode or parse error is not reported as such; stored rows are
                            // delivered instead, or onFailure if a category is empty.
                            deliverSongs(callback, id1, id2, id3, id4);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        deliverSongs(callback, id1, id2, id3, id4);
                    }

                    @Override
                    public void onError(String message) {
                        deliverSongs(callback, id1, id2, id3, id4);
                    }
                })
        ;
    }

    // 获取列表数据并存储到数据库
    private void loadFromServer(Callback2 callback, int ver, String listPath, int id1, int id2, int id3, int id4,int tagId,String key) {
        new HttpRequest.HttpRequestBuilder()
                .baseUrl("https://api.kidsongs.example/api/")
                .path(listPath + "?t=" + ver)
                .build()
                .enqueue(new Requester<String>() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            // Filled as categories arrive. Categories in the response other than
                            // id1 to id4 are saved but not placed in it.
                            VipSongBundle vipSongs = new VipSongBundle();
                            String decryptedJson = CodecUtils.decryptGzipped(data);
                            String wrapped = "{\"data\":" + decryptedJson + "}";
                            AgeEntityParser list = JsonParser.parse(wrapped, AgeEntityParser.class);
                            List<AgeEntity> ageList = list.getData();
                            if (ageList != null && ageList.size() > 0) {
                                for (AgeEntity ageEntity : ageList) {
                                    List<SongEntity> songs = ageEntity.getCat_contents();
                                    List<SongEntity> translate = saveSongs(ageEntity, songs, ageEntity.getCatid());
                                    // The checks are separate ifs, so if two ids are equal the
                                    // same list fills both slots. id1, id2, id3 and id4 go to the
                                    // top, second, third and fifth slots.
                                    if (ageEntity.getCatid() == id1) {
                                        vipSongs.setTopList(translate);
                                    }
                                    if (ageEntity.getCatid() == id2) {
                                        vipSongs.setSecondList(translate);
                                    }
                                    if (ageEntity.getCatid() == id3) {
                                        vipSongs.setThirdList(translate);
                                    }
                                    if (ageEntity.getCatid() == id4) {
                                        vipSongs.setFifthList(translate);
                                    }

                                }
                            }
                            //标记为已经更新
                            ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(tagId), 1);
                            // Written after every category is saved; a throw before this leaves
                            // both unset and delivers stored rows instead. This path calls
                            // onSuccess even when some slots stayed unset.
                            ConfigManager.getInstance().putInt(key, ver);
                            //加载完成，通知展示
                            callback.onSuccess(vipSongs, vipSongs.getFourthList());
                        } catch (Exception e) {
                            deliverSongs(callback, id1, id2, id3, id4);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        deliverSongs(callback, id1, id2, id3, id4);

                    }

                    @Override
                    public void onError(String message) {
                        deliverSongs(callback, id1, id2, id3, id4);
                    }
                })
        ;
    }

    /**
     * Reads the four categories in order. If any is null or empty, onFailure is called; otherwise
     * all four are put in a bundle and onSuccess is called.
     */
    private void deliverSongs(Callback2 callback, int id1, int id2, int id3, int id4) {
        List<SongEntity> songEntitys1 = querySongs(id1);
        List<SongEntity> songEntitys2 = querySongs(id2);
        List<SongEntity> songEntitys3 = querySongs(id3);
        List<SongEntity> songEntitys4 = querySongs(id4);
        if (songEntitys1 == null || songEntitys1.size() <= 0 || songEntitys2 == null || songEntitys2.size() <= 0 || songEntitys3 == null || songEntitys3.size() <= 0 || songEntitys4 == null || songEntitys4.size() == 0) {
            callback.onFailure();
        } else {
            VipSongBundle vipSongs = new VipSongBundle();
            vipSongs.setSecondList(songEntitys2);
            vipSongs.setTopList(songEntitys1);
            vipSongs.setThirdList(songEntitys3);
            vipSongs.setFifthList(songEntitys4);
            callback.onSuccess(vipSongs, vipSongs.getFourthList());
        }
    }

    /**
     * Stamps each song with catid, an md5 of its play URL and category, deletes every row with
     * that catid whatever its category, and saves the list. It returns querySongs(catid), so the
     * result is the stored rows in star and conid order. With a null or empty input nothing is
     * deleted and the old rows come back.
     */
    private List<SongEntity> saveSongs(AgeEntity age, List<SongEntity> songs, int catid) {
        List<SongEntity> translate = new ArrayList<>();
        int songCount = songs != null ? songs.size() : 0;
        if (songs != null && songCount > 0) {
            for (SongEntity songEntity : songs) {
                songEntity.setCatid(catid);
                songEntity.setMd5(CodecUtils.md5(songEntity.getPlayurl()));
                songEntity.setCategory(category);
                translate.add(songEntity);
            }
            DataSupport.deleteAll(SongEntity.class, "catid = ?", catid + "");
            DataSupport.saveAll(translate);
        }
        return querySongs(catid);
    }

    /**
     * Category 1 only, highest star first, then highest conid.
     */
    private List<SongEntity> querySongs(int catId) {
        return DataSupport
                .where("category = ? and catid = ?", category + "", catId + "")
                .order("star desc, conid desc")
                .find(SongEntity.class);
    }
}
