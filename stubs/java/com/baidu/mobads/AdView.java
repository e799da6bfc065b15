package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for Baidu's banner view (not served). Ads are not rebuilt: no ad server is reachable,
 * so the view stays empty and its listener is told at once that there is no ad.
 */
public class AdView extends RelativeLayout {

    public static final String NO_AD = "no ad";

    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public static void setAppSec(Context context, String appSec) {
    }

    public void setListener(AdViewListener listener) {
        listener.onAdFailed(NO_AD);
    }
}
