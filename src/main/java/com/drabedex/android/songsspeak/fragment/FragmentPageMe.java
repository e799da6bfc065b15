/*
 * Builds the "me" page. It shows the logged-in user's name, points and avatar, hot-mark badges for
 * downloads and the welfare entry, and a row of entries that open other screens. Daily sign-in
 * runs as a chain: the sign button starts a PointsTask, whose callback filters this week's sign
 * records and opens the seven-day dialog. The dialog starts a SignTask when today has no record,
 * and that callback marks today and stores the new point total. Fields such as week, points,
 * signedToday and the dialog views carry state between these steps, along with values stored
 * through AppUtils. onCreateView must run before onActivityCreated, because the latter reads
 * rootView and context and registers a receiver that onDestroyView removes.
 */
package com.drabedex.android.songsspeak.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.android.songsspeak.BannerActivity;
import com.drabedex.android.songsspeak.CommonWebActivity;
import com.drabedex.android.songsspeak.LoginActivity;
import com.drabedex.android.songsspeak.MoreActivity;
import com.drabedex.android.songsspeak.MyDownActivity;
import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.RecentlyPlayActivity;
import com.drabedex.android.songsspeak.UserActivity;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.Points;
import com.drabedex.android.songsspeak.domain.UserEntity;
import com.drabedex.android.songsspeak.proguard.TaskCallback;
import com.drabedex.android.songsspeak.proguard.PointsTask;
import com.drabedex.android.songsspeak.proguard.SignTask;
import com.drabedex.android.songsspeak.view.RoundedTransformBuilder;
import com.drabedex.module.me.main.MyFavoriteActivity;
import com.drabedex.module.me.recommend.AppRecommendActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives both task results through onTaskFinished and tells them apart by the ids 15 and 16
 * given when each task is created.
 */
public class FragmentPageMe extends Fragment implements TaskCallback {

    View rootView;
    Context context;
    ImageView headerImage;
    TextView nameText;
    TextView coreText;
    Button signButton;
    /**
     * This week's sign records: created in onActivityCreated, refilled by the id-16 callback, then
     * shown in the dialog and saved to the cache.
     */
    List<Points> points;
    PointsTask pointsTask;
    SignTask signTask;
    ImageView downloadTrigger;
    ImageView funTrigger;
    /**
     * Weekday of the server date as returned by AppUtils.getWeekDay. The id-16 callback sets it,
     * and the id-15 callback uses week - 1 as a slot index, so the seven-slot lists expect values
     * 1 to 7.
     */
    int week = 1;
    Transformation roundTransform = new RoundedTransformBuilder().cornerRadiusDp(8.0F).oval(true).build();

    // 签到 dialog 相关
    boolean signedToday = false;
    /**
     * Replaced each time showSignDialog runs, so dismissSignDialog closes only the latest dialog.
     */
    AlertDialog signDialog;
    TextView signTitle;
    ImageView signNum1;
    /**
     * Slot i holds the view for weekday i + 1. Both lists are cleared and refilled on each
     * showSignDialog call, so they point at the views of the latest dialog.
     */
    List<ImageView> signDayViews = new ArrayList<>();
    List<ImageView> signTypeViews = new ArrayList<>();

    // 热点更新广播
    private IntentFilter filter;
    private HotReceiver receiver;

