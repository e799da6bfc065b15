package com.drabedex.android.songsspeak.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.main.updateApp.UpdateDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载队列：每个下载按 tag 的 key 管理，两个同时下载，其余排队。已下载的字节数记在表 ThreadInfo（tag 为 key），
 * 暂停或中断后从那里续传；删掉这条记录（SongDao.deleteDownload）后从头下载。
 */
public class DownloadManager {
    /** 下载失败的错误码 */
    public static final int STATUS_FAILED = 108;

    private static DownloadManager instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Task> tasks = new LinkedHashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public String getKey(String tag) {
        return String.valueOf(tag.hashCode());
    }

    public synchronized void download(DownloadRequest request, String tag, DownloadListener2 listener) {
        String key = getKey(tag);
        if (tasks.containsKey(key)) {
            return;
        }
        Task task = new Task(key, request, listener);
        tasks.put(key, task);
        listener.onStarted();
        executor.execute(task);
    }

    public synchronized boolean isDownloading(String key) {
        return tasks.containsKey(key);
    }

    public synchronized Collection<Task> getDownloadQueue() {
        return new ArrayList<>(tasks.values());
    }

    public synchronized void pause(String tag) {
        Task task = tasks.get(getKey(tag));
        if (task != null) {
            task.stop = Task.PAUSE;
        }
    }

    public synchronized void cancel(String tag) {
        Task task = tasks.get(getKey(tag));
        if (task != null) {
            task.stop = Task.CANCEL;
        }
    }

    public synchronized void pauseAll() {
        for (Task task : tasks.values()) {
            task.stop = Task.PAUSE;
        }
    }

    public synchronized void cancelAll() {
        for (Task task : tasks.values()) {
            task.stop = Task.CANCEL;
        }
    }

    public synchronized void pauseAllExcept(String tag) {
        String key = getKey(tag);
        for (Task task : tasks.values()) {
            if (!task.key.equals(key)) {
                task.stop = Task.PAUSE;
            }
        }
    }

    private synchronized void finished(Task task) {
        tasks.remove(task.key);
    }

    private static SQLiteDatabase db() {
        return UpdateDbHelper.getInstance(AppUtils.getContext()).getWritableDatabase();
    }

    /** 续传的位置：有断点记录且文件还在时为已下载的字节数 */
    private static long resumeAt(String key, File file) {
        try (Cursor cursor = db().rawQuery("select finished from ThreadInfo where tag = ?", new String[]{key})) {
            return cursor.moveToFirst() && file.exists() ? Math.min(cursor.getLong(0), file.length()) : 0;
        }
    }

    private static void saveProgress(String key, String uri, long total, long finished) {
        Context context = AppUtils.getContext();
        SongDao.deleteDownload(context, key);
        ContentValues values = new ContentValues();
        values.put("tag", key);
        values.put("uri", uri);
        values.put("start", 0);
        values.put("end", total);
        values.put("finished", finished);
        db().insert("ThreadInfo", null, values);
    }

    /** 一个下载，在线程池里运行 */
    public class Task implements Runnable {
        static final int RUN = 0, PAUSE = 1, CANCEL = 2;
        final String key;
        final DownloadRequest request;
        final DownloadListener2 listener;
        volatile int stop = RUN;

        Task(String key, DownloadRequest request, DownloadListener2 listener) {
            this.key = key;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            File file = new File(request.folder, request.name);
            long finished = 0;
            long total = 0;
            HttpURLConnection connection = null;
            try {
                post(new Runnable() {
                    public void run() {
                        listener.onConnecting();
                    }
                });
                request.folder.mkdirs();
                finished = resumeAt(key, file);
                connection = (HttpURLConnection) new URL(HttpRequest.url(request.uri)).openConnection();
                if (finished > 0) {
                    connection.setRequestProperty("Range", "bytes=" + finished + "-");
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new DownloadException(STATUS_FAILED, "HTTP " + code);
                }
                final boolean range = code == HttpURLConnection.HTTP_PARTIAL;
                if (!range) {
                    finished = 0;
                }
                total = finished + connection.getContentLength();
                final long size = total;
                post(new Runnable() {
                    public void run() {
                        listener.onConnected(size, range);
                    }
                });
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, range)) {
                    byte[] buffer = new byte[8192];
                    int percent = -1;
                    for (int n; stop == RUN && (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        finished += n;
                        final long done = finished;
                        if (size <= 0 || (int) (done * 100 / size) == percent) {
                            continue;
                        }
                        percent = (int) (done * 100 / size);
                        post(new Runnable() {
                            public void run() {
                                listener.onProgress(done, size, size > 0 ? (int) (done * 100 / size) : 0);
                            }
                        });
                    }
                }
                if (stop == CANCEL) {
                    file.delete();
                    SongDao.deleteDownload(AppUtils.getContext(), key);
                    end(new Runnable() {
                        public void run() {
                            listener.onDownloadCanceled();
                        }
                    });
                } else if (stop == PAUSE) {
                    saveProgress(key, request.uri, total, finished);
                    end(new Runnable() {
                        public void run() {
                            listener.onDownloadPaused();
                        }
                    });
                } else {
                    SongDao.deleteDownload(AppUtils.getContext(), key);
                    end(new Runnable() {
                        public void run() {
                            listener.onCompleted();
                        }
                    });
                }
            } catch (Exception e) {
                if (finished > 0) {
                    saveProgress(key, request.uri, total, finished);
                }
                final DownloadException error = e instanceof DownloadException ? (DownloadException) e
                        : new DownloadException(STATUS_FAILED, String.valueOf(e.getMessage()), e);
                end(new Runnable() {
                    public void run() {
                        listener.onFailed(error);
                    }
                });
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void post(Runnable runnable) {
            main.post(runnable);
        }

        /** 移出队列后在主线程报告结果 */
        private void end(Runnable runnable) {
            finished(this);
            main.post(runnable);
        }
    }
}
