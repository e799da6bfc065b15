/*
 * Shows a works screen for the user stored by SongDao: a header with avatar and nickname above a
 * two-page pager of WorksListFragment lists. Refresh and load-more requests are handed to the
 * fragment at index currentTab. Load-more has two triggers, the scroll view reaching its bottom
 * and a "workListBottom" EventBus event. bottomLoadCount decides which reports actually ask for
 * another page. Tapping the avatar opens UserInfoActivity, and its result can close this screen or
 * be forwarded to one of the fragments.
 */
package com.drabedex.module.me.myworks.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.GalleryWorkEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.widget.MyScrollview;
import com.drabedex.module.common.widget.WrapContentHeightViewPager;
import com.drabedex.module.me.R;
import com.drabedex.module.me.userCenter.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorksMainActivity extends BaseBackActivity implements View.OnClickListener {

    /**
     * Each message, whatever it holds, sets dataLayout's background to the current value of the
     * background field. The handler uses the looper of the thread that creates the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dataLayout.setBackgroundDrawable(background);
        }
    };
    LinearLayout dataLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    MyScrollview scrollView;
    TabLayout tabLayout;
    ImageView headerImg;
    /**
     * Page first shown by initTabs, which is 0 unless changed earlier. onActivityResult also
     * overwrites it with the "page" extra and uses it to pick a fragment.
     */
    int pendingPage = 0;
    /**
     * Set by the ARouter injector before initView checks it. The value "1" shows the loading
     * dialog for 1500 ms.
     */
    String reapFlag;
    WrapContentHeightViewPager viewPager;
    UserEntity userEntity;
    /**
     * Load-more gate: -1 means skip the next scroll-bottom report, 0 means ready, 1 means a page
     * was just requested, and anything higher means later bottom reports are ignored.
     */
    int bottomLoadCount = 0;
    BitmapDrawable background;
    private Fragment currentFragment;
    private TextView titleView2;
    private Dialog loadingDialog;
    private WorksPagerAdapter pagerAdapter;
    private List<BaseFragment> fragments;
    private List<GalleryWorkEntity> works;

    public static void setListener(WorksListener listener) {
        WorksMainActivity.listener = listener;
    }

    /**
     * Static, so every instance shares it. It indexes fragments and is updated by both tab
     * selection and page changes.
     */
    static int currentTab;

    @Override
    public void initData() {
        // Both clicks go to onClick, which tells them apart by view id. backButton is assigned in
        // initView.
        headerImg.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user on every resume, so an avatar or nickname changed while another screen
        // was on top is shown on return.
        userEntity = SongDao.getUser();
        if (userEntity != null && userEntity.getAvater() != null && !userEntity.getAvater().equals("")) {
            // The stored AVATER_UPDATE value is appended as the t query parameter, so the image
            // URL changes whenever that value changes.
            String avaterUpdate = ConfigManager.getInstance().getString("AVATER_UPDATE");
            ImageLoader.loadImage(WorksMainActivity.this, userEntity
                    .getAvater() + "?t=" + avaterUpdate, headerImg);
        }
        // Unlike initView, this has no fallback text. An empty nickname leaves the title as it
        // was.
        if (userEntity != null && !CodecUtils.isEmpty(userEntity.getBaby_nikename())) {
            titleView2.setText(userEntity.getBaby_nikename());
        }
    }

    @Override
    public void initView() {
        // Must run first so that reapFlag is already filled when it is tested below.
        ARouter.getInstance().inject(this);
        dataLayout = (LinearLayout) findViewById(R.id.lin_data_ly);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.wave_layout);
        scrollView = (MyScrollview) findViewById(R.id.lin_data_scrollview);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_song_list);
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.viewpager_song_list);
        headerImg = (ImageView) findViewById(R.id.user_header_img);
        titleView2 = (TextView) findViewById(R.id.tv_my_title);
        backButton = (ImageView) findViewById(R.id.iv_toolbar_back);
        dataLayout.setBackgroundResource(R.drawable.wdzp_bg_top);
        // The dialog is cancelable, so the user can close it before the delayed runnable dismisses
        // it.
        if (reapFlag != null && reapFlag.equals("1")) {
            showLoadingDialog();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }, 1500);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

        }
        // A null user skips both the header image and the title, and the views keep their layout
        // defaults.
        userEntity = SongDao.getUser();
        if (userEntity != null) {
            if (!CodecUtils.isEmpty(userEntity.getAvater())) {
                String avaterUpdate = ConfigManager.getInstance().getString("AVATER_UPDATE");
                ImageLoader.loadImage(WorksMainActivity.this, userEntity
                        .getAvater() + "?t=" + avaterUpdate, headerImg);
            }
            if (!CodecUtils.isEmpty(userEntity.getBaby_nikename())) {
                titleView2.setText(userEntity.getBaby_nikename());
            } else {
                // Fallback title meaning "no nickname yet".
                titleView2.setText("还没有昵称哦");
            }
        }
        // Trace from 0: a bottom report makes the count 1 and calls loadMore(currentTab, 1).
        // Further reports only raise it to 2, 3 and so on, with no request. Once "changeCount"
        // resets it to 0, the next bottom report loads again.
        scrollView.setOnScrollToBottomLintener(new MyScrollview.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom(boolean scrollBottom) {
                if (scrollBottom == true) {
                    if (bottomLoadCount == -1) {
                        bottomLoadCount = 0;
                    } else {
                        bottomLoadCount++;
                        if (bottomLoadCount == 1) {
                            ((WorksListFragment) fragments.get(currentTab)).loadMore(currentTab, 1);//加载更多操作
                        }
                    }
                }
            }
        });
        //        //设置何种颜色显示在下拉刷新的进度条上
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
        //        //设置下拉多少距离触发刷新
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        //        //设置进度条背景颜色
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        //        //设置下拉刷新的旋转大小
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // The layout itself is handed to the fragment. This activity never clears the refreshing
        // state on its own.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //                //刷新数据
                ((WorksListFragment) fragments.get(currentTab)).refreshWorks(currentTab, swipeRefreshLayout);
            }
        });


        // The scroll and refresh listeners read fragments only when they fire. Until this call
        // builds the list, fragments is null.
        initTabs();
    }

    private void showLoadingDialog() {
        // Centered in a window as wide as the screen and exactly as tall as its content.
        loadingDialog = new Dialog(this, R.style.BottomDialog);
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.publish_dialog, null);
        loadingDialog.setContentView(contentView);
        Window dialogWindow = loadingDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // A spec of 0 is UNSPECIFIED with size 0, so the measurement gives the content's natural
        // height, which is then used for the window height.
        contentView.measure(0, 0);
        lp.height = contentView.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
    }

    public void initTabs() {
        fragments = new ArrayList<>();
        works = new ArrayList<>();
        // Indexes 0 and 1 here must match the two tab labels in createTabView and the positions
        // passed to loadMore and refreshWorks.
        fragments.add(WorksListFragment.newInstance(0, viewPager));
        fragments.add(WorksListFragment.newInstance(1, viewPager));
        currentFragment = fragments.get(0);
        // 创建adapter
        pagerAdapter = new WorksPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The tabs are created here from the pager adapter's pages. Their custom views can only be
        // attached afterwards, which the loop below does.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setCurrentItem(pendingPage);
        currentTab = viewPager.getCurrentItem();
        viewPager.updateHeight(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                // getCustomView is the view made by createTabView, which holds
                // gallery_item_textview.
                View view = tab.getCustomView();
                TextView textView = (TextView) view.findViewById(R.id.gallery_item_textview);
                textView.setText(tab.getText());
                textView.setTextSize(16);
                // The selected and unselected states use the same size, 16, and differ only in
                // color: black_alpha60 when selected and black_alpha30 when not.
                textView.setTextColor(getResources().getColor(R.color.black_alpha60));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = (TextView) view.findViewById(R.id.gallery_item_textview);
                textView.setBackgroundResource(R.color.transparent);
                textView.setText(tab.getText());
                textView.setTextSize(16);
                textView.setTextColor(getResources().getColor(R.color.black_alpha30));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Index 0 is styled as selected at creation, matching page 0 as the first page
                // shown.
                tab.setCustomView(createTabView(i));
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab in step when the user swipes pages instead of tapping tabs, and
                // resizes the pager to the new page.
                currentTab = position;
                viewPager.updateHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 监听listfragment的滑动状态
     *
     * @param workEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorksListFragment.WorkEvent workEvent) {
        // A fragment reached its list bottom, so a page is requested with 0 as the second argument
        // instead of the 1 used by the scroll path.
        if (workEvent.getMsg().equals("workListBottom")) {
            //加载更多
            ((WorksListFragment) fragments.get(currentTab)).loadMore(currentTab, 0);//加载更多操作
            // Setting -1 makes the next scroll-bottom report only reset the count to 0 rather than
            // request a second page.
            bottomLoadCount = -1;
        }
        // Re-arms the scroll path so that the next bottom report loads again.
        if (workEvent.getMsg().equals("changeCount")) {
            bottomLoadCount = 0;
        }
    }

    @Override
    public void onStart() {
        // Paired with unregister in onStop, so onEvent takes part only between onStart and onStop.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * position must be 0 or 1, since the label list has only those two entries. Any other index
     * throws.
     */
    private View createTabView(int position) {
        ArrayList<String> array = new ArrayList<>();
        array.add("我的发布");
        array.add("我的关注");
        View view = LayoutInflater.from(this).inflate(R.layout.gallery_tab_item, null);
        TextView textView = (TextView) view.findViewById(R.id.gallery_item_textview);
        textView.setBackgroundResource(R.color.transparent);
        textView.setText(array.get(position));
        if (position == 0) {
            textView.setTextColor(getResources().getColor(R.color.black_alpha60));
            textView.setTextSize(16);
        } else {
            textView.setTextColor(getResources().getColor(R.color.black_alpha30));
            textView.setTextSize(16);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleResId() {
        return R.string.my_works;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_toolbar_back) {
            this.onBackPressed();
        } else if (v.getId() == R.id.user_header_img) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("exitflag", "1");
            // Request code 9 pairs with the check in onActivityResult, and the "exitflag" extra is
            // set to "1".
            startActivityForResult(intent, 9);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies to any request code. The "page" extra, which defaults to 0, picks the fragment
        // that receives the result and becomes pendingPage. It must be 0 or 1.
        if (resultCode == 3) {
            if (data != null) {
                pendingPage = data.getIntExtra("page", 0);
                fragments.get(pendingPage).onActivityResult(requestCode, resultCode, data);
            }
        }
        // Only request code 9, the avatar screen, returning result 9 closes this activity.
        if (requestCode == 9 && resultCode == 9) {
            this.finish();
        }
    }


    private static WorksListener listener;

    public interface WorksListener {

    }

}
