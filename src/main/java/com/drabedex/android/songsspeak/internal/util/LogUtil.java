package com.drabedex.android.songsspeak.internal.util;

import android.util.Log;

/**
 * 日志输出（Android Log，标签 songsspeak）
 */
public class LogUtil {
    private static final String TAG = "songsspeak";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
