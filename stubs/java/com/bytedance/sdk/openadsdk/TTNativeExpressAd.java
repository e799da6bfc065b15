package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for a loaded ByteDance express ad (see TTAdSdk). The stand-in never loads one.
 */
public interface TTNativeExpressAd {

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setSlideIntervalTime(int intervalTime);

    int getImageMode();

    void render();

    void destroy();
}
