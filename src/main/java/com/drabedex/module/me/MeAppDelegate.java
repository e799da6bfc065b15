package com.drabedex.module.me;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$me;
import com.alibaba.android.arouter.routes.ARouter$$Group$$pictrue;
import com.alibaba.android.arouter.routes.ARouter$$Group$$userCenter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$work;
import com.drabedex.module.common.base.AppDelegate;

/**
 * me 模块的初始化：登记 me（/me/web、/me/webTbs、/me/removeads）、userCenter（/userCenter/setting、/userCenter/login、/userCenter/userinfo）
 * 、pictrue（/pictrue/book、/pictrue/signbook）和 work（/work/main）路由组。
 */
public class MeAppDelegate implements AppDelegate {

    @Override
    public void onCreate() {
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$me());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$userCenter());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$pictrue());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$work());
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
