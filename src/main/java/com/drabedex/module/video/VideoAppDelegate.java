package com.drabedex.module.video;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$video;
import com.drabedex.module.common.base.AppDelegate;

/**
 * video 模块的初始化：登记 "video" 路由组（/video/play）。
 */
public class VideoAppDelegate implements AppDelegate {

    @Override
    public void onCreate() {
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$video());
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
