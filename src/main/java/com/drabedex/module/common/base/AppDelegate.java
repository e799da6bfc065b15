/*
 * Application lifecycle callbacks that BaseApplication forwards to every loaded module delegate.
 */
package com.drabedex.module.common.base;

/**
 * AppDelegate.java
 * 接口调度。将Application的生命周期等回调给各个module，
 * 其他Module通过实现{@link AppDelegate}将Application生命周期回调到自己的module
 */
public interface AppDelegate {

    void onCreate();

    void onTerminate();

    void onLowMemory();

    void onTrimMemory(int level);
}
