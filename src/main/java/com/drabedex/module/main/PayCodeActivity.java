package com.drabedex.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;

/**
 * 扫码支付（type 300 微信扫码，400 支付宝扫码）。
 * Stand-in for the scan-to-pay service (payments are not rebuilt): it shows the goods and that no
 * pay code can be had, so the payment never completes and "pay_code_aciton" (paid) is never sent.
 */
public class PayCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_code);
        int type = getIntent().getIntExtra("type", 300);
        ((TextView) findViewById(R.id.tv_title)).setText(type == 400 ? R.string.main_pay_zfb_sm : R.string.main_pay_wx_sm);
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("productName"));
        ((TextView) findViewById(R.id.tv_price)).setText("¥" + getIntent().getStringExtra("productPrice"));
        findViewById(R.id.iv_btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
