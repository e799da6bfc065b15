package com.drabedex.module.common.util;

import java.util.Locale;

public class StringUtil {

    /** 播放时长，毫秒转成 分:秒，如 83000 为 "01:23" */
    public static String formatDuration(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
