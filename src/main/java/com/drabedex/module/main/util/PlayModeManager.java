package com.drabedex.module.main.util;

import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.main.d.UserPayState;

/**
 * 旧版播放页的播放模式（0 列表循环、1 单曲播放、2 随机播放，保存在 ConfigManager）和会员限制
 */
public class PlayModeManager {

    private static final String PLAY_MODE = "video_view_play_mode";

    public static int getPlayMode() {
        return ConfigManager.getInstance().getInt(PLAY_MODE, 0);
    }

    public static void setPlayMode(int mode) {
        ConfigManager.getInstance().putInt(PLAY_MODE, mode);
    }

    /** 会员内容受限：当前用户未付费（与其他页面相同的付费规则） */
    public static boolean isVipRestricted() {
        return UserPayState.isCurrentUserUnpaid();
    }
}
