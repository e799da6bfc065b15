/*
 * Phone, verification code and password form used for both registration and password change.
 * Clicks go to a RegisterUpdatePwdContract.Presenter, and its results come back through the View2
 * callbacks. Asking for a code takes two steps: requestVerifyCode reports a status to
 * onVerifyCodeResult, which may then call checkPhone and start a 30-second countdown on codeBtn.
 * The phone, code and password fields are filled by the click handlers before any presenter call
 * that reads them.
 */
package com.drabedex.module.me.userCenter.registerUpdatePwd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;

/**
 * Serves two flows, chosen by the "types" extra. With 1 it registers using the forwarded birthday
 * and sex. With 0, the default when the extra is absent, it calls updatePassword.
 */
public class RegisterUpdatePwdActivity extends BaseBackActivity implements RegisterUpdatePwdContract.View2 {


    /**
     * Only wired up in the registration flow, where it toggles the agreed flag.
     */
    private ImageView agreeCheck;
    TextView userAgreementText;
    TextView privacyText;
    @Override
    public int getLayoutId() {
        return R.layout.activity_register_update_pwd;
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.me_user_regiser_title;
    }
    ImageView headerImage;
    LinearLayout txtLayout;
    TextView codeBtn;
    TextView okBtn;
    EditText phoneEt;
    EditText codeEt;
    EditText passwordEt;
    /**
     * Holds the "types" extra, not "type": 1 means registration and anything else takes the
     * password-change path.
     */
    int type=0;
    String babyBirth = "";
    /**
     * Replaced by the forwarded "baby_sex" extra in the registration flow.
     */
    String babySex = "0";
    RegisterUpdatePwdContract.Presenter presenter;

