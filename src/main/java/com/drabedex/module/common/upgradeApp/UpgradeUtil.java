package com.drabedex.module.common.upgradeApp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.drabedex.module.common.upgradeApp.download.ApkDownloader;

import java.io.File;

/**
 * 应用升级：下载新版安装包（应用下载目录下的 id.apk），下载完成后打开系统安装界面
 */
public class UpgradeUtil {

    public static void download(Context context, String id, String url, String packageName) {
        downloadWithProgress(context, id, url, packageName, null);
    }

    public static void downloadWithProgress(Context context, String id, String url, final String packageName,
                                            ApkDownloader.ProgressListener listener) {
        final Context app = context.getApplicationContext();
        final File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), id + ".apk");
        ApkDownloader.download(url, apk, listener, new Runnable() {
            @Override
            public void run() {
                install(app, apk, packageName);
            }
        });
    }

    /** 7.0 起经 FileProvider（清单里的 包名.fileprovider）交给安装界面 */
    public static void install(Context context, File apk, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, packageName + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
