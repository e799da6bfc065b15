package com.baidu.cloud.videocache;

import java.io.File;

/**
 * Stand-in for Baidu's video cache (not served): told how much of a URL the cache holds.
 */
public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
