/*
 * Collects a report title, content and contact, checks on submit that each is filled in, and
 * answers with a toast. initView binds the views and initData attaches the submit listener, which
 * reads those bound fields.
 */
package com.drabedex.module.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ToastUtils;

public class ReporAppActivity extends BaseBackActivity {

    EditText titleInput, contentInput, contactInput;
    Button submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_repor_app;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_my_repor_app_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        initViews();
    }

    @Override
    public void initData() {
        // The listener uses submitButton, so initViews must have run first or this throws a
        // NullPointerException.
        setClickListener();
    }

    @Override
    public void setClickListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run title, content, contact, and the first empty one stops the rest; with
                // title filled but content empty, only the content prompt shows and content takes
                // focus.
                if (CodecUtils.isEmpty(titleInput.getText().toString())) {
                    titleInput.requestFocus();
                    ToastUtils.showShort("请输入举报标题...");
                    return;
                }
                if (CodecUtils.isEmpty(contentInput.getText().toString())) {
                    contentInput.requestFocus();
                    ToastUtils.showShort("请输入举报内容...");
                    return;
                }
                if (CodecUtils.isEmpty(contactInput.getText().toString())) {
                    contactInput.requestFocus();
                    ToastUtils.showShort("请输入联系人...");
                    return;
                }
                // Reached only when all three checks pass; the inputs are not used further here.
                ToastUtils.showShort("提交成功，查看进度请联系客服...");
            }
        });
    }

    @Override
    public void initViews() {
        // Ids et_1 to et_3 map to title, content and contact in that order.
        titleInput = (EditText) findViewById(R.id.et_1);
        contentInput = (EditText) findViewById(R.id.et_2);
        contactInput = (EditText) findViewById(R.id.et_3);
        submitButton = (Button) findViewById(R.id.ok_btn);
    }
}
