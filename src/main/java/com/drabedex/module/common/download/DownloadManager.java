package com.drabedex.module.common.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.SettingDownPathEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.litepal.crud.DataSupport;

/**
 * 下载管理：歌曲排队，一次下载一首，存到 StorageUtils 选中的存储（文件名为播放地址的 md5 加扩展名，
 * 下载中带 .download 后缀），并用本地广播报告每首的状态和进度，DownSongEntity 表记录结果。
 * 状态：1 等待，4 下载中，5 暂停，6 失败，7 已下载。
 */
public class DownloadManager {

    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.aspsine.multithreaddownload.demo:action_download_broad_cast";
    public static final String EXTRA_STATUS = "extra_status_info";
    public static final String EXTRA_PROGRESS = "extra_progress_info";
    public static final String EXTRA_URL = "extra_url_info";

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SongEntity> queue = new ArrayList<>();
    private SongEntity running;
    private Call runningCall;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** 加入队列（已在队列或下载中的地址不重复加入），状态为等待 */
    public synchronized void enqueue(SongEntity song) {
        String url = song.getPlayurl();
        if (url == null || url.length() == 0 || (running != null && url.equals(running.getPlayurl()))) {
            return;
        }
        for (SongEntity queued : queue) {
            if (url.equals(queued.getPlayurl())) {
                return;
            }
        }
        queue.add(song);
        update(url, 1, song.getProgress());
    }

    /** 没有下载中的任务时，开始队列里的下一首 */
    public synchronized void startNext() {
        if (running != null || queue.isEmpty()) {
            return;
        }
        running = queue.remove(0);
        download(running);
    }

    /** 暂停这些地址：移出队列，下载中的取消（已下的部分留着） */
    public synchronized void pauseTasks(String[] urls) {
        for (String url : urls) {
            for (int i = queue.size() - 1; i >= 0; i--) {
                if (queue.get(i).getPlayurl().equals(url)) {
                    queue.remove(i);
                    update(url, 5, -1);
                }
            }
            if (running != null && running.getPlayurl().equals(url)) {
                runningCall.cancel();
                running = null;
                update(url, 5, -1);
            }
        }
    }

    public synchronized void pauseAll() {
        List<String> urls = new ArrayList<>();
        for (SongEntity song : queue) {
            urls.add(song.getPlayurl());
        }
        if (running != null) {
            urls.add(running.getPlayurl());
        }
        pauseTasks(urls.toArray(new String[0]));
    }

    /** StorageUtils 的存储列表里选中的一项（state 0），没有时用第一个下载目录 */
    static File downloadDir(Context context) {
        for (SettingDownPathEntity entry : StorageUtils.getStorageEntries(context)) {
            if (entry.getState() == 0) {
                return new File(entry.getPath());
            }
        }
        return new File(StorageUtils.getDownloadPaths(context).get(0));
    }

    private void download(final SongEntity song) {
        final String url = song.getPlayurl();
        final File dir = downloadDir(AppUtils.getContext());
        final String name = CodecUtils.getMd5(url) + CodecUtils.getFileExtension(url);
        update(url, 4, 0);
        runningCall = HttpRequest.CLIENT.newCall(new Request.Builder().url(HttpRequest.url(url)).build());
        runningCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    finish(song, 6, 0);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                File part = new File(dir, name + ".download");
                OutputStream out = null;
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    dir.mkdirs();
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int percent = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0 && done * 100 / total > percent && done < total) {
                            percent = (int) (done * 100 / total);
                            broadcast(url, 4, percent);
                        }
                    }
                    out.close();
                    in.close();
                    if (!part.renameTo(new File(dir, name))) {
                        throw new IOException("rename " + part);
                    }
                    finish(song, 7, 100);
                } catch (IOException e) {
                    part.delete();
                    if (!call.isCanceled()) {
                        finish(song, 6, 0);
                    }
                } finally {
                    response.close();
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }

    /** 记录结果，然后开始下一首 */
    private void finish(final SongEntity song, final int status, final int progress) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadManager.this) {
                    if (running == song) {
                        running = null;
                    }
                }
                update(song.getPlayurl(), status, progress);
                startNext();
            }
        });
    }

    /** 把状态（和非负的进度）写进 DownSongEntity 与 SongEntity，再广播 */
    private void update(String url, int status, int progress) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        if (progress >= 0) {
            values.put("progress", progress);
        }
        String md5 = CodecUtils.getMd5(url);
        DataSupport.updateAll(DownSongEntity.class, values, "md5 = ?", md5);
        DataSupport.updateAll(SongEntity.class, values, "md5 = ?", md5);
        broadcast(url, status, Math.max(progress, 0));
    }

    private void broadcast(final String url, final int status, final int progress) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_DOWNLOAD_BROAD_CAST);
                intent.putExtra(EXTRA_STATUS, status);
                intent.putExtra(EXTRA_PROGRESS, progress);
                intent.putExtra(EXTRA_URL, url);
                LocalBroadcastManager.getInstance(AppUtils.getContext()).sendBroadcast(intent);
            }
        });
    }
}
