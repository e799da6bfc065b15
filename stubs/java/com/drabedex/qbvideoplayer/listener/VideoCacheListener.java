package com.drabedex.qbvideoplayer.listener;

import java.io.File;

/**
 * Stand-in (GSYVideoPlayer-style player, not served): told how much of the playing URL the video
 * cache holds, and in which file.
 */
public interface VideoCacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
