/*
 * Base for screens with a custom toolbar. onCreate inflates the subclass layout, finds the toolbar
 * views by id, sets the title, hides the search icon and left label, and wires the back icon to
 * finish(); it then calls initView and then initData. The layout must contain all five toolbar
 * ids, or the calls on the missing view throw NullPointerException.
 */
package com.drabedex.module.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.R;

public abstract class BaseBackActivity extends BaseActivity {
    public Context context;
    public ImageView backButton;
    public ImageView searchButton;
    public TextView titleView;
    public TextView leftView;
    public TextView searchView;

    // Provide layout XML resource to inflate
    public abstract int getLayoutId();
    // Provide resource id of the string
    @StringRes
    protected abstract int getTitleResId();
    /**
     * Also hides the left and search text views, so it only works once onCreate has found them.
     */
    public  void setToolbarTitle(String title){
        leftView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        titleView.setText(title);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        context = this;
        backButton = findViewById(R.id.iv_toolbar_back);
        titleView = findViewById(R.id.tv_toolbar_title);
        searchButton = findViewById(R.id.iv_toolbar_search);
        searchView=findViewById(R.id.tv_toolbar_search);
        leftView=findViewById(R.id.tv_toolbar_left);
        titleView.setText(getTitleResId());
        searchButton.setVisibility(View.GONE);
        leftView.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });



        initView();
        initData();
    }

    public abstract void initView();

    public abstract void initData();
}
