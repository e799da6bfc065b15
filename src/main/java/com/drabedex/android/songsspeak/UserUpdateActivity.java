/*
 * Lets the user edit a profile (avatar, nickname, birthday, sex) and asks for points the first
 * time each field is filled. Each time the screen resumes, refreshUserInfo copies the stored
 * UserEntity into the rows and records a per-field flag in AppUtils preferences: 0 for empty, 1
 * for filled. When an upload returns, onTaskResult reads those flags to decide whether to call
 * fetchUserPoint. Sex and birthday go through UserInfoUploadTask (code 11). The avatar goes from
 * gallery or camera, to crop, to a saved bitmap, then through HeadUploadTask (code 10), and points
 * go through SignTask (code 15). All three report back to onTaskResult, where resultCode 1 means
 * success and 7 means no network.
 */
package com.drabedex.android.songsspeak;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.UserEntity;
import com.drabedex.android.songsspeak.proguard.HeadUploadTask;
import com.drabedex.android.songsspeak.proguard.SignTask;
import com.drabedex.android.songsspeak.proguard.TaskCallback;
import com.drabedex.android.songsspeak.proguard.UserInfoUploadTask;
import com.drabedex.android.songsspeak.response.UpdateUserPointResponse;
import com.drabedex.android.songsspeak.view.RoundedTransformBuilder;
import com.drabedex.module.common.base.AppManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * The activity is its own click listener for every row and the TaskCallback for all three task
 * kinds, so handlers tell events apart by view id and by request code.
 */
public class UserUpdateActivity extends BaseActivity implements View.OnClickListener, TaskCallback {

    ImageView backImg;
    TextView titleText;
    TextView rightText;

    RelativeLayout headRow;
    RelativeLayout nameRow;
    RelativeLayout birthdayRow;
    RelativeLayout sexRow;

    TextView nicknameEdit;
    ImageView headerImg;
    TextView sexText;
    TextView birthdayText;
    Button ruleButton;

    /**
     * Only the most recently started task of each kind is kept, so onTaskResult and
     * refreshUserInfo read getResponse from that latest instance.
     */
    HeadUploadTask headUploadTask;
    UserInfoUploadTask userInfoTask;
    SignTask pointTask;

    /**
     * These request codes let onActivityResult tell gallery, camera and crop results apart, so
     * they must stay distinct.
     */
    int pickRequest = 0;
    int cameraRequest = 1;
    int cropRequest = 2;

    /**
     * uploadUserInfo sends these in this order. sex becomes "0" or "1" from the sex dialog,
     * birthday becomes year-month-day text from the date dialog, and any field still empty is sent
     * as an empty string.
     */
    String nickname = "";
    String birthday = "";
    String sex = "";
    String reserved = "";

