/*
 * Loads the recommendation list in two network steps with a local fallback. The first GET reads a
 * remote version number and compares it with the version stored in ConfigManager under
 * "app_recommend_list_ver". When the list must be refreshed, a second GET downloads every
 * category. Each category's rows are replaced in LitePal and then read back. Otherwise, and after
 * request failures, errors or an empty download, fallbackToLocal answers the callback from stored
 * rows of category 2117. The stored version moves forward only after a non-empty download has been
 * saved without an exception.
 */
package com.drabedex.module.me.account;

import android.util.Log;

import com.drabedex.module.common.bean.AgeEntity;
import com.drabedex.module.common.bean.AgeEntityParser;
import com.drabedex.module.common.bean.AppRecommendEntity;
import com.drabedex.module.common.bean.ClientVersion;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.me.contract.RecommendLoader;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 推荐数据加载实现：
 * 1. 拉取版本接口。
 * 2. 远程版本高于本地存储的版本（或两者均为 0）时，拉取列表并保存到 LitePal。
 * 3. 否则读取本地 AppRecommendEntity。
 * 4. 加载过程中失败时读取本地缓存。
 */
public class RecommendLoaderImpl implements RecommendLoader {

    /**
     * 执行远程版本检查 -> 远程拉取推荐列表 -> 本地兜底的完整流程。
     *
     * @param callback 推荐加载回调
     */
    @Override
    public void loadRecommend(RecommendCallback callback) {

        // Version check: a GET to "ver/2117", whose body handleResponse decodes. Each outcome
        // reaches the callback either through loadRecommendList or through fallbackToLocal.
        new HttpRequest.HttpRequestBuilder()
                .setBaseUrl("https://app.example/api/")
                .setPath("ver/2117")
                .build()
                .get(new Requester() {
                    @Override
                    public void onSuccess(Object result) {
                        // The body is cast to String, so the Requester must deliver the encoded
                        // response text here.
                        handleResponse((String) result);
                    }

                    public void handleResponse(String result) {
                        ConfigManager mConfigManager = ConfigManager.getInstance();
                        // A value of 0 means no list version has been stored yet, for example on
                        // first use.
                        int localVer = mConfigManager.getInt("app_recommend_list_ver", 0);
                        int remoteVer = 0;

                        try {
                            // The body is decrypted and un-gzipped, parsed as ClientVersion, and
                            // list_ver is converted to an int. Any exception in these steps leaves
                            // remoteVer at 0.
                            String jsonStr = CodecUtils.decryptGzipped(result);
                            ClientVersion clientVersion = JsonParser.parse(jsonStr, ClientVersion.class);
                            remoteVer = CodecUtils.parseIntSafe(clientVersion.getList_ver());
                        } catch (Exception e) {
                            // remoteVer remains 0
                        }

                        // Download when the remote version is newer, for example local 3 and
                        // remote 5. Also download when both are 0, so that a first run still
                        // fetches even if the version could not be read. Remote 0 with local 3, or
                        // remote 3 with local 3, reads local rows instead.
                        if ((remoteVer != 0 && remoteVer > localVer) || (localVer == 0 && remoteVer == 0)) {
                            // remoteVer is used as the t query value and is also the version
                            // stored after a successful save.
                            loadRecommendList(callback, remoteVer);//加载列表

                        } else {
                            fallbackToLocal(callback);//读取本地
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, String msg) {
                        fallbackToLocal(callback);
                    }

                    @Override
                    public void onError(String message) {
                        fallbackToLocal(callback);
                    }
                });
    }

    /**
     * 加载推荐列表。
     *
     * @param callback  回调
     * @param remoteVer 远程版本号
     */
    private void loadRecommendList(RecommendCallback callback, int remoteVer) {
        // The version number is appended as t, so each version requests a distinct URL.
        new HttpRequest.HttpRequestBuilder()
                .setBaseUrl("https://app.example/api/")
                .setPath("lists/2117?t=" + remoteVer)
                .build()
                .get(new Requester() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    public void handleResponse(String result) {
                        List<SongEntity> catContents = null;
                        List<AppRecommendEntity> recommendSongs = null;

                        try {
                            // The decoded body is wrapped as the value of "data", so that it
                            // parses into AgeEntityParser's data list.
                            String jsonStr = "{\"data\":" + CodecUtils.decryptGzipped(result) + "}";
                            AgeEntityParser ageDataParser = JsonParser.parse(jsonStr, AgeEntityParser.class);
                            List<AgeEntity> ageData = ageDataParser.getData();
                            if (ageData != null && ageData.size() > 0) {
                                // Every category is saved in turn, but recommendSongs keeps only
                                // the rows read back for the last category in the loop.
                                for (AgeEntity catContent : ageData) {
                                    catContents = catContent.getCat_contents();
                                    recommendSongs = saveSongs(catContents, catContent.getCatid());
                                }
                                // The version is stored only after all categories were saved. If
                                // saving throws, the old version stays and the next call downloads
                                // again.
                                ConfigManager.getInstance().putInt("app_recommend_list_ver", remoteVer);
                            }
                        } catch (Exception e) {
                            // The return keeps the callback from being answered a second time
                            // below.
                            fallbackToLocal(callback);
                            return;
                        }
                        // recommendSongs stays null when the parsed data is null or empty, which
                        // falls back to local rows. A non-null list is delivered even if it holds
                        // no rows.
                        if (recommendSongs != null) {
                            callback.onSuccess(recommendSongs);
                        } else {
                            fallbackToLocal(callback);
                        }
                    }

                    @Override
                    public void onFailure(int responseCode, String msg) {
                        fallbackToLocal(callback);
                    }

                    @Override
                    public void onError(String message) {
                        Log.e("====", "====" + 1 + "====");
                        fallbackToLocal(callback);
                    }
                });
    }

