/*
 * Lets a user register with a phone number, an SMS code and a password, then awards
 * first-registration points before moving on to the profile update screen. onCreate runs
 * initViews, loadData and bindListeners in that order, because loadData and the click handler use
 * the views and the input manager that the earlier steps set up. Clicks start SendCodeTask (id 6)
 * or RegisterTask (id 7), each reports back through onTaskResult, and a successful registration
 * chains into SignTask (id 15). A 30-second countdown on the code button runs through
 * timerHandler; onPause and onDestroy stop it and onResume picks it up again.
 */
package com.drabedex.android.songsspeak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.UserEntity;
import com.drabedex.android.songsspeak.proguard.RegisterTask;
import com.drabedex.android.songsspeak.proguard.SendCodeTask;
import com.drabedex.android.songsspeak.proguard.SignTask;
import com.drabedex.android.songsspeak.proguard.TaskCallback;
import com.drabedex.android.songsspeak.response.UpdateUserPointResponse;

import java.io.IOException;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, TaskCallback {

    Context context;
    ImageView backImg;
    TextView titleTv;
    Button codeBtn, okBtn;
    EditText phoneEt, codeEt, passwordEt;
    InputMethodManager imm;
    /**
     * All three are read again from the input fields, trimmed, at the start of every click, so
     * each task gets the latest text.
     */
    String phone = "", code = "", password = "";
    SendCodeTask sendCodeTask;
    RegisterTask registerTask;
    SignTask signTask;

    /**
     * delayMillis is the tick length in milliseconds and countdown is the number of ticks left
     * before the code button is enabled again; type comes from the starting intent and is passed
     * on unchanged to the next screen.
     */
    int delayMillis = 1000, countdown = 30, type = 0;    //倒计时秒数

    /**执行定时任务*/
    Runnable countdownRunnable = new Runnable() {
        public void run() {
            // Each tick re-posts itself first, and when the count reaches 0 the removeCallbacks
            // below cancels that pending post. Starting from 30 the button reads 29, 28 … 1 and
            // then shows its normal text again after about 30 seconds.
            timerHandler.postDelayed(this, delayMillis);
            countdown--;
            codeBtn.setText("重新发送(" + countdown + ")");
            if (countdown == 0) {
                timerHandler.removeCallbacks(countdownRunnable);
                codeBtn.setEnabled(true);
                codeBtn.setBackgroundResource(R.drawable.button_item_selector);
                codeBtn.setText("获取验证码");
            }
        }
    };

    /**该handler，用于处理计时时间更新的任务*/
    Handler timerHandler = new Handler() {
        // handleMessage does nothing; the handler only posts and cancels countdownRunnable on the
        // main thread, where the activity's fields are created.
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void initViews() {
        titleTv = (TextView) findViewById(R.id.tv_title);
        backImg = (ImageView) findViewById(R.id.back_img);
        codeBtn = (Button) findViewById(R.id.code_btn);
        okBtn = (Button) findViewById(R.id.ok_btn);
        phoneEt = (EditText) findViewById(R.id.phone_number_et);
        codeEt = (EditText) findViewById(R.id.code_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
    }

    @Override
    public void onTaskResult(int taskId, int result) {
        // Task ids match those given when each task is built: 6 in sendCode, 15 in addPoints and 7
        // in register. A result of 1 is handled as success and 7 as no network.
        if (taskId == 6) {            //发送验证码
            if (result == 1) {
                // Only a successful send calls back into the task; the countdown was already
                // started in onClick whatever the outcome.
                sendCodeTask.onSuccess();
            } else if (result == 7) {     //无网络
                Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
            }
        } else if (taskId == 15) {            //添加积分
            if (result == 1) {
                UpdateUserPointResponse resp = signTask.getResult();
                // The stored user's points are replaced only when the response has retcode "0" and
                // data; otherwise the saved user stays as it was, and the flow below still goes
                // on.
                if (resp != null && resp.getRetcode().equals("0") && resp.getData() != null) {
                    String points = resp.getData().getPoint();
                    Gson gson = new GsonBuilder().create();
                    UserEntity user = AppUtils.getUserEntity(context);
                    if (user != null) {
                        user.setPoint(points);
                        try {
                            AppUtils.saveUserEntity(context, gson, user);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // After 200 ms the user is marked logged in and registered, and the profile update
                // screen opens with the same type; finishing keeps back from returning to this
                // form.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AppUtils.putInt(context, 1, "isLogin");      //登录
                        AppUtils.putInt(context, 1, "isReg");     //已注册
                        Intent intent = new Intent(context, UserUpdateActivity.class);
                        intent.putExtra("type", type);
                        startActivity(intent);
                        finish();
                    }
                }, 200);
            } else {
                // When awarding points fails, the user is still marked logged in and sent on, but
                // isReg is not set.
                AppUtils.putInt(context, 1, "isLogin");      //登录
                Intent intent = new Intent(context, UserUpdateActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                finish();
            }
        } else if (taskId == 7) {            //注册
            // Any view in the window supplies the token needed to hide the keyboard.
            imm.hideSoftInputFromWindow(backImg.getWindowToken(), 0);
            if (result == 1) {
                // A successful registration does not leave the screen here; navigation waits until
                // the points call reports back under id 15.
                addPoints("第一次注册送积分", "700");
            } else if (result == 7) {     //无网络
                Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_LONG).show();
            } else {
                // 服务器的说明（如验证码错误），没有时显示默认文字
                String msg = registerTask.getResult() == null ? null : registerTask.getResult().getMsg();
                Toast.makeText(context, msg == null || msg.length() == 0 ? "注册失败" : msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 添加积分
     */
    void addPoints(String pointType,String pointValue) {
        // A new task is built for each call, and the field keeps the latest one so onTaskResult
        // can read its response.
        signTask = new SignTask(this, context, 15);
        signTask.setShowLoading(false);
        signTask.execute(pointType, pointValue);
    }

    @Override
    protected void loadData() {
        // Defaults to 0 when the intent carries no type.
        type = getIntent().getIntExtra("type", 0);
        backImg.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("用户注册");
        codeEt.requestFocus();
        // Prefills the phone field from the caller; the user can still edit it, because onClick
        // reads the field again.
        phone = getIntent().getStringExtra("phoneNums");
        phoneEt.setText(phone);
        // Used by the back button and by onTaskResult to hide the keyboard.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void bindListeners() {
        backImg.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    void sendCode() {
        sendCodeTask = new SendCodeTask(this, context, 6);
        sendCodeTask.setShowLoading(false);
        sendCodeTask.execute(phone);
    }

    void register() {
        registerTask = new RegisterTask(this, context, 7);
        // Unlike the code and points requests, registration shows a loading indicator.
        registerTask.setShowLoading(true);
        registerTask.execute(phone, code, password);
    }

    @Override
    public void onClick(View v) {
        phone = phoneEt.getText().toString().trim();
        code = codeEt.getText().toString().trim();
        password = passwordEt.getText().toString().trim();
        if (v.getId() == R.id.back_img) {          //返回按钮
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Finishing waits 200 ms after the request to hide the keyboard.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 200);
        } else if (v.getId() == R.id.code_btn) {            //获取验证码
            // The countdown starts only for a valid phone, and it starts as soon as the send is
            // queued, not after the send succeeds.
            if (AppUtils.isValidPhone(context, phone)) {
                sendCode();
                /**启动定时器*/
                countdown = 30;
                // A disabled button blocks repeated sends until the countdown enables it again.
                codeBtn.setEnabled(false);
                codeBtn.setBackgroundResource(R.drawable.button_gray_selector);
                codeBtn.setText("重新发送(" + countdown + ")");
                timerHandler.postDelayed(countdownRunnable, delayMillis);
            }
        } else if (v.getId() == R.id.ok_btn) {            //注册
            // The checks run in order and stop at the first failure, which also focuses that
            // field. For example, the code "123" (3 characters) shows the code error even when the
            // password is also too short.
            if (!AppUtils.isValidPhone(context, phone)) {
                phoneEt.requestFocus();
            } else if (code.length() < 4) {
                Toast.makeText(context, "验证号输入有误!", Toast.LENGTH_SHORT).show();
                codeEt.requestFocus();
            } else if (password.length() < 6) {
                Toast.makeText(context, "密码输入有误!", Toast.LENGTH_SHORT).show();
                passwordEt.requestFocus();
            } else {
                register();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_register);
        context = this;
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending tick so it cannot touch the button after the activity is gone.
        timerHandler.removeCallbacks(countdownRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also stops the countdown; onResume restarts it if it was still running.
        timerHandler.removeCallbacks(countdownRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A disabled button with a count above 0 means onPause interrupted a countdown. The
        // countdown restarts from the kept count, so time spent paused is not counted: a countdown
        // paused at 12 shows 11 one second after resuming.
        if (!codeBtn.isEnabled() && countdown > 0) {
            timerHandler.postDelayed(countdownRunnable, delayMillis);
        }
    }
}
