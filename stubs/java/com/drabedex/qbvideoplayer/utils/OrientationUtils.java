package com.drabedex.qbvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.drabedex.qbvideoplayer.video.QbGSYVideoPlayer;

/**
 * Stand-in (GSYVideoPlayer-style player, not served): turns the activity between portrait and
 * landscape, by the full-screen button (resolveByClick) or, when enabled, by the device's
 * rotation. getScreenType is the requested ActivityInfo orientation (0 landscape, 1 portrait).
 */
public class OrientationUtils {

    private final Activity activity;
    private final OrientationEventListener listener;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationUtils(Activity activity, QbGSYVideoPlayer player) {
        this.activity = activity;
        this.listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) return;
                boolean landscape = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                boolean portrait = degrees < 30 || degrees > 330;
                if (landscape && screenType != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || portrait && screenType != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    resolveByClick();
                }
            }
        };
    }

    public void setEnable(boolean enable) {
        if (enable) {
            listener.enable();
        } else {
            listener.disable();
        }
    }

    public void resolveByClick() {
        screenType = screenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(screenType);
    }

    public int getScreenType() {
        return screenType;
    }
}
