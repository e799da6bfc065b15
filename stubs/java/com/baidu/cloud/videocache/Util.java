package com.baidu.cloud.videocache;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for Baidu's video cache (not served): where cached videos are kept.
 */
public class Util {

    /** The app's cache folder "video-cache", made when missing. */
    public static File getVideoCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "video-cache");
        dir.mkdirs();
        return dir;
    }
}
