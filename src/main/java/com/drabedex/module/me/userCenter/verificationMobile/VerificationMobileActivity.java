/*
 * Asks the user for a phone number, sends it to the presenter for checking and, depending on the
 * reply and the flow type passed in, either opens RegisterUpdatePwdActivity with the number or
 * shows a toast. The presenter is created in initView and hands itself back through setPresenter,
 * so the click handler set in initData relies on initView having run first.
 */
package com.drabedex.module.me.userCenter.verificationMobile;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;
import com.drabedex.module.me.userCenter.registerUpdatePwd.RegisterUpdatePwdActivity;

public class VerificationMobileActivity extends BaseBackActivity implements VerificationMobileContract.VerificationMobileView {
    TextView nextButton;
    String phoneNumber = "";
    EditText phoneNumberEt;
    VerificationMobileContract.VerificationMobilePresenter presenter;
    /**
     * Flow type from the "types" extra, 0 when the extra is absent; it picks the branch in
     * showResult and is passed unchanged to the next screen.
     */
    int type = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verification_mobile;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_mobile;
    }

    @Override
    public void initView() {
        this.type = getIntent().getIntExtra("types", 0);
        this.phoneNumberEt = (EditText) findViewById(R.id.phone_number_et);
        this.nextButton = (TextView) findViewById(R.id.tv_btn_next);
        // The new presenter's constructor calls setPresenter(this), which is the only place the
        // presenter field is filled; setShowProgress(true) makes each check show a loading dialog.
        new VerificationMobilePresenterImpl(this.context, this).setShowProgress(true);
    }

    @Override
    public void initData() {
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so surrounding spaces do not fail the check; kept in the field because
                // showResult later sends it on.
                VerificationMobileActivity.this.phoneNumber = VerificationMobileActivity.this.phoneNumberEt.getText().toString().trim();
                if (AppUtils.checkPhone(VerificationMobileActivity.this.context, VerificationMobileActivity.this.phoneNumber)) {
                    VerificationMobileActivity.this.presenter.verifyPhone(VerificationMobileActivity.this.phoneNumber);
                } else {
                    // When AppUtils.checkPhone rejects the number, no request is sent and focus
                    // goes back to the field.
                    VerificationMobileActivity.this.phoneNumberEt.requestFocus();
                }
            }
        });
    }

    @Override
    public void setPresenter(VerificationMobileContract.VerificationMobilePresenter presenter) {
        this.presenter = presenter;
    }

    // type 1: a result of "1" means the number is already taken; otherwise "1" means the number exists
    @Override
    public void showResult(String result, String msg) {
        if (this.type == 1) {
            if ("1".equals(result)) {
                ToastUtils.showShort(msg);
                return;
            }
            // For type 1 any result other than "1", for example "0", opens the next screen with
            // the flow type and the number.
            Intent intent = new Intent(this.context, RegisterUpdatePwdActivity.class);
            intent.putExtra("types", this.type);
            intent.putExtra("phoneNums", this.phoneNumber);
            this.context.startActivity(intent);
        } else if ("1".equals(result)) {
            Intent intent2 = new Intent(this.context, RegisterUpdatePwdActivity.class);
            intent2.putExtra("types", this.type);
            intent2.putExtra("phoneNums", this.phoneNumber);
            this.context.startActivity(intent2);
        } else {
            // With any other type, a result other than "1" shows a toast saying the phone number
            // does not exist.
            ToastUtils.showShort("失败,该手机号码不存在!");
        }
    }

    @Override
    public void showLoadError() {
        ToastUtils.showShort("加载出错，请重新再试...");
    }

    @Override
    public void onLoadFinished() {
    }
}
