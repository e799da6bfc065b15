package com.drabedex.huawei.ad.protocol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.drabedex.huawei.ad.R;
import com.drabedex.huawei.ad.util.ProtocolPrefs;

/**
 * 用户协议弹窗：同意后记住选择，下次启动不再弹出
 */
public class ProtocolDialog extends AlertDialog {

    public interface ProtocolDialogListener {
        /** The dialog was closed without an answer (back key). */
        void onDialogDismissed();
    }

    private AgreementListener agreementListener;
    private ProtocolDialogListener protocolDialogListener;

    public ProtocolDialog(final Context context, String title, View content) {
        super(context);
        setTitle(title);
        setView(content);
        setButton(BUTTON_POSITIVE, context.getString(R.string.protocol_agree), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProtocolPrefs.getInstance(context).setProtocolAgreed(true);
                if (agreementListener != null) {
                    agreementListener.onProtocolAgreed(true);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.protocol_decline), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (agreementListener != null) {
                    agreementListener.onProtocolDeclined();
                }
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (protocolDialogListener != null) {
                    protocolDialogListener.onDialogDismissed();
                }
            }
        });
    }

    public void setAgreementListener(AgreementListener agreementListener) {
        this.agreementListener = agreementListener;
    }

    public void setProtocolDialogListener(ProtocolDialogListener protocolDialogListener) {
        this.protocolDialogListener = protocolDialogListener;
    }
}
