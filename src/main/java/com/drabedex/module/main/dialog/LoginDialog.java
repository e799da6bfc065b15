/*
 * Shows a modal phone login dialog that requests an SMS code, runs a resend countdown and logs in
 * with phone plus code. Both network actions are refused unless the stored is_login_agree setting
 * equals 100. The check icon toggles that setting between 0 and 100. The code button goes through
 * resendCode to sendVerifyCode, and a successful send disables the button and starts countdownTask
 * on the handler. The login button validates input and calls login, which saves the returned user,
 * notifies the listener and dismisses. onDestroyView cancels any pending countdown tick.
 */
package com.drabedex.module.main.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.repo.UserAccountApi;
import com.drabedex.module.main.repo.impl.UserAccountApiImpl;

public class LoginDialog extends DialogFragment {
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    String phone;
    private String verifyCode;
    private LoginDialog.LoginSuccessListener listener;
    private UserAccountApi api = new UserAccountApiImpl();
    /**
     * The handler is bound to the looper of the thread that constructs the dialog; countdownTask
     * posts to it and updates the button from there.
     */
    private Handler handler = new Handler();
    /**
     * Delay in milliseconds between two countdown ticks.
     */
    private int intervalMs = 1000;
    /**
     * Seconds left before the code button is enabled again; it is reset to 30 on each successful
     * send.
     */
    private int countdown = 30;
    private Button getCodeButton;

