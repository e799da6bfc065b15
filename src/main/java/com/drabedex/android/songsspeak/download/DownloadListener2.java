package com.drabedex.android.songsspeak.download;

/**
 * 下载过程的回调，都在主线程
 */
public interface DownloadListener2 {

    void onStarted();

    void onConnecting();

    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