    // 签到 dialog 中隐藏当前日期之后的签到状态图标
    private void hideSignDaysAbove(int signedDay) {
        // Hides the status icons for slots signedDay - 1 through 6, which are weekday signedDay
        // and later; slot 0 is outside the loop. Example: signedDay 3 hides slots 6, 5, 4 and 3,
        // and leaves slots 0 to 2 as laid out.
        for (int i = 6; i > 0; i--) {
            if (i > signedDay - 1) {
                signTypeViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    // 福利中心入口显示条件：wxno > 0 且 wxcode / wxdesc 非空
    private boolean isWxConfigured() {
        int wxNo = AppUtils.getInt(context, "wxno");
        String wxCode = AppUtils.getString(context, "wxcode");
        String wxDesc = AppUtils.getString(context, "wxdesc");
        // All three stored values must be set; a zero wxno, or an empty code or description, keeps
        // the welfare entry hidden.
        return wxNo > 0 && wxCode.length() > 0 && wxDesc.length() > 0;
    }

    // 刷新我的红点显示（下载 / 福利）
    private void refreshHotMarks() {
        // A stored flag of 0 hides the badge, and any other value shows it. Both onResume and
        // HotReceiver call this, so the badges follow whatever AppUtils last stored.
        if (AppUtils.getInt(context, "down_hot") == 0) {
            downloadTrigger.setVisibility(View.GONE);
        } else {
            downloadTrigger.setVisibility(View.VISIBLE);
        }
        if (AppUtils.getInt(context, "fun_hot") == 0) {
            funTrigger.setVisibility(View.GONE);
        } else {
            funTrigger.setVisibility(View.VISIBLE);
        }
    }

    void dismissSignDialog() {
        // Null until the first dialog has been built.
        if (signDialog != null) {
            signDialog.dismiss();
        }
    }

    public void copyToClipboard(String string, Context context) {
        ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed first, so surrounding spaces in the stored value are not copied.
        copy.setText(string.trim());
    }

    /**
     * Id 16 is the points query and id 15 the sign request. A result of 1 takes the success path,
     * 7 shows the no-network text, and any other value shows a connection-failure toast. Any
     * exception thrown inside is printed and dropped, such as a NumberFormatException from a
     * non-numeric update time, and the UI then stays as it was.
     */
    @Override
    public void onTaskFinished(int taskId, int result) {
        try {
            if (taskId == 16) { // 记录签到状态
                if (result == 1) {
                    String currentDate = pointsTask.getCurrentDate();
                    List<Points> pointsList = pointsTask.getPointsList();
                    // The weekday comes from the server's current date, not the device clock.
                    week = AppUtils.getWeekDay(currentDate);
                    // points is cleared only when the server returns records. With a null or empty
                    // list, the previous contents stay and are saved and shown again.
                    if (pointsList != null && pointsList.size() > 0) {
                        String monday = AppUtils.getWeekStartDate(week, currentDate); //根据签到日期计算出本周起始日期
                        points.clear();
                        for (Points p : pointsList) {
                            // Keeps only sign entries. Both the update time and the week start are
                            // parsed as integers and compared numerically, so either being
                            // non-numeric throws into the catch below.
                            if (p.getOper().contains("签到")
                                    && Integer.valueOf(p.getUpdate_time()) >= Integer.valueOf(monday)) {
                                points.add(p);
                            }
                        }
                    }
                    // Week and the filtered records are stored before the dialog opens, so the
                    // sign button and onResume can later rebuild state from the cache without a
                    // network call.
                    AppUtils.putInt(context, week, "week");
                    AppUtils.savePoints(context, points);
                    showSignDialog(week, points);
                } else if (result == 7) {
                    Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "连接失败...", Toast.LENGTH_SHORT).show();
                }
            } else if (taskId == 15) { // 签到
                if (result == 1) {
                    // The server's new total replaces the stored user's point, and the user is
                    // saved again so onResume shows the new score.
                    String point = signTask.getResult().getData().getPoint();
                    UserEntity userEntity = AppUtils.getUser(context);
                    userEntity.setPoint(point);
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    AppUtils.saveUser(context, gson, userEntity);
                    // Day 7 gets the gift icon and the larger reward image, matching how
                    // showSignDialog draws a seventh-day record.
                    if (week == 7) {
                        signDayViews.get(week - 1).setImageResource(R.drawable.sign_gift); // 第7天图标
                        signNum1.setImageResource(R.drawable.num_1000); // 连续签到奖励
                    } else {
                        signDayViews.get(week - 1).setImageResource(R.drawable.sign_pressed);
                    }
                    signTypeViews.get(week - 1).setImageResource(R.drawable.sign_sucess);
                    signTypeViews.get(week - 1).setVisibility(View.VISIBLE);
                    signButton.setText("已签到");
                    // With signedToday set, the next button press can reopen the dialog from the
                    // cache instead of querying again.
                    signedToday = true;
                    // Today's sign joins the cached week records, so onResume still finds it.
                    AppUtils.addTodaysSign(context, points);
                } else if (result == 7) {
                    Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "连接失败...", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog for the given weekday and records, and each record fills the slot of
     * its own weekday. If a record falls on signedWeek, today counts as signed. Otherwise a
     * SignTask starts at once: the 1000-point statement when exactly six records exist, the
     * 40-point one for fewer. With more than six records and none for today, no task starts. An
     * empty list hides the later days and requests the daily 40 points.
     */
    void showSignDialog(int signedWeek, List<Points> points) {
        signDayViews.clear();
        signTypeViews.clear();
        signDialog = new AlertDialog.Builder(getActivity(), R.style.dialogTheme).create();
        // show() comes before setContentView on the window because AlertDialog installs its own
        // content when first shown, which would replace a layout set earlier.
        signDialog.show();
        signDialog.setCanceledOnTouchOutside(false);
        Window window = signDialog.getWindow();
        window.setContentView(R.layout.dialog_sign);
        signTitle = (TextView) window.findViewById(R.id.title_sign_tv);
        signNum1 = (ImageView) window.findViewById(R.id.sign_num_1);
        // 签到星期
        ImageView signDay1 = (ImageView) window.findViewById(R.id.sign_1);
        ImageView signDay2 = (ImageView) window.findViewById(R.id.sign_2);
        ImageView signDay3 = (ImageView) window.findViewById(R.id.sign_3);
        ImageView signDay4 = (ImageView) window.findViewById(R.id.sign_4);
        ImageView signDay5 = (ImageView) window.findViewById(R.id.sign_5);
        ImageView signDay6 = (ImageView) window.findViewById(R.id.sign_6);
        ImageView signDay7 = (ImageView) window.findViewById(R.id.sign_7);
        // 签到完成状态
        ImageView signType1 = (ImageView) window.findViewById(R.id.sign_type_1);
        ImageView signType2 = (ImageView) window.findViewById(R.id.sign_type_2);
        ImageView signType3 = (ImageView) window.findViewById(R.id.sign_type_3);
        ImageView signType4 = (ImageView) window.findViewById(R.id.sign_type_4);
        ImageView signType5 = (ImageView) window.findViewById(R.id.sign_type_5);
        ImageView signType6 = (ImageView) window.findViewById(R.id.sign_type_6);
        ImageView signType7 = (ImageView) window.findViewById(R.id.sign_type_7);
        signDayViews.add(signDay1);
        signDayViews.add(signDay2);
        signDayViews.add(signDay3);
        signDayViews.add(signDay4);
        signDayViews.add(signDay5);
        signDayViews.add(signDay6);
        signDayViews.add(signDay7);
        signTypeViews.add(signType1);
        signTypeViews.add(signType2);
        signTypeViews.add(signType3);
        signTypeViews.add(signType4);
        signTypeViews.add(signType5);
        signTypeViews.add(signType6);
        signTypeViews.add(signType7);

        // Weekdays after today lose their status icons, and the record loop below shows icons
        // again only for signed days.
        hideSignDaysAbove(signedWeek);
        // 关闭按钮
        Button button = (Button) window.findViewById(R.id.ok_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissSignDialog();
            }
        });
        if (points.size() > 0) {
            boolean notSign = false;
            for (Points p : points) {
                // week - 1 indexes the seven-slot lists, so getWeekDay must return 1 to 7 here.
                // This local week shadows the field.
                int week = AppUtils.getWeekDay(p.getUpdate_time());
                ImageView iv = signDayViews.get(week - 1);
                iv.setImageResource(R.drawable.sign_pressed);
                if (week == 7) {
                    iv.setImageResource(R.drawable.sign_gift);
                } else {
                    iv.setImageResource(R.drawable.sign_pressed);
                }
                ImageView signTypeView = signTypeViews.get(week - 1);
                signTypeView.setVisibility(View.VISIBLE);
                signTypeView.setImageResource(R.drawable.sign_sucess);
                // notSign, as named, turns true when a record matches today's weekday, which means
                // today is already signed.
                if (signedWeek == week) {
                    notSign = true;
                }
            }
            if (!notSign) {
                // Example: six records on weekdays 1 to 6 with signedWeek 7 request the 1000-point
                // sign.
                if (points.size() == 6) {
                    startSignTask("连续7天签到送积分1000", "1000");
                } else if (points.size() <= 6) {
                    startSignTask("每天签到送积分40", "40");
                }
            } else {
                signedToday = true;
                signTitle.setText("已经签到");
                Toast.makeText(context, "亲,今天已经签到", Toast.LENGTH_SHORT).show();
                // Seven records fill the whole week, so the reward image is shown as already
                // earned.
                if (points.size() == 7) {
                    signNum1.setImageResource(R.drawable.num_1000);
                }
                signButton.setText("已签到");
            }
        } else {
            hideSignDaysAbove(signedWeek);
            startSignTask("每天签到送积分40", "40");
        }
    }

    void startSignTask(String signStatement, String point) {
        // A new task with id 15 is built for each request, so onTaskFinished routes its result to
        // the sign branch. The statement and point amount go in as execute arguments.
        signTask = new SignTask(this, context, 15);
        signTask.setShowLoading(true);
        signTask.execute(signStatement, point);
    }

    void startPointsTask() {
        // A new task with id 16 is built for each request, so its result reaches the branch that
        // filters records and opens the dialog.
        pointsTask = new PointsTask(this, context, 16);
        pointsTask.setShowLoading(true);
        pointsTask.execute();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These lookups read rootView, which onCreateView must already have inflated.
        RelativeLayout favRel = (RelativeLayout) rootView.findViewById(R.id.fav_rel);
        RelativeLayout downloadRel = (RelativeLayout) rootView.findViewById(R.id.download_rel);
        RelativeLayout historyRel = (RelativeLayout) rootView.findViewById(R.id.history_rel);
        RelativeLayout moreRel = (RelativeLayout) rootView.findViewById(R.id.more_rel);
        RelativeLayout userRel = (RelativeLayout) rootView.findViewById(R.id.user_rel);
        RelativeLayout bannerRel = (RelativeLayout) rootView.findViewById(R.id.banner_rel);
        RelativeLayout funRel = (RelativeLayout) rootView.findViewById(R.id.fun_rel);
        RelativeLayout shopRel = (RelativeLayout) rootView.findViewById(R.id.shop_rel);
        RelativeLayout appRel = (RelativeLayout) rootView.findViewById(R.id.app_rel);
        // Created before any task can run, since tasks start only from the sign button and the
        // dialog.
        this.points = new ArrayList<>();
        headerImage = (ImageView) rootView.findViewById(R.id.user_header_img);
        downloadTrigger = (ImageView) rootView.findViewById(R.id.user_download_trigger);
        funTrigger = (ImageView) rootView.findViewById(R.id.fun_trigger);
        nameText = (TextView) rootView.findViewById(R.id.user_name_text);
        coreText = (TextView) rootView.findViewById(R.id.user_core_text);
        signButton = (Button) rootView.findViewById(R.id.sign_btn);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // If signedToday is set and the cache holds a record dated today or later, the
                // dialog is rebuilt from the cache with the saved week. Every other case queries
                // the points again.
                if (signedToday) {
                    List<Points> pointsList = AppUtils.getSavedPoints(context);
                    if (pointsList != null && pointsList.size() > 0) {
                        boolean todaySign = false;
                        for (Points p : pointsList) {
                            if (Integer.valueOf(p.getUpdate_time()) >= Integer.valueOf(AppUtils.getTodayDate())) {
                                todaySign = true;
                            }
                        }
                        if (todaySign) {
                            int week = AppUtils.getInt(context, "week");
                            showSignDialog(week, pointsList);
                        } else {
                            startPointsTask();
                        }
                    } else {
                        startPointsTask();
                    }
                } else {
                    startPointsTask();
                }
            }
        });
        userRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An isLogin of 0 means logged out and opens the login screen; any other value
                // opens the user screen. The banner entry and onResume use the same rule.
                if (AppUtils.getInt(context, "isLogin") == 0) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, UserActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        favRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyFavoriteActivity.class);
                context.startActivity(intent);
            }
        });
        downloadRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the broadcast, so every receiver, including this
                // fragment's HotReceiver, reads 0 and hides the badge.
                AppUtils.putInt(context, 0, "down_hot");
                AppUtils.loadHotState(context);
                AppUtils.notifyHotChanged(context);
                Intent intent = new Intent(context, MyDownActivity.class);
                context.startActivity(intent);
            }
        });
        historyRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecentlyPlayActivity.class);
                context.startActivity(intent);
            }
        });
        bannerRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner needs a login; logged-out users get a toast and the login screen.
                if (AppUtils.getInt(context, "isLogin") == 0) {
                    Toast.makeText(context, "请先登录或注册", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, BannerActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // 福利入口：弹窗显示说明，可复制号码
        funRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the welfare badge flag the same way the download entry clears its own,
                // before the broadcast goes out.
                AppUtils.putInt(context, 0, "fun_hot");
                AppUtils.loadHotState(context);
                AppUtils.notifyHotChanged(context);
                // Final so the copy button's listener can capture it.
                final String wxCode = AppUtils.getString(context, "wxcode");
                String wxDesc = AppUtils.getString(context, "wxdesc");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("福利提醒");
                builder.setMessage(wxDesc);
                builder.setNegativeButton("复制号码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        copyToClipboard(wxCode, getActivity());
                        Toast.makeText(context, "复制成功！", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
                builder.create();
                builder.show();
            }
        });
        moreRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MoreActivity.class);
                context.startActivity(intent);
            }
        });
        // 商城
        shopRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web screen gets the shop page address and type 1 as extras.
                Intent intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", "https://h5.youzan.com/v2/showcase/homepage?alias=example_shop");
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        appRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AppRecommendActivity.class);
                startActivity(intent);
            }
        });
        // 福利中心：热点 + 入口显隐
        filter = new IntentFilter();
        // Registered on the activity here and unregistered in onDestroyView, so the receiver lives
        // only while this view exists.
        filter.addAction(AppUtils.HOT_ACTION);
        receiver = new HotReceiver();
        getActivity().registerReceiver(receiver, filter);
        // The welfare entry's visibility is decided once here, so later config changes show only
        // after the view is rebuilt.
        if (isWxConfigured()) {
            funRel.setVisibility(View.VISIBLE);
        } else {
            funRel.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the activity captured as context here is
        // used by every later method.
        rootView = inflater.inflate(R.layout.ac_me, null);
        context = getActivity();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checking for null and then resetting the field keeps a second call from unregistering
        // twice.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hot state is reloaded before the badges refresh, so they reflect flags changed on other
        // screens.
        AppUtils.loadHotState(context);
        // 刷新热点显示
        refreshHotMarks();
        if (AppUtils.getInt(context, "isLogin") == 0) {
            nameText.setText("登录/注册");
            coreText.setText("注册账户赚取积分");
            headerImage.setImageResource(R.drawable.ic_default_head);
            signButton.setVisibility(View.GONE);
        } else {
            UserEntity entity = AppUtils.getUser(context);
            if (entity != null) {
                if (entity.getBaby_nikename() != null && entity.getBaby_nikename().length() > 0) {
                    nameText.setText(entity.getBaby_nikename());
                } else {
                    nameText.setText(context.getResources().getString(R.string.nice_name_text));
                }
                // A missing or empty point value is shown as 0.
                if (entity.getPoint() != null && entity.getPoint().length() > 0) {
                    coreText.setText("积分：" + entity.getPoint());
                } else {
                    coreText.setText("积分：0");
                }
                if (entity.getAvater() != null && entity.getAvater().length() > 0) {
                    // Appending head_time changes the URL Picasso loads, so a new avatar at the
                    // same address is fetched rather than reused from cache. The default head
                    // covers both loading and failure.
                    Picasso.with(context).load(entity.getAvater() + "?t=" + AppUtils.getString(context, "head_time"))
                            .transform(roundTransform).placeholder(R.drawable.ic_default_head)
                            .error(R.drawable.ic_default_head)
                            .into(headerImage);
                }
                signButton.setVisibility(View.VISIBLE);
                // signedToday is recomputed here. Any cached record dated today or later sets it.
                signedToday = false;
                int week = AppUtils.getInt(context, "week");
                // The cache is checked only when a stored week above zero exists, which a
                // successful points query writes.
                if (week > 0) {
                    List<Points> pointsList = AppUtils.getSavedPoints(context);
                    if (pointsList != null && pointsList.size() > 0) {
                        for (Points p : pointsList) {
                            if (Integer.valueOf(p.getUpdate_time()) >= Integer.valueOf(AppUtils.getTodayDate())) {
                                signedToday = true;
                            }
                        }
                    }
                }
                if (signedToday) {
                    signButton.setText("已签到");
                } else {
                    signButton.setText("签到");
                }
            } else {
                AppUtils.putInt(context, 0, "isLogin");
                nameText.setText("登录/注册");
                coreText.setText("注册账户赚取积分");
                headerImage.setImageResource(R.drawable.ic_default_head);
                signButton.setVisibility(View.GONE);
            }
        }
    }

    // 接收热点更新广播，刷新红点
    private class HotReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Refreshes the badges from the stored flags on each HOT_ACTION broadcast, such as
            // those the download and welfare entries send.
            refreshHotMarks();
        }
    }
}
