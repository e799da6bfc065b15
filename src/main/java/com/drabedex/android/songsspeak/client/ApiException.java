package com.drabedex.android.songsspeak.client;

/**
 * 接口请求失败（网络、服务器或数据格式）
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
