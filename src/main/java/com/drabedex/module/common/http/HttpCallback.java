package com.drabedex.module.common.http;

/**
 * 请求回调（主线程）：成功、HTTP 错误、网络失败
 */
public interface HttpCallback {
    void onSuccess(Object result);

    void onFailure(int code, String message);

    void onError(String message);
}
