/*
 * Lets a user reset their password with a phone number, an SMS code and a new password, then marks
 * them logged in and opens the user screen. onCreate runs initViews, loadData and bindListeners in
 * order, clicks start SendCodeTask (id 6) or ResetPasswordTask (id 14), and the results arrive in
 * onTaskResult. The code button's 30-second countdown runs through timerHandler; onPause and
 * onDestroy halt it and onResume resumes it.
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

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.proguard.ResetPasswordTask;
import com.drabedex.android.songsspeak.proguard.SendCodeTask;
import com.drabedex.android.songsspeak.proguard.TaskCallback;

/**
 * 用户重置密码
 */
public class ResetActivity extends BaseActivity implements View.OnClickListener, TaskCallback {

    Context context;
    ImageView backImg;
    TextView titleTv;
    Button codeBtn, okBtn;
    EditText phoneEt, codeEt, passwordEt;
    InputMethodManager imm;
    /**
     * Overwritten with the trimmed field text on every click before any task is started.
     */
    String phone = "", code = "", password = "";
    SendCodeTask sendCodeTask;
    ResetPasswordTask resetTask;

    /**
     * delayMillis is the tick length in milliseconds and countdown is the number of ticks
     * remaining; type is read from the intent and forwarded to the user screen.
     */
    int delayMillis = 1000, countdown = 30, type = 0;    //倒计时秒数

    /**执行定时任务*/
    Runnable countdownRunnable = new Runnable() {
        public void run() {
            // Because each tick posts first and cancels at 0, a count started at 30 shows 29 down
            // to 1 and then restores the button after about 30 seconds.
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
        // No messages are handled; the handler only schedules and cancels countdownRunnable.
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
        if (taskId == 6) {            //发送验证码
            // A successful code send needs no action here; only a failure shows a toast.
            if (result != 1) {
                if (result == 7) {     //无网络
                    Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (taskId == 14) {            //重置密码
            // Any view's window token works for hiding the keyboard.
            imm.hideSoftInputFromWindow(backImg.getWindowToken(), 0);
            if (result == 1) {
                // After 300 ms the user is marked logged in and the user screen opens with the
                // forwarded type; finishing keeps back from returning to this form.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AppUtils.putInt(context, 1, "isLogin");      //登录成功
                        Intent intent = new Intent(context, UserActivity.class);
                        intent.putExtra("type", type);
                        startActivity(intent);
                        finish();
                    }
                }, 300);
            } else if (result == 7) {     //无网络
                Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_LONG).show();
            } else {
                // 服务器的说明（如验证码错误），没有时显示默认文字
                String msg = resetTask.getResult() == null ? null : resetTask.getResult().getMsg();
                Toast.makeText(context, msg == null || msg.length() == 0 ? "注册失败" : msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void loadData() {
        // Defaults to 0 when no type extra is given.
        type = getIntent().getIntExtra("type", 0);
        backImg.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("重置密码");
        codeEt.requestFocus();
        // Prefills the phone from the caller; onClick reads the field again, so any edit takes
        // effect.
        phone = getIntent().getStringExtra("phoneNums");
        phoneEt.setText(phone);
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

    void resetPassword() {
        resetTask = new ResetPasswordTask(this, context, 14);
        // A loading indicator is shown for the reset call but not for the code request.
        resetTask.setShowLoading(true);
        resetTask.execute(phone, code, password);
    }


    @Override
    public void onClick(View v) {
        phone = phoneEt.getText().toString().trim();
        code = codeEt.getText().toString().trim();
        password = passwordEt.getText().toString().trim();
        if (v.getId() == R.id.back_img) {                //返回按钮
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Finishing waits 300 ms after the request to hide the keyboard.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 300);
        } else if (v.getId() == R.id.code_btn) {            //获取验证码
            // The countdown starts only for a valid phone, and it starts as soon as the send is
            // queued, whatever the later result.
            if (AppUtils.isValidPhone(context, phone)) {
                sendCode();
                /**启动定时器*/
                countdown = 30;
                codeBtn.setEnabled(false);
                codeBtn.setBackgroundResource(R.drawable.button_gray_selector);
                codeBtn.setText("重新发送(" + countdown + ")");
                timerHandler.postDelayed(countdownRunnable, delayMillis);
            }
        } else if (v.getId() == R.id.ok_btn) {            //重置密码
            // The checks stop at the first failure and focus that field. For example, a
            // 4-character code with a 5-character password fails only on the password.
            if (!AppUtils.isValidPhone(context, phone)) {
                phoneEt.requestFocus();
            } else if (code.length() < 4) {
                Toast.makeText(context, "验证号输入有误!", Toast.LENGTH_SHORT).show();
                codeEt.requestFocus();
            } else if (password.length() < 6) {
                Toast.makeText(context, "密码输入有误!", Toast.LENGTH_SHORT).show();
                passwordEt.requestFocus();
            } else {
                resetPassword();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_reset);
        context = this;
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending tick so it cannot run after the activity is gone.
        timerHandler.removeCallbacks(countdownRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the countdown, and onResume starts it again.
        timerHandler.removeCallbacks(countdownRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A disabled button with a count left means onPause cut a countdown short. Removing first
        // leaves at most one pending tick, and the count resumes where it stopped.
        if (countdown > 0 && !codeBtn.isEnabled()) {
            timerHandler.removeCallbacks(countdownRunnable);
            timerHandler.postDelayed(countdownRunnable, delayMillis);
        }
    }

}
