/*
 * Shows the points rules page, whose content comes entirely from the ac_rule layout; the code only
 * sets up the title bar and closes the screen on back.
 */
package com.drabedex.android.songsspeak;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 积分规则
 */
public class RuleActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView backImg;
    TextView titleTv;

    @Override
    protected void initViews() {
        titleTv = (TextView) findViewById(R.id.tv_title);
        backImg = (ImageView) findViewById(R.id.back_img);
    }

    @Override
    protected void loadData() {
        backImg.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("积分规则");
    }

    @Override
    protected void bindListeners() {
        backImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is given this listener, so this is the one view that closes the
        // screen.
        if (v.equals(backImg)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_rule);
        context = this;
        initViews();
        loadData();
        bindListeners();
    }
}
