package com.drabedex.module.common.base;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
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
        try {
            // 没有 arouter-register 插件登记、也没有 dex 可扫：先登记 arouter-api 自带的服务组（拦截器、注入），
            // init 之后要用它取拦截服务，每次跳转都经过它
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ARouter.init(application);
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
