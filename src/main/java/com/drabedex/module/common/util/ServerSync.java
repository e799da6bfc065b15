/*
 * Sends requests to the app's server and writes the results into ConfigManager settings and the
 * LitePal database. Song plays are reported with a per-song retry counter. Version checks refresh
 * the update and ad settings and decide whether the song lists must be fetched again. User calls
 * post JSON parameters encrypted by CodecUtils, then decrypt and parse the reply. loadPurchases
 * and loadExchangeCodePurchases run as a chain that fills the shared purchaseTimes list and then
 * derives the paid-until time. Every request is asynchronous, and many failure callbacks do
 * nothing.
 */
package com.drabedex.module.common.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.module.common.bean.AgeEntity;
import com.drabedex.module.common.bean.AgeEntityParser;
import com.drabedex.module.common.bean.ClientVersion;
import com.drabedex.module.common.bean.DataResult;
import com.drabedex.module.common.bean.ExchangeCodeData;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.GsonExchangeCodeResult;
import com.drabedex.module.common.bean.GsonPayResult;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 服务端数据同步
 */
public class ServerSync {

    /**
     * Holds the creation times of purchases of goods 56, gathered from both purchase lists.
     * loadPurchases clears it, and the two callbacks fill, sort and read it, so two loading chains
     * running at once would mix their entries.
     */
    private static List<String> purchaseTimes = new ArrayList<>();

    public static void report(int songId) {
        reportSongPlay(songId);
    }

    /**
     * 歌曲播放统计
     */
    public static void reportSongPlay(final int songId) {
        // The song id is part of the path, so each play is counted by its own request.
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().baseUrl("https://api.example/api/").path("update_hits/" + songId);
        builder.build().get(new Requester() {
            @Override
            public void onSuccess(Object object) {
                String s = (String) object;
                handle(s);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed report is remembered by incrementing a per-song counter; for example,
                // two failures for song 7 leave play_song_count_7 at 2.
                int songCount = ConfigManager.getInstance().getInt("play_song_count_" + songId, 0);
                ConfigManager.getInstance().putInt("play_song_count_" + songId, songCount + 1);
            }

            @Override
            public void onError(String s) {
                int songCount = ConfigManager.getInstance().getInt("play_song_count_" + songId, 0);
                ConfigManager.getInstance().putInt("play_song_count_" + songId, songCount + 1);
            }

            // After a non-empty successful reply, one pending failed play is taken off the counter
            // and sent again. This repeats until the counter reaches 0 or a request fails; for
            // example, a count of 2 leads to two more requests.
            public void handle(String s) {
                if (s != null && s.length() > 0) {
                    int songCount = ConfigManager.getInstance().getInt("play_song_count_" + songId, 0);
                    if (songCount > 0) {
                        ConfigManager.getInstance().putInt("play_song_count_" + songId, --songCount);
                        reportSongPlay(songId);
                    }
                }
            }
        });
    }

