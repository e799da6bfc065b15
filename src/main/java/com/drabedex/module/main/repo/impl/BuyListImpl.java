/*
 * Fetches a user's purchase list. The uid and password are serialized to JSON and encoded into one
 * request parameter, then sent with `execute`. The reply is decrypted, parsed as a `GsonPayResult`
 * and mapped to `callback.onSuccess` with the buy list, or to `onError` with a numbered code or
 * the server's message. Every path through the reply handler, both failure handlers and the outer
 * catch ends with `callback.onEmpty()`, so a caller receives `onEmpty` after `onSuccess` as well
 * as after `onError`.
 */
package com.drabedex.module.main.repo.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.module.common.bean.DataResult;
import com.drabedex.module.common.bean.GsonPayResult;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.main.repo.OrderListApi;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class BuyListImpl implements OrderListApi {
    @Override
    public void fetchOrders(String uid, String password, OrderListApi.OrderListCallback callback) {
        // An exception thrown while building, encoding or sending the request lands in the catch
        // below. It is reported as `onError` with the exception's message, followed by `onEmpty`.
        try {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("uid", uid);
            paramMap.put("password", password);
            // The uid and password are sent together as one JSON object, passed through
            // CodecUtils.encryptParam, in the single "data" parameter.
            Gson gson = new GsonBuilder().create();
            String jsonStr = gson.toJson(paramMap);
            String param = CodecUtils.encryptParam(jsonStr);
            new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://api.example/")
                    .setPath("app/shop/buy_list_v2")
                    .addParam("data", param)
                    .build()
                    .execute(new Requester() {
                        @Override
                        public void onSuccess(Object response) {
                            // The cast assumes the requester delivers the body as a String.
                            handleResponse((String) response);
                        }

                        public void handleResponse(String response) {
                            // The body goes through CodecUtils.decryptString before parsing. A blank
                            // result or the literal text "null" is reported as 10000.
                            String result = CodecUtils.decryptString(response);
                            if (!CodecUtils.isBlank(result) && !"null".equals(result)) {
                                GsonPayResult data = JsonParser.parse(result, GsonPayResult.class);
                                if (data != null) {
                                    // Code 0 is the only success code. Any other code is reported
                                    // as code, colon, message; for example code 3 with msg "x"
                                    // gives "3:x".
                                    if (data.getCode() == 0) {
                                        DataResult dataResult = data.getData();
                                        if (dataResult != null) {
                                            callback.onSuccess(dataResult.getBuy_list());
                                        } else {
                                            // The reply parsed and carried code 0 but had no data
                                            // object, which is reported as 10002.
                                            callback.onError("错误码：10002");
                                        }
                                    } else {
                                        callback.onError(data.getCode() + ":" + data.getMsg());
                                    }
                                } else {
                                    // `JsonParser.parse` returned null for a non-blank body, which
                                    // is reported as 10001.
                                    callback.onError("错误码：10001");
                                }
                            } else {
                                callback.onError("错误码：10000");

                            }
                            // This runs after whichever branch above was taken, so it also follows
                            // a successful delivery of the buy list.
                            callback.onEmpty();
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            Logger.e(message);
                            // The message comes first and the code second; for example a "timeout"
                            // message with code 504 becomes "timeout:504".
                            callback.onError(message + ":" + errorCode);
                            callback.onEmpty();
                        }

                        @Override
                        public void onError(String message) {
                            Logger.e(message);
                            callback.onError(message);
                            callback.onEmpty();
                        }
                    });
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onError(exception.getMessage());
            callback.onEmpty();
        }
    }
}
