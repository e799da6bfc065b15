/*
 * Shows a dialog that cannot be cancelled, with a hint text and OK and Cancel buttons, in a fixed
 * style. The views are looked up only in onCreate, which Dialog runs when it is first created or
 * shown. The setters must therefore be called after that point, or the fields are still null.
 */
package com.drabedex.module.common.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabedex.module.common.R;

/**
 * 带提示文字和确定、取消按钮的对话框
 */
public class CustomDialog extends Dialog {

    protected TextView hintView;
    protected Button okButton;
    protected Button cancelButton;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and touches outside the dialog cannot close it, and nothing here calls
        // dismiss, so the button listeners must close it.
        setCancelable(false);
        setContentView(R.layout.dialog_custom);

        hintView = (TextView) findViewById(R.id.tv_common_dialog_hint);
        okButton = (Button) findViewById(R.id.btn_common_dialog_ok);
        cancelButton = (Button) findViewById(R.id.btn_common_dialog_cancel);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        // Each call replaces the button's earlier listener.
        cancelButton.setOnClickListener(listener);
        cancelButton.setText(text);
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
        okButton.setText(text);
    }

    public void setHint(String hint) {
        hintView.setText(hint);
        // Each call forces the hint to be visible, whatever state the layout starts it in.
        hintView.setVisibility(View.VISIBLE);
    }
}
