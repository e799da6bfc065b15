/*
 * Sets up shared services in a fixed order: the logger, AppUtils, LitePal with its encryption key,
 * then ConfigManager preferences. Only after that does it load the AppDelegate implementations and
 * call their onCreate. Later lifecycle callbacks go to the same delegate list in load order, and
 * instance holds the application object from onCreate on.
 */
package com.drabedex.module.common.base;

import android.app.Application;
import android.content.Context;

import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ConfigManager;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.litepal.LitePal;

/**
 * Application:
 * 负责给各模块完成初始化
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private List<AppDelegate> delegates;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this; // 初始化全局应用程序Context
        Logger.init("pattern").logLevel(LogLevel.FULL);
        AppUtils.init(this);
        LitePal.initialize(this);
        LitePal.aesKey("YOUR_AES_KEY");
        initPreferences();

        // Delegates load after the database and preferences are ready, so their onCreate can use
        // both; the list is kept for the lifecycle forwards below.
        delegates = DelegateLoader.loadDelegates(this, AppDelegate.class, "com.drabedex.module.appDelegate");
        for (AppDelegate delegate : delegates) {
            delegate.onCreate();
        }
    }

    protected void initPreferences() {
        // The preference file is named after the package plus "_preference"; MODE_MULTI_PROCESS
        // makes it re-read changes written by other processes.
        ConfigManager.init(getApplicationContext(), getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (AppDelegate delegate : delegates) {
            delegate.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (AppDelegate delegate : delegates) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (AppDelegate delegate : delegates) {
            delegate.onTrimMemory(level);
        }
    }

}
