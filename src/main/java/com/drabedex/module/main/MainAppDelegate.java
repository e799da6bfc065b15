package com.drabedex.module.main;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$mainModule;
import com.drabedex.module.common.base.AppDelegate;

/**
 * main 模块的初始化：登记 mainModule 组的路由（/mainModule/pay）
 */
public class MainAppDelegate implements AppDelegate {

    public MainAppDelegate(Context context) {
    }

    @Override
    public void onCreate() {
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$mainModule());
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }
}