    @Override
    public void initView() {
        setToolbarTitle("");
        agreeCheck = ((ImageView) findViewById(R.id.iv_check));
        headerImage = (ImageView) findViewById(R.id.tv_txt_1);
        txtLayout = (LinearLayout) findViewById(R.id.lin_txt_1);
        userAgreementText = (TextView) findViewById(R.id.tv_user_xy);
        privacyText = (TextView) findViewById(R.id.tv_user_zc);
        type=getIntent().getIntExtra("types",0);
        if (type==1){
            setToolbarTitle("");
            babyBirth = getIntent().getStringExtra("baby_birth");
            babySex = getIntent().getStringExtra("baby_sex");
            // Agreement is restored from the stored "is_register_user" value: any value above 0
            // counts as agreed. The click handler below writes 100 or 0, so the choice persists
            // across launches.
            if (ConfigManager.getInstance().getInt("is_register_user") > 0) {
                agreed = true;
                agreeCheck.setImageResource(R.drawable.ic_agree);
            } else {
                agreed = false;
                agreeCheck.setImageResource(R.drawable.ic_no_agree);
            }
            agreeCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreed = !agreed;
                    if (agreed) {
                        agreeCheck.setImageResource(R.drawable.ic_agree);
                        ConfigManager.getInstance().putInt("is_register_user", 100);
                    } else {
                        agreeCheck.setImageResource(R.drawable.ic_no_agree);
                        ConfigManager.getInstance().putInt("is_register_user", 0);
                    }
                }
            });


        }else {
            setToolbarTitle("");
            // In the password-change flow agreed stays false, but the ok handler never checks it
            // on this path.
            headerImage.setBackgroundResource(R.drawable.ic_change_password);
            txtLayout.setVisibility(View.GONE);
        }

        codeBtn = (TextView) findViewById(R.id.code_btn);
        // The field is typed TextView, so this cast requires the layout view to be a Button.
        okBtn = (Button) findViewById(R.id.ok_btn);
        phoneEt = (EditText) findViewById(R.id.phone_number_et);
        codeEt = (EditText) findViewById(R.id.code_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        // Only the password-change flow relabels the confirm button; registration keeps the
        // layout's text.
        if (type==0){
            okBtn.setText("确 认");
        }
        phoneEt.requestFocus();
        // The presenter's constructor calls back setPresenter, which assigns the presenter field
        // here. No click handler can use it before this line runs.
        new RegisterUpdatePwdPresenter(context, this).setShowLoading(true);
    }

    @Override
    public void initData() {
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/me/web")
                        .withString("loadURL", "http://www.appsite.example/info/agreement.html")
                        .withString("title", "用户协议")
                        .navigation();
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/me/web")
                        .withString("loadURL", "http://www.appsite.example/info/privacy_hwads.htm")
                        .withString("title", "隐私政策")
                        .navigation();
            }
        });
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The phone is stored in the field because sendVerifyCode, and later checkPhone,
                // read the field rather than taking a parameter.
                phone = phoneEt.getText().toString().trim();
                if (!AppUtils.checkPhone(context, phone)) {
                    phoneEt.requestFocus();
                    return;
                }
                sendVerifyCode();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three inputs are re-read on every tap and checked in order: phone, then code
                // of at least 4 characters, then password of at least 6. The first failure shows a
                // toast and focuses that field. For example, "123" as the code stops the tap
                // there.
                code = codeEt.getText().toString().trim();
                password = passwordEt.getText().toString().trim();
                phone = phoneEt.getText().toString().trim();
                if (!AppUtils.checkPhone(context, phone)) {
                    Toast.makeText(context, "手机号输入有误!", Toast.LENGTH_SHORT).show();
                    phoneEt.requestFocus();
                    return;
                }
                if (code.length() < 4) {
                    Toast.makeText(context, "验证号输入有误!", Toast.LENGTH_SHORT).show();
                    codeEt.requestFocus();
                    return;
                }
                if (password.length() < 6) {
                    Toast.makeText(context, "密码输入有误!", Toast.LENGTH_SHORT).show();
                    passwordEt.requestFocus();
                    return;
                }

                // Agreement is enforced only for registration, and only after the input checks
                // pass.
                if (type==0){
                    presenter.updatePassword(phone, password, code);
                }else {
                    if (!agreed) {
                        codeEt.requestFocus();
                        Toast.makeText(context, "请先阅读并同意用户协议及隐私政策!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    presenter.registerUserWithProfile(phone, password, code,babyBirth,babySex);

                }

            }
        });
    }

    int refreshIntervalMs = 1000;
    int countdown = 30;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    Handler handler = new Handler();
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable re-posts itself before counting down, so the removeCallbacks at zero is
            // what cancels the copy just posted. Starting from 30, the button shows 29 after one
            // second and resets after 30 ticks.
            handler.postDelayed(this, refreshIntervalMs);
            countdown--;
            codeBtn.setText("重新发送(" + countdown + ")");
            if (countdown == 0) {
                handler.removeCallbacks(countdownRunnable);
                codeBtn.setEnabled(true);
                codeBtn.setText("获取验证码");
            }
        }
    };
    /**
     * Shared between the click handlers and the presenter calls; they hold the last trimmed input.
     */
    String phone = "";
    String code = "";
    String password = "";

    /**
     * Calls the presenter's checkPhone, which requests the registration code and answers in
     * onCheckPhoneResult.
     */
    private void checkPhone() {
        presenter.checkPhone(phone);
    }

    private void sendVerifyCode() {
        presenter.requestVerifyCode(phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the runnable does not touch codeBtn after the activity is
        // destroyed.
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void setPresenter(RegisterUpdatePwdContract.Presenter result) {
        this.presenter = result;
    }

    @Override
    public void onVerifyCodeResult(String status, String message) {
        // The two flows read status "1" in opposite ways. Registration continues on any other
        // status, while password change continues only on "1" and otherwise reports that the
        // number does not exist. Continuing means sending the code and starting the countdown at
        // 30.
        if (type==1){
            if ("1".equals(status)) {
                ToastUtils.showShort(message);
            } else {
                checkPhone();
                countdown = 30;
                codeBtn.setEnabled(false);
                codeBtn.setBackgroundResource(R.drawable.button_gray_selector);
                codeBtn.setText("重新发送(" + countdown + ")");
                handler.postDelayed(countdownRunnable, refreshIntervalMs);
            }
        }else {
            if ("1".equals(status)) {
                checkPhone();
                countdown = 30;
                codeBtn.setEnabled(false);
                codeBtn.setBackgroundResource(R.drawable.button_gray_selector);
                codeBtn.setText("重新发送(" + countdown + ")");
                handler.postDelayed(countdownRunnable, refreshIntervalMs);
            } else {
                ToastUtils.showShort("失败,该手机号码不存在!");
            }
        }

    }

    /*
     * 验证手机号
     * */

    @Override
    public void onCheckPhoneResult(String status, String message) {
            // Only status "0" is handled here; any other status changes nothing, and the countdown
            // started earlier keeps running.
            if ("0".equals(status)) {
                codeEt.requestFocus();
                ToastUtils.showShort(message);
            }

    }
    /*
    * 注册成功
    * */

    @Override
    public void onRegisterSuccess(UserEntity userEntity) {
        // A null entity does nothing, so the form stays open and no dialog appears. Otherwise the
        // stored copy is deleted before saving the new one.
        if (userEntity != null) {
            userEntity.delete();
            userEntity.save();
            showRegisterSuccessDialog();
        }
    }

    /*
     * 修改密码成功
     * */

    @Override
    public void onUpdateSuccess(UserEntity userEntity) {
        if (userEntity != null) {
            userEntity.delete();
            userEntity.save();
            // Unlike registration, success here closes activities through AppManager straight
            // away, without a dialog.
            AppManager.getInstance().finishAll();
        }
    }

    @Override
    public void onError(String error) {
        // The presenter passes "" from its onError paths, so those always end in the generic
        // message.
        if (error != null && !CodecUtils.isBlank(error)) {
            ToastUtils.showShort(error);
        } else {
            ToastUtils.showShort("加载出错，请重新再试...");
        }
    }

    /**
     * Left empty because the presenter dismisses its own progress dialog.
     */
    @Override
    public void hideLoading() {

    }

    private void showRegisterSuccessDialog() {
        // The content view is set on the window after show(), so the custom layout takes the place
        // of the default dialog content.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.dialogTheme).create();
        alertDialog.show();
        // Outside touches are ignored, but back still cancels; the cancel listener then runs the
        // same finishAll as the close icon.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                AppManager.getInstance().finishAll();
            }
        });
        final Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_register_ok);
        ImageView img = (ImageView) window.findViewById(R.id.iv_btn_close);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                AppManager.getInstance().finishAll();
            }
        });
    }

    /**
     * Defaults to false and is set only in the registration branch of initView.
     */
    private boolean agreed;


}
