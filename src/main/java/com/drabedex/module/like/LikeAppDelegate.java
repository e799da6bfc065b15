package com.drabedex.module.like;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$like;
import com.drabedex.module.common.base.AppDelegate;

/**
 * like 模块的初始化：登记 "like" 路由组（/like/web）。
 */
public class LikeAppDelegate implements AppDelegate {

    @Override
    public void onCreate() {
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$like());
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
