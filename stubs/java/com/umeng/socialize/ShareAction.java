package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for umeng's share SDK (not served). Sharing is not rebuilt: share() hands the media
 * over (it is logged, as no platform app is there to take it), tells the callback onStart at once
 * and onResult once the main thread runs again, as when the platform app returns.
 */
public class ShareAction {

    private Object media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA to = platform;
        final UMShareListener listener = callback;
        Log.i("ShareAction", "share to " + to + ": " + media);
        if (listener != null) {
            listener.onStart(to);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(to);
                }
            });
        }
    }
}
