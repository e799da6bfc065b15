package com.drabedex.android.songsspeak.proguard;

import java.util.Locale;

/**
 * 下载量，如 "1.2M/8.0M"
 */
public class SizeFormatter {

    public static String format(long finished, long total) {
        return String.format(Locale.US, "%.1fM/%.1fM", finished / 1048576f, total / 1048576f);
    }
}
