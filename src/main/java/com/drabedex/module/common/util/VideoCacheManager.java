/*
 * A lazily created singleton around a local caching HTTP proxy. Remote media URLs are rewritten to
 * proxy URLs so their content is cached on disk under MD5 file names, and cache progress for them
 * is passed on to one replaceable listener. The proxy server is created on the first getProxy call
 * and reused afterwards.
 */
package com.drabedex.module.common.util;

import android.content.Context;

import com.baidu.cloud.videocache.CacheListener;
import com.baidu.cloud.videocache.HttpProxyCacheServer;
import com.baidu.cloud.videocache.Util;
import com.baidu.cloud.videocache.file.Md5FileNameGenerator;

import java.io.File;

public final class VideoCacheManager implements CacheListener {
    private static VideoCacheManager instance;

    public static synchronized VideoCacheManager getInstance() {
        if(instance == null)
            instance = new VideoCacheManager();
        return instance;
    }

    private HttpProxyCacheServer proxyServer;
    private File cacheDir;
    public static HttpProxyCacheServer getProxy(Context context) {
        // Created once with the application context, then reused for every later URL.
        if (getInstance().proxyServer == null) {
            getInstance().proxyServer = getInstance().createProxy(context);
        }
        return getInstance().proxyServer;
    }

    private HttpProxyCacheServer createProxy(Context context) {
        return new HttpProxyCacheServer.Builder(context.getApplicationContext())
                .cacheDirectory(resolveCacheDir(context, cacheDir))
                .fileNameGenerator(new Md5FileNameGenerator()).build();
    }

    /**
     * A null directory falls back to the library default. A missing directory is created, falling
     * back to the default if mkdirs fails. The result is kept in cacheDir.
     */
    private File resolveCacheDir(Context context, File cacheDir) {
        if(cacheDir == null) {
            cacheDir = Util.getVideoCacheDir(context);
        }
        else if (!cacheDir.exists()) {
            boolean result = cacheDir.mkdirs();
            if(!result) {
                cacheDir = Util.getVideoCacheDir(context);
            }
        }
        this.cacheDir = cacheDir;
        return cacheDir;
    }

    private CacheListener listener;

    /**
     * Only one listener is held, so a new call replaces the previous one.
     */
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCacheAvailable(File cachedFile, String url, int percentsAvailable) {
        if(listener != null) {
            listener.onCacheAvailable(cachedFile, url, percentsAvailable);
        }
    }

    public String getProxyUrl(Context context, final String url) {
        String proxyUrl = url;
        if(url.startsWith("http")){
            if(!url.contains("127.0.0.1"))
            {
                HttpProxyCacheServer proxy = VideoCacheManager.getProxy(context.getApplicationContext());
                proxyUrl = proxy.getProxyUrl(url);
                // Registers this object for the original URL, so that URL's progress reaches
                // onCacheAvailable and then the current listener.
                proxy.registerCacheListener(this, url);
            }
        }
        return proxyUrl;
    }
}
