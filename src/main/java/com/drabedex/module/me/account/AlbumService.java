/*
 * Fetches one page of works, either from the user's own album or from followed accounts, and both
 * methods handle the request and the reply the same way. Each call puts uid, password and page
 * into JSON, encodes it with CodecUtils.encryptParam into one data parameter, and starts an
 * asynchronous request. The reply is decoded with CodecUtils.decryptString and parsed as
 * GsonWorksResult. The outcome goes to the GalleryCallback as onSuccess with the list and page, as
 * onState(0) for an accepted but empty page, or as onState(1) for any failure.
 */
package com.drabedex.module.me.account;

import com.google.gson.GsonBuilder;
import com.drabedex.module.common.bean.GsonWorksResult;
import com.drabedex.module.common.bean.WorksResult;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.me.contract.GalleryApi;

import java.util.HashMap;
import java.util.Map;

/**
 * GalleryApi 实现：按分页拉取「我的相册」与「我的关注」作品
 */
public class AlbumService implements GalleryApi {

    /**
     * The page number is not range-checked here. It is sent as given and echoed back in onSuccess,
     * so the caller can match a late reply to the page it asked for.
     */
    @Override
    public void fetchMyWorks(String uid, String password, int page, GalleryCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            map.put("page", page);
            String postJson = new GsonBuilder().create().toJson(map);
            String queryString = CodecUtils.encryptParam(postJson);

            HttpRequest req = new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://a.service.example/app/album/")
                    .setPath("get_my_album")
                    .addParam("data", queryString)
                    .build();

            // Results arrive only through the Requester callbacks, never as a return value. The
            // surrounding try covers only errors raised while building or starting the request.
            req.execute(new Requester() {
                @Override
                public void onSuccess(Object response) {
                    // Expects the requester to deliver the raw reply body as a String, which must
                    // then be decoded before parsing.
                    parseResponse((String) response);
                }

                public void parseResponse(String response) {
                    String json = CodecUtils.decryptString(response);
                    GsonWorksResult gsonResult = JsonParser.parse(json, GsonWorksResult.class);
                    // Retcode "0" is the only accepted success code. A null parse result or any
                    // other code falls through to onState(1).
                    if (gsonResult != null && "0".equals(gsonResult.getRetcode())) {
                        WorksResult results = gsonResult.getPics();
                        // A missing or empty list is reported apart from errors, as state 0. For
                        // example, a "0" reply whose pics list is [] gives onState(0), not
                        // onSuccess.
                        if (results != null && results.getPics() != null && results.getPics().size() > 0) {
                            callback.onSuccess(results.getPics(), page);
                            return;
                        }
                        callback.onState(0);
                        return;
                    }
                    callback.onState(1);
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    // Transport failures and error callbacks give the same state 1 as a bad
                    // retcode, so the caller cannot tell them apart.
                    callback.onState(1);
                }

                @Override
                public void onError(String errorMsg) {
                    callback.onState(1);
                }
            });
        } catch (Exception e) {
            callback.onState(1);
        }
    }

    /**
     * Same flow as fetchMyWorks, with only the endpoint path changed, so any change to parsing or
     * to the state codes has to be made in both methods.
     */
    @Override
    public void fetchFollowedWorks(String uid, String password, int page, GalleryCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            map.put("page", page);
            String postJson = new GsonBuilder().create().toJson(map);
            String queryString = CodecUtils.encryptParam(postJson);

            HttpRequest req = new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://a.service.example/app/album/")
                    .setPath("get_my_follow")
                    .addParam("data", queryString)
                    .build();

            req.execute(new Requester() {
                @Override
                public void onSuccess(Object response) {
                    parseResponse((String) response);
                }

                public void parseResponse(String response) {
                    String json = CodecUtils.decryptString(response);
                    GsonWorksResult gsonResult = JsonParser.parse(json, GsonWorksResult.class);
                    if (gsonResult != null && "0".equals(gsonResult.getRetcode())) {
                        WorksResult results = gsonResult.getPics();
                        if (results != null && results.getPics() != null && results.getPics().size() > 0) {
                            callback.onSuccess(results.getPics(), page);
                            return;
                        }
                        callback.onState(0);
                        return;
                    }
                    callback.onState(1);
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    callback.onState(1);
                }

                @Override
                public void onError(String errorMsg) {
                    callback.onState(1);
                }
            });
        } catch (Exception e) {
            callback.onState(1);
        }
    }
}
