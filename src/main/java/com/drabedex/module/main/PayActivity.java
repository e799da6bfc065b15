/*
 * Hosts one Vip1Fragment in the content container, with a home button that finishes the activity.
 * onCreate injects routing, binds views and the listener, sets fragmentManager, creates the
 * fragment and shows it through the same hide-then-add-or-show switch as the main tab screen.
 */
package com.drabedex.module.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.main.fragment.Vip1Fragment;

public class PayActivity extends BaseActivity {

    /*home按钮*/
    private ImageView homeButton;

    private FragmentManager fragmentManager;

    private Fragment vipFragment;
    /*tag集合*/
    private String[] fragmentTags = new String[]{"fragment3"};
    /**
     * Never added to the manager; being different from vipFragment makes the one showFragment call
     * take the add path.
     */
    private Fragment currentFragment = new Fragment();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Runs ARouter's field injection for this activity before the views are set up.
        ARouter.getInstance().inject(this);
        initView();
        initListener();
        // Must be set before showFragment, which opens its transaction on it.
        fragmentManager = getSupportFragmentManager();
        initFragments();
        showFragment(vipFragment, fragmentTags[0]);

    }


    @Override
    protected void initView() {
        homeButton = (ImageView) findViewById(R.id.iv_btn_home);
        // Forced visible here, since it is this screen's only way back.
        homeButton.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initListener() {

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whatever screen started this one.
                PayActivity.this.finish();
            }
        });

    }


    /**
     * 添加Fragment
     */
    private void initFragments() {

        // vipFragment is always null on a fresh instance, so a new fragment is created each time
        // onCreate runs.
        if (vipFragment == null) {
            vipFragment = new Vip1Fragment();
        }
    }

    /**
     * 切换Fragment
     */
    private void showFragment(Fragment fragment, String tag) {
        try {
            Log.e("====showFragment==", tag + "=====000==" + fragment + "==" + currentFragment);
            if (fragment != null && currentFragment != null) {
                if (currentFragment != fragment) {
                    Log.e("====showFragment==", "=====111==");
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Log.e("====showFragment==", "=====222==");
                    transaction.hide(currentFragment);
                    Log.e("====showFragment==", "=====333==");
                    currentFragment = fragment;
                    if (!fragment.isAdded()) {
                        Log.e("====showFragment==", "=====555==" + fragment);
                        // Adds the fragment under its tag into the content container;
                        // commitAllowingStateLoss permits the commit even after the state was
                        // saved.
                        transaction.add(R.id.id_main_content, fragment, tag).show(fragment).commitAllowingStateLoss();
                    } else {
                        Log.e("====showFragment==", "=====666==");
                        transaction.show(fragment).commitAllowingStateLoss();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("====showFragment==", "=====444==");
        }
    }
}
