package com.baidu.mobad.feeds;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for Baidu's native ad loader (not served). Ads are not rebuilt: no ad server is
 * reachable, so every request reports "no ad" to its listener.
 */
public class BaiduNative {

    public interface BaiduNativeNetworkListener {
        void onNativeFail(NativeErrorCode code);

        void onNativeLoad(List<NativeResponse> ads);
    }

    private BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        if (listener != null) {
            listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
        }
    }

    public void destroy() {
        listener = null;
    }
}
