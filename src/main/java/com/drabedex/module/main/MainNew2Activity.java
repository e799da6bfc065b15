/*
 * Runs a four-tab main screen. A click on a tab layout sets that tab's background, title image and
 * icon pair, records its index in tabIndex, and asks showFragment to hide the visible fragment and
 * add or show the chosen one in R.id.id_main_content. initFragments must run after fragmentManager
 * is set and before any show call. It reuses fragments the manager restored under the fragmentN
 * tags, so a recreated activity does not add second copies. tabIndex is saved with the instance
 * state and read back in onCreate to reopen the same tab.
 */
package com.drabedex.module.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.util.ClickTracker;
import com.drabedex.module.main.fragment.Dh1Fragment;
import com.drabedex.module.main.fragment.HomeFragment;
import com.drabedex.module.main.fragment.Song1Fragment;
import com.drabedex.module.main.fragment.Vip1Fragment;

/**
 * 主页面
 */
public class MainNew2Activity extends BaseActivity {

    private Context context;
    /*背景图*/
    private ImageView bgImage;
    /*设置按钮*/
    private ImageView settingButton;
    /**
     * Clickable tab containers for indices 0 to 3, wired in onCreate to showHome, showSong,
     * showAnime and showVip in that order.
     */
    private LinearLayout homeLayout;
    private LinearLayout childrenLayout;
    private LinearLayout videoLayout;
    private LinearLayout vipLayout;

    /**
     * Each tab has a plain and a selected icon; resetIcons shows every plain one, then the show
     * method swaps in the selected icon of its own tab only.
     */
    private ImageView homeIcon;
    private ImageView homeIconSelected;
    private ImageView childrenIcon;
    private ImageView childrenIconSelected;
    private ImageView videoIcon;
    private ImageView videoIconSelected;
    private ImageView vipIcon;
    private ImageView vipIconSelected;

    /*标题*/
    private ImageView titleImage;

    /**
     * Index of the displayed tab, 0 to 3; it is the only tab state persisted across recreation,
     * under the key currTabIndex.
     */
    private int tabIndex = 0;
    private FragmentManager fragmentManager;

