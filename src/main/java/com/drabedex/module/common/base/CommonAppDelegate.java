package com.drabedex.module.common.base;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.alibaba.android.arouter.utils.Consts;
import com.alibaba.android.arouter.utils.PackageUtils;
import com.drabedex.module.common.banner.AdSdkInitializer;

import java.util.Arrays;
import java.util.HashSet;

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
        // ARouter takes its route tables from this cache while the app version is unchanged. The
        // only generated tables are arouter-api's own (its autowired and interceptor services); the
        // modules' groups are added by their delegates. Set here, init also finds them where it
        // cannot scan the dex files.
        if (PackageUtils.isNewVersion(application)) {
            PackageUtils.updateVersion(application);
            application.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                    .putStringSet(Consts.AROUTER_SP_KEY_MAP, new HashSet<>(Arrays.asList(
                            ARouter$$Root$$arouterapi.class.getName(), ARouter$$Providers$$arouterapi.class.getName())))
                    .apply();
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
