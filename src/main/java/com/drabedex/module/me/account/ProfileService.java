/*
 * Updates profile fields or uploads an avatar, and can chain a points update after either one
 * succeeds. updateInfo and updateInfoWithFiles each send their own encoded request. On success,
 * when event is true, each passes the resulting UserEntity to updatePoint, which sends oper and
 * point to the points endpoint and only then calls onSuccess. With event set, the caller gets one
 * result for the whole chain. A failed points step is reported as onFail even though the profile
 * step already returned "0".
 */
package com.drabedex.module.me.account;

import com.google.gson.GsonBuilder;
import com.drabedex.module.common.bean.DataResult;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.me.contract.ProfileApi;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ProfileApi 实现：用户信息更新、头像上传，并可随后更新积分
 */
public class ProfileService implements ProfileApi {

    /**
     * Each of name, birth, gender, vipTime and vipLevel is sent only when it is non-null and
     * non-empty. Passing "" therefore omits the key instead of sending an empty value.
     */
    @Override
    public void updateInfo(String uid, String password, String name, String birth,
                              String gender, String vipTime, String vipLevel,
                              boolean event, String oper, String point, UpdateNameCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            // appname is a fixed code sent with every profile update and does not come from any
            // argument.
            map.put("appname", "3481");
            // The name goes out under the key baby_nikename, birth under baby_birth and gender
            // under baby_sex.
            if (name != null && name.length() > 0) {
                map.put("baby_nikename", name);
            }
            if (birth != null && birth.length() > 0) {
                map.put("baby_birth", birth);
            }
            if (gender != null && gender.length() > 0) {
                map.put("baby_sex", gender);
            }
            if (vipTime != null && vipTime.length() > 0) {
                map.put("vip_time", vipTime);
            }
            if (vipLevel != null && vipLevel.length() > 0) {
                map.put("vip", vipLevel);
            }
            String postJson = new GsonBuilder().create().toJson(map);
            String queryString = CodecUtils.encryptParam(postJson);

            HttpRequest req = new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://a.service.example/")
                    .setPath("user/update_userinfo/")
                    .addParam("data", queryString)
                    .build();

            req.execute(new Requester() {
                @Override
                public void onSuccess(Object response) {
                    parseResponse((String) response);
                }

                public void parseResponse(String response) {
                    String json = CodecUtils.decryptString(response);
                    GsonResult gsonResult = JsonParser.parse(json, GsonResult.class);
                    if (gsonResult != null && "0".equals(gsonResult.getRetcode())) {
                        DataResult dataResult = gsonResult.getData();
                        if (dataResult != null) {
                            // The callback or the points step receives the user from the server
                            // reply, not a local copy. If the reply has no user and event is true,
                            // updatePoint fails on the null user inside its try and reports
                            // onFail; with event false, onSuccess receives null.
                            UserEntity userEntity = dataResult.getUser();
                            // event, oper and point are captured from the outer call, and oper and
                            // point are used only when event is true.
                            if (event) {
                                updatePoint(userEntity, oper, point, callback);
                            } else {
                                callback.onSuccess(userEntity);
                            }
                            return;
                        }
                    }
                    callback.onFail();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    callback.onFail();
                }

                @Override
                public void onError(String errorMsg) {
                    callback.onFail();
                }
            });
        } catch (Exception e) {
            callback.onFail();
        }
    }

    /**
     * Only uid and password go into the encoded data parameter. The files travel separately
     * through HttpRequest.upload, and this method does not check that fileList is non-empty.
     */
    @Override
    public void updateInfoWithFiles(String uid, String password, List<File> fileList,
                             boolean event, String oper, String point, UpdateNameCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            String postJson = new GsonBuilder().create().toJson(map);
            String queryString = CodecUtils.encryptParam(postJson);

            HttpRequest req = new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://a.service.example/")
                    .setPath("user/upload_avater/")
                    .addParam("data", queryString)
                    .build();

            req.upload(fileList, new Requester() {
                @Override
                public void onSuccess(Object response) {
                    parseResponse((String) response);
                }

                public void parseResponse(String response) {
                    String json = CodecUtils.decryptString(response);
                    GsonResult gsonResult = JsonParser.parse(json, GsonResult.class);
                    // data is checked before getAvater to avoid dereferencing null, and an empty
                    // avatar string counts as failure.
                    if (gsonResult != null && "0".equals(gsonResult.getRetcode()) && gsonResult.getData() != null) {
                        String avater = gsonResult.getData().getAvater();
                        if (avater != null && avater.length() > 0) {
                            // Stores the current DateUtils.currentTimeMillis() as a decimal string
                            // under AVATER_UPDATE before any points step. This happens even if
                            // that later step fails.
                            ConfigManager.getInstance().putString("AVATER_UPDATE", "" + DateUtils.currentTimeMillis());
                            // The locally stored user from SongDao gets the new avatar in memory
                            // only; this method makes no save call.
                            UserEntity userEntity = SongDao.getUser();
                            userEntity.setAvater(avater);
                            if (event) {
                                updatePoint(userEntity, oper, point, callback);
                            } else {
                                callback.onSuccess(userEntity);
                            }
                            return;
                        }
                    }
                    callback.onFail();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    callback.onFail();
                }

                @Override
                public void onError(String errorMsg) {
                    callback.onFail();
                }
            });
        } catch (Exception e) {
            callback.onFail();
        }
    }

    /**
     * Reads the credentials from the given user, so that user must be non-null. A null user throws
     * inside the try and ends in onFail.
     */
    private void updatePoint(UserEntity userEntity, String oper, String point, UpdateNameCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", userEntity.getUid());
            map.put("password", userEntity.getPassword());
            map.put("oper", oper);
            map.put("oper_point", point);
            // oper_app is the same fixed code that updateInfo sends as appname.
            map.put("oper_app", "3481");
            String postJson = new GsonBuilder().create().toJson(map);
            String queryString = CodecUtils.encryptParam(postJson);

            HttpRequest req = new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://a.service.example/")
                    .setPath("user/update_point/")
                    .addParam("data", queryString)
                    .build();

            req.execute(new Requester() {
                @Override
                public void onSuccess(Object response) {
                    parseResponse((String) response);
                }

                public void parseResponse(String response) {
                    String json = CodecUtils.decryptString(response);
                    GsonResult gsonResult = JsonParser.parse(json, GsonResult.class);
                    // With retcode "0" and a non-empty point, the new total replaces the user's
                    // point, and that same object goes to onSuccess. A "0" reply without a point
                    // still ends in onFail.
                    if (gsonResult != null && "0".equals(gsonResult.getRetcode()) && gsonResult.getData() != null) {
                        String point = gsonResult.getData().getPoint();
                        if (point != null && point.length() > 0) {
                            userEntity.setPoint(point);
                            callback.onSuccess(userEntity);
                            return;
                        }
                    }
                    callback.onFail();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    callback.onFail();
                }

                @Override
                public void onError(String errorMsg) {
                    callback.onFail();
                }
            });
        } catch (Exception e) {
            callback.onFail();
        }
    }
}
