package com.drabedex.android.songsspeak.client;

/**
 * 一个接口：路径（接在服务器地址后）和答复的类型，答复的内容放在 data 里
 */
public abstract class ApiRequest<T> {

    public abstract String getPath();

    public abstract Class<T> getResponseClass();
}
