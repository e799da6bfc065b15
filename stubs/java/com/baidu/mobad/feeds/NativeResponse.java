package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Baidu's ad SDK (not served): one native ad. The stand-in never loads one.
 */
public interface NativeResponse {

    String getTitle();

    String getDesc();

    String getImageUrl();

    String getBaiduLogoUrl();

    String getAdLogoUrl();

    void recordImpression(View view);

    void handleClick(View view);

    void registerViewForInteraction(View view, AdInteractionListener listener);

    boolean isAdAvailable(Context context);

    interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        void onADExposureFailed(int code);

        void onADStatusChanged();

        void onAdUnionClick();
    }
}
