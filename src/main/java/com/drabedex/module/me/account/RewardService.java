/*
 * Exchanges points for VIP days in three chained requests, each started from the success callback
 * of the one before. exchangeVip fetches the current user from the server. updatePoints applies
 * the points operation with that user's credentials. extendVip works out a new VIP expiry and
 * writes it with a profile update. The callback gets onResult when the points or profile step
 * receives a parsed reply with data, including codes other than "0". Transport errors, unparsable
 * replies and missing data give onFail.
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
import com.drabedex.module.me.contract.VipApi;

import java.util.HashMap;
import java.util.Map;

/**
 * VipApi 实现：拉取用户信息后更新积分，再延长 VIP 时长
 */
public class RewardService implements VipApi {

    /**
     * The given userEntity supplies only the credentials for the first request. After that, the
     * freshly fetched server user is used, and its vip_time drives the later calculation.
     */
    @Override
    public void exchangeVip(int days, UserEntity userEntity,
                            String oper, String operPoint, VipCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", userEntity.getUid());
            map.put("password", userEntity.getPassword());
            String postJson = new GsonBuilder().create().toJson(map);
            String queryString = CodecUtils.encryptParam(postJson);

            HttpRequest req = new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://a.service.example/")
                    .setPath("user/get_userinfo/")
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
                            // This local userEntity hides the parameter of the same name, so
                            // updatePoints and extendVip work with the server's copy.
                            UserEntity userEntity = dataResult.getUser();
                            updatePoints(days, userEntity, oper, operPoint, callback);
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
        }
    }

    /**
     * days and callback are only carried through to extendVip, and oper and operPoint describe the
     * points operation sent to the server.
     */
    private void updatePoints(int days, UserEntity userEntity,
                              String oper, String operPoint, VipCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", userEntity.getUid());
            map.put("password", userEntity.getPassword());
            map.put("oper", oper);
            map.put("oper_point", operPoint);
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
                    // Data must be present before the retcode is looked at. A rejected reply
                    // without data ends in onFail, while one with data ends in onResult with the
                    // server's code and message.
                    if (gsonResult != null) {
                        DataResult dataResult = gsonResult.getData();
                        if (dataResult != null) {
                            if (!"0".equals(gsonResult.getRetcode())) {
                                callback.onResult(userEntity, dataResult.getT(),
                                        gsonResult.getRetcode(), gsonResult.getMsg());
                                return;
                            }
                            // On "0", a non-empty point total is required before extending. The
                            // new total is set on the user so the final callback carries it, and
                            // the reply's t becomes the base time for extendVip.
                            String point = dataResult.getPoint();
                            if (point != null && point.length() > 0) {
                                userEntity.setPoint(point);
                                extendVip(days, userEntity, dataResult.getT(), callback);
                                return;
                            }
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
     * Both vip_time and t are treated as seconds, because each day adds 24*60*60 = 86400.
     */
    private void extendVip(int days, UserEntity userEntity, String t, VipCallback callback) {
        try {
            String uid = userEntity.getUid();
            String password = userEntity.getPassword();
            int now = CodecUtils.parseIntSafe(userEntity.getVip_time());
            int curT = CodecUtils.parseIntSafe(t);
            int vipTime = 0;
            // With no VIP time (now not positive) or an expired one (now < curT), the new expiry
            // counts from curT; otherwise it extends from now. Example with days 7 (604800 s): now
            // 1000 and curT 5000 give 5000+604800 = 609800, while now 9000 and curT 5000 give
            // 9000+604800 = 613800.
            if (now > 0) {
                if (now < curT) {
                    vipTime = curT + (days * 24 * 60 * 60);
                } else {
                    vipTime = now + (days * 24 * 60 * 60);
                }
            } else {
                vipTime = curT + (days * 24 * 60 * 60);
            }

            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            // vip_time is sent as a string, unlike page and pid in the other services, which go
            // out as numbers.
            map.put("vip_time", String.valueOf(vipTime));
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
                    if (gsonResult != null) {
                        DataResult dataResult = gsonResult.getData();
                        if (dataResult != null) {
                            // On "0" the callback gets the user returned by the profile update. On
                            // any other code it gets the local user, whose point was already
                            // updated but whose vip_time is unchanged.
                            if ("0".equals(gsonResult.getRetcode())) {
                                callback.onResult(dataResult.getUser(), dataResult.getT(),
                                        gsonResult.getRetcode(), gsonResult.getMsg());
                            } else {
                                callback.onResult(userEntity, dataResult.getT(),
                                        gsonResult.getRetcode(), gsonResult.getMsg());
                            }
                        } else {
                            callback.onFail();
                        }
                    } else {
                        callback.onFail();
                    }
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    // By this point the points step has already returned "0", yet a failure here
                    // is reported only as a plain onFail.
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
