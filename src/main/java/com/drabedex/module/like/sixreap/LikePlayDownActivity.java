/*
 * Shows one category of songs as one or three pages of PlayDownloadFragment under tabs, with
 * play-all and download-all buttons that act on the selected page. setupData reads the "flag" and
 * "pic_b" extras and sets the title, then after 100 ms creates LikePlayDownPresenter. The
 * presenter registers itself through setPresenter and loads the data. It then calls showLoading
 * and showSongGroups, or showLoadError on failure. Tapping the failure message reloads through the
 * stored presenter.
 */
package com.drabedex.module.like.sixreap;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.like.R;
import com.drabedex.module.like.sixreap.download.PlayDownloadFragment;
import com.drabedex.module.like.sixreap.list.adapter.TabPagerAdapter;
import com.drabedex.module.like.sixreap.list.bean.SongPageData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LikePlayDownActivity extends BaseBackActivity implements View.OnClickListener, LikePlayDownContract.View2 {

    RelativeLayout topLayout;
    RelativeLayout tabContainer;
    TabLayout tabLayout;
    ViewPager viewPager;
    LinearLayout playAllButton;
    LinearLayout downloadAllButton;
    ImageView coverImage;
    ProgressBar progressBar;
    TextView messageText;
    /**
     * Set only by showLoadError and cleared on a retry tap, so a retry can run only after the
     * presenter has registered itself.
     */
    boolean loadFailed = false;
    /**
     * Tracks the ViewPager's selected position and is used directly as the index into fragments by
     * both bulk-action buttons.
     */
    int currentPage = 0;
    /**
     * A category selector from 1 to 5 taken from the intent. It picks the title, the number of
     * pages, whether the tabs are visible, and the category the presenter loads.
     */
    int flag;
    private LikePlayDownContract.Presenter presenter;
    private String picUrl;
    /**
     * Filled only by setupPages, so it stays empty until data arrives; the button handlers check
     * for that.
     */
    List<BaseFragment> fragments;
    TabPagerAdapter pagerAdapter;

    @Override
    protected int getTitleResId() {
        return R.string.like_cateage_txt;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_like_play_down;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        bindViews();
        setupData();
    }

    @Override
    public void initData() {
        bindListeners();
    }

    public void bindViews() {
        topLayout = findViewById(R.id.rel_top);
        tabContainer = findViewById(R.id.rel_tablayout_3);
        tabLayout = findViewById(R.id.tablayout_song_list);
        viewPager = findViewById(R.id.viewpager_song_list);
        playAllButton = findViewById(R.id.play_all);
        downloadAllButton = findViewById(R.id.download_all);
        coverImage = findViewById(R.id.like_reap_down_img);
        progressBar = findViewById(R.id.tv_progress);
        messageText = findViewById(R.id.tv_message);
    }

    public void setupData() {
        // May be null; showSongGroups then falls back to the placeholder image.
        picUrl = getIntent().getStringExtra("pic_b");
        // setOnClickListener keeps only one listener, so if bindListeners runs after this, its
        // handlers replace these.
        downloadAllButton.setOnClickListener(this);
        playAllButton.setOnClickListener(this);
        fragments = new ArrayList<>();
        // Missing extra defaults to 1. Values outside 1 to 5 keep the title from getTitleResId.
        flag = getIntent().getIntExtra("flag", 1);
        if (flag == 1) {
            setToolbarTitle("多吉多利");
        }
        if (flag == 3) {
            setToolbarTitle("咕力咕力");
        }
        if (flag == 2) {
            setToolbarTitle("起司公主");
        }
        if (flag == 4) {
            setToolbarTitle("动画");
        }
        if (flag == 5) {
            setToolbarTitle("学英语");
        }
        // The 100 ms delay lets the first layout pass finish before loading starts. onDestroy
        // removes this callback so no presenter is created for a destroyed activity.
        handler.postDelayed(loadTask, 100);

    }

    // Spreads the tabs evenly by replacing the layout params of each tab view in the tab strip
    public void setTabPadding(Context mContext, TabLayout mTabLayout, int left, int right) {
        Class<?> tabLayout = mTabLayout.getClass();
        Field tabStrip = null;
        try {
            // The field is looked up on the runtime class of the TabLayout passed in, so it is
            // found only if that class itself declares it.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(mTabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts the dp arguments with the system display metrics, e.g. 10 dp at density 2.0
        // becomes 20 px.
        int dp18 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, Resources.getSystem().getDisplayMetrics());
        int dp10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 gives every tab an equal share of the strip, replacing
            // the padding-based sizing cleared just above.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = dp18;
            params.rightMargin = dp10;
            child.setLayoutParams(params);
            child.invalidate();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(loadTask);
    }

    /**
     * Created during field initialisation, so it posts to the thread that constructs the activity.
     */
    Handler handler = new Handler();
    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // The constructor calls setPresenter on this activity, so the presenter field is set
            // before any loading result arrives.
            new LikePlayDownPresenter(LikePlayDownActivity.this).start(flag);
        }
    };

    private void setupPages(int flag, SongPageData pageData) {
        boolean multi = false;
        // Flags 1 and 3 get three pages (child, page two and page three data). Every other flag
        // gets a single page.
        if (flag != 1 && flag != 3) {
            fragments.add(PlayDownloadFragment.newInstance("" + flag, 1, pageData.getChildSongData()));
        } else {
            fragments.add(PlayDownloadFragment.newInstance("" + flag, 1, pageData.getChildSongData()));
            fragments.add(PlayDownloadFragment.newInstance("" + flag, 2, pageData.getPageTwoData()));
            fragments.add(PlayDownloadFragment.newInstance("" + flag, 3, pageData.getPageThreeData()));
            multi = true;
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, flag);
        viewPager.setAdapter(pagerAdapter);
        if (multi) {
            // A limit of 2 keeps both neighbours of any page alive, so all three fragments stay
            // created while the buttons call into them.
            viewPager.setOffscreenPageLimit(2);
        }
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.size_5dp));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Deferred to the tab layout's message queue so it runs after setupWithViewPager has
        // filled the tab strip that setTabPadding rewrites.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabPadding(LikePlayDownActivity.this.context, tabLayout, 10, 10);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void bindListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before data loads, fragments is empty and the tap does nothing.
                if (fragments.size() > 0) {
                    PlayDownloadFragment fragment = (PlayDownloadFragment) fragments.get(currentPage);
                    fragment.playFirst();
                }
            }
        });
        downloadAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragments.size() > 0) {
                    PlayDownloadFragment fragment = (PlayDownloadFragment) fragments.get(currentPage);
                    fragment.startDownload();
                }
            }
        });
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the message while loading or after success are ignored.
                if (loadFailed) {
                    loadFailed = false;
                    progressBar.setVisibility(View.VISIBLE);
                    messageText.setText("加载中...");
                    presenter.loadData(flag);
                }
            }
        });
    }

    @Override
    public void showSongGroups(SongPageData pageData) {
        // A null page, or a page without first-page data, leaves the screen unchanged.
        if (pageData != null) {
            if (pageData.getChildSongData() != null) {
                Log.e("==refresh==", "===LikePlayDownActivity===");
                setupPages(flag, pageData);
                topLayout.setVisibility(View.VISIBLE);
                // These flags build only one page, so the tab row is hidden.
                if (flag == 2 || flag == 4 || flag == 5) {
                    tabContainer.setVisibility(View.GONE);
                }
                // Uses the placeholder when the activity is finishing, has no context, or has a
                // blank cover URL, so the image loader is never started for those cases.
                if (isFinishing() || context == null || CodecUtils.isBlank(picUrl)) {
                    coverImage.setImageResource(R.drawable.red_background_image_no_round);
                } else {
                    ImageLoader.displayImage(this, picUrl, coverImage, R.drawable.red_background_image_no_round);
                }
            }
        }
    }

    @Override
    public void showLoadError() {
        // Swaps the spinner for a tappable retry message and arms the loadFailed guard.
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText("加载失败，点击刷新...");
        loadFailed = true;
    }

    @Override
    public void showLoading() {
        // Called just before showSongGroups, so here it clears the spinner and message rather than
        // showing them.
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        messageText.setText("加载中...");
    }

    @Override
    public void setPresenter(LikePlayDownContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
