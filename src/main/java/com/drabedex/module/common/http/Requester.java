package com.drabedex.module.common.http;

/**
 * 请求回调，在主线程调用：store 成功（响应文本），configure HTTP 错误（状态码、说明），setName 网络失败。
 * 没有覆盖的回调转给另一套名字：handleResponse、failure、error。
 */
public class Requester<T> {
    public void store(T result) { handleResponse(result); }
    public void configure(int requestId, String flag) { failure(requestId, flag); }
    public void setName(String requestFlag) { error(requestFlag); }

    public void handleResponse(Object response) {}
    public void failure(int code, String message) {}
    public void error(String message) {}
}
