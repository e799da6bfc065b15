/*
 * Bundles three callbacks that do nothing by default, so a caller overrides only the outcomes it
 * handles.
 */
package com.drabedex.module.common.http;

/**
 * 请求回调，在主线程调用：onSuccess 成功（响应文本），onFailure HTTP 错误（状态码、说明），onError 网络失败。
 */
public class Requester<T> {
    public void onSuccess(T response) {}
    public void onFailure(int code, String message) {}
    public void onError(String message) {}
}
