package com.drabedex.android.songsspeak.proguard;

import android.content.Context;

import com.drabedex.android.songsspeak.domain.ClientVersion;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.upgradeApp.UpgradeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包：execute(版本)，进度报给 onProgressChanged，下载完成后打开安装
 */
public class UpdateDownloadTask extends BaseTask<ClientVersion> {
    private File apk;

    public UpdateDownloadTask(TaskCallback callback, Context context, int taskId) {
        super(callback, context, taskId);
    }

    @Override
    protected boolean run(ClientVersion[] params) throws Exception {
        Request request = new Request.Builder().url(HttpRequest.url(params[0].getAndroid_downurl())).build();
        apk = new File(context.getExternalCacheDir(), "update.apk");
        try (Response response = HttpRequest.CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            try (OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    publishProgress((int) (total > 0 ? done * 100 / total : 0), 100);
                }
            }
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgressChanged(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (result == 1) {
            UpgradeUtil.install(context, apk, context.getPackageName());
        }
    }
}
