package com.drabedex.module.common.util;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 点击统计（友盟事件）：首页底部 Tab 与付费入口
 */
public class ClickTracker {

    private static void trackTab(int index) {
        HashMap<String, String> map = new HashMap<>();
        map.put("conid", "" + index);
        MobclickAgent.onEvent(AppUtils.getContext(), "android_home_bottom_tabbar", map);
    }

    public static void trackHomeTab() {
        trackTab(0);
    }

    public static void trackSongTab() {
        trackTab(1);
    }

    public static void trackAnimeTab() {
        trackTab(2);
    }

    public static void trackPayClick() {
        MobclickAgent.onEvent(AppUtils.getContext(), "android_pay_click");
    }
}
