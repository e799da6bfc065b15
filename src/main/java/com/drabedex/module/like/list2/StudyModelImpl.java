/*
 * Keeps one tag's songs current. checkUpdate fetches the version for the tag, compares it with the
 * version stored under a tag-specific key, and either downloads through loadFromServer or reports
 * onError. loadFromServer decodes the list, replaces stored rows for every category in it, records
 * the update tag and version, then calls onSuccess. Network failures and errors are passed to the
 * caller's Callback2 unchanged.
 */
package com.drabedex.module.like.list2;

import android.util.Log;

import com.drabedex.module.common.bean.AgeEntity;
import com.drabedex.module.common.bean.AgeEntityParser;
import com.drabedex.module.common.bean.ClientVersion;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class StudyModelImpl implements StudyModel {
    /**
     * Stamped on saved rows; StudyPresenter reads back only category 1.
     */
    private int category = 1;

    @Override
    public void checkUpdate(int tag, Callback2 callback) {
        // The current time is appended as t, so each version request has a distinct URL.
        new HttpRequest.HttpRequestBuilder()
                .baseUrl("https://api.kidsongs.example/api/")
                .path("ver/" + tag + "?t=" + DateUtils.currentTimeMillis())
                .build()
                .enqueue(new Requester<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Each tag has its own stored version, 0 until a download for it succeeds.
                        int list_ver = ConfigManager.getInstance().getInt("NEW_HOME_Study1_list_ver" +tag, 0);
                        try {
                            String decryptedJson = CodecUtils.decryptGzipped(data);
                            ClientVersion version = JsonParser.parse(decryptedJson, ClientVersion.class);
                            int list_ver_server = CodecUtils.parseIntSafe(version.getList_ver());
                            Log.e("=====list_ver_server==", list_ver + "=====list_ver_server==" + list_ver_server);
                            // Read as (server non-zero and greater than local) or (both 0). Local
                            // 2 with server 3 downloads. Local 3 with server 3 reports onError,
                            // and so does local 3 with server 0. Local 0 with server 0 downloads.
                            if (list_ver_server != 0 && list_ver_server > list_ver || (list_ver == 0 && list_ver_server == 0)) {
                                loadFromServer(tag,callback, list_ver_server);
                            } else {
                                // An up-to-date version goes through onError, the same callback as
                                // a decode failure, and StudyPresenter handles both by showing
                                // stored rows.
                                callback.onError("没相关信息...");
                            }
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


    //加载歌曲列表数据
    private void loadFromServer(int tag,Callback2 callback, int ver) {
        // The list request uses the tag and passes the server version as t.
        new HttpRequest.HttpRequestBuilder()
                .baseUrl("https://api.kidsongs.example/api/")
                .path("lists/" + tag + "?t=" + ver)
                .build()
                .enqueue(new Requester<String>() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            String decryptedJson = CodecUtils.decryptGzipped(data);
                            // Wrapping the payload as a data field lets AgeEntityParser read it as
                            // a list of categories.
                            String wrapped = "{\"data\":" + decryptedJson + "}";
                            AgeEntityParser list = JsonParser.parse(wrapped, AgeEntityParser.class);
                            List<AgeEntity> ageList = list.getData();
                            if (ageList != null && ageList.size() > 0) {
                                for (AgeEntity ageEntity : ageList) {
                                    List<SongEntity> songs = ageEntity.getCat_contents();
                                    // Rows are saved under the catid each response entry carries,
                                    // while StudyPresenter later queries by catid equal to the
                                    // tag.
                                    saveSongs(ageEntity, songs, ageEntity.getCatid());
                                }
                            }
                            //标记为已经更新
                            ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(tag), 1);
                            // The update tag is written as 1 just before this. StudyPresenter
                            // skips the network when it reads 1, so later loads use the
                            // database.
                            ConfigManager.getInstance().putInt("NEW_HOME_Study1_list_ver" + tag, ver);
                            // Reached only after every save and both writes succeed.
                            callback.onSuccess();
                        } catch (Exception e) {
                            // A throw before the writes leaves the tag and version unchanged, so
                            // the next check downloads again.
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
     * Deletes every row with the catid whatever its category, then saves the stamped list; a null
     * or empty list leaves stored rows alone.
     */
    private void saveSongs(AgeEntity ageEntity,List<SongEntity> songs, int catid) {
        List<SongEntity> translate = new ArrayList<>();
        int songCount = songs != null ? songs.size() : 0;
        if (songs != null && songCount > 0) {
            for (SongEntity songEntity : songs) {
                songEntity.setCatid(catid);
                songEntity.setMd5(CodecUtils.md5(songEntity.getPlayurl()));
                songEntity.setCategory(this.category);
                translate.add(songEntity);
            }
            DataSupport.deleteAll(SongEntity.class, "catid = ?", catid + "");
            DataSupport.saveAll(translate);
        }
    }
}
