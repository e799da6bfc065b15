package com.drabedex.module.main;

import android.content.Intent;
import android.os.Bundle;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.main.updateApp.UpdateAppActivity;

/**
 * 闪屏：首次启动先迁移旧版数据（UpdateAppActivity 完成后记下 qbappdbver=100），之后直接进入首页；
 * 同时向服务器同步歌曲列表、付款记录（VIP）和用户信息
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServerSync.checkListVersion();
        ServerSync.loadPurchases();
        ServerSync.refreshUserInfo();
        boolean migrated = ConfigManager.getInstance().getInt("qbappdbver") == 100;
        startActivity(new Intent(this, migrated ? MainNew2Activity.class : UpdateAppActivity.class));
        finish();
    }
}
