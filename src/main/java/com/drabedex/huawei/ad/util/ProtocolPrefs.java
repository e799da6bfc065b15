package com.drabedex.huawei.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录用户是否已同意协议
 */
public class ProtocolPrefs {

    private static final String PREFS_NAME = "protocol_prefs";
    private static final String KEY_AGREED = "protocol_agreed";
    private final SharedPreferences preferences;

    private ProtocolPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ProtocolPrefs getInstance(Context context) {
        return new ProtocolPrefs(context);
    }

    public boolean isProtocolAgreed() {
        return preferences.getBoolean(KEY_AGREED, false);
    }

    public void setProtocolAgreed(boolean agreed) {
        preferences.edit().putBoolean(KEY_AGREED, agreed).apply();
    }
}
