/*
 * Requests the user's points data for a given page and hands the points value and the t field of
 * the reply to the callback. The parameters are sent as encoded JSON. The decoded reply is parsed
 * as GsonResult, and onSuccess is called only when the retcode is "0" and a data object is
 * present.
 */
package com.drabedex.module.me.account;

import com.google.gson.GsonBuilder;
import com.drabedex.module.common.bean.DataResult;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.me.contract.PointApi;

import java.util.HashMap;
import java.util.Map;

/**
 * getPoints 实现：通过用户积分流水接口分页拉取流水
 */
public class PointsService implements PointApi {

    /**
     * There is no separate empty-result state here. A "0" reply with data goes to onSuccess even
     * when the points value inside it is null or empty.
     */
    @Override
    public void requestPoints(int page, String uid, String password, PointCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            map.put("page", page);
            String postJson = new GsonBuilder().create().toJson(map);
            String queryString = CodecUtils.encryptParam(postJson);

            HttpRequest req = new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://a.service.example/")
                    .setPath("user/get_userpoint/")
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
                            // Both values are passed on unchanged; this method does not interpret
                            // them.
                            callback.onSuccess(dataResult.getPoints(), dataResult.getT());
                            return;
                        }
                    }
                    // Reached both for a retcode other than "0" and for a "0" reply without data,
                    // so the caller sees these two cases as the same onFail.
                    callback.onFail();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    // Transport failures and error callbacks also become onFail, with no code or
                    // message passed on.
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