    /**
     * Assigned in loadData and handed to HeadUploadTask by uploadHead.
     */
    File tempFile;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_user_update);
        // Set before the init calls, because loadData and refreshUserInfo pass it to AppUtils.
        context = this;
        // initViews must run first, since loadData and bindListeners dereference the view fields
        // it fills.
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        backImg = (ImageView) findViewById(R.id.back_img);
        rightText = (TextView) findViewById(R.id.right_tv);

        headRow = (RelativeLayout) findViewById(R.id.rel_user_head);
        nameRow = (RelativeLayout) findViewById(R.id.rel_user_name);
        birthdayRow = (RelativeLayout) findViewById(R.id.rel_user_birthday);
        sexRow = (RelativeLayout) findViewById(R.id.rel_user_sex);

        nicknameEdit = (TextView) findViewById(R.id.user_name_et);
        ruleButton = (Button) findViewById(R.id.rule_btn);

        headerImg = (ImageView) findViewById(R.id.user_header_img);
        birthdayText = (TextView) findViewById(R.id.user_birthday_tv);
        sexText = (TextView) findViewById(R.id.user_sex_tv);
        headerTip = (TextView) findViewById(R.id.user_header_tv);
        nameTip = (TextView) findViewById(R.id.user_name_tv);
        birthdayTip = (TextView) findViewById(R.id.user_birthday_code_tv);
        sexTip = (TextView) findViewById(R.id.user_sex_code_tv);
    }


    /**
     * All four tips start hidden in loadData, and refreshUserInfo hides each again once its field
     * has a value.
     */
    TextView sexTip;
    TextView birthdayTip;
    TextView nameTip;
    TextView headerTip;
    // 1:返回时打开WelcomeActivity
    int type = 0;

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        // With no extra, type is 0 and back just finishes; a value of 1 reroutes back presses to
        // WelcomeActivity.
        type = intent.getIntExtra("type", 0);

        sexTip.setVisibility(View.GONE);
        birthdayTip.setVisibility(View.GONE);
        nameTip.setVisibility(View.GONE);
        headerTip.setVisibility(View.GONE);

        // 关闭登录和注册页面
        for (Activity atv : AppManager.getInstance().getActivities()) {
            String title = atv.getTitle().toString();
            if (title.equals("LoginActivity") || title.equals("MobileActivity") || title.equals("RegisterActivity")) {
                atv.finish();
            }
        }
        backImg.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("编辑个人信息");
        rightText.setVisibility(View.GONE);

        if (AppUtils.getInt(context, "isLogin") == 0) {
            showRegisterOkDialog();
        }
        // sd卡存放头像的临时文件
        tempFile = new File(Environment.getExternalStorageDirectory(), "temp.png");

        // isReg is reset to 0 right after the dialog shows, so it appears only once per
        // registration.
        if (AppUtils.getInt(context, "isReg") == 1) {
            showRegisterOkDialog();
            AppUtils.putInt(context, 0, "isReg");
        }
    }

    @Override
    protected void bindListeners() {
        backImg.setOnClickListener(this);

        nameRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        sexRow.setOnClickListener(this);

        ruleButton.setOnClickListener(this);

        headRow.setOnClickListener(this);
    }

    /**
     * Syncs the rows with the stored user and rewrites the four *_data flags on each call. A later
     * upload result is compared against these flags, so this must run before any upload's result
     * is handled. Sex "0" shows 男 and any other non-empty value shows 女. An empty birthday shows
     * today's date but keeps its flag at 0.
     */
    void refreshUserInfo() {
        UserEntity user = AppUtils.getUser(context);
        if (user != null) {
            if (user.getBaby_sex() != null && user.getBaby_sex().length() > 0) {
                String sx = "女";
                if (user.getBaby_sex().equals("0")) {
                    sx = "男";
                }
                sexText.setText(sx);

                AppUtils.putInt(context, 1, "baby_sex_data");
                sexTip.setVisibility(View.GONE);
            } else {
                AppUtils.putInt(context, 0, "baby_sex_data");
            }
            if (user.getBaby_birth() != null && user.getBaby_birth().length() > 0) {
                birthdayText.setText(user.getBaby_birth());

                AppUtils.putInt(context, 1, "baby_birth_data");
                birthdayTip.setVisibility(View.GONE);
            } else {
                birthdayText.setText(AppUtils.getToday());
                AppUtils.putInt(context, 0, "baby_birth_data");
            }
            if (user.getBaby_nikename() != null && user.getBaby_nikename().length() > 0) {
                nicknameEdit.setText(user.getBaby_nikename());

                AppUtils.putInt(context, 1, "baby_nikename_data");
                nameTip.setVisibility(View.GONE);
            } else {
                AppUtils.putInt(context, 0, "baby_nikename_data");
            }
            if (user.getAvater() != null && user.getAvater().length() > 0) {
                AppUtils.putInt(context, 1, "header_data");

                headerTip.setVisibility(View.GONE);

                // Appending the head_time stamp changes the URL after each avatar upload, so
                // Picasso loads the new image instead of reusing the one it already holds for the
                // old URL.
                String url = user.getAvater() + "?t=" + (AppUtils.getString(context, "head_time"));
                Picasso.with(context).load(url).transform(avatarTransform).placeholder(R.drawable.ic_default_head).error(R.drawable.ic_default_head).into(headerImg);
            } else {
                AppUtils.putInt(context, 0, "header_data");
            }
            // When the last SignTask returned retcode "0" with data, its point value is copied
            // into the user and saved. This is how a points request, via the code 15 branch,
            // updates the stored user.
            if (pointTask != null) {
                UpdateUserPointResponse info = pointTask.getResponse();
                if (info != null && info.getRetcode().equals("0") && info.getData() != null) {
                    String point = info.getData().getPoint();
                    Gson gson = new GsonBuilder().create();
                    user.setPoint(point);
                    try {
                        AppUtils.saveUser(context, gson, user);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            birthdayText.setText(AppUtils.getToday());
        }
    }

    /**
     * Shared by every Picasso load in refreshUserInfo; oval(true) clips the avatar to a circle or
     * ellipse.
     */
    Transformation avatarTransform = new RoundedTransformBuilder().cornerRadius(8.0f).oval(true).build();

    @Override
    public void onTaskResult(int requestCode, int resultCode) {
        // Points result: on success, refreshUserInfo is called so the new point total is saved
        // into the user.
        if (requestCode == 15) {
            if (resultCode == 1) {
                try {
                    refreshUserInfo();
                } catch (Exception e) {
                }
            }
        } else if (requestCode == 10) {
            try {
                if (resultCode == 1) {
                    Toast.makeText(context, "上传头像成功", Toast.LENGTH_SHORT).show();
                    // The millisecond timestamp is stored as text and becomes the cache-busting
                    // "?t=" part of the avatar URL in refreshUserInfo.
                    String time = new Date().getTime() + "";
                    AppUtils.putString(context, time, "head_time");
                    // 上传前的标记：refreshUserInfo 会按新头像把它改成 1
                    int headData = AppUtils.getInt(context, "header_data");

                    refreshUserInfo();
                    //添加积分
                    if (headData == 0) {
                        fetchUserPoint("第一次更新头像", "200");
                    }
                } else if (resultCode == 7) {
                    Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_LONG).show();
                } else {
                    // Falls back to a fixed text when the task has no response or the message is
                    // null or empty.
                    String msg = "";
                    try {
                        msg = headUploadTask.getResponse().getMsg();
                    } catch (Exception e) {
                    }
                    if (msg == null || msg.length() == 0) {
                        msg = "上传失败";
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 11) {
            try {
                if (resultCode == 1) {
                    Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                    UserEntity user = userInfoTask.getResponse().getData().getUser();
                    if (user != null) {
                        // A field counts as changed in this upload only when its field here is
                        // non-empty. Points are asked for only if the flag was 0, for example sex
                        // "1" with baby_sex_data 0 requests 100 points.
                        if (sex.length() > 0) {
                            int sexData = AppUtils.getInt(context, "baby_sex_data");
                            if (sexData == 0) {
                                // The 100, 200 and 300 ms delays start up to three point requests
                                // at different moments. Each call replaces pointTask, so
                                // refreshUserInfo later reads the last one started.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println("===============baby_sex_data=");
                                        fetchUserPoint("第一次更新用户性别", "100");
                                    }
                                }, 100);
                            }
                        }
                        if (birthday.length() > 0) {
                            int birthDayData = AppUtils.getInt(context, "baby_birth_data");
                            if (birthDayData == 0) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println("===============baby_birth_data=");
                                        fetchUserPoint("第一次更新用户生日", "100");
                                    }
                                }, 200);
                            }
                        }
                        if (nickname.length() > 0) {
                            int nikeNameData = AppUtils.getInt(context, "baby_nikename_data");
                            if (nikeNameData == 0) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println("===============baby_nikename_data=");
                                        fetchUserPoint("第一次更新用户昵称", "100");
                                    }
                                }, 300);
                            }
                        }
                        Gson gson = new GsonBuilder().create();
                        // saveUser may throw IOException, which the enclosing catch absorbs after
                        // the success toast has already shown.
                        AppUtils.saveUser(context, gson, user);
                    }
                } else if (resultCode == 7) {
                    Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_LONG).show();
                } else {
                    String msg = "";
                    try {
                        msg = userInfoTask.getResponse().getMsg();
                    } catch (Exception e) {
                    }
                    if (msg == null || msg.length() == 0) {
                        msg = "修改失败";
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    }

    //提示弹窗
    void showRegisterOkDialog() {
        // setContentView is called after show(), because AlertDialog installs its own content when
        // first shown and would replace a layout set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // Touching outside does not close the dialog, so only the close image or the OK button
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_register_ok);
        // 布局与新版注册成功框共用：这里显示旧版的关闭键和按钮，藏起新版的关闭键
        window.findViewById(R.id.iv_btn_close).setVisibility(View.GONE);
        ImageView img = (ImageView) window.findViewById(R.id.item_del_img);
        img.setVisibility(View.VISIBLE);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        Button ok = (Button) window.findViewById(R.id.ok_btn);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Bottom-anchored picker. Each button sets both the visible label and the "0"/"1" code, closes
     * the dialog and uploads at once, with no separate confirm step.
     */
    void showSexDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_sex);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.date_picker_Animation);
        Button boyBtn = (Button) window.findViewById(R.id.sex_0_btn);
        Button girlBtn = (Button) window.findViewById(R.id.sex_1_btn);
        boyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sexText.setText("男");
                sex = "0";
                if (dialog != null) {
                    dialog.dismiss();
                }
                uploadUserInfo();
            }
        });

        girlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexText.setText("女");
                sex = "1";
                if (dialog != null) {
                    dialog.dismiss();
                }
                uploadUserInfo();
            }
        });
    }

    /**
     * Date picker shown at the bottom. The chosen date is accepted only if it is not later than
     * today.
     */
    void showBirthdayDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_date_pick_view);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.date_picker_Animation);
        TextView finishBtn = (TextView) window.findViewById(R.id.date_picker_finish_text);
        final DatePicker datePicker = (DatePicker) window.findViewById(R.id.date_picker);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are zero-based, so month index 0 becomes "01", and day and
                // month are padded to two digits to match AppUtils.getToday's format for
                // dateToMillis.
                String today = String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                StringBuffer date = new StringBuffer().append(today);
                long currentT = AppUtils.dateToMillis(AppUtils.getToday());
                long birthdayT = AppUtils.dateToMillis(today);
                // Picking today is allowed because only a strictly later time is rejected. A
                // rejected pick keeps the dialog open.
                if (birthdayT > currentT) {
                    Toast.makeText(context, "选择时间不能大于当前时间", Toast.LENGTH_SHORT).show();
                } else {
                    birthdayText.setText(date.toString());
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The birthday field is read back from the label, so it holds the same text
                    // just displayed.
                    birthday = birthdayText.getText().toString();
                    uploadUserInfo();
                }
            }
        });
    }

    /**
     * Offers gallery or camera. Both paths end in cropImage through onActivityResult, and the
     * camera writes its photo to the fixed file from getTempImageUri rather than returning it in
     * the result intent.
     */
    void showHeadDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_head);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.date_picker_Animation);
        Button photoBtn = (Button) window.findViewById(R.id.head_0_btn);
        Button cameraBtn = (Button) window.findViewById(R.id.head_1_btn);
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");// 相片类型
                startActivityForResult(intent, pickRequest);// 通过返回结果得到图片
            }
        });
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (isSdCardMounted()) {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempImageUri());
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        startActivityForResult(intent, cameraRequest);
                    } else {
                        Context context = v.getContext();
                        Toast.makeText(context, "请插入sd卡", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Always sends all four fields, including any that are still empty, under request code 11 with
     * a progress dialog.
     */
    void uploadUserInfo() {
        userInfoTask = new UserInfoUploadTask(this, context, 11);
        userInfoTask.setShowDialog(true);
        userInfoTask.execute(nickname, birthday, sex, reserved);
    }

    /**
     * Uploads tempFile under request code 10 with a progress dialog.
     */
    void uploadHead() {
        headUploadTask = new HeadUploadTask(this, context, 10);
        headUploadTask.setShowDialog(true);
        headUploadTask.execute(tempFile);
    }

    /**
     * content labels the reason and point is the amount as text. It runs without a dialog under
     * code 15 and replaces any earlier pointTask.
     */
    void fetchUserPoint(String content, String point) {
        pointTask = new SignTask(this, context, 15);
        pointTask.setShowDialog(false);
        pointTask.execute(content, point);
    }

    /**
     * Returns the same external-storage file on every call, so the camera output and the crop
     * input in onActivityResult refer to one path.
     */
    private Uri getTempImageUri() {
        return Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), "header.jpg"));
    }

    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Results other than RESULT_OK, such as a cancelled pick, are ignored. A gallery pick crops
     * the returned content URI, a camera shot crops the fixed file, and a crop result saves and
     * uploads the returned bitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == RESULT_OK) {
            if (requestCode == pickRequest) {// 如果是直接从相册获取
                // 裁剪图片
                cropImage(intent.getData());
            } else if (requestCode == cameraRequest) {// 如果是使用相机获取
                if (isSdCardMounted()) {
                    cropImage(getTempImageUri());
                } else {
                    Toast.makeText(context, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == cropRequest) {// 裁剪后的图片
                if (intent != null) {
                    saveCroppedHead(intent);
                }
            }
        }
    }

    /**
     * Requests a 1:1 crop scaled to 300 × 300 with the bitmap returned inside the result intent
     * (return-data), which saveCroppedHead reads from the "data" extra.
     */
    public void cropImage(Uri uri) {
        // 裁剪图片的意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, cropRequest);
    }

    /**
     * Shows the cropped bitmap at once, before the upload finishes, then saves it as temp.png and
     * starts uploadHead. With no extras, nothing is shown or uploaded.
     */
    private void saveCroppedHead(Intent data) {

        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            headerImg.setImageDrawable(drawable);

            AppUtils.saveBitmap(photo, "temp.png", context);
            uploadHead();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_img) {
            // type 1 opens WelcomeActivity before finishing; otherwise back simply finishes.
            if (type == 1) {
                startActivity(new Intent(context, WelcomeActivity.class));
                finish();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.rel_user_name) {
            // Nickname editing happens in its own screen, and onResume refreshes this one when the
            // user returns.
            startActivity(new Intent(context, UserUpdateNiceNameActivity.class));
        } else if (v.getId() == R.id.rel_user_head) {
            showHeadDialog();
        } else if (v.getId() == R.id.rel_user_birthday) {
            showBirthdayDialog();
        } else if (v.getId() == R.id.rel_user_sex) {
            showSexDialog();
        } else if (v.getId() == R.id.rule_btn) {
            startActivity(new Intent(context, RuleActivity.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (type == 1) {
                startActivity(new Intent(context, WelcomeActivity.class));
                finish();
            } else {
                finish();
            }
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen becomes visible, so changes saved in the nickname screen or
        // by a finished upload show up here.
        refreshUserInfo();
    }
}
