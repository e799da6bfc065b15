package com.drabedex.android.songsspeak.internal.util;

import java.util.Locale;

/**
 * 播放时间：毫秒转 "mm:ss"（一小时以上为 "h:mm:ss"）或整秒
 */
public class TimeUtil {

    public static String formatTime(int millis) {
        int seconds = toSeconds(millis);
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int toSeconds(int millis) {
        return millis / 1000;
    }
}
