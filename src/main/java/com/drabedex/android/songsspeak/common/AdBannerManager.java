package com.drabedex.android.songsspeak.common;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

import java.util.List;

/**
 * 播放界面的广告条：每个位置放一个百度广告条（广告位 ads_baidu），有广告时显示位置和关闭按钮，
 * 几个位置每 ads_interval 秒（默认 30）轮流显示
 */
public class AdBannerManager {
    private final Activity activity;
    private final List<View> views;
    private final ImageView closeView;
    private final Handler handler = new Handler();
    private boolean[] ready;
    private int current;
    private boolean running;

    private final Runnable rotate = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % views.size();
            show();
            handler.postDelayed(this, interval());
        }
    };

    public AdBannerManager(Activity activity, List<View> views, ImageView closeView) {
        this.activity = activity;
        this.views = views;
        this.closeView = closeView;
    }

    private long interval() {
        int seconds = AppUtils.getInt(activity, "ads_interval");
        return (seconds > 0 ? seconds : 30) * 1000L;
    }

    private void show() {
        boolean any = false;
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setVisibility(ready[i] && i == current ? View.VISIBLE : View.GONE);
            any |= ready[i];
        }
        closeView.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    public void start() {
        ready = new boolean[views.size()];
        for (int i = 0; i < views.size(); i++) {
            final int index = i;
            AdView adView = new AdView(activity, AppUtils.getString(activity, "ads_baidu"));
            ((ViewGroup) views.get(i)).addView(adView);
            adView.setListener(new AdViewListener() {
                public void onAdReady(AdView view) {
                    ready[index] = true;
                    show();
                }

                public void onAdFailed(String reason) {
                    ready[index] = false;
                    show();
                }

                public void onAdSwitch() {
                }

                public void onAdShow(JSONObject info) {
                }

                public void onAdClose(JSONObject info) {
                }

                public void onAdClick(JSONObject info) {
                }
            });
        }
        resume();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(rotate);
    }

    public void resume() {
        if (!running && ready != null) {
            running = true;
            handler.postDelayed(rotate, interval());
        }
    }
}
