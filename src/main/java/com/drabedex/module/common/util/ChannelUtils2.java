/*
 * Reads the app's distribution channel from manifest meta-data through a context the caller
 * supplies, so it needs no prior initialisation.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道相关工具
 */
public class ChannelUtils2 {

    private static final String DEF_CHANNEL = "unknown";

    /**
     * 获取渠道
     *
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        // Returned unchanged when the meta-data entry is missing or any lookup throws, such as
        // when the package has no meta-data bundle.
        String strChannel = DEF_CHANNEL;
        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = manager.getPackageInfo(context.getPackageName(), 16512).applicationInfo;
            Object channelObj = applicationInfo.metaData.get("UMENG_CHANNEL");
            if (channelObj != null) {
                strChannel = String.valueOf(channelObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strChannel;
    }
}
