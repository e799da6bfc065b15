/*
 * Implements the account calls as POST requests that are all built the same way. Parameters go
 * into a HashMap and Gson turns them into JSON before encoding. Each reply is parsed into
 * GsonResult or GsonExchangeCodeResult, and a retcode of "0" marks success. Outcomes reach the
 * caller only through the given callback. Exceptions thrown while building the request are caught
 * and reported through onError as well.
 */
package com.drabedex.module.main.repo.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.module.common.bean.DataResult;
import com.drabedex.module.common.bean.ExchangeCodeData;
import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.GsonExchangeCodeResult;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.AppVersionUtil;
import com.drabedex.module.common.util.ChannelUtils2;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.main.repo.UserAccountApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Each request sends its JSON parameters, encoded by CodecUtils.encryptParam, as a single "data" form
 * field. Each reply goes through CodecUtils.decryptString before it is parsed.
 */
public class UserAccountApiImpl implements UserAccountApi {

    /**
     * Requests a verification code for phone. Error messages carry a numeric prefix. An HTTP
     * failure with code 500 and message "x" gives "500-x", and a transport error is prefixed
     * "10000-". An unparseable reply, or an exception while encoding, gives "20000-" followed by a
     * fixed text.
     */
    @Override
    public void sendSms(String phone, final SmsCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(params);
        try {
            String encoded = CodecUtils.encryptParam(json);
            new HttpRequest.HttpRequestBuilder()
                    .baseUrl("https://app.example/")
                    .url("user/reg_sms_shuohua/")
                    .addParam("data", encoded)
                    .build()
                    .post(new Requester() {
                        @Override
                        public void onSuccess(Object t) {
                            handleResponse((String) t);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            callback.onError(code + "-" + message);
                        }

                        @Override
                        public void onError(String message) {
                            callback.onError("10000-" + message);
                        }

                        public void handleResponse(String response) {
                            String decrypted = CodecUtils.decryptString(response);
                            Log.e("====1==", "==1==" + decrypted);
                            GsonResult result = JsonParser.fromJson(decrypted, GsonResult.class);
                            if (result == null) {
                                callback.onError("20000-未知错误");
                                return;
                            }
                            // onSuccess is called whatever retcode holds, so the caller must check
                            // retCode to tell a sent code from a server-side refusal.
                            callback.onSuccess(result.getRetcode(), result.getMsg());
                        }
                    });
        } catch (Exception e) {
            callback.onError("20000-未知错误");
        }
    }

