package com.baidu.cloud.videocache.file;

/**
 * Stand-in for Baidu's video cache (not served): names the cache file of a URL.
 */
public interface FileNameGenerator {

    String generate(String url);
}