    /**
     * app新版本检测
     */
    public static void checkAppVersion() {
        // Appends the current time as a query parameter, so each request URL differs.
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().baseUrl("https://api.example/api/").path("ver/3558?t=" + DateUtils.currentTimeMillis());
        builder.build().get(new Requester() {
            @Override
            public void onSuccess(Object object) {
                String s = (String) object;
                handle(s);
            }

            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onError(String s) {
            }

            public void handle(String s) {
                try {
                    // The reply is decrypted and decompressed by CodecUtils before JSON parsing.
                    // Any exception ends handling silently, and keys written before the failing
                    // step stay written.
                    String res = CodecUtils.decryptGzipped(s);
                    Log.e("=======res==", "======res==" + res);
                    ClientVersion version = JsonParser.parse(res, ClientVersion.class);
                    version.setAds_qq(version.getAds_qq());
                    version.setAds_1(version.getAds_1());
                    version.setAds_2(version.getAds_2());
                    // Appends the second ad value to ads_3 after a semicolon; this combined value
                    // is what is stored under ads_3 below.
                    version.setAds_3(version.getAds_3() + ";" + version.getAds_baidu());
                    Log.e("HttpClient", "-onSuccess++++-ver: " + version.getAds_qq());
                    Log.e("HttpClient", "-onSuccess++++-kp: " + version.getAds_1());
                    Log.e("HttpClient", "-onSuccess++++-lb: " + version.getAds_2());
                    Log.e("HttpClient", "-onSuccess++++-bf: " + version.getAds_3());
                    String ads = version.getAds();
                    if (!CodecUtils.isBlank(ads)) {
                        // Only the text before the first '#' is kept as ad_jg; for "a#b" that is
                        // "a".
                        String[] array = ads.split("#");
                        String adString = "";
                        if (array != null && array.length >= 1) {
                            adString = array[0];
                        }
                        Log.e("====ads_jg===", adString);
                        ConfigManager.getInstance().putString("ad_jg", adString);
                    }
                    //app版本升级约束
                    ConfigManager.getInstance().putInt("APP_download_ver_constraint", CodecUtils.parseIntSafe(version.getSoftname()));
                    //升级版本
                    ConfigManager.getInstance().putInt("APP_download_ver", CodecUtils.parseIntSafe(version.getAndroid_version()));
                    //版本升级链接
                    ConfigManager.getInstance().putString("APP_download_url", CodecUtils.nullToEmpty(version.getAndroid_downurl()));
                    //版本升级说明
                    ConfigManager.getInstance().putString("APP_download_msg", CodecUtils.nullToEmpty(version.getIntroduction()));
                    ConfigManager.getInstance().putInt("ADS_interval", CodecUtils.parseIntSafe(version.getAds_interval()));
                    // Text fields pass through nullToEmpty and numeric ones through parseIntSafe
                    // before each is stored.
                    ConfigManager.getInstance().putString("ads_baidux", CodecUtils.nullToEmpty(version.getAds_baidux()));
                    ConfigManager.getInstance().putString("ads", CodecUtils.nullToEmpty(version.getAds()));
                    //腾讯广告
                    ConfigManager.getInstance().putString("ads_qq", CodecUtils.nullToEmpty(version.getAds_qq()));
                    //开屏广告
                    ConfigManager.getInstance().putString("ads_1", CodecUtils.nullToEmpty(version.getAds_1()));
                    ConfigManager.getInstance().putString("ads_2", CodecUtils.nullToEmpty(version.getAds_2()));
                    ConfigManager.getInstance().putString("ads_3", CodecUtils.nullToEmpty(version.getAds_3()));
                    //开屏广告图
                    ConfigManager.getInstance().putString("ads_kaiping", CodecUtils.nullToEmpty(version.getAds_kaiping()));
                    //开屏广告链接
                    ConfigManager.getInstance().putString("ads_kaiping_link", CodecUtils.nullToEmpty(version.getAds_kaiping_link()));
                    //开屏广告开始时间
                    ConfigManager.getInstance().putString("ads_kaiping_start_time", CodecUtils.nullToEmpty(version.getAds_kaiping_start_time()));
                    //开屏广告结束时间
                    ConfigManager.getInstance().putString("ads_kaiping_end_time", CodecUtils.nullToEmpty(version.getAds_kaiping_end_time()));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 歌曲列表版本检测
     */
    public static void checkListVersion() {
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().baseUrl("https://api.example/api/").path("ver/3739");
        builder.build().get(new Requester() {
            @Override
            public void onSuccess(Object object) {
                String s = (String) object;
                handle(s);
            }

            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onError(String s) {
            }

            public void handle(String s) {
                // This is the local list version, written by fetchSongLists only after the
                // categories are saved; it reads as 0 when nothing has been stored.
                int localVer = ConfigManager.getInstance().getInt("HOME_GOOD_LIST_VER3739", 0);
                int ver = 0;
                try {
                    // A decryption or parse failure leaves ver at 0.
                    ClientVersion version = JsonParser.parse(CodecUtils.decryptGzipped(s), ClientVersion.class);
                    ver = CodecUtils.parseIntSafe(version.getList_ver());
                } catch (Exception e) {
                }

                Log.e("=======list_ver==", localVer + "======server==" + ver);

                // Fetches when the server reports a newer nonzero version, or when both versions
                // are 0. For example, local 5 and server 7 fetch, while local 5 and server 0, or
                // local 7 and server 5, do not.
                if ((ver != 0 && ver > localVer) || (localVer == 0 && ver == 0)) {
                    fetchSongLists(ver);
                }
            }
        });
    }

    /**
     * 歌曲列表版本更新
     */
    private static void fetchSongLists(final int ver) {
        // The version goes into the query string, so each list version is a distinct URL.
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().baseUrl("https://api.example/api/").path("lists/3739?t=" + ver);
        builder.build().get(new Requester() {
            @Override
            public void onSuccess(Object object) {
                String s = (String) object;
                handle(s);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("====", "====1====");
            }

            @Override
            public void onError(String s) {
                Log.e("====", "====1====");
            }

            public void handle(String s) {
                try {
                    // The decrypted reply is a bare JSON array, so it is wrapped as the data field
                    // of an object that AgeEntityParser can parse.
                    String res = "{\"data\":" + CodecUtils.decryptGzipped(s) + "}";
                    AgeEntityParser parser = JsonParser.parse(res, AgeEntityParser.class);
                    Log.e("=======onSuccess==", res);
                    List<AgeEntity> data = parser.getData();
                    if (data != null && data.size() > 0) {
                        for (AgeEntity entity : data) {
                            // Each category replaces its stored songs in turn.
                            saveSongCategory(entity.getCat_contents(), entity.getParentid(), entity.getCatid(), entity.getCatname());
                        }
                    }
                    // The new version is stored only after every category has been saved. An
                    // exception earlier skips this step, so the next check fetches again if the
                    // server version is still newer.
                    ConfigManager.getInstance().putInt("HOME_GOOD_LIST_VER3739", ver);
                } catch (Exception e) {

                }
            }
        });

    }

    private static List<SongEntity> saveSongCategory(List<SongEntity> songs, int parentId, int catId, String catName) {

        // Before saving, every song is stamped with its parent and category ids, the category
        // name, category 0, the category size and an md5 of its play URL.
        List<SongEntity> list = new ArrayList<>();

        if (songs != null && songs.size() > 0) {
            int size = songs.size();
            for (SongEntity song : songs) {
                song.setParentid(parentId);
                song.setCatid(catId);
                song.setCatName(catName);
                // catCount is the size of the whole list and is the same for every song in it; for
                // example, 12 songs each get 12.
                song.setCatCount(size);
                song.setCategory(0);
                song.setMd5(CodecUtils.md5(song.getPlayurl()));
                list.add(song);
            }
        }

        // Existing rows for this catid are deleted first, so an empty or null list leaves the
        // category empty.
        DataSupport.deleteAll(SongEntity.class, "catid = ?", "" + catId);
        DataSupport.saveAll(list);

        // Returns the category as read back from the database, not the input list.
        return querySongsByCategory(catId);
    }

    /**
     * 查询指定类型歌
     */
    private static List<SongEntity> querySongsByCategory(int catId) {
        // Only rows with category 0 are returned, highest star first.
        return DataSupport.where("category = ? and catid = ?", "0", "" + catId).order("star desc").find(SongEntity.class);
    }

    /**
     * 提交任务
     */
    private static void submitTask(final UserEntity user, final String oper, int task_id) {
        // Posts the uid, password and task id. When the server answers retcode "0" with data, the
        // user is awarded 40 points through updatePoint with the same operation label.
        try {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("uid", user.getUid());
            map.put("password", user.getPassword());
            map.put("tid", task_id);

            Gson gson = new GsonBuilder().create();

            String values = gson.toJson(map);

            // The JSON map is encrypted by CodecUtils and sent as the single data form parameter;
            // the other user requests below are built the same way.
            String resutl = CodecUtils.encryptParam(values);

            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().baseUrl("https://api.example/").path("app/task/do_task").param("data", resutl);
            builder.build().post(new Requester() {
                @Override
                public void onSuccess(Object object) {
                    String s = (String) object;
                    handle(s);
                }

                public void handle(String s) {
                    //正式解码
                    GsonResult gsonResult = JsonParser.parse(CodecUtils.decryptString(s), GsonResult.class);
                    if (gsonResult != null && "0".equals(gsonResult.getRetcode())) {
                        DataResult data = gsonResult.getData();
                        if (data != null) {
                            updatePoint(user, oper, "" + 40);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 提交每日任务
     */
    public static void submitDailyTask(UserEntity user) {
        // Uses task id 10, with the operation label that updatePoint records.
        submitTask(user, "日常任务-分享儿歌、动画等", 10);
    }

    /**
     * 更新积分
     */
    public static void updatePoint(final UserEntity user, final String oper, final String operPoint) {
        // Sends the operation label and point amount with a fixed app value. On retcode "0", a
        // non-empty returned point total is written to the user and saved.
        try {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("uid", user.getUid());
            map.put("password", user.getPassword());
            map.put("oper", oper);
            map.put("oper_point", operPoint);
            map.put("oper_app", "3481");

            Gson gson = new GsonBuilder().create();

            String values = gson.toJson(map);
            String resutl = CodecUtils.encryptParam(values);

            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().baseUrl("https://api.example/").path("user/update_point/").param("data", resutl);
            builder.build().post(new Requester() {
                @Override
                public void onSuccess(Object object) {
                    String s = (String) object;
                    handle(s);
                }

                public void handle(String s1) {
                    //正式解码
                    GsonResult gsonResult = JsonParser.parse(CodecUtils.decryptString(s1), GsonResult.class);
                    if (gsonResult != null && "0".equals(gsonResult.getRetcode())) {
                        DataResult gsonData = gsonResult.getData();
                        String data = gsonData != null ? gsonData.getPoint() : null;
                        if (data != null && data.length() > 0) {
                            user.setPoint(data);
                            // LitePal's updateAll with no condition applies the values to every
                            // UserEntity row.
                            user.updateAll();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 刷新用户信息
     */
    public static void refreshUserInfo() {
        // Does nothing when no user is stored locally.
        final UserEntity user = SongDao.getUser();
        if (user != null) {
            try {
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("uid", user.getUid());
                map.put("password", user.getPassword());

                Gson gson = new GsonBuilder().create();

                String values = gson.toJson(map);
                String resutl = CodecUtils.encryptParam(values);

                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().baseUrl("https://api.example/").path("user/get_userinfo/").param("data", resutl);
                builder.build().post(new Requester() {
                    @Override
                    public void onSuccess(Object object) {
                        String s = (String) object;
                        handle(s);
                    }

                    public void handle(String s1) {
                        //正式解码
                        GsonResult gsonResult = JsonParser.parse(CodecUtils.decryptString(s1), GsonResult.class);
                        if (gsonResult != null && "0".equals(gsonResult.getRetcode())) {
                            DataResult gsonData = gsonResult.getData();
                            if (gsonData != null) {
                                // The server's user record and current time go to updateUserInfo,
                                // which recomputes the VIP level and posts it back.
                                updateUserInfo(gsonData.getUser(), gsonData.getT());
                            }
                        }
                    }
                });

            } catch (Exception e) {
            }
        }
    }

    /**
     * 更新用户信息
     */
    private static void updateUserInfo(final UserEntity user, String time) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("uid", user.getUid());
            map.put("password", user.getPassword());
            map.put("appname", "3481");

            int currentTime = CodecUtils.parseIntSafe(time);
            int vipTime = CodecUtils.parseIntSafe(user.getVip_time2());
            int vip = CodecUtils.parseIntSafe(user.getVip());

            // A vip of 2 is kept as it is. Otherwise the level follows the remaining seconds: more
            // than 365 days (31,536,000 s) gives 2, any positive remainder gives 1, and none gives
            // 0. For example, vip_time2 1,100,000 and time 1,000,000 leave a difference of
            // 100,000, so vip becomes 1.
            if (vip != 2) {
                int diff = vipTime - currentTime;
                if (diff > 365 * 24 * 60 * 60) {
                    vip = 2;
                } else if (diff > 0) {
                    vip = 1;
                } else {
                    vip = 0;
                }
            }

            map.put("vip", vip);

            Gson gson = new GsonBuilder().create();

            String values = gson.toJson(map);
            String resutl = CodecUtils.encryptParam(values);

            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().baseUrl("https://api.example/").path("user/update_userinfo/").param("data", resutl);
            builder.build().post(new Requester() {
                @Override
                public void onSuccess(Object object) {
                    String s = (String) object;
                    handle(s);
                }

                public void handle(String s1) {
                    //正式解码
                    GsonResult gsonResult = JsonParser.parse(CodecUtils.decryptString(s1), GsonResult.class);
                    if (gsonResult != null) {
                        DataResult gsonData = gsonResult.getData();
                        if ("0".equals(gsonResult.getRetcode())) {
                            if (gsonData != null && gsonData.getUser() != null) {
                                UserEntity user = gsonData.getUser();
                                // The user returned by the server is written over the stored rows,
                                // and the order list for that uid is saved as empty.
                                user.updateAll();
                                CodecUtils.saveOrderList(user.getUid(), "");
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 加载付款购买
     */
    public static void loadPurchases() {
        // Cleared before any request. If there is no user or the requests fail, the list stays
        // empty and the pay keys are not touched.
        purchaseTimes.clear();

        UserEntity user = SongDao.getUser();
        if (user != null) {
            try {
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("uid", user.getUid());
                map.put("password", user.getPassword());

                Gson gson = new GsonBuilder().create();

                String values = gson.toJson(map);
                String resutl = CodecUtils.encryptParam(values);

                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().baseUrl("https://api.example/").path("app/shop/buy_list_v2").param("data", resutl);
                builder.build().post(new Requester() {
                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onError(String s) {
                    }

                    @Override
                    public void onSuccess(Object object) {
                        String s = (String) object;
                        handle(s);
                    }

                    public void handle(String s) {
                        // A blank reply or the literal text "null" ends handling; then the
                        // exchange-code list is not loaded and the pay keys are not updated.
                        String json = CodecUtils.decryptString(s);
                        if (!CodecUtils.isBlank(json) && !"null".equals(json)) {
                            GsonPayResult result = com.drabedex.module.common.http.JsonParser.parse(json, GsonPayResult.class);
                            if (result != null && result.getCode() == 0) {
                                DataResult data = result.getData();
                                if (data != null) {
                                    List<OrderEntity> buy_list = data.getBuy_list();
                                    String time;
                                    if (buy_list != null && buy_list.size() > 0) {
                                        for (OrderEntity orderEntity : buy_list) {
                                            String status = orderEntity.getStatus();
                                            // Only orders with status "0" for goods 56 count, and
                                            // their creation times are collected as strings.
                                            if ("0".equals(status) && orderEntity.getGoods_id() == 56) {
                                                time = orderEntity.getCreate_at();
                                                purchaseTimes.add(time);
                                            }
                                        }
                                        Log.e("onSuccess====", "====json==" + false);
                                    }

                                    // The exchange-code list is loaded only after this list
                                    // succeeds, and it appends to the same purchaseTimes.
                                    loadExchangeCodePurchases();
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void loadExchangeCodePurchases() {
        final UserEntity user = SongDao.getUser();
        if (user != null) {
            try {
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("uid", user.getUid());
                map.put("password", user.getPassword());

                Gson gson = new GsonBuilder().create();

                String values = gson.toJson(map);
                String resutl = CodecUtils.encryptParam(values);

                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().baseUrl("https://api.example/").path("app/shop/code_pay_list").param("data", resutl);
                builder.build().post(new Requester() {
                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onError(String s) {
                    }

                    @Override
                    public void onSuccess(Object object) {
                        String s = (String) object;
                        handle(s);
                    }

                    // Removes an empty goods array from the reply before parsing. getGoods maps to
                    // a single GoodsEntity, so those entries then parse with goods left null.
                    public void handle(String s1) {
                        //正式解码

                        GsonExchangeCodeResult gsonResult = JsonParser.parse(CodecUtils.decryptString(s1).replace(",\"goods\":[]", ""), GsonExchangeCodeResult.class);
                        if (gsonResult != null && "0".equals(gsonResult.getRetcode())) {
                            ExchangeCodeData data = gsonResult.getData();
                            if (data != null) {
                                List<ExchangeCodeEntity> buy_list = data.getBuy_list();
                                String time;
                                if (buy_list != null && buy_list.size() > 0) {
                                    for (ExchangeCodeEntity exchangeCodeEntity : buy_list) {
                                        GoodsEntity goodsEntity = exchangeCodeEntity.getGoods();
                                        if (goodsEntity != null) {
                                            String goodsId = goodsEntity.getId();
                                            // An exchange code counts when its goods id parses to
                                            // 56, the same goods as in the order list.
                                            if (CodecUtils.parseIntSafe(goodsId) == 56) {
                                                time = exchangeCodeEntity.getCreate_at();
                                                purchaseTimes.add(time);
                                            }
                                        }
                                    }
                                }
                                try {
                                    //按从小到大排序
                                    Comparator comparator = new Comparator() {
                                        @Override
                                        public int compare(Object o1, Object o2) {
                                            String a1 = (String) o1;
                                            String a2 = (String) o2;
                                            return compareTimestamps(a1, a2);
                                        }

                                        private int compareTimestamps(String str1, String str2) {
                                            // Times are compared as numbers, so "999" sorts before
                                            // "1000". A non-numeric time throws, and the exception
                                            // is caught below, ending the sort.
                                            long str1Val = Long.valueOf(str1);
                                            long str2Val = Long.valueOf(str2);
                                            if (str1Val < str2Val)
                                                return -1;
                                            else if (str1Val == str2Val)
                                                return 0;
                                            else if (str1Val > str2Val)
                                                return 1;
                                            return 0;
                                        }
                                    };
                                    Collections.sort(purchaseTimes, comparator);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //总共付款时间过期
                                if (purchaseTimes.size() > 0) {
                                    // The earliest time is the start, and each counted purchase
                                    // adds one 365-day year in seconds. For example, a first
                                    // purchase at 1,000,000 with two purchases gives payTime
                                    // 1,000,000 + 2 × 31,536,000 = 64,072,000.
                                    long payTime = Long.valueOf(purchaseTimes.get(0));
                                    payTime += purchaseTimes.size() * 365 * 24 * 3600;
                                    long now = DateUtils.currentTimeMillis();
                                    // A 13-digit value is taken as milliseconds and divided by
                                    // 1000 to match the purchase times in seconds.
                                    if (("" + now).length() == 13)
                                        now = now / 1000;
                                    // An active period stores the end time and pay flag 100 for
                                    // this uid; otherwise the flag is set to 0 and any stored end
                                    // time is left as it was.
                                    if (payTime > now) {
                                        ConfigManager.getInstance().putString("game_user_pay_time_" + user.getUid(), payTime + "");
                                        ConfigManager.getInstance().putInt("game_user_pay_" + user.getUid(), 100);
                                    } else {
                                        ConfigManager.getInstance().putInt("game_user_pay_" + user.getUid(), 0);
                                    }
                                } else {

                                    // When no purchases qualify, the pay flag is cleared as well.
                                    ConfigManager.getInstance().putInt("game_user_pay_" + user.getUid(), 0);
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }
}
