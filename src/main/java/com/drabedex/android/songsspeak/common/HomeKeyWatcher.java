package com.drabedex.android.songsspeak.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听 Home 键（短按、长按/最近任务）和屏幕亮灭
 */
public class HomeKeyWatcher {

    public interface HomeKeyListener {
        void onHomePressed();

        void onHomeLongPressed();

        void onScreenOn();

        void onScreenOff();
    }

    private final Context context;
    private HomeKeyListener listener;
    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if ("homekey".equals(intent.getStringExtra("reason"))) {
                listener.onHomePressed();
            } else if ("recentapps".equals(intent.getStringExtra("reason"))) {
                listener.onHomeLongPressed();
            }
        }
    };

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (!watching) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(receiver, filter);
            watching = true;
        }
    }

    public void stopWatch() {
        if (watching) {
            context.unregisterReceiver(receiver);
            watching = false;
        }
    }
}
