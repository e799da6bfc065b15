package com.drabedex.module.common.base;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.drabedex.module.common.banner.AdSdkInitializer;

/**
 * common 模块的初始化：路由与广告 SDK。
 * Delegates run sorted by class name, so this one runs before the other modules' delegates,
 * which add their route groups to the router set up here.
 */
public class CommonAppDelegate implements AppDelegate {

    private final Application application;

    public CommonAppDelegate(Context context) {
        this.application = (Application) context;
    }

    @Override
    public void onCreate() {
        ARouter.init(application);
        // ARouter's own group (/arouter/service/autowired, used by inject), for when init finds no route tables
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        AdSdkInitializer.init(application);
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
