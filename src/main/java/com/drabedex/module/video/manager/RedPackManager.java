/*
 * Singleton that runs a server task and, on success, shows a spinning icon. start stores the
 * activity and, for a non-null user, sends task 9. If the task reply has retcode "0" and data, a
 * second request updates points. When that reply carries a non-empty point, the user is saved and
 * a 160-pixel icon is added to the activity's content frame. The icon removes itself after 3000 ms
 * unless tapped; a tap removes it and opens a dialog. Activity, frame, icon and dialog are shared
 * fields, so the latest start call decides which activity is used.
 */
package com.drabedex.module.video.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.widget.SpinAnimation;
import com.drabedex.module.video.R;

import java.util.HashMap;
import java.util.Map;

public class RedPackManager {
    /**
     * INSTANCE is created once, lazily, when getInstance first loads Holder.
     */
    private static class Holder {
        private static final RedPackManager INSTANCE = new RedPackManager();
    }

    Activity activity;

    FrameLayout rootView = null;
    ImageView redIcon = null;

    /**
     * Built on the thread that creates the singleton, so hideRunnable runs on that thread's
     * Looper.
     */
    private Handler handler = new Handler();
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // The null check lets the timer, a tap and a failed task each remove the icon without
            // removing it twice.
            if (redIcon != null) {
                redIcon.clearAnimation();
                rootView.removeView(redIcon);
                redIcon = null;
            }
        }
    };

    public static RedPackManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Restarts the 3000 ms countdown, so each showIcon call pushes the hide further out.
     */
    private void scheduleHide() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 3000);
    }

    private void cancelHide() {
        handler.removeCallbacks(hideRunnable);
    }

    private void showTask(final UserEntity user) {
        final String task_des_play_video = "日常任务-播放儿歌、动画等";
        final int play_video_task_id = 9;
        doTask(user, task_des_play_video, play_video_task_id);
    }

    /**
     * Sends uid, password and tid as JSON through CodecUtils.encryptParam in a "data" parameter; only
     * retcode "0" counts as success.
     */
    private void doTask(final UserEntity user, final String taskName, int tid) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("uid", user.getUid());
            params.put("password", user.getPassword());
            params.put("tid", tid);

            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(params);
            String data = CodecUtils.encryptParam(json);

            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .baseUrl("https://a.kidsvideo.example/")
                    .endpoint("app/task/do_task")
                    .addParam("data", data)
                    .build();

            request.execute(new Requester() {
                @Override
                public void onSuccess(Object data) {
                    handleResponse((String) data);
                }

                private void handleResponse(String data) {
                    String response = CodecUtils.decryptString(data);
                    GsonResult result = JsonParser.parse(response, GsonResult.class);
                    // A null parse or any retcode other than "0" cancels the timer and removes an
                    // icon left from an earlier run.
                    if (result == null || !"0".equals(result.getRetcode())) {
                        cancelHide();
                        if (redIcon != null) {
                            redIcon.clearAnimation();
                            rootView.removeView(redIcon);
                            redIcon = null;
                        }

                    } else {
                        // Only a successful task reply with data leads to the point update, using
                        // the task name as oper.
                        if (result.getData() != null)
                            updatePoint(user, taskName, "40");
                    }
                }
            });
        } catch (Exception e) {
            // request errors are ignored
        }
    }

    /**
     * The activity is stored first because showIcon, reached only after both replies, attaches to
     * it; with a null user nothing else happens.
     */
    public void start(Activity a, UserEntity user) {
        activity = a;
        if (user != null) showTask(user);
    }

    /**
     * The timer restarts even when an icon is already showing; a second icon is never added while
     * redIcon is set.
     */
    private void showIcon() {
        scheduleHide();
        // Looked up on each call, so it follows the latest activity given to start.
        rootView = (FrameLayout) activity.findViewById(android.R.id.content);

        if (redIcon == null) {
            redIcon = new ImageView(activity);
            redIcon.setImageResource(R.drawable.iv_small_hb);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(160, 160);
            params.gravity = Gravity.RIGHT;
            rootView.addView(redIcon, params);

            startSpin(redIcon);

            redIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelHide();

                    // Remove icon
                    if (redIcon != null) {
                        redIcon.clearAnimation();
                        rootView.removeView(redIcon);
                        redIcon = null;
                    }

                    // Any open dialog is dismissed and dropped, so showDialog builds a fresh one.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    showDialog();
                }
            });
        }
    }

    AlertDialog dialog = null;

    private void showDialog() {
        // The dialog is shown before its window content is replaced, so the custom layout goes in
        // after the dialog sets up its own; an existing dialog only gets its layout reset.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, R.style.dialogTheme).create();
            dialog.show();
        }

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_red_pack);

        Button okBtn = (Button) window.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
    }

    /**
     * 1500 ms per turn, linear, repeating until clearAnimation is called on removal.
     */
    private void startSpin(ImageView icon) {
        SpinAnimation anim = SpinAnimation.create();
        anim.setDuration(1500);
        anim.setRepeatCount(-1);// loop infinitely
        anim.setInterpolator(new LinearInterpolator());
        icon.startAnimation(anim);
    }

    /**
     * Sends uid, password, oper, oper_point and a fixed oper_app as encrypted JSON in the data
     * parameter. Only a retcode "0" reply with data and a non-empty point stores the point on the
     * user and then shows the icon.
     */
    private void updatePoint(final UserEntity user, final String oper, final String operPoint) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("uid", user.getUid());
            params.put("password", user.getPassword());
            params.put("oper", oper);
            params.put("oper_point", operPoint);
            params.put("oper_app", "3481");

            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(params);
            String data = CodecUtils.encryptParam(json);

            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .baseUrl("https://a.kidsvideo.example/")
                    .endpoint("user/update_point/")
                    .addParam("data", data)
                    .build();

            request.execute(new Requester() {
                @Override
                public void onSuccess(Object data) {
                    handleResponse((String) data);
                }

                private void handleResponse(String data) {
                    String response = CodecUtils.decryptString(data);
                    GsonResult result = JsonParser.parse(response, GsonResult.class);
                    if (result != null && "0".equals(result.getRetcode()) && result.getData() != null) {
                        String point = result.getData().getPoint();
                        if (point != null && point.length() > 0) {
                            user.setPoint(point);
                            user.updateAll();

                            showIcon();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // request errors are ignored
        }
    }
}
