/*
 * Shows the VIP page: a user header refreshed on each resume, a banner pager added as a header row
 * of a vertical song list, and a button that opens the pay route. initView builds the list and
 * banner, then creates MainVipPresenterImpl with this view and calls execute. Results come back
 * through showLoading, showSongs and showLoadError. Banner taps and list taps follow the same
 * routing rule, based on the number in each song's playurl. A failed load arms the refresh button,
 * which asks the presenter to load again.
 */
package com.drabedex.module.like.vip;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.banner.LoopViewPager;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.like.R;
import com.drabedex.module.like.list.model.VipSongBundle;

import java.util.ArrayList;
import java.util.List;

public class MainVipActivity extends BaseBackActivity implements View.OnClickListener, MainVipContract.View2 {
    @Override
    public int getLayoutId() {
        return R.layout.activity_main_vip;
    }

    @Override
    protected int getTitleResId() {
        return R.string.like_vip_txt;
    }

    ImageView headImage;
    TextView contentText;
    RecyclerView recyclerView;
    LinearLayout messageLayout;
    ProgressBar progressBar;
    TextView messageText;
    TextView vipButton;
    LoopViewPager loopViewPager;
    View bannerContainer;
    ImageView bgImage;
    private Button refreshButton;

    UserEntity userEntity;
    /**
     * Set from SongDao in onResume; it decides which header texts and image are shown.
     */
    boolean isLoggedIn = false;

    /**
     * The grid adapter is created with gridSongs and the banner pager adapter with bannerSongs;
     * showSongs refills these lists rather than swapping them.
     */
    private VipSongAdapter gridAdapter;
    private SongPagerAdapter pagerAdapter;
    private List<SongEntity> bannerSongs;
    private List<SongEntity> gridSongs;
    /**
     * Filled only through setPresenter. The refresh button calls loadData on it, so it must be set
     * before a reload is requested.
     */
    private MainVipContract.Presenter presenter;


