/*
 * Base activity that registers itself with AppManager from onCreate to onDestroy, lays out a
 * transparent fullscreen window when immersive is true, and hides the system bars again whenever
 * focus returns. Pause, resume and activity results are passed to Umeng analytics and sharing only
 * when the stored is_first_um_init value is nonzero. onSupportNavigateUp maps toolbar Up to the
 * back key.
 */
package com.drabedex.module.common.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.drabedex.module.common.util.ConfigManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

/**
 * 全屏沉浸式 Activity 基类
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static String logTag="=====TAG======";
    /**
     * Read in onCreate for the window setup and again on each focus gain, where only immersive
     * activities hide the system bars. A subclass sets it before super.onCreate.
     */
    protected boolean immersive=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before the window setup; onDestroy removes the same instance.
        AppManager.getInstance().addActivity(this);
        if(immersive){
            setupWindow();
        }
    }


    // Configures the window to be transparent and laid out fullscreen
    private void setupWindow() {



        // FLAG_TRANSLUCENT_NAVIGATION needs API 19; on API 21 and up the flags below also lay
        // content behind the status and navigation bars, hide them, and make both bar backgrounds
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor and
            // setNavigationBarColor to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);// SDK21

            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach UMShareAPI only when the stored is_first_um_init value is nonzero, so
        // share callbacks depend on Umeng having been set up first.
        int is_Inti_ok=ConfigManager.getInstance().getInt("is_first_um_init");
        Log.e("====tag==","====tag=="+is_Inti_ok);
        if(is_Inti_ok!=0) {

            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    // 控制，横屏时状态显示；允许内容延伸到刘海区域
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(params);

    // In immersive activities the hide flags are reset each time focus returns, so bars shown
    // while another window had focus are hidden again.
    if(hasFocus && immersive) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Same nonzero is_first_um_init gate as onResume, so Umeng receives matching pause and
        // resume calls for each activity.
        int is_Inti_ok=ConfigManager.getInstance().getInt("is_first_um_init");
        Log.e("====tag==","====tag=="+is_Inti_ok);
        if(is_Inti_ok!=0) {
            MobclickAgent.onPause(this);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        int is_Inti_ok=ConfigManager.getInstance().getInt("is_first_um_init");
        Log.e("====tag==","====tag=="+is_Inti_ok);
        if(is_Inti_ok!=0) {
            MobclickAgent.onResume(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added in onCreate, so AppManager stops tracking the destroyed
        // activity.
        AppManager.getInstance().removeActivity(this);
    }

    // 子类按需覆写的初始化步骤，由子类自己在 onCreate 里调用
    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected void setListeners() {
    }

    protected void bindListeners() {
    }

    protected void findViews() {
    }

    protected void initValues() {
    }

    protected void setClickListener() {
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation does exactly what the back key does and returns true to mark the event
        // handled.
        onBackPressed();
        return true;
    }

}
