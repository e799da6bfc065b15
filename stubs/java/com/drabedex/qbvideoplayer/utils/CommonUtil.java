package com.drabedex.qbvideoplayer.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in (GSYVideoPlayer-style player, not served): the clock text, dp conversion and the saved
 * consent to play over mobile data.
 */
public class CommonUtil {

    static final String PREFS = "qb_video_player";
    static final String KEY_3G = "NETWORK_3G_TIP";

    /** The current time as "HH:mm". */
    public static String getNowTimeHm() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    public static int dp2Px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void save3GConfig(Context context, boolean accepted) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_3G, accepted).apply();
    }

    public static boolean read3GConfig(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_3G, false);
    }
}
