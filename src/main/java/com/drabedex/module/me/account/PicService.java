/*
 * Deletes one work from the user's album by its pid and reports only plain success or failure. The
 * uid, password and pid go out as encoded JSON in the data parameter. The decoded reply is parsed
 * as GsonWorksResult, and only its retcode and msg are read.
 */
package com.drabedex.module.me.account;

import com.google.gson.GsonBuilder;
import com.drabedex.module.common.bean.GsonWorksResult;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.me.contract.CountdownApi;

import java.util.HashMap;
import java.util.Map;

/**
 * deletePic 实现：删除相册中指定作品
 */
public class PicService implements CountdownApi {

    /**
     * Success needs both retcode "0" and an exact match between the server message and the fixed
     * success text. A "0" reply with any other message, including a null one, still ends in
     * onFail.
     */
    @Override
    public void deleteWork(String uid, String password, long pid, CountdownCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            // pid is a long, so Gson writes it as a JSON number, not as a string.
            map.put("pid", pid);
            String postJson = new GsonBuilder().create().toJson(map);
            String queryString = CodecUtils.encryptParam(postJson);

            HttpRequest req = new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://a.service.example/app/album/")
                    .setPath("del_pic")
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
                        if ("删除作品成功!".equals(gsonResult.getMsg())) {
                            callback.onSuccess();
                        } else {
                            callback.onFail();
                        }
                        return;
                    }
                    callback.onFail();
                }

                // Transport failures, error callbacks and local exceptions all end in the same
                // onFail as a rejected reply.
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
