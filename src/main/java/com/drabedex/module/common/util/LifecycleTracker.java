package com.drabedex.module.common.util;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面统计（友盟事件）：旧版播放页回到前台
 */
public class LifecycleTracker {

    public static void onResume() {
        MobclickAgent.onEvent(AppUtils.getContext(), "android_video_view_resume");
    }
}
