/*
 * Sends form-encoded POST requests asynchronously through one lazily created OkHttp client and
 * forwards each outcome to a two-method callback. post2 builds the form from the map, resolves the
 * address through HttpRequest.url and enqueues the call. OkHttp's failure and response callbacks
 * are passed straight on to onFailure2 and onResponse2.
 */
package com.drabedex.android.songsspeak;

import android.content.Context;

import com.drabedex.module.common.http.HttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PostClient {
    private OkHttpClient client;// 创建OkHttpClient对象。
    private Context context;

    private static PostClient instance;

    //单例模式
    public static PostClient getInstance(Context context) {
        // Only the first call's context is kept, and later calls return the existing instance
        // whatever context they pass.
        if (instance == null) {
            instance = new PostClient(context);
        }
        return instance;
    }

    private PostClient(Context context) {
        this.context = context;
        // Redirects are followed, including those that switch between http and https.
        client = new OkHttpClient.Builder().followRedirects(true).followSslRedirects(true)
                .build();
    }

    //回调接口
    public interface ResponseCallback {
        void onResponse2(Response response) throws IOException;

        void onFailure2(IOException e);
    }

    //发送post请求
    public void post2(String url, HashMap<String, String> bodyParams, final ResponseCallback callback) {

        //建立请求表单，添加上传服务器的参数
        FormBody.Builder builder = new FormBody.Builder();
        // An empty map still produces a POST with an empty form body.
        if (!bodyParams.isEmpty()) {
            for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody body = builder.build();

        //发送请求获取响应
        final Request request = new Request.Builder().post(body).url(HttpRequest.url(url)).build();
        // enqueue returns at once, and both callbacks run on OkHttp's background threads, so a
        // caller must switch to the main thread before touching UI.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 在这里对返回的数据进行处理
                callback.onResponse2(response);
            }
        });
    }

}
