package com.drabedex.android.songsspeak.client;

import android.content.Context;

import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.util.CodecUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 访问歌曲接口：GET 服务器地址 + 接口路径（经 HttpRequest.url 换到服务器设置上），答复是 DES + Base64
 * （gzip 为 true 时里面还有 gzip），解出的 JSON 作为答复的 data
 */
public class ApiClient {

    private final String url;
    private final String appId;
    private final boolean gzip;

    public ApiClient(String url, String appId, String appKey, Context context, boolean gzip) {
        this.url = url;
        this.appId = appId;
        this.gzip = gzip;
    }

    public <T> T execute(ApiRequest<T> request) throws ApiException {
        Request httpRequest = new Request.Builder().url(HttpRequest.url(url + request.getPath()))
                .header("appid", appId).build();
        try (Response response = HttpRequest.CLIENT.newCall(httpRequest).execute()) {
            if (!response.isSuccessful()) {
                throw new ApiException("HTTP " + response.code());
            }
            String body = response.body().string();
            String json = gzip ? CodecUtils.decryptGzipped(body) : CodecUtils.decryptString(body);
            return new Gson().fromJson("{\"data\":" + json + "}", request.getResponseClass());
        } catch (IOException | RuntimeException e) {
            throw new ApiException(e);
        }
    }
}
