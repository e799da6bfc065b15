/*
 * Shows a modal dialog where the user types a redemption code and redeems it for the user stored
 * on the device. onCreateDialog builds the window and wires the close icon and the submit button.
 * The submit handler keeps the trimmed text in the code field and calls exchange. exchange reads
 * the user from SongDao and passes uid, password and code to the account API. When the callback
 * returns status "0" with a user, it saves that user, marks the account as paid in ConfigManager,
 * notifies the listener and dismisses.
 */
package com.drabedex.module.main.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.repo.UserAccountApi;
import com.drabedex.module.main.repo.impl.UserAccountApiImpl;

public class ExchangeCodeDialog extends DialogFragment {

    private EditText codeEdit;
    private String code;
    /**
     * Each dialog instance creates its own API implementation; exchange is the only method that
     * uses it.
     */
    private UserAccountApi api = new UserAccountApiImpl();
    /**
     * Optional: it stays null unless setListener is called, and the success path checks for null
     * before calling it.
     */
    private ExchangeCodeDialog.ExchangeSuccessListener listener;

    public static ExchangeCodeDialog newInstance() {
        ExchangeCodeDialog fragment = new ExchangeCodeDialog();
        // Arguments are left empty because the dialog needs no input to build itself.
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
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_exchange_code_new, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.activity_DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Touches outside do nothing, and the key listener below swallows Back, so from here the
        // dialog closes through the close icon or after a successful redemption.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Returning true consumes the event. The test looks only at the key code, so both the
            // press and the release of Back are swallowed, while every other key goes to the
            // default handling.
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // 禁用返回键
                return keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK;
            }
        });

        ((ImageView) view.findViewById(R.id.iv_btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        codeEdit = (EditText) view.findViewById(R.id.login_code_et);
        ((Button) view.findViewById(R.id.code_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so it is rejected below. The
                // value is kept in a field because exchange reads it from there rather than taking
                // a parameter.
                code = codeEdit.getText().toString().trim();
                if (code.length() == 0) {
                    ToastUtils.showText("兑换码输入有误!");
                    codeEdit.requestFocus();
                    return;
                }
                exchange();
            }
        });

        return dialog;
    }

    public void setListener(ExchangeSuccessListener listener) {
        this.listener = listener;
    }

    private void exchange() {
        // Redeeming needs a stored user; when none is found the method returns without showing any
        // message.
        UserEntity userEntity = SongDao.getUser();
        if (userEntity != null) {
            Log.e("====tag==", "uid==" + userEntity.getUid());
            api.payByCode(userEntity.getUid(), userEntity.getPassword(), code, new UserAccountApi.PayCallback() {
                @Override
                public void onSuccess(UserEntity userEntity, GoodsEntity goods, String orderId, String status, String reason) {
                    // Status "0" means the code was accepted, and any other status shows the
                    // reason text from the callback. An accepted status with a null user shows
                    // nothing and leaves the dialog open.
                    if ("0".equals(status)) {
                        if (null != userEntity) {
                            userEntity.updateAll();
                            // The flag is stored under a key per user, so uid 42 gives
                            // game_user_pay_42, and each account on the device is tracked
                            // separately.
                            ConfigManager.getInstance().putInt("game_user_pay_" + userEntity.getUid(), 100);
                            ToastUtils.showShort("兑换成功");
                            if (listener != null) listener.onSuccess();
                            dismiss();
                        }
                    } else {
                        ToastUtils.showShort(reason);
                    }
                }

                @Override
                public void onError(String msg) {
                    // A failed request only shows the message; the dialog stays open so the code
                    // can be tried again.
                    ToastUtils.showShort(msg);
                }
            });
        }
    }

    public interface ExchangeSuccessListener {
        void onSuccess();
    }
}