    /**
     * 加载本地数据。
     *
     * @param callback 回调
     */
    private void fallbackToLocal(RecommendCallback callback) {
        // The fallback always reads category 2117, whichever categories the download contained.
        List<AppRecommendEntity> localSongs = queryLocalRecommend(2117);
        // A null or empty result reports onFailure, so the callback gets exactly one answer.
        if (localSongs != null && localSongs.size() > 0) {
            Log.e("====", "====" + 12 + "====");
            callback.onSuccess(localSongs);
        } else {
            Log.e("====", "====" + 14 + "====");
            callback.onFailure();
        }
    }

    /**
     * 保存远程列表。
     *
     * @param remoteSongs 远程列表
     * @param catid       分类id
     * @return List<AppRecommendEntity>
     */
    private List<AppRecommendEntity> saveSongs(List<SongEntity> remoteSongs, int catid) {
        // Each song is stamped with its category id and with the md5 of playurl_h before
        // conversion, so the stored entity carries both.
        List<AppRecommendEntity> recommendSongs = new ArrayList<>();
        if (remoteSongs != null && remoteSongs.size() > 0) {
            for (SongEntity song : remoteSongs) {
                song.setCatid(catid);
                song.setMd5(CodecUtils.md5(song.getPlayurl_h()));
                recommendSongs.add(toRecommendEntity(song));
            }
        }
        // Existing rows of this category are deleted before saving, so a download replaces the
        // category rather than appending to it. An empty remote list therefore clears the
        // category.
        DataSupport.deleteAll(AppRecommendEntity.class, "catid = ?", "" + catid);
        DataSupport.saveAll(recommendSongs);
        // The return value is read back from the database, sorted by star descending, rather than
        // being the in-memory list.
        return queryLocalRecommend(catid);
    }

    /**
     * 数据转换本地数据。
     *
     * @param song 远程数据
     * @return AppRecommendEntity
     */
    private AppRecommendEntity toRecommendEntity(SongEntity song) {
        // This is a field-by-field copy. md5 and catid come from the values saveSongs set just
        // before, so the two steps must stay in that order.
        String md5 = song.getMd5();
        int conid = song.getConid();
        int catid = song.getCatid();
        String title = song.getTitle();
        String intro = song.getIntro();
        String pic_s = song.getPic_s();
        String pic_sh = song.getPic_sh();
        String pic_b = song.getPic_b();
        String pic_bh = song.getPic_bh();
        String playurl = song.getPlayurl();
        int star = song.getStar();
        int hits = song.getHits();
        int playHits = song.getPlayHits();
        String playurl_h = song.getPlayurl_h();
        String sid = song.getSid();
        String vip_type = song.getVip_type();
        int category = song.getCategory();
        long createDate = song.getCreateDate();


        AppRecommendEntity appRecommendEntity = new AppRecommendEntity();
        appRecommendEntity.setTitle(title);
        appRecommendEntity.setPlayurl(playurl);
        appRecommendEntity.setPlayurl_h(playurl_h);
        appRecommendEntity.setStar(star);
        appRecommendEntity.setSid(sid);

        appRecommendEntity.setVip_type(vip_type);
        appRecommendEntity.setCatid(catid);
        appRecommendEntity.setCategory(category);
        appRecommendEntity.setConid(conid);
        appRecommendEntity.setHits(hits);
        appRecommendEntity.setIntro(intro);
        appRecommendEntity.setMd5(md5);
        appRecommendEntity.setPic_b(pic_b);
        appRecommendEntity.setPic_bh(pic_bh);
        appRecommendEntity.setPic_s(pic_s);
        appRecommendEntity.setPic_sh(pic_sh);
        appRecommendEntity.setPlayHits(playHits);

        appRecommendEntity.setCreateDate(createDate);

        return appRecommendEntity;
    }

    /**
     * 加载本地数据
     *
     * @param catid 分类id
     * @return List<AppRecommendEntity>
     */
    private List<AppRecommendEntity> queryLocalRecommend(int catid) {
        // Selects rows whose catid equals the argument (passed as a string), highest star first.
        return DataSupport.where("catid = ?", String.valueOf(catid))
                .order("star desc")
                .find(AppRecommendEntity.class);
    }
}