    /**
     * Signs in with a phone number and the code from sendSms. Unlike sendSms, failures pass the
     * raw message with no numeric prefix, and the HTTP code is dropped.
     */
    @Override
    public void login(String mobile, String verifyCode, final LoginCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("code", verifyCode);
            String packageName = ChannelUtils2.getChannel(AppUtils.getContext());
            // appname is "3481" when no channel is found. Otherwise the channel, the app version
            // and a fixed suffix are joined with underscores, so channel "abc" and version "2.1"
            // give "abc_2.1_3015_ysx2_android".
            String app = packageName == null
                    ? "3481"
                    : packageName + "_" + AppVersionUtil.getVersion(AppUtils.getContext()) + "_3015_ysx2_android";
            params.put("appname", app);

            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(params);
            String encoded = CodecUtils.encryptParam(json);

            new HttpRequest.HttpRequestBuilder()
                    .baseUrl("https://app.example/")
                    .url("user/reg2/")
                    .addParam("data", encoded)
                    .build()
                    .post(new Requester() {
                        @Override
                        public void onSuccess(Object t) {
                            handleResponse((String) t);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            callback.onError(message);
                        }

                        @Override
                        public void onError(String message) {
                            callback.onError(message);
                        }

                        // There are three outcomes. Retcode "0" with data gives onSuccess with the
                        // data's user. Any other retcode gives onError with the server message. A
                        // null parse result, or retcode "0" without data, gives onEmpty.
                        public void handleResponse(String response) {
                            String decrypted = CodecUtils.decryptString(response);
                            Log.e("login====2==", "==2==" + decrypted);
                            GsonResult result = JsonParser.fromJson(decrypted, GsonResult.class);
                            if (result != null && "0".equals(result.getRetcode())) {
                                DataResult dataResult = result.getData();
                                if (dataResult != null) {
                                    UserEntity user = dataResult.getUser();
                                    callback.onSuccess(user);
                                    return;
                                }
                            }
                            if (result != null && !"0".equals(result.getRetcode())) {
                                callback.onError(result.getMsg());
                            } else {
                                callback.onEmpty();
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception thrown while building or sending the request is reported through
            // onError with its message.
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Redeems code for the account identified by uid and password. Network failures pass only the
     * message to onError.
     */
    @Override
    public void payByCode(String uid, String password, String code, final PayCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("password", password);
            params.put("code", code);

            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(params);
            String encoded = CodecUtils.encryptParam(json);

            new HttpRequest.HttpRequestBuilder()
                    .baseUrl("https://app.example/")
                    .url("app/shop/code_pay")
                    .addParam("data", encoded)
                    .build()
                    .post(new Requester() {
                        @Override
                        public void onSuccess(Object t) {
                            handleResponse((String) t);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            callback.onError(message);
                        }

                        @Override
                        public void onError(String message) {
                            callback.onError(message);
                        }

                        // onSuccess covers two cases. Retcode "0" with data passes the user and
                        // goods. A non-zero retcode with data passes null user and goods plus t,
                        // retcode and msg, so callers must branch on retCode. A null result, or
                        // missing data, ends in onError with a fixed text.
                        public void handleResponse(String response) {
                            String decrypted = CodecUtils.decryptString(response);
                            Log.e("====1==", "==11==" + decrypted);
                            GsonResult result = JsonParser.fromJson(decrypted, GsonResult.class);
                            if (result != null) {
                                DataResult dataResult = result.getData();
                                if ("0".equals(result.getRetcode())) {
                                    if (dataResult != null) {
                                        UserEntity user = dataResult.getUser();
                                        // LitePal's updateAll with no conditions writes this
                                        // user's fields to every stored UserEntity row before the
                                        // callback runs. Readers of the table therefore see the
                                        // new state when onSuccess fires.
                                        user.updateAll();
                                        GoodsEntity goods = dataResult.getGoods();
                                        callback.onSuccess(user, goods, dataResult.getT(), result.getRetcode(), result.getMsg());
                                        return;
                                    }
                                } else if (dataResult != null) {
                                    callback.onSuccess(null, null, dataResult.getT(), result.getRetcode(), result.getMsg());
                                    return;
                                }
                            }
                            callback.onError("数据错误");
                        }
                    });
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }

    /**
     * Lists exchange-code purchases for uid. An HTTP failure is reported as the code and message
     * joined by "=", for example "404=Not Found", unlike the "-" used by sendSms.
     */
    @Override
    public void fetchExchangeCodes(String uid, String password, final ExchangeCodeCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("password", password);

            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(params);
            String encoded = CodecUtils.encryptParam(json);

            new HttpRequest.HttpRequestBuilder()
                    .baseUrl("https://app.example/")
                    .url("app/shop/code_pay_list")
                    .addParam("data", encoded)
                    .build()
                    .post(new Requester() {
                        @Override
                        public void onSuccess(Object t) {
                            handleResponse((String) t);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            callback.onError(code + "=" + message);
                        }

                        @Override
                        public void onError(String message) {
                            callback.onError(message);
                        }

                        public void handleResponse(String response) {
                            String decrypted = CodecUtils.decryptString(response);
                            Log.e("onSuccess====", "getCouponGoodsRecordData====1====" + decrypted);
                            // An empty "goods" array is stripped before parsing
                            String cleaned = decrypted.replace(",\"goods\":[]", "");
                            // The removal matches only the exact text ,"goods":[] with no spaces.
                            // For example, {"a":1,"goods":[]} becomes {"a":1}, while a non-empty
                            // goods array is kept and parsed as it is.
                            GsonExchangeCodeResult result = JsonParser.fromJson(cleaned, GsonExchangeCodeResult.class);
                            // Only retcode "0" with non-null data reaches onSuccess, which
                            // receives buy_list as parsed. Every other case gets a fixed error
                            // text.
                            if (result != null && "0".equals(result.getRetcode())) {
                                ExchangeCodeData data = result.getData();
                                if (data != null) {
                                    callback.onSuccess(data.getBuy_list());
                                    return;
                                }
                            }
                            callback.onError("数据错误...");
                        }
                    });
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }
}