    /**
     * One instance per tab, either restored by tag or newly created; a new one is not attached
     * until showFragment first adds it.
     */
    private Fragment homeFragment;
    private Fragment songFragment;
    private Fragment animeFragment;
    private Fragment vipFragment;
    /*tag集合*/
    private String[] fragmentTags = new String[]{"fragment1", "fragment2", "fragment3","fragment4"};
    /**
     * This placeholder is never added to the manager. Because it differs from every real fragment,
     * the first showFragment call always takes the switch path and adds the chosen tab, or shows it
     * when it was restored with the activity.
     */
    private Fragment currentFragment = new Fragment();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new2);
        context = this;
        bgImage = findViewById(R.id.iv_pic);
        settingButton = findViewById(R.id.iv_btn_setting);
        homeLayout = findViewById(R.id.home_lin);
        childrenLayout = findViewById(R.id.erge_lin);
        videoLayout = findViewById(R.id.sp_lin);
        vipLayout = findViewById(R.id.vip_lin);

        homeIcon = findViewById(R.id.img1);
        homeIconSelected = findViewById(R.id.img1s);
        childrenIcon = findViewById(R.id.img2);
        childrenIconSelected = findViewById(R.id.img2s);
        videoIcon = findViewById(R.id.img3);
        videoIconSelected = findViewById(R.id.img3s);
        vipIcon = findViewById(R.id.img4);
        vipIconSelected = findViewById(R.id.img4s);

        titleImage = findViewById(R.id.iv_title);

        // The settings button is reachable only on the VIP tab, because resetIcons hides it and
        // only showVip makes it visible again.
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到设置页面
                ARouter.getInstance().build("/userCenter/setting").navigation();
            }
        });
        // The click is tracked before the tab switch, so it is counted even when the tab is
        // already selected and showFragment does nothing.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackHomeTab();
                showHome();
            }
        });
        childrenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackSongTab();
                showSong();
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackAnimeTab();
                showAnime();
            }
        });
        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVip();
            }
        });

        // Bundle.getInt returns 0 when the key is absent, so a first launch and a restore from the
        // home tab both open tab 0.
        if (savedInstanceState != null) {
            tabIndex = savedInstanceState.getInt("currTabIndex");
        }
        // Must be assigned before initFragments, which queries it for fragments restored under
        // their tags.
        fragmentManager = getSupportFragmentManager();

        initFragments();
        // A stored index outside 0 to 3 matches no branch, so no tab is drawn and no fragment is
        // shown.
        if (tabIndex == 0) {
            showHome();
        } else if (tabIndex == 1) {
            showSong();
        } else if (tabIndex == 2) {
            showAnime();
        } else if (tabIndex == 3) {
            showVip();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving tabIndex lets onCreate pick the same show method after rotation or process
        // restore.
        outState.putInt("currTabIndex", tabIndex);
    }

    //再按一次退出
    private long lastExitClickTime;

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Repeat events from a held key are excluded here, so only separate presses count; other
        // keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Example: a press at t=10000 ms shows the toast and stores 10000; a press at 11500 is
            // 1500 ms later, not over 2000, so it exits; one at 12500 would show the toast again.
            if (System.currentTimeMillis() - lastExitClickTime > 2000) { // 2秒内按两次才退出
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastExitClickTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().exit(this);// 退出程序
            }
            // Consuming the press stops the default back handling from finishing the activity on
            // the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 添加Fragment
     */
    private void initFragments() {
        // The tags must match those showFragment passes to add, since the manager registers each
        // added fragment under that tag and recreates it under the same one.
        homeFragment = fragmentManager.findFragmentByTag(fragmentTags[0]);
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        songFragment = fragmentManager.findFragmentByTag(fragmentTags[1]);
        if (songFragment == null) {
            songFragment = new Song1Fragment();
        }
        animeFragment = fragmentManager.findFragmentByTag(fragmentTags[2]);
        if (animeFragment == null) {
            animeFragment = new Dh1Fragment();
        }
        vipFragment = fragmentManager.findFragmentByTag(fragmentTags[3]);
        if (vipFragment == null) {
            vipFragment = new Vip1Fragment();
        }
    }
    //初始设置
    private void resetIcons(){
        settingButton.setVisibility(View.GONE);
        homeIcon.setVisibility(View.VISIBLE);
        childrenIcon.setVisibility(View.VISIBLE);
        videoIcon.setVisibility(View.VISIBLE);
        vipIcon.setVisibility(View.VISIBLE);

        homeIconSelected.setVisibility(View.GONE);
        childrenIconSelected.setVisibility(View.GONE);
        videoIconSelected.setVisibility(View.GONE);
        vipIconSelected.setVisibility(View.GONE);
        // Default title; showSong and showAnime set their own title after calling resetIcons, so
        // it must run first.
        titleImage.setImageResource(R.drawable.bg_splash_title);
    }
    /**
     * 显示首页
     */
    private void showHome() {
        bgImage.setImageResource(R.drawable.bg_main_new);
        // resetIcons runs before the per-tab changes because it sets all icons back to unselected
        // and restores the default title and hidden settings button.
        resetIcons();
        homeIcon.setVisibility(View.GONE);
        homeIconSelected.setVisibility(View.VISIBLE);
        // tabIndex is set before the fragment switch, so a later save records the new tab even if
        // the transaction throws.
        tabIndex = 0;
        showFragment(homeFragment, fragmentTags[0]);
    }
    /**
     * 显示儿歌
     */
    private void showSong() {
        bgImage.setImageResource(R.drawable.bg_song_new);
        resetIcons();
        titleImage.setImageResource(R.drawable.bg_eg_title_new);

        childrenIcon.setVisibility(View.GONE);
        childrenIconSelected.setVisibility(View.VISIBLE);
        tabIndex = 1;
        // initFragments always assigns songFragment, so this check fails only if showSong runs
        // before it.
        if (songFragment != null) {
            showFragment(songFragment, fragmentTags[1]);
        }

    }
    /**
     * 显示动画
     */
    private void showAnime() {
        bgImage.setImageResource(R.drawable.bg_dh_new);
        resetIcons();
        titleImage.setImageResource(R.drawable.bg_dh_title_new);

        videoIcon.setVisibility(View.GONE);
        videoIconSelected.setVisibility(View.VISIBLE);
        tabIndex = 2;
        if (animeFragment != null) {
            showFragment(animeFragment, fragmentTags[2]);
        }
    }

    /**
     * 显示VIP会员
     */
    private void showVip() {
        bgImage.setImageResource(R.drawable.bg_vip_new);
        resetIcons();
        titleImage.setImageResource(R.drawable.bg_splash_title);
        // Shown after resetIcons, which would otherwise hide it again.
        settingButton.setVisibility(View.VISIBLE);

        vipIcon.setVisibility(View.GONE);
        vipIconSelected.setVisibility(View.VISIBLE);
        tabIndex = 3;
        showFragment(vipFragment, fragmentTags[3]);
    }

    /**
     * 切换Fragment
     */
    private void showFragment(Fragment fragment, String tag) {
        // Any exception from the transaction is logged and swallowed, leaving the icons and
        // tabIndex already switched.
        try {
            Log.e("====showFragment==", tag+"=====000==" + fragment + "==" + currentFragment);
            // The placeholder keeps currentFragment non-null, so this check rejects only a null
            // target.
            if (fragment != null && currentFragment != null) {
                // Reselecting the shown tab issues no transaction.
                if (currentFragment != fragment) {
                    Log.e("====showFragment==", "=====111==" );
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Log.e("====showFragment==", "=====222==" );
                    transaction.hide(currentFragment);
                    Log.e("====showFragment==", "=====333==" );
                    // currentFragment advances before the commit, so if the commit throws it
                    // already points at the new fragment.
                    currentFragment = fragment;
                    // First display adds the fragment under its tag into the content container;
                    // later ones only unhide it, keeping its view and state.
                    if (!fragment.isAdded()) {
                        Log.e("====showFragment==", "=====555==" + fragment );
                        // commitAllowingStateLoss lets a switch go through even after the state
                        // was saved, though that change may not survive a restore.
                        transaction.add(R.id.id_main_content, fragment, tag).show(fragment).commitAllowingStateLoss();
                    } else {
                        Log.e("====showFragment==", "=====666==" );
                        transaction.show(fragment).commitAllowingStateLoss();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("====showFragment==", "=====444==" );
        }
    }
}