    @Override
    public void initView() {
        bannerSongs = new ArrayList<>();
        gridSongs = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.girls_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        vipButton = (TextView) findViewById(R.id.tv_btn_vip);
        headImage = (ImageView) findViewById(R.id.iv_vip_head);
        contentText = (TextView) findViewById(R.id.tv_content);
        messageLayout = (LinearLayout) findViewById(R.id.lin_msg);
        progressBar = (ProgressBar) findViewById(R.id.tv_progress);
        messageText = (TextView) findViewById(R.id.tv_message);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        // The reload runs only after showLoadError has set loadFailed. The flag is cleared at
        // once, so further taps do nothing until another error.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadFailed) {
                    loadFailed = false;
                    progressBar.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.GONE);
                    messageText.setText("加载中...");
                    presenter.loadData();
                }
            }
        });
        gridAdapter = new VipSongAdapter(context, gridSongs, R.layout.item_like_vip);
        recyclerView.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<SongEntity>() {
            @Override
            public void onItemClick(View itemView, int viewType, int position, SongEntity song) {
                // playurl holds a number that chooses the route. With 3, the code reports a play
                // and opens the video route with type 2 and the song's conid. With 6, it reports a
                // play and opens the route with type 1 and a catid parsed from playurl_h. Values
                // other than 3, 4 and 6 do nothing.
                int playerType = CodecUtils.parseIntSafe(song.getPlayurl());
                if (playerType == 3) {
                    int cid = CodecUtils.parseIntSafe(song.getPic_bh());
                    int conid = song.getConid();
                    ServerSync.reportSongPlay(conid);
                    ARouter.getInstance().build("/video/play")
                            .withInt("type", 2)
                            .withInt("conid", conid)
                            .navigation();
                } else if (playerType == 6) {
                    int catid = CodecUtils.parseIntSafe(song.getPlayurl_h());
                    ServerSync.reportSongPlay(song.getConid());
                    ARouter.getInstance().build("/video/play")
                            .withInt("type", 1)
                            .withInt("catid", catid)
                            .navigation();
                } else if (playerType == 4) {
                    // For 4, playurl_h must hold at least two comma-separated values, as in
                    // "12,34"; a single value such as "12" shows the config-error toast.
                    String catid = song.getPlayurl_h();
                    String[] idlist = catid.split(",");
                    if (idlist.length > 1) {
                        int contentid = CodecUtils.parseIntSafe(idlist[0]);
                        int cid = CodecUtils.parseIntSafe(idlist[1]);
                    } else {
                        ToastUtils.showShort("配置错误!(-1000)");
                    }
                }
            }
        });
        // The banner header must exist before the presenter starts, because showLoading and
        // showLoadError change its visibility.
        initBanner();
        // The constructed presenter is not kept here; the presenter field is filled only when
        // setPresenter is called.
        new MainVipPresenterImpl(this).execute();
    }

    @Override
    public void initData() {
        vipButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_btn_vip) {
            ARouter.getInstance().build("/mainModule/pay").navigation();
        }
    }

    /**
     * Runs on every resume, so a login state changed on another screen shows up when the user
     * returns here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isLoggedIn = SongDao.hasUser();
        if (isLoggedIn) {
            userEntity = SongDao.getUser();
            // If the user flag is set but no user is stored, the activity shows a re-login toast
            // and finishes; the return skips the header update.
            if (userEntity == null) {
                ToastUtils.showShort("重新登录...");
                this.finish();
                return;
            }
            if (userEntity.getAvater() != null && userEntity.getAvater().length() > 0) {
                // The stored AVATER_UPDATE value is appended as a t query parameter, so changing
                // that value gives the same avatar a new URL.
                String avater_update = ConfigManager.getInstance().getString("AVATER_UPDATE");
                ImageLoader.loadWithPlaceholder(context, userEntity.getAvater() + "?t=" + avater_update, headImage, R.drawable.icon_default_head);
            }
            // Falls back to a fixed nickname when the baby nickname is null or empty.
            String nike = (userEntity.getBaby_nikename() != null && userEntity.getBaby_nikename().length() > 0) ? userEntity.getBaby_nikename() : "乐乐小宝贝";
            contentText.setText(nike + " ");
            vipButton.setText("我的VIP");
        } else {
            headImage.setImageResource(R.drawable.icon_default_head);
            contentText.setText("开通VIP，学更多知识 ");
            vipButton.setText("开通VIP");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoopViewPager viewPager = loopViewPager;
        // Removing the pending bannerSetupTask stops it from touching the pager after destruction,
        // for example when the page closes within 100 ms of the first showSongs.
        handler.removeCallbacks(bannerSetupTask);
    }

    private void initBanner() {
        // The banner lives in the list's header row and stays hidden until showLoading shows it.
        bannerContainer = gridAdapter.addHeaderView(R.layout.include_vip_viewpager);
        bannerContainer.setVisibility(View.GONE);
        loopViewPager = (LoopViewPager) bannerContainer.findViewById(R.id.looviewpager);
        bgImage = (ImageView) bannerContainer.findViewById(R.id.item_image_bg);
        loopViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When scrolling stops, the background image fades in over 500 ms; any other
                // scroll state hides it with a 1 ms fade, so it shows only while the pager is at
                // rest. setFillAfter keeps the final alpha after each animation.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
                    bgImage.startAnimation(alphaAnim);
                    alphaAnim.setFillAfter(true);
                    alphaAnim.setDuration(500);
                } else {
                    AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
                    bgImage.startAnimation(alphaAnim);
                    alphaAnim.setFillAfter(true);
                    alphaAnim.setDuration(1);
                }
            }
        });
        // Pages shrink vertically toward 90% as they move away from the centre. Position 0 gives
        // scale 1.0, positions 0.5 and -0.5 give 0.95, and positions of 1 or more or of -1 or less
        // give 0.9.
        loopViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            float scale = 0.9f;

            @Override
            public void transformPage(View page, float position) {
                if (position >= 0 && position <= 1f) {
                    page.setScaleY(scale + (1 - scale) * (1 - position));

                } else if (position > -1f && position < 0) {
                    page.setScaleY((1 - scale) * position + 1);
                } else {
                    page.setScaleY(scale);
                }

            }
        });
    }

    /**
     * Set by showLoadError and cleared by the refresh button; it keeps the button from reloading
     * while no error is shown.
     */
    boolean loadFailed = false;

    /**
     * A Handler() built without arguments binds to the looper of the thread that created the
     * activity; here it only delays bannerSetupTask.
     */
    Handler handler = new Handler();
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Builds the banner pager adapter from bannerSongs and routes banner taps by the same playurl
     * rules as the list click handler, so a change to one routing must be mirrored in the other.
     */
    Runnable bannerSetupTask = new Runnable() {
        @Override
        public void run() {
            int c = bannerSongs.size();
            fragments.clear();
            pagerAdapter = new SongPagerAdapter(context, bannerSongs);
            loopViewPager.setAdapter(pagerAdapter);
            // Keeps every banner page alive. With an empty list the value is 0, which is below
            // ViewPager's minimum, so ViewPager uses its default of 1.
            loopViewPager.setOffscreenPageLimit(c);
            pagerAdapter.setListener(new SongPagerAdapter.OnSongClickListener<SongEntity>() {
                @Override
                public void onSongClick(View v, SongEntity song) {
                    int playerType = CodecUtils.parseIntSafe(song.getPlayurl());
                    if (playerType == 3) {
                        int cid = CodecUtils.parseIntSafe(song.getPic_bh());
                        int conid = song.getConid();
                        ServerSync.reportSongPlay(conid);
                        ARouter.getInstance().build("/video/play")
                                .withInt("type", 2)
                                .withInt("conid", conid)
                                .navigation();
                    } else if (playerType == 6) {
                        int catid = CodecUtils.parseIntSafe(song.getPlayurl_h());
                        ServerSync.reportSongPlay(song.getConid());
                        ARouter.getInstance().build("/video/play")
                                .withInt("type", 1)
                                .withInt("catid", catid)
                                .navigation();
                    } else if (playerType == 4) {
                        String catid = song.getPlayurl_h();
                        String[] idlist = catid.split(",");
                        if (idlist.length > 1) {
                            int contentid = CodecUtils.parseIntSafe(idlist[0]);
                            int cid = CodecUtils.parseIntSafe(idlist[1]);
                        } else {
                            ToastUtils.showShort("配置错误!(-1000)");
                        }
                    }
                }
            });
        }
    };

    @Override
    public void setPresenter(MainVipContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSongs(VipSongBundle data) {
        List<SongEntity> topList = data.getTopList();
        // The top list becomes the banner and the second list the grid. Each is replaced only when
        // the new list is non-empty, so a null or empty list keeps what is already shown.
        if (topList != null && topList.size() > 0) {
            bannerSongs.clear();
            bannerSongs.addAll(topList);
        }

        // Only a call made while pagerAdapter is still null schedules the pager setup, 100 ms
        // later. Later calls refill bannerSongs without rebuilding the adapter. Two calls within
        // those 100 ms both post the task, because pagerAdapter is set only when the task runs.
        if (pagerAdapter == null) {
            handler.postDelayed(bannerSetupTask, 100);
        }

        List<SongEntity> secondList = data.getSecondList();
        if (secondList != null && secondList.size() > 0) {
            gridSongs.clear();
            gridSongs.addAll(secondList);
        }
        // Notifies the adapter even when the grid list was left unchanged.
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the banner and the progress bar and shows the message with the refresh button;
     * loadFailed lets that button trigger a reload.
     */
    @Override
    public void showLoadError() {
        bannerContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText("加载失败...");
        loadFailed = true;

    }

    /**
     * Shows the banner header and hides the progress bar, refresh button and message; the loading
     * text is set on the hidden message view.
     */
    @Override
    public void showLoading() {
        bannerContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        messageText.setText("加载中...");
    }
}
