package com.drabedex.android.songsspeak.proguard;

import android.util.Log;

/**
 * 带标签的日志
 */
public class LogHelper {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
