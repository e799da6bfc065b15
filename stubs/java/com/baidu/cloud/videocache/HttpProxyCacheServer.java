package com.baidu.cloud.videocache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.cloud.videocache.file.FileNameGenerator;
import com.baidu.cloud.videocache.file.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Baidu's video cache (not served). There is no local proxy: getProxyUrl hands back
 * the cached file when the cache holds the whole URL, else the URL itself, and then fills the
 * cache in the background (one URL at a time), telling the URL's listeners the percentage on the
 * main thread.
 */
public class HttpProxyCacheServer {

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private final File cacheDir;
    private final FileNameGenerator names;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> loading = new HashSet<>();

    private HttpProxyCacheServer(File cacheDir, FileNameGenerator names) {
        this.cacheDir = cacheDir;
        this.names = names;
    }

    public String getProxyUrl(String url) {
        File file = new File(cacheDir, names.generate(url));
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        startLoading(url, file);
        return url;
    }

    public synchronized void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            listeners.put(url, list = new ArrayList<>());
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    private synchronized void startLoading(final String url, final File file) {
        if (!url.startsWith("http") || !loading.add(url)) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".download");
                try {
                    cacheDir.mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int percent = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0 && done * 100 / total > percent && done < total) {
                            percent = (int) (done * 100 / total);
                            notifyListeners(part, url, percent);
                        }
                    }
                    out.close();
                    in.close();
                    if (part.renameTo(file)) {
                        notifyListeners(file, url, 100);
                    }
                } catch (Exception e) {
                    part.delete();
                } finally {
                    synchronized (HttpProxyCacheServer.this) {
                        loading.remove(url);
                    }
                }
            }
        });
    }

    private void notifyListeners(final File file, final String url, final int percent) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<CacheListener> list;
                synchronized (HttpProxyCacheServer.this) {
                    list = listeners.containsKey(url) ? new ArrayList<>(listeners.get(url)) : new ArrayList<CacheListener>();
                }
                for (CacheListener listener : list) {
                    listener.onCacheAvailable(file, url, percent);
                }
            }
        });
    }

    public static class Builder {

        private final Context context;
        private File cacheDir;
        private FileNameGenerator names = new Md5FileNameGenerator();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder cacheDirectory(File dir) {
            this.cacheDir = dir;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            this.names = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir != null ? cacheDir : Util.getVideoCacheDir(context), names);
        }
    }
}
