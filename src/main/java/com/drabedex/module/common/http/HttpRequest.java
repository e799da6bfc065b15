package com.drabedex.module.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求（OkHttp）：地址 = baseUrl + path（path 可带 ?t=），有参数时表单 POST，否则 GET。
 * 参数值已由调用方编码（CodecUtils.encryptParam），原样发送。
 * 回调在主线程：成功 onSuccess(body)，HTTP 错误 onFailure(code, message)，网络失败 onError(message)。
 * 代码里的各个主机名都换成服务器设置 server()：系统属性 server.url，默认本机。
 */
public class HttpRequest {

    /** 服务器设置的名字（系统属性），值如 http://127.0.0.1:8731/ */
    public static final String SERVER = "server.url";

    /** 全应用共用的一个 OkHttp 客户端（连接池、线程） */
    public static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Map<String, String> params;

    private HttpRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /** 服务器地址，以 / 结尾 */
    public static String server() {
        String server = System.getProperty(SERVER, "http://127.0.0.1:8731/");
        return server.endsWith("/") ? server : server + "/";
    }

    /** 把任何主机（或空的 baseUrl）的地址换到服务器上，路径不变 */
    public static String url(String url) {
        return server() + url.replaceFirst("^https?://[^/]*/?", "");
    }

    public void get(Requester requester) {
        call(null, requester);
    }

    public void enqueue(Requester requester) {
        call(null, requester);
    }

    public void post(Requester requester) {
        call(null, requester);
    }

    public void send(Requester requester) {
        call(null, requester);
    }

    public void execute(Requester requester) {
        call(null, requester);
    }

    public void enqueue(final HttpCallback callback) {
        call(null, new Requester() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /** 参数和文件一起以 multipart 上传 */
    public void upload(List<File> files, Requester requester) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        for (File file : files) {
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        call(body.build(), requester);
    }

    private void call(RequestBody body, final Requester requester) {
        if (body == null && !params.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.addEncoded(param.getKey(), param.getValue());
            }
            body = form.build();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Request.Builder request = new Request.Builder().url(url);
        CLIENT.newCall(body == null ? request.build() : request.post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        requester.onError(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String text = response.body().string();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            requester.onSuccess(text);
                        } else {
                            requester.onFailure(response.code(), response.message());
                        }
                    }
                });
            }
        });
    }

    public static class HttpRequestBuilder {
        private String baseUrl = "";
        private String path = "";
        private final Map<String, String> params = new LinkedHashMap<>();

        public HttpRequestBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public HttpRequestBuilder setBaseUrl(String baseUrl) {
            return baseUrl(baseUrl);
        }

        public HttpRequestBuilder url(String url) {
            return path(url);
        }

        public HttpRequestBuilder path(String path) {
            this.path = path;
            return this;
        }

        public HttpRequestBuilder setPath(String path) {
            return path(path);
        }

        public HttpRequestBuilder endpoint(String path) {
            return path(path);
        }

        public HttpRequestBuilder param(String key, String value) {
            params.put(key, value);
            return this;
        }

        public HttpRequestBuilder addParam(String key, String value) {
            return param(key, value);
        }

        public HttpRequest build() {
            return new HttpRequest(HttpRequest.url(baseUrl + path), params);
        }
    }
}