    public static LoginDialog newInstance() {
        LoginDialog fragment = new LoginDialog();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_login, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.activity_DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 禁用返回键
                return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
            }
        });

        ((ImageView) view.findViewById(R.id.iv_btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        phoneEdit = (EditText) view.findViewById(R.id.login_mobile_et);
        verifyCodeEdit = (EditText) view.findViewById(R.id.verify_code_et);
        getCodeButton = (Button) view.findViewById(R.id.get_code_btn);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement counts only when the stored value is exactly 100; any other value
                // blocks the request with a toast.
                int is_agree = ConfigManager.getInstance().getInt("is_login_agree");
                if (is_agree != 100) {
                    ToastUtils.showText("请勾选 同意用户协议和隐私政策!");
                    return;
                }
                resendCode();
            }
        });
        final ImageView checkImage = (ImageView) view.findViewById(R.id.iv_btn_check);
        checkImage.setImageResource(R.drawable.btn_login_check);
        // The icon treats any positive value as agreed, while the buttons require exactly 100. The
        // toggle below only ever writes 0 or 100.
        int is_agree = ConfigManager.getInstance().getInt("is_login_agree");
        if (is_agree > 0) {
            //已同意
            checkImage.setImageResource(R.drawable.btn_login_checked);
        } else {
            //未同意
            checkImage.setImageResource(R.drawable.btn_login_check);
        }
        // Each tap reads the stored value again instead of keeping a local flag, so it always
        // flips from the persisted state.
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int is_agree = ConfigManager.getInstance().getInt("is_login_agree");
                if (is_agree > 0) {
                    //已同意
                    checkImage.setImageResource(R.drawable.btn_login_check);
                    ConfigManager.getInstance().putInt("is_login_agree", 0);
                } else {
                    checkImage.setImageResource(R.drawable.btn_login_checked);
                    ConfigManager.getInstance().putInt("is_login_agree", 100);
                }
            }
        });
        TextView btnxy = (TextView) view.findViewById(R.id.btn_xy);
        btnxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page through the router path /me/web, passing the page
                // address and the title as extras. The privacy button below does the same with its
                // own page.
                ARouter.getInstance().build("/me/web").withString("loadURL", "http://www.app.example/info/agreement.html")
                        .withString("title", "用户协议").navigation();
            }
        });
        TextView btnzc = (TextView) view.findViewById(R.id.btn_zc);
        btnzc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/me/web").withString("loadURL", "http://www.app.example/info/privacy_hwads.htm")
                        .withString("title", "隐私政策").navigation();
            }
        });
        ((Button) view.findViewById(R.id.login_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: agreement, then phone, then code length. The first one
                // that fails shows a message and returns; a failing phone or code also moves focus
                // to that field.
                int is_agree = ConfigManager.getInstance().getInt("is_login_agree");
                if (is_agree != 100) {
                    ToastUtils.showText("请勾选 同意用户协议和隐私政策!");
                    return;
                }
                phone = phoneEdit.getText().toString().trim();
                verifyCode = verifyCodeEdit.getText().toString().trim();
                if (!AppUtils.checkPhone(getContext(), phone)) {
                    ToastUtils.showText("手机号码长度不是11位");
                    phoneEdit.requestFocus();
                    return;
                }
                // Codes shorter than four characters after trimming are refused, and longer codes
                // are not capped.
                if (verifyCode.length() < 4) {
                    ToastUtils.showText("验证号输入有误!");
                    verifyCodeEdit.requestFocus();
                    return;
                }
                login(phone, verifyCode);
            }
        });
        return dialog;
    }

    private void login(String phone, String code) {
        api.login(phone, code, new UserAccountApi.LoginCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (null != userEntity) {
                    ToastUtils.showShort("登录成功...");
                    // Deleting and then saving the returned entity writes the stored user record
                    // afresh from this object before the listener is told.
                    userEntity.delete();
                    userEntity.save();
                    if (listener != null) listener.onSuccess();


                    dismiss();
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showShort(msg);
            }

            // Reached when the API reports no result; it shows a generic message and keeps the
            // dialog open.
            @Override
            public void onEmpty() {
                ToastUtils.showShort("无知错误...");
            }
        });
    }

    // 重新发送验证
    private void resendCode() {
        // The phone is read and validated again here. An invalid number only focuses the field,
        // without the toast the login button shows.
        phone = phoneEdit.getText().toString().trim();
        if (!AppUtils.checkPhone(getContext(), phone)) {
            phoneEdit.requestFocus();
            return;
        }

        // Any running countdown is stopped and the button restored before a new request, so two
        // tick chains never run at once.
        if (handler != null && countdownTask != null) {
            Log.e("login_regist======", "addRun======handler");
            handler.removeCallbacks(countdownTask);
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取验证码");
        }
        // The countdown restarts only if this new send succeeds.
        sendVerifyCode();
    }

    // 验证码倒计时
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the tick chain going, and when countdown reaches 0 the
            // removeCallbacks below cancels the tick that was just posted. Starting from 30, the
            // ticks show 29 down to 1, about one each second, and the 30th tick enables the button
            // again roughly 30 seconds after the send.
            handler.postDelayed(this, intervalMs);
            countdown--;
            getCodeButton.setText("重新发送(" + countdown + ")");
            // The equality test relies on countdown starting positive and dropping by exactly one
            // per tick.
            if (countdown == 0) {
                handler.removeCallbacks(countdownTask);
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
            }
        }
    };

    private void sendVerifyCode() {
        phone = phoneEdit.getText().toString().trim();
        if (!AppUtils.checkPhone(getContext(), phone)) {
            phoneEdit.requestFocus();
            return;
        }

        api.sendSms(phone, new UserAccountApi.SmsCallback() {
            @Override
            public void onSuccess(String status, String reason) {
                // Only status "0" starts the countdown; any other status shows no message and
                // leaves the button enabled.
                if ("0".equals(status)) {
                    verifyCodeEdit.requestFocus();
                    ToastUtils.showShort("发送成功...");
                    // Resetting the count, disabling the button and posting the first tick after
                    // 1000 ms starts the countdown shown as 30.
                    countdown = 30;
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText("重新发送(" + countdown + ")");
                    handler.postDelayed(countdownTask, intervalMs);
                }
            }

            @Override
            public void onError(String error) {

                // A failed send only shows the error and leaves the button as it was.
                ToastUtils.showShort(error);

            }
        });

    }

    @Override
    public void onDestroyView() {
        // Pending ticks are cancelled before the view goes away, so no tick updates the button of
        // a destroyed view.
        handler.removeCallbacks(countdownTask);
        super.onDestroyView();
    }

    /**
     * Optional: login checks the listener for null before calling it.
     */
    public void setListener(LoginSuccessListener listener) {
        this.listener = listener;
    }

    public interface LoginSuccessListener {
        void onSuccess();
    }
}
