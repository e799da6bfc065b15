/*
 * Runs the task center screen: it shows the user's points, a seven-step daily sign-in strip and
 * buttons for profile tasks, and it acts as the view half of a presenter pair. onCreate binds the
 * views and then calls initData, which builds TaskCenterPresenterImpl and asks it to load tasks.
 * Replies come back through onTasksLoaded, onSignSuccess and onRewardResult. Most of what the
 * screen shows is re-read from SongDao.getUser in refreshUi, refreshScore and refreshAvatar rather
 * than kept here, and each of these finishes the activity when no stored user exists. A per-user,
 * per-day ConfigManager key records that today's sign-in is done.
 */
package com.drabedex.module.me.taskCenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.MeFragment;
import com.drabedex.module.me.R;
import com.drabedex.module.me.model.TaskItem;
import com.drabedex.module.me.adv.RemoveAdvActivity;
import com.drabedex.module.me.userCenter.UserInfoActivity;
import com.drabedex.module.me.userCenter.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class TaskCenterActivity extends BaseActivity implements TaskCenterContract.TaskCenterView {
    ImageView backButton;
    ImageView avatarView;
    ArcRectangleView arcView;

    LinearLayout removeAdvLayout;
    LinearLayout signLayout;
    TextView scoreText;
    ImageView bone1;
    ImageView bone2;
    ImageView bone3;
    ImageView bone4;
    ImageView bone5;
    ImageView bone6;
    ImageView bone7;


    TextView mobileButton;
    TextView nicknameButton;
    TextView birthdayButton;
    TextView sexButton;
    TextView uploadButton;
    TextView daySignButton;
    TextView playButton;
    TextView shareButton;


    /**
     * Count of sign-in days parsed from the user's sign_days field in refreshUi. It picks how many
     * of the seven bone images are lit.
     */
    int signDays = 1;
    /**
     * Set from the ConfigManager day key in initData, or after a sign-in reply. While true, both
     * sign-in clicks only show the "already signed" toast and send no request.
     */
    boolean signedToday = false;
    List<ImageView> boneViews = new ArrayList<>();
    /**
     * Last parsed point total. It keeps its old value when the stored point string is null or
     * empty.
     */
    int points = 0;
    /**
     * Assigned by the presenter's constructor through setPresenter, not in this class, so it stays
     * null until initData has built TaskCenterPresenterImpl.
     */
    TaskCenterContract.TaskCenterPresenter presenter;
    Context context;
    UserEntity user;
    /**
     * Created empty in initData and later refilled in place by onTasksLoaded, so updateTaskStatus
     * always iterates this same list.
     */
    List<TaskItem> tasks;
    private boolean pendingSignPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        context = this;
        ARouter.getInstance().inject(this);
        // initViews must run before initData, because initData writes to daySignButton.
        // setListeners comes last, once the presenter exists for the click handlers.
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.iv_back);
        avatarView = findViewById(R.id.iv_user_logo);
        arcView = findViewById(R.id.arcRectangleView);
        removeAdvLayout = findViewById(R.id.ll_score_remove_adv);
        signLayout = findViewById(R.id.ll_head);
        scoreText = findViewById(R.id.tv_current_score);
        bone1 = findViewById(R.id.iv_bone_1);
        bone2 = findViewById(R.id.iv_bone_2);
        bone3 = findViewById(R.id.iv_bone_3);
        bone3 = findViewById(R.id.iv_bone_3);
        bone4 = findViewById(R.id.iv_bone_4);
        bone5 = findViewById(R.id.iv_bone_5);
        bone6 = findViewById(R.id.iv_bone_6);
        bone7 = findViewById(R.id.iv_bone_7);


        mobileButton = findViewById(R.id.tv_btn_mobile);
        nicknameButton = findViewById(R.id.tv_btn_nicename);
        birthdayButton = findViewById(R.id.tv_btn_birthday);
        sexButton = findViewById(R.id.tv_btn_sex);
        uploadButton = findViewById(R.id.tv_btn_upload);
        daySignButton = findViewById(R.id.tv_btn_day_sign);
        playButton = findViewById(R.id.tv_btn_play);
        shareButton = findViewById(R.id.tv_btn_share);
    }

    /**
     * When logged in, reloads the stored user and shows its avatar URL. When logged out, shows the
     * sign-in placeholder. A missing stored user ends the screen.
     */
    public void refreshAvatar() {
        if (MeFragment.isLogin) {
            user = SongDao.getUser();
            if (user == null) {
                ToastUtils.showShort("重新登录...");
                this.finish();
                return;
            }
            if (user.getAvater() != null && user.getAvater().length() > 0) {
                // Skips the image load while the activity is finishing, so no load targets a
                // closing screen.
                if (!isFinishing()) {
                    // The AVATER_UPDATE config value is added as a "t" query parameter, so when
                    // that value changes the loader gets a different URL for the same avatar.
                    String s = ConfigManager.getInstance().get("AVATER_UPDATE");
                    ImageLoader.loadImage(this, user.getAvater() + "?t=" + s, avatarView, R.drawable.ic_sign_in);
                }
            }
        } else {
            avatarView.setImageResource(R.drawable.ic_sign_in);
        }
    }

    @Override
    protected void initData() {
        Log.e("sssss", "setViews: ");
        arcView = new ArcRectangleView(this);
        arcView.invalidate();

        // This null check returns before the presenter is created, so on this path the presenter
        // field stays null and the screen finishes.
        user = SongDao.getUser();
        if (user == null) {
            ToastUtils.showShort("重新登录...");
            this.finish();
            return;
        }
        tasks = new ArrayList<>();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_top_bottom);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);

        // the presenter registers itself through setPresenter
        new TaskCenterPresenterImpl(context, this).setShowProgress(true);
        presenter.loadTasks(user);

        // The key joins "task_sign_", the uid, "_" and today's date, so the flag only covers the
        // current day for the current user. A null value means no sign-in has been recorded today,
        // and the button is offered as "去完成".
        if (ConfigManager.getInstance().get("task_sign_" + user.getUid() + "_" + DateUtils.getToday()) == null) {
            daySignButton.setText("去完成");
            daySignButton.setBackgroundResource(R.drawable.btn_tofinish_click);
        } else {
            signedToday = true;
            daySignButton.setText("已完成");
            daySignButton.setBackgroundResource(R.drawable.bg_top_bar_edittext);
        }
    }

    @Override
    protected void setListeners() {
        removeAdvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MeFragment.isLogin) {
                    Intent intent = new Intent(AppUtils.getContext(), RemoveAdvActivity.class);
                    startActivity(intent);
                }else{
                    ToastUtils.showShort("请先登录...");
                    Intent i = new Intent(AppUtils.getContext(), LoginActivity.class);
                    i.putExtra("loginType", 1);
                    startActivity(i);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clicking the header strip signs in the same way as daySignButton, but it also refreshes
        // the score at once.
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!signedToday) {
                    presenter.signIn(user);
                    // This runs as soon as signIn returns, from the stored user as it is then.
                    // onSignSuccess refreshes the score again when the reply arrives.
                    refreshScore();
                } else {
                    ToastUtils.showShort("您今天已经签到过...");
                }

            }
        });
        mobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        nicknameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, UserInfoActivity.class);
                startActivity(intent);
            }
        });
        birthdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, UserInfoActivity.class);
                startActivity(intent);
            }
        });
        sexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, UserInfoActivity.class);
                startActivity(intent);
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, UserInfoActivity.class);
                startActivity(intent);
            }
        });
        daySignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!signedToday) {
                    presenter.signIn(user);
                } else {
                    ToastUtils.showShort("您今天已经签到过...");
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button opens the same route with the same type extra as the play
                // button.
                ARouter.getInstance().build("/video/play").withInt("type", 0).navigation();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/video/play").withInt("type", 0).navigation();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so edits made in UserInfoActivity or a login in LoginActivity show
        // up when the user comes back.
        refreshUi();
    }

    /**
     * Marks the profile task buttons as completed from server task ids: "4" is mobile, "5"
     * nickname, "6" birthday, "7" sex and "8" upload. Other ids are ignored. Buttons are only
     * switched to "已完成" here and never back.
     */
    void updateTaskStatus() {
        for (TaskItem task : tasks) {
            String id = task.getId();
            // Any isDone value other than "0" counts as done, so a null value also counts as done.
            boolean done = !"0".equals(task.isDone());
            if ("4".equals(id)) {
                if (done) {
                    mobileButton.setText("已完成");
                    mobileButton.setBackgroundResource(R.drawable.bg_top_bar_edittext);
                }
            } else if ("5".equals(id)) {
                if (done) {
                    nicknameButton.setText("已完成");
                    nicknameButton.setBackgroundResource(R.drawable.bg_top_bar_edittext);
                }
            } else if ("6".equals(id)) {
                if (done) {
                    birthdayButton.setText("已完成");
                    birthdayButton.setBackgroundResource(R.drawable.bg_top_bar_edittext);
                }
            } else if ("7".equals(id)) {
                if (done) {
                    sexButton.setText("已完成");
                    sexButton.setBackgroundResource(R.drawable.bg_top_bar_edittext);
                }
            } else if ("8".equals(id)) {
                if (done) {
                    uploadButton.setText("已完成");
                    uploadButton.setBackgroundResource(R.drawable.bg_top_bar_edittext);
                }
            }
        }
    }

    /**
     * Rebuilds the avatar, the score, the five profile buttons and the sign-in strip from the
     * stored user. Each profile button shows "未完成" when its user field is blank and "已完成"
     * otherwise.
     */
    void refreshUi() {
        refreshAvatar();
        refreshScore();
        // refreshAvatar and refreshScore can already have called finish, but finish does not
        // return from this method, so the user is read and checked again here.
        user = SongDao.getUser();

        if (user == null) {
            ToastUtils.showShort("重新登录...");
            this.finish();
            return;
        }
        if (CodecUtils.isBlank(user.getMobile())) {
            mobileButton.setText("未完成");
            mobileButton.setBackgroundResource(R.drawable.btn_login_click);
        } else {
            mobileButton.setText("已完成");
            mobileButton.setBackgroundResource(R.drawable.bg_top_bar_edittext);
        }
        if (CodecUtils.isBlank(user.getBaby_nikename())) {
            nicknameButton.setText("未完成");
            nicknameButton.setBackgroundResource(R.drawable.btn_login_click);
        } else {
            nicknameButton.setText("已完成");
            nicknameButton.setBackgroundResource(R.drawable.bg_top_bar_edittext);
        }

        if (CodecUtils.isBlank(user.getBaby_birth())) {
            birthdayButton.setText("未完成");
            birthdayButton.setBackgroundResource(R.drawable.btn_login_click);
        } else {
            birthdayButton.setText("已完成");
            birthdayButton.setBackgroundResource(R.drawable.bg_top_bar_edittext);
        }

        if (CodecUtils.isBlank(user.getBaby_sex())) {
            sexButton.setText("未完成");
            sexButton.setBackgroundResource(R.drawable.btn_login_click);
        } else {
            sexButton.setText("已完成");
            sexButton.setBackgroundResource(R.drawable.bg_top_bar_edittext);
        }
        if (CodecUtils.isBlank(user.getAvater())) {
            uploadButton.setText("未完成");
            uploadButton.setBackgroundResource(R.drawable.btn_login_click);
        } else {
            uploadButton.setText("已完成");
            uploadButton.setBackgroundResource(R.drawable.bg_top_bar_edittext);
        }
        // When sign_days is blank the strip is left as it is, neither reset nor lit.
        if (!CodecUtils.isBlank(user.getSign_days())) {
            signDays = CodecUtils.parseIntSafe(user.getSign_days());
            Log.e("====sign_days=", "=====" + signDays);
            // Every bone is reset before lighting, so a smaller count than last time shows
            // correctly. For example, "3" lights bones 1 to 3 and leaves 4 to 7 at their default
            // images. Values outside 0 to 6 leave all seven at their defaults.
            resetBoneImages();
            // 0 means the full seven-day cycle is done
            if (signDays == 1) {
                bone1.setImageResource(R.drawable.bg_sign_in_ok_1);
            } else if (signDays == 2) {
                bone1.setImageResource(R.drawable.bg_sign_in_ok_1);
                bone2.setImageResource(R.drawable.bg_sign_in_ok_2);
            } else if (signDays == 3) {
                bone1.setImageResource(R.drawable.bg_sign_in_ok_1);
                bone2.setImageResource(R.drawable.bg_sign_in_ok_2);
                bone3.setImageResource(R.drawable.bg_sign_in_ok_3);
            } else if (signDays == 4) {
                bone1.setImageResource(R.drawable.bg_sign_in_ok_1);
                bone2.setImageResource(R.drawable.bg_sign_in_ok_2);
                bone3.setImageResource(R.drawable.bg_sign_in_ok_3);
                bone4.setImageResource(R.drawable.bg_sign_in_ok_4);
            } else if (signDays == 5) {
                bone1.setImageResource(R.drawable.bg_sign_in_ok_1);
                bone2.setImageResource(R.drawable.bg_sign_in_ok_2);
                bone3.setImageResource(R.drawable.bg_sign_in_ok_3);
                bone4.setImageResource(R.drawable.bg_sign_in_ok_4);
                bone5.setImageResource(R.drawable.bg_sign_in_ok_5);
            } else if (signDays == 6) {
                bone1.setImageResource(R.drawable.bg_sign_in_ok_1);
                bone2.setImageResource(R.drawable.bg_sign_in_ok_2);
                bone3.setImageResource(R.drawable.bg_sign_in_ok_3);
                bone4.setImageResource(R.drawable.bg_sign_in_ok_4);
                bone5.setImageResource(R.drawable.bg_sign_in_ok_5);
                bone6.setImageResource(R.drawable.bg_sign_in_ok_6);
            } else if (signDays == 0) {
                bone1.setImageResource(R.drawable.bg_sign_in_ok_1);
                bone2.setImageResource(R.drawable.bg_sign_in_ok_2);
                bone3.setImageResource(R.drawable.bg_sign_in_ok_3);
                bone4.setImageResource(R.drawable.bg_sign_in_ok_4);
                bone5.setImageResource(R.drawable.bg_sign_in_ok_5);
                bone6.setImageResource(R.drawable.bg_sign_in_ok_6);
                bone7.setImageResource(R.drawable.bg_sign_in_ok_7);
            }
        }


    }

    /**
     * Sets all seven bone views to their default images, which are swapped for the matching "ok"
     * image when that day is signed.
     */
    private void resetBoneImages() {
        bone1.setImageResource(R.drawable.bg_sign_in_1);
        bone2.setImageResource(R.drawable.bg_sign_in_2);
        bone3.setImageResource(R.drawable.bg_sign_in_3);
        bone4.setImageResource(R.drawable.bg_sign_in_4);
        bone5.setImageResource(R.drawable.bg_sign_in_5);
        bone6.setImageResource(R.drawable.bg_sign_in_6);
        bone7.setImageResource(R.drawable.bg_sign_in_7);
    }


    @Override
    public void setPresenter(TaskCenterContract.TaskCenterPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Runs on a sign-in reply. A non-null user marks today signed, stores the day key, switches
     * the button and redraws everything. Code "1" shows the server message whatever the user value
     * is.
     */
    @Override
    public void onSignSuccess(UserEntity user, String code, String msg) {
        if (user != null) {
            // updateAll is called on the returned user before refreshScore and refreshUi re-read
            // the user through SongDao.getUser.
            user.updateAll();
            refreshScore();
            signedToday = true;
            ConfigManager.getInstance().put("task_sign_" + user.getUid() + "_" + DateUtils.getToday(), "1");
            daySignButton.setText("已完成");
            daySignButton.setBackgroundResource(R.drawable.bg_top_bar_edittext);
            refreshUi();
            // A cycle-completing sign-in is a reply with code "0" and sign_days parsing to 0. That
            // case sends a reward request, whose reply reaches onRewardResult and opens the points
            // dialog.
            if ("0".equals(code) && !CodecUtils.isBlank(user.getSign_days()) && CodecUtils.parseIntSafe(user.getSign_days()) == 0) {
                pendingSignPrompt = true;
                // These two strings go straight through to the presenter's requestReward and are
                // forwarded to addPoint in this order.
                presenter.requestReward(user, "继续签到7天", "1000");
            }
        }
        if ("1".equals(code)) {
            ToastUtils.showShort(msg);
        }
    }

    /**
     * The dialog only opens when the reply carries a user. The screen is redrawn either way.
     */
    @Override
    public void onRewardResult(UserEntity user, String code, String msg) {
        if (user != null) {
            user.updateAll();
            showSignDialog();
        }
        refreshUi();
    }

    /**
     * The window content is set after show() because the dialog's window is used here to host the
     * custom layout. Both the OK button and the close image just dismiss the dialog.
     */
    void showSignDialog() {
        final AlertDialog alertDlg = new AlertDialog.Builder(this, R.style.dialogTheme).create();
        alertDlg.show();
        Window window = alertDlg.getWindow();
        window.setContentView(R.layout.dialog_task_sign_point);
        window.setGravity(Gravity.CENTER);

        ImageButton okBtn = window.findViewById(R.id.ok_btn);
        ImageView closeButton = window.findViewById(R.id.item_del_img);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDlg.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDlg.dismiss();
            }
        });
    }


    @Override
    public void onTasksLoaded(List<TaskItem> tasks) {
        if (tasks != null && tasks.size() > 0) {
            this.tasks.clear();
            this.tasks.addAll(tasks);
            updateTaskStatus();
        }
        refreshUi();
    }

    /**
     * Reloads the stored user and shows "当前积分：" followed by its point total. For example, a point
     * value of "120" shows 当前积分：120. Integer.parseInt throws on a non-numeric point string.
     */
    void refreshScore() {
        user = SongDao.getUser();
        if (user == null) {
            ToastUtils.showShort("重新登录...");
            this.finish();
            return;
        }
        if (user.getPoint() != null && user.getPoint().length() > 0) {
            points = Integer.parseInt(user.getPoint());
        }
        scoreText.setText("当前积分：" + points);
    }

    @Override
    public void onRequestError() {

    }

    @Override
    public void onRequestComplete() {

    }
}
