/*
 * Checks the server's list version for the home screen and, when it is newer or this is a first
 * run, downloads the full list and replaces the stored songs category by category. checkUpdate
 * fetches and decodes the version, compares it with the version kept in ConfigManager, and either
 * calls loadSongs or reports onError. loadSongs decodes the list, saves each category, then
 * records the update tag and the new version before calling onSuccess. Network failures and errors
 * pass straight through to the caller's Callback2.
 */
package com.drabedex.module.like.home.contract;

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

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HomeModelImpl implements HomeModel {
    /**
     * Stamped on every saved song and used, with catid, to choose which rows saveSongs deletes.
     */
    private int category = 1;

    @Override
    public void checkUpdate(Callback2 callback) {
        new HttpRequest.HttpRequestBuilder()
                .baseUrl("https://api.kidsongs.example/api/")
                .path("ver/" + 3465)
                .build()
                .enqueue(new Requester<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Read before decoding, so the comparison uses the version stored by the
                        // last successful loadSongs; it stays 0 until one succeeds.
                        int list_ver = ConfigManager.getInstance().getInt("NEW_HOME_list_ver" + 3465, 0);
                        try {
                            String decryptedJson = CodecUtils.decryptGzipped(data);
                            ClientVersion version = JsonParser.parse(decryptedJson, ClientVersion.class);
                            int list_ver_server = CodecUtils.parseIntSafe(version.getList_ver());
                            Log.e("=====list_ver_server==", list_ver + "=====list_ver_server==" + list_ver_server);
                            // && binds tighter than ||, so a download happens when the server
                            // version is non-zero and greater than the local one, or when both are
                            // 0. Local 5 with server 7 downloads. Local 5 with server 5 or server
                            // 0 reports onError. Local 0 with server 0 downloads.
                            if (list_ver_server != 0 && list_ver_server > list_ver || (list_ver == 0 && list_ver_server == 0)) {
                                loadSongs(callback, list_ver_server);
                            } else {
                                callback.onError("没相关信息...");
                            }
                        } catch (Exception e) {
                            // A decode or parse failure, including a null version object, is
                            // reported through onError with the exception message.
                            e.printStackTrace();
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onFailure(code, message);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onError(message);
                    }
                })
        ;
    }

    //加载歌曲列表数据
    private void loadSongs(Callback2 callback, int list_ver_server) {
        Log.e("HttpClient", "onSuccess:   getData11");
        new HttpRequest.HttpRequestBuilder()
                .baseUrl("https://api.kidsongs.example/api/")
                .path("lists/" + "3465" + "?t=" + list_ver_server)
                .build()
                .enqueue(new Requester<String>() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            String decryptedJson = CodecUtils.decryptGzipped(data);
                            // The decoded payload is wrapped as the value of a data field so
                            // AgeEntityParser can read it into its list of categories.
                            String wrapped = "{\"data\":" + decryptedJson + "}";
                            AgeEntityParser list = JsonParser.parse(wrapped, AgeEntityParser.class);
                            List<AgeEntity> ageList = list.getData();
                            if (ageList != null && ageList.size() > 0) {
                                for (AgeEntity ageEntity : ageList) {
                                    List<SongEntity> songs = ageEntity.getCat_contents();
                                    saveSongs(songs, ageEntity.getCatid());
                                }
                            }
                            //标记为已经更新
                            ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(3465), 1);
                            // Both values are written only after every category is saved. If
                            // decoding or saving throws, neither is written and the next check
                            // downloads again.
                            ConfigManager.getInstance().putInt("NEW_HOME_list_ver" + 3465, list_ver_server);
                            callback.onSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onFailure(code, message);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onError(message);
                    }
                })
        ;
    }

    /**
     * Replaces one category's stored rows. Each song gets the catid, an md5 of its play URL and
     * this.category; then rows matching that category and catid are deleted and the new list is
     * saved. A null or empty list leaves the stored rows as they are.
     */
    private void saveSongs(List<SongEntity> songs, int catid) {
        List<SongEntity> translate = new ArrayList<>();
        int songCount = songs != null ? songs.size() : 0;
        if (songs != null && songCount > 0) {
            for (SongEntity songEntity : songs) {
                songEntity.setCatid(catid);
                songEntity.setMd5(CodecUtils.md5(songEntity.getPlayurl()));
                songEntity.setCategory(this.category);
                translate.add(songEntity);
            }
            DataSupport.deleteAll(SongEntity.class, "category = ? and catid = ?", this.category + "", catid + "");
            DataSupport.saveAll(translate);
        }
    }
}
