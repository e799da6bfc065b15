/*
 * Lets the user log in with phone and password, or open the password-reset or registration
 * screens. initView works out the launch mode, binds views and creates the presenter. initData
 * attaches the click handlers, reads the install channel and restores the agreement toggle from
 * the stored "is_login_user" value. A login click is checked here first (agreement, phone,
 * password length) before presenter.login runs, and loginType decides where a successful login
 * leads.
 */
package com.drabedex.module.me.userCenter.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;
import com.drabedex.module.me.userCenter.UserInfoActivity;
import com.drabedex.module.me.userCenter.registerUpdatePwd.RegisterBirthdayActivity;
import com.drabedex.module.me.userCenter.registerUpdatePwd.RegisterUpdatePwdActivity;

/**
 * Phone and password login screen. It creates a LoginPresenterImpl, which hands itself back
 * through setPresenter; the screen keeps it only in the presenter field.
 */
public class LoginActivity extends BaseBackActivity implements View.OnClickListener, LoginContract.LoginView {
    /**
     * Filled from the "videoType" extra by ARouter injection in initView; when it is non-zero it
     * replaces loginType.
     */
    int videoType = 0;
    /**
     * type is never changed, so the reset and register screens both receive type 0. A loginType of
     * 0 sends a successful login on to UserInfoActivity; any other value just closes this screen.
     */
    int type = 0,loginType=0;

    TextView  resetView, registerView,okButton;
    EditText phoneEdit, passwordEdit;
    TextView agreementView,privacyView;
    private ImageView agreeIcon;
    /**
     * Whether the agreement and privacy policy are accepted; mirrors the stored "is_login_user"
     * value.
     */
    private boolean isAgreed;
    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_login;
    }

    @Override
    public void initView() {
        // Injection must run before the videoType check below, or videoType is still 0. Example:
        // launched with loginType 0 and videoType 2, loginType ends as 2, so a successful login
        // only finishes the screen.
        ARouter.getInstance().inject(this);
        setToolbarTitle("");
        loginType = getIntent().getIntExtra("loginType", 0);
        Log.e("=====videoType==",""+videoType);
        if (videoType != 0)
            loginType = videoType;
        agreementView = findViewById(R.id.tv_user_xy);
        privacyView = findViewById(R.id.tv_user_zc);
        agreeIcon = findViewById(R.id.isAgree);
        resetView = findViewById(R.id.tv_btn_reset);
        okButton = findViewById(R.id.ok_btn);
        registerView= findViewById(R.id.tv_btn_register);
        phoneEdit= findViewById(R.id.phone_number_et);
        passwordEdit= findViewById(R.id.password_et);
        // The presenter's constructor calls setPresenter, so presenter is set before any click can
        // reach login.
        new LoginPresenterImpl(context, this).setShowProgress(true);
    }

    @Override
    public void initData() {
        resetView.setOnClickListener( this);
        registerView.setOnClickListener( this);
        okButton.setOnClickListener( this);
        channel = getChannel(context);
        Log.e("渠道", "setViewssssss: "+channel);

        agreeIcon.setImageResource(R.drawable.ic_no_agree);
        // Any stored value above 0 counts as agreed. The toggle writes 100 or 0, so the choice is
        // read back here the next time the screen opens.
        if(ConfigManager.getInstance().getInt("is_login_user") > 0){
            isAgreed=true;
            agreeIcon.setImageResource(R.drawable.ic_agree);
        }else {
            isAgreed=false;
            agreeIcon.setImageResource(R.drawable.ic_no_agree);
        }
        agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAgreed = !isAgreed;
                if(isAgreed){
                    agreeIcon.setImageResource(R.drawable.ic_agree);
                    ConfigManager.getInstance().putInt("is_login_user", 100);
                }else {
                    agreeIcon.setImageResource(R.drawable.ic_no_agree);
                    ConfigManager.getInstance().putInt("is_login_user", 0);
                }
            }
        });
        //用户协议
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/me/web")
                        .withString("loadURL", "http://www.kidsvideo.example/info/agreement.html")
                        .withString("title", "用户协议").navigation();
            }
        });
        //隐私政策
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/me/web")
                        .withString("loadURL", "http://www.kidsvideo.example/info/privacy_hwads.htm")
                        .withString("title", "隐私政策").navigation();
            }
        });
    }
    LoginContract.LoginPresenter presenter;
    String phone,password;
    String channel;
    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on every click, including reset and register, which do
        // not use them.
        phone = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if(v.getId() == R.id.tv_btn_reset){
            Intent intent = new Intent(context,RegisterUpdatePwdActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("types",0);
            context.startActivity(intent);
        }else if(v.getId() == R.id.tv_btn_register){
            // Registration needs agreement only when the channel is "7" or "8". For any other
            // channel, including "unknown", it opens whatever isAgreed is.
            if(("7".equals(channel) || "8".equals(channel))&&isAgreed == false){
                ToastUtils.showShort("请先阅读并同意用户协议及隐私政策!");
                return;
            }
            Intent intent = new Intent(context,RegisterBirthdayActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("types",1);
            context.startActivity(intent);
        }else if(v.getId() == R.id.ok_btn){
            if(!isAgreed){
                Toast.makeText(context,"请先阅读并同意用户协议及隐私政策!",Toast.LENGTH_SHORT).show();
                return;
            }
            if (!AppUtils.checkPhone(context, phone)) {
                phoneEdit.requestFocus();
                return;
            }
            // Length is taken after trimming, so "12345 " counts as 5 characters and is rejected.
            if (password.length() < 6) {
                ToastUtils.showShort("密码输入有误!");
                passwordEdit.requestFocus();
                return;
            }
            // presenter was set in initView by the presenter's constructor; the result comes back
            // through the callbacks below.
            presenter.login(phone, password);
        }
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginSuccess(UserEntity userEntity) {
        // A null entity is ignored: no message, no navigation, and the screen stays open.
        if (userEntity != null) {
            ToastUtils.showShort("登录成功...");
            userEntity.delete();
            userEntity.save();
            // With loginType 0 the user info screen opens before this one closes; otherwise the
            // screen only closes, which returns to whatever launched it.
            if(loginType == 0){
                startActivity(new Intent(context,UserInfoActivity.class));
                finish();
            }else{
                finish();
            }
        }
    }

    @Override
    public void onLoginError(String message) {
        // The presenter passes "" from onFailure, so that case gets the generic message here, as
        // does a null or blank server message.
        if (message != null && !CodecUtils.isBlank(message)) {
            ToastUtils.showShort(message);
        } else {
            ToastUtils.showShort("加载出错，请重新再试...");
        }
    }

    @Override
    public void onLoginComplete() {

    }

    /**
     * Reads the channel value from the application's manifest meta-data. Any exception while
     * reading it, such as meta-data that is absent, leaves "unknown".
     */
    public String getChannel(Context context) {
        PackageManager pm = context.getPackageManager();
        String channel = "unknown";
        try {
            // 16512 includes GET_META_DATA (128)
            ApplicationInfo appInfo = pm.getPackageInfo(context.getPackageName(), 16512).applicationInfo;
            Object value = appInfo.metaData.get("UMENG_CHANNEL");
            // A null value also leaves "unknown"; any other value is converted to its string form,
            // so a number 7 becomes "7".
            if (value != null)
                channel = String.valueOf(value);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

}
