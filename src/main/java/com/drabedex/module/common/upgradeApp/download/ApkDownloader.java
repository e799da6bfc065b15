package com.drabedex.module.common.upgradeApp.download;

import android.os.Handler;
import android.os.Looper;

import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 安装包下载：从服务器下载到指定文件，进度（百分比）和完成都在主线程回调
 */
public class ApkDownloader {

    public interface ProgressListener {
        void onProgress(long process);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** 下载 url 到 file（先写 file.download，完成后改名），listener 可为 null */
    public static void download(String url, final File file, final ProgressListener listener, final Runnable onDone) {
        HttpRequest.CLIENT.newCall(new Request.Builder().url(HttpRequest.url(url)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File part = new File(file.getPath() + ".download");
                OutputStream out = null;
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    long total = body.contentLength(), done = 0, percent = -1;
                    InputStream in = body.byteStream();
                    out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (listener != null && total > 0 && done * 100 / total > percent) {
                            percent = done * 100 / total;
                            final long progress = percent;
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    if (!part.renameTo(file)) {
                        throw new IOException("rename " + part);
                    }
                    MAIN.post(onDone);
                } catch (IOException e) {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    part.delete();
                    failed();
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void failed() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort("下载失败，请稍后重试");
            }
        });
    }
}
