/*
 * Shows a home screen whose ViewPager carousel pages come from a playlist presenter. onCreate
 * builds the views, wires the more button to MainActivity, starts PlaylistPresenterImpl and then
 * creates the pager adapter. showSongs, the view callback, appends one BabyWordFragment per
 * non-empty batch to the fragments list that the adapter shares. It then refreshes the pager, so
 * it needs pagerAdapter to exist. MainPagerAdapter attaches fragment views to the pager itself and
 * calls onPause and onResume when pages change.
 */
package com.drabedex.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.main.fragment.BabyWordFragment;

import java.util.ArrayList;
import java.util.List;

public class MainNewActivity extends BaseActivity implements
        PlaylistContract.PlaylistView {

    private Context context;
    public ConstraintLayout topLayout;
    /*提示的父布局*/
    private LinearLayout msgLayout;
    /*提示进度条*/
    private ProgressBar progressBar;
    /*提示文字*/
    private TextView messageText;
    /*立即查看*/
    private Button seeButton;
    /*更多按钮*/
    private ImageView allButton;

    private LinearLayout hotsLayout;//线性布局
    /*ViewPager+ fragment*/
    private ViewPager viewPager;
    private PlaylistContract.PlaylistPresenter presenter;

    /*轮播Adapter*/
    private MainPagerAdapter pagerAdapter;
    /*轮播数据fragment*/
    private List<Fragment> fragments = new ArrayList<>();
    private int currentPage = 0;
    /**
     * One indicator per page; updateHotIndicators gives the image at currentPage the selected
     * drawable and all others the plain one.
     */
    private List<ImageView> hotIndicators = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        context = this;
        initView();
        initData();
        initListener();
        PlaylistPresenterImpl playlistPresenter = new PlaylistPresenterImpl(this);
        // showSongs, showError and hideLoading are the callbacks through which results reach this
        // activity.
        playlistPresenter.execute();
        //初始化轮播
        initViewPager();
    }

    @Override
    protected void initView() {
        topLayout = (ConstraintLayout) findViewById(R.id.iv_top);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        allButton = (ImageView) findViewById(R.id.iv_btn_all);
        msgLayout = (LinearLayout) findViewById(R.id.lin_msg);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        messageText = (TextView) findViewById(R.id.tv_message);
        seeButton = (Button) findViewById(R.id.btn_see);
        hotsLayout = (LinearLayout) findViewById(R.id.lin_hots);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
        });

    }

    //onWindowFocusChanged() 方法是在View初始化完毕之后回调的一个方法，因此可以在这里做一些与View尺寸相关的处理。
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            /*获取屏幕宽度*/
            int width = AppUtils.getScreenWidth(context);
            // Integer arithmetic truncates: a width of 1080 gives 1080*168 = 181440, and
            // 181440/1920 = 94.
            Log.e("====tag==", (width*168/1920) + "==cl_top=="+topLayout.getHeight());
        }
    }

    /**
     * 轮播初始化
     */
    private void initViewPager() {
        // Clearing first means the adapter starts with zero pages until showSongs appends some.
        fragments.clear();
        // The adapter's constructor already sets itself on the pager and registers itself as page
        // listener, so the next two calls add a second adapter assignment and a second listener;
        // both listeners receive page changes.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                updateHotIndicators();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }
    /**
     * 更新轮播指示
     */
    private void updateHotIndicators() {
        // With an empty list the loop does nothing, whatever the page.
        for (int i = 0; i < hotIndicators.size(); i++) {
            ImageView imgView = hotIndicators.get(i);
            if (currentPage == i) {
                imgView.setImageResource(R.drawable.bg_main_new_hot_sel);
            } else {
                imgView.setImageResource(R.drawable.bg_main_new_hot);
            }

        }
    }
    //再按一次退出
    private long lastExitClickTime = 0;

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // onKeyDown is only called for down events, so this condition also admits auto-repeat
        // events from holding Back.
        if (keyCode == KeyEvent.KEYCODE_BACK // 是返回键
                && event.getAction() == KeyEvent.ACTION_DOWN) { // 是按下事件
            // Example: a first press at t=0 sets the time; a second press at t=1800 ms is within
            // 2000, so the app exits.
            if (System.currentTimeMillis() - lastExitClickTime > 2000) { // 2秒内按两次才退出
                ToastUtils.showShort(getString(R.string.app_exit_hint));
                lastExitClickTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().exit(this);// 退出程序
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*** Playlist *****************************************************************************************************/
    @Override
    public void setPresenter(PlaylistContract.PlaylistPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSongs(List<SongEntity> songItems) {
        // A null or empty batch adds no page.
        if(songItems != null && songItems.size() > 0 ){
            Log.e( "====tag==", "===size=="+songItems.size());
            List<SongEntity> songf = new ArrayList<>();
            songf.addAll(songItems);
            // Each accepted batch becomes one more page, so two calls give two pages.
            fragments.add(BabyWordFragment.newInstance(songItems));
            // Makes the ViewPager read getCount again and create the new page.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError() {
        // Swaps the spinner for the failure text in the message row.
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText("加载失败，点击刷新...");
    }

    @Override
    public void hideLoading() {
        // Hides both, and puts the loading text back for the next time the message is shown.
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        messageText.setText("加载中...");
    }

    /*** MainPagerAdapter *********************************************************************************************/
    public class MainPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Shared with the activity; the adapter never copies it, so getCount follows whatever the
         * activity appends.
         */
        private List<Fragment> fragments;
        private FragmentManager fragmentManager;
        /**
         * Position of the page last selected; onPageSelected pauses the fragment at this index.
         */
        private int currentPosition = 0;
        /**
         * Optional forwarding target; each callback checks it for null before forwarding.
         */
        private PageChangeListener pageListener;
        private ViewPager viewPager;

        public MainPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
            this.fragments = fragments;
            this.fragmentManager = fragmentManager;
            this.viewPager = viewPager;
            this.viewPager.setAdapter(this);
            // setOnPageChangeListener keeps one listener set this way; listeners added with
            // addOnPageChangeListener still fire alongside it.
            this.viewPager.setOnPageChangeListener(this);
        }

        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the fragment stays added, so instantiateItem can reattach
            // the same view later without a transaction.
            container.removeView(fragments.get(position).getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragments.get(position);
            // The fragment is added with no container ID, so the manager places no view; the
            // adapter adds the view itself below.
            if (!fragment.isAdded()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commitAllowingStateLoss();
                // Running the add at once makes the fragment build its view before getView is read
                // below.
                fragmentManager.executePendingTransactions();
            }

            // A view that already has a parent is skipped, because ViewGroup.addView throws
            // IllegalStateException for such a child.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }
            // The view is the page key, which is why isViewFromObject compares by identity.
            return fragment.getView();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageListener != null) {
                pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Example: moving from page 0 to page 2 calls onPause on fragments[0], onResume on
            // fragments[2] if it is added, then sets currentPosition to 2.
            fragments.get(currentPosition).onPause();
            if (fragments.get(position).isAdded()) {
                fragments.get(position).onResume();
            }
            currentPosition = position;
            if (pageListener != null) {
                pageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageListener != null) {
                pageListener.onPageScrollStateChanged(state);
            }
        }

        /**
         * Empty callbacks, so a subclass can override only the events it needs.
         */
        public class PageChangeListener {
            public void onPageSelected(int position) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        }
    }
}
