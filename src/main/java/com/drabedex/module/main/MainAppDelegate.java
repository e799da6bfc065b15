package com.drabedex.module.main;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$mainModule;
import com.drabedex.module.common.base.AppDelegate;
import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.like.AlbumListFragment;
import com.drabedex.module.like.holder.HomeFragment;
import com.drabedex.module.main.fragment.Vip1Fragment;
import com.drabedex.module.me.LocalSongFragment;
import com.drabedex.module.me.MeFragment;

/**
 * main 模块的初始化：登记 mainModule 组的路由（/mainModule/pay），
 * 以及 MainActivity 的五个标签页，按 首页、儿歌大全、下载、我的、VIP 的顺序
 */
public class MainAppDelegate implements AppDelegate {

    public MainAppDelegate(Context context) {
    }

    @Override
    public void onCreate() {
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$mainModule());
        AppManager.getInstance().addFragment(HomeFragment.class);
        AppManager.getInstance().addFragment(AlbumListFragment.class);
        AppManager.getInstance().addFragment(LocalSongFragment.class);
        AppManager.getInstance().addFragment(MeFragment.class);
        AppManager.getInstance().addFragment(Vip1Fragment.class);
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
