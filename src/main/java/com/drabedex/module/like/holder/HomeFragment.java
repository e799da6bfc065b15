/*
 * Runs the home screen: a looping banner, four category entries and a recommended song list with
 * ad rows mixed in, from which the user can start song downloads. HomePresenter is built in
 * initView and answers through showSongs, showLoading and hideLoading. showSongs fills the lists
 * that the banner and SongAdapter3 already hold, then tells them to redraw. A download tap goes
 * through downloadSongs, which checks LitePal records, saves new DownSongEntity rows and queues
 * them on DownloadManager; progress then comes back as local broadcasts that
 * DownloadProgressReceiver writes into the matching displayList row.
 */
package com.drabedex.module.like.holder;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.banner.BannerAdsUtil;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.MessageEvent;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.download.DownloadManager;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.GridSpacingItemDecoration;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.NetworkUtils;
import com.drabedex.module.common.util.ScreenUtil;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.widget.banner.ConvenientBanner;
import com.drabedex.module.common.widget.banner.HolderCreator;
import com.drabedex.module.common.widget.banner.ImageHolder;
import com.drabedex.module.common.widget.banner.OnBannerClickListener;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.like.home.contract.HomeContract;
import com.drabedex.module.like.home.contract.HomePresenter;
import com.drabedex.module.like.EgdqAlbumActivity;
import com.drabedex.module.like.R;
import com.drabedex.module.like.adapter.SongAdapter3;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Implements the presenter's view contract. The presenter built in initView is the one the refresh
 * button and pull-to-refresh call, unless setPresenter swaps it.
 */
public class HomeFragment extends BaseFragment implements HomeContract.View2 {

    /**
     * Used by both refresh triggers, so it must be set before the user can pull or tap; initView
     * assigns it before it attaches the swipe listener.
     */
    private HomeContract.Presenter presenter;
    private LinearLayoutManager layoutManager;
    /**
     * Tag for this class's own Log.e calls, including those made from inside the receiver.
     */
    private String logTag = "====home==";
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private SongAdapter3 adapter;

    private ConvenientBanner banner;//轮播图
    /**
     * Parallel to bannerSongs: entry i is the pic_s of bannerSongs entry i, so a banner click
     * position indexes straight into bannerSongs. The banner keeps this list object, so it is only
     * cleared and refilled, never reassigned.
     */
    private List<String> bannerImages = new ArrayList<>();
    private List<SongEntity> bannerSongs = new ArrayList<>();

    /**
     * Filled by showSongs; bindCategoryViews only binds when it holds exactly four entries.
     */
    private List<SongEntity> categorySongs = new ArrayList<>();
    private LinearLayout newerLayout;
    private ImageView newerImage;
    private TextView newerText;
    private LinearLayout hotLayout;
    private ImageView hotImage;
    private TextView hotText;
    private LinearLayout animLayout;
    private ImageView animImage;
    private TextView animText;
    private LinearLayout parentingLayout;
    private ImageView parentingImage;
    private TextView parentingText;

    /**
     * Raw recommended songs from the presenter, kept separate from displayList, which adds ad
     * placeholder rows.
     */
    private List<SongEntity> songs = new ArrayList<>();
    private LinearLayout dataLayout;
    private ProgressBar progressBar;
    private TextView messageText;
    private Button refreshButton;
    /**
     * Backing list for SongAdapter3 and the row lookup in the receiver. The adapter gets this
     * exact object, so it is only changed with clear and add, never reassigned.
     */
    private List<SongEntity> displayList = new ArrayList<>();

    /**
     * Static and public, so every instance of this fragment shares it. downloadSongs swaps in the
     * list stored under "songEntityConid" when one exists, appends the tapped conid and writes the
     * list back.
     */
    public static List<Integer> downloadedConids=new ArrayList<>();

    private DownloadProgressReceiver downloadReceiver;

    /**
     * Accepts only DownloadManager.ACTION_DOWNLOAD_BROAD_CAST; the receiver checks the action
     * again anyway.
     */
    private IntentFilter filter;

    /**
     * Registered with LocalBroadcastManager, so it only hears broadcasts sent inside this app.
     * Each message carries a url, status and progress for one download, and the receiver mirrors
     * them onto the matching displayList row.
     */
    private class DownloadProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // A missing status or progress extra reads as 0, which lands in the case 0 branch
                // below.
                if (action != null && action.equals(DownloadManager.ACTION_DOWNLOAD_BROAD_CAST)) {
                    int status = intent.getIntExtra(DownloadManager.EXTRA_STATUS, 0);
                    int progress = intent.getIntExtra(DownloadManager.EXTRA_PROGRESS, 0);
                    String url = intent.getStringExtra(DownloadManager.EXTRA_URL);
                    Log.e(logTag, url + "====" + progress + "====" + status);
                    // Rows are matched by play url, so a message without one cannot be placed.
                    if(url==null){
                        return;
                    }
                    //根据url判断
                    int index = -1;
                    // Scans the whole list with no break, so if two rows share a url the last one
                    // wins. index stays -1 when no row matches.
                    for (int i = 0; i < displayList.size(); i++) {
                        SongEntity tempSong = displayList.get(i);
                        if (url.equals(tempSong.getPlayurl())) {
                            index = i;
                        }
                    }
                    // The url is not on screen (for example an ad row or another page's song), so
                    // nothing is redrawn.
                    if (index < 0) {
                        return;
                    }
                    SongEntity song = displayList.get(index);
                    // Statuses 0, 4 and 7 also copy the progress; 6 also clears the per-size text;
                    // 1, 2 and 5 only set the status. Any other value changes nothing, but the row
                    // is still redrawn below.
                    switch (status) {
                        case 0:
                            song.setStatus(0);
                            song.setProgress(progress);
                            break;
                        case 1:
                            song.setStatus(1);
                            break;
                        case 2:
                            song.setStatus(2);
                            break;
                        case 4:
                            song.setStatus(4);
                            song.setProgress(progress);
                            break;
                        case 5:
                            song.setStatus(5);
                            break;
                        case 6:
                            song.setStatus(6);
                            song.setDownloadPerSize("");
                            break;
                        case 7:
                            song.setStatus(7);
                            song.setProgress(progress);
                            break;
                    }
                    Log.e(logTag, index + "====" + HomeFragment.this.adapter.getItemCount()+"===="+displayList.size());
                    // 加上头部条目的偏移
                    HomeFragment.this.adapter.notifyItemChanged(index + (HomeFragment.this.adapter.getItemCount() - displayList.size()));
                }
            } catch (Exception e) {
                // Any failure, such as an index that went stale because displayList was refilled,
                // is printed and the broadcast is dropped.
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout holds the swipe layout, the recycler and the empty/error panel that
        // initView looks up.
        return inflater.inflate(R.layout.item_layout_all_head, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("====tag==", "====onViewCreated==");
        // Lets ARouter fill any @Autowired fields before initView reads them.
        ARouter.getInstance().inject(this);
        initView(view);
    }

    public static boolean isLogin=false;
    UserEntity user;
    private void initView(View view) {

        // Static flag shared with other code; onResume reads it again so a login made on another
        // screen shows up.
        isLogin = SongDao.hasUser();
        user = SongDao.getUser();

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_classic);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Spacing of 7dp, converted to pixels for the host context's screen density.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(ScreenUtil.dpToPx(hostContext, 7), 0));
        // The adapter draws from displayList and takes one layout per ad row variant, so its item
        // count is always header rows plus displayList.size.
        adapter = new SongAdapter3(hostActivity,getActivity(),displayList,
                R.layout.item_choice_ad,
                R.layout.item_new_home_ad,
                R.layout.item_new_home_csj_ad,
                R.layout.item_new_home_hw_ad,
                R.layout.item_new_home_ad
        );
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<SongEntity>() {
            @Override
            public void onItemClick(View view, int viewType, int position, SongEntity data) {
                // Rows whose conid is not above zero are skipped; this is how taps on ad
                // placeholder rows are kept from starting playback.
                if (data.getConid() > 0) {
                    playAlbum(data,displayList);
                }
            }
        });

        adapter.setAdClickListener(new SongAdapter3.AdClickListener<SongEntity>() {

            @Override
            public void onItemClick(View view, int viewType, SongEntity data) {
                // Downloads need the network, so the tap stops here with a toast when offline.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showShort("请先开启网络哦~");
                    return;
                }
                // Wraps the single tapped song so it can use the batch download path; viewType is
                // passed in the position argument.
                List<SongEntity> list = new ArrayList<>();
                list.add(data);
                downloadSongs(list, viewType, view, data);
            }
        });

        //添加head
        View headerView = adapter.addHeaderView(R.layout.view_new_home_header);
        banner = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);
        // Banner height follows a 343:191 ratio over the screen width minus 26dp, plus one pixel
        // to cover truncation. Example: 1080px width at density 3 gives 1080 - 78 = 1002, 1002 *
        // 191 / 343 ≈ 557.96, truncated to 557 and then 558.
        int width = getActivity().getResources().getDisplayMetrics().widthPixels;
        width = width - (int) AppUtils.dipToPx(getResources(), 26);
        float f = width * 191f / 343f;
        int height = (int) f + 1;
        banner.setMinimumHeight(height);

        banner.setCanLoop(true);
        // The banner keeps bannerImages itself; showSongs refills that same list and then calls
        // notifyDataSetChanged on the banner.
        banner.setPages(new HolderCreator() {
            @Override
            public Object createHolder() {
                return new ImageHolder();
            }
        }, bannerImages)
                .setPageIndicator(new int[]{R.drawable.home_banner_unselect, R.drawable.home_banner_select})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnBannerClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Guards against clicks that arrive before the first successful load fills
                        // bannerSongs.
                        if (bannerSongs != null && bannerSongs.size() > 0) {
                            SongEntity entity = bannerSongs.get(position);
                            openSong(entity);
                            // Records an analytics event for each banner click that opened
                            // something.
                            MobclickAgent.onEvent(hostContext, "android_home_banner");
                        }
                    }
                });


        newerLayout = (LinearLayout) headerView.findViewById(R.id.lin_newer);
        hotLayout = (LinearLayout) headerView.findViewById(R.id.lin_hot);
        animLayout = (LinearLayout) headerView.findViewById(R.id.lin_anim);
        parentingLayout = (LinearLayout) headerView.findViewById(R.id.lin_parenting);

        newerText = (TextView) headerView.findViewById(R.id.tv_two_newer);
        animText = (TextView) headerView.findViewById(R.id.tv_two_anim);
        hotText = (TextView) headerView.findViewById(R.id.tv_two_hot);
        parentingText = (TextView) headerView.findViewById(R.id.tv_two_parenting);

        newerImage = (ImageView) headerView.findViewById(R.id.iv_two_newer);
        animImage = (ImageView) headerView.findViewById(R.id.iv_two_anim);
        hotImage = (ImageView) headerView.findViewById(R.id.iv_two_hot);
        parentingImage = (ImageView) headerView.findViewById(R.id.iv_two_parenting);

        // Empty and error panel: shown while loading and on failure, and hidden once songs arrive.
        dataLayout = (LinearLayout) view.findViewById(R.id.lin_data);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // The spinner shows until the presenter calls back; showLoading hides it and shows the
        // retry button instead.
        progressBar.setVisibility(View.VISIBLE);
        messageText = (TextView) view.findViewById(R.id.tv_message);
        refreshButton = (Button) view.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refresh();
            }
        });

        // The presenter is built with this view and started here, so the first load starts when
        // the view is created. Both refresh listeners below depend on this field.
        presenter = new HomePresenter(this);
        presenter.execute();

        // Pull distance in pixels needed to trigger a refresh.
        swipeLayout.setDistanceToTriggerSync(300);// 手指拉动距离
        swipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);//  设置背景色
        swipeLayout.setSize(SwipeRefreshLayout.DEFAULT);// 设置转圈的大小

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        };
        swipeLayout.setOnRefreshListener(refreshListener);

        // If the view is created again on the same instance, the old receiver is removed first, so
        // progress is not handled twice.
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(downloadReceiver);
        }
        downloadReceiver = new HomeFragment.DownloadProgressReceiver();
        filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_BROAD_CAST);
        // Registered with the context that exists now; onDestroy removes the same instance.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(downloadReceiver, filter);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the guarded unregister in onDestroyView.
        EventBus.getDefault().register(this);
        Log.e("====tag==", "====onActivityCreated==");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("====tag==", "====onResume==");
        adapter.release();
        //登陆信息
        isLogin = SongDao.hasUser();
        user = SongDao.getUser();

        //开始轮播
        if (banner != null) {
            // Banner auto-advances every 5000 ms while the fragment is resumed; onPause stops it.
            banner.startTurning(5000);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (banner != null) {
            //停止轮播
            banner.stopTurning();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initView, so progress broadcasts stop reaching this
        // instance.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isRegistered check keeps unregister from running on a subscriber that was never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * startDownloads appends each song it marks as started; entries build up across calls.
     */
    List<SongEntity> updatingSongs = new ArrayList<>();
    /**
     * Set to 1 or 3 inside the lookup callback of downloadSongs.
     */
    int downloadState;//1:有未下载的歌曲, 3:本地无下载记录

    /**
     * pendingDownloads and downloadedSongs are local to each call, so the async callbacks below
     * only see the songs of the call that started them.
     */
    private void downloadSongs(List<SongEntity> songs, int position, View view, SongEntity song) {

        ConfigManager.getInstance().putInt("nullDownList", 2);

        // Captured before any removal, so the inner matching loop runs over the full incoming
        // list. pendingDownloads only shrinks after that loop has finished.
        final int count = songs.size();

        final List<SongEntity> pendingDownloads = new ArrayList<>();
        final List<SongEntity> downloadedSongs = new ArrayList<>();

        pendingDownloads.addAll(songs);
        // Asynchronous query for all saved download rows with songType "0"; the rest of the logic
        // runs in the callback.
        DataSupport.where("songType = ?", "0").findAsync(DownSongEntity.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {
                if (list != null && list.size() > 0) {
                    List<DownSongEntity> downSong = (List<DownSongEntity>) list;
                    for (int i = 0; i < downSong.size(); i++) {
                        DownSongEntity entity = downSong.get(i);
                        // Saved rows and candidates are matched on the md5 of their play urls. The
                        // inner break stops at the first candidate that matches a given saved row.
                        String md5 = CodecUtils.md5(entity.getPlayurl());
                        for (int j = 0; j < count; j++) {
                            SongEntity myEntity = pendingDownloads.get(j);
                            if (md5.equals(CodecUtils.md5(myEntity.getPlayurl()))) {
                                downloadedSongs.add(myEntity);
                                break;
                            }
                        }
                    }
                    // 移除掉已经下载过的SongEntity
                    if (downloadedSongs.size() > 0) {
                        // Removes the already downloaded songs. If every candidate matched, the
                        // else branch below only shows the "already downloaded" toast.
                        pendingDownloads.removeAll(downloadedSongs);
                    }
                    //对未下载的执行下载操作
                    if (pendingDownloads.size() > 0) {
                        downloadState = 1;

                        // A stored list replaces the shared static list, so conids saved in
                        // earlier sessions are kept when the new conid is appended.
                        List<Integer> songEntityConid = ConfigManager.getInstance().getIntList("songEntityConid");
                        if (songEntityConid != null && songEntityConid.size() > 0) {
                            downloadedConids = songEntityConid;
                        }
                        downloadedConids.add(song.getConid());
                        ConfigManager.getInstance().putIntList("songEntityConid", downloadedConids);
                        Log.e(logTag, "refresh_this:发送7 ");
                        ToastUtils.showShort("下载中");
                        //开启下载
                        Log.e("====111=", "=======没有下载过======" );
                        // Songs are marked as started before their rows are saved.
                        startDownloads(pendingDownloads);
                        final List<DownSongEntity> downSongEntities = new ArrayList<DownSongEntity>();
                        for (final SongEntity song : pendingDownloads) {
                            DownSongEntity entity = SongDao.toDownSong(song);
                            Log.e("=========", "====md50111==" + entity.getMd5());
                            downSongEntities.add(entity);
                        }
                        // Songs are queued only when the batch save reports success; after that,
                        // startNext asks the manager to begin.
                        DataSupport.saveAllAsync(downSongEntities).listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    for (final SongEntity song : pendingDownloads) {
                                        addToDownloadQueue(song);
                                    }
                                    DownloadManager.getInstance().startNext();
                                }
                            }
                        });
                    } else {
                        // Every candidate was already recorded, so nothing is queued.
                        ToastUtils.showShort("已下载");
                    }

                } else {
                    // No saved rows of this type exist at all, so every candidate counts as new
                    // and no matching is done.
                    downloadState = 3;

                    List<Integer> songEntityConid = ConfigManager.getInstance().getIntList("songEntityConid");
                    if (songEntityConid != null && songEntityConid.size() > 0) {
                        downloadedConids = songEntityConid;
                    }
                    downloadedConids.add(song.getConid());
                    ConfigManager.getInstance().putIntList("songEntityConid", downloadedConids);
                    Log.e(logTag, "refresh_this:发送8 ");
                    ToastUtils.showShort("下载中");
                    //downloadState = 3表示第一次进行下载,无需将songs和以下载的songs进行比较
                    Log.e("====000=", "=======没有下载过======" );
                    // Same save-then-enqueue path as the branch above, without filtering.
                    if (pendingDownloads.size() > 0) {
                        startDownloads(pendingDownloads);
                        final List<DownSongEntity> downSongEntities = new ArrayList<DownSongEntity>();
                        for (final SongEntity song : pendingDownloads) {
                            DownSongEntity entity = SongDao.toDownSong(song);
                            Log.e("=========", "====md50000==" + entity.getMd5());
                            downSongEntities.add(entity);
                        }
                        DataSupport.saveAllAsync(downSongEntities).listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    for (final SongEntity song : pendingDownloads) {
                                        Log.e("=========", "====md5==" + song.getMd5());
                                        addToDownloadQueue(song);
                                    }
                                    DownloadManager.getInstance().startNext();
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Holds the md5 of the play url of the last song started by startDownloads.
     */
    String currentUrl="";
    /**
     * Starts each song that is not complete (progress below 100) and whose status is neither 7 nor
     * 1. It sets the song's status to 1 and its down time, then updates matching rows by md5 in
     * both tables.
     */
    private void startDownloads(List<SongEntity> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        // Runs once per call, before the loop, whether or not any song in the list qualifies.
        DownloadManager.getInstance().startNext();
        int size = list.size();
        // One ContentValues with status 1 is reused for every update, since every row gets the
        // same value.
        ContentValues values = new ContentValues();
        values.put("status", 1);
        for (int i = 0; i < size; i++) {
            SongEntity entity = list.get(i);
            if (entity.getProgress() < 100 && entity.getStatus() != 7 && entity.getStatus() != 1) {
                //开始下载
                currentUrl = CodecUtils.md5(entity.getPlayurl());
                entity.setStatus(1);
                entity.setDown_time(DateUtils.currentTimeMillis());

                final SongEntity tempEntity = entity;
                // Both updates are asynchronous and their callbacks are empty, so their results
                // are not checked.
                DataSupport.updateAllAsync(DownSongEntity.class, values, "md5 = ?", currentUrl).listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {

                    }
                });
                DataSupport.updateAllAsync(SongEntity.class, values, "md5=?", currentUrl).listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {

                    }
                });
                updatingSongs.add(tempEntity);
            }
        }
    }

    private void addToDownloadQueue(SongEntity song) {
        // Only queues the song; the caller calls startNext once after the whole batch is queued.
        DownloadManager.getInstance().enqueue(song);
    }



    //填充四个分类入口
    private void bindCategoryViews() {
        // With any count other than four nothing is bound, and listeners set by an earlier load
        // stay in place.
        if (categorySongs.size() == 4) {

            final SongEntity first = categorySongs.get(0);
            ImageLoader.load(getContext(), first.getPic_s(), newerImage);
            newerText.setText(first.getTitle());
            newerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String playurl = first.getPlayurl();
                    // The category's playurl holds a type code. Only type 3 opens
                    // EgdqAlbumActivity, with the catid parsed from playurl_h and type extra 1;
                    // any other code ignores the tap.
                    int type = CodecUtils.parseIntSafe(playurl);
                    if (type == 3){
                        String playurl_h = first.getPlayurl_h();
                        int catid = CodecUtils.parseIntSafe(playurl_h);

                        Intent intent = new Intent(hostActivity, EgdqAlbumActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("title", first.getTitle());
                        intent.putExtra("catid", catid);
                        startActivity(intent);

                    }
                }
            });

            // Second entry, same rules as the first.
            final SongEntity hotSong = categorySongs.get(1);
            ImageLoader.load(getContext(), hotSong.getPic_s(), hotImage);
            hotText.setText(hotSong.getTitle());
            hotLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String playurl = hotSong.getPlayurl();
                    int type = CodecUtils.parseIntSafe(playurl);
                    if (type == 3){
                        String playurl_h = hotSong.getPlayurl_h();
                        int catid = CodecUtils.parseIntSafe(playurl_h);

                        Intent intent = new Intent(hostActivity, EgdqAlbumActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("title", hotSong.getTitle());
                        intent.putExtra("catid", catid);
                        startActivity(intent);
                    }
                }
            });

            // Third entry, same rules.
            final SongEntity animSong = categorySongs.get(2);
            ImageLoader.load(getContext(), animSong.getPic_s(), animImage);
            animText.setText(animSong.getTitle());
            animLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String playurl = animSong.getPlayurl();
                    int type = CodecUtils.parseIntSafe(playurl);
                    if (type == 3){
                        String playurl_h = animSong.getPlayurl_h();
                        int catid = CodecUtils.parseIntSafe(playurl_h);

                        Intent intent = new Intent(hostActivity, EgdqAlbumActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("title", animSong.getTitle());
                        intent.putExtra("catid", catid);
                        startActivity(intent);
                    }
                }
            });

            // Fourth entry, same rules.
            final SongEntity parentingSong = categorySongs.get(3);
            ImageLoader.load(getContext(), parentingSong.getPic_s(), parentingImage);
            parentingText.setText(parentingSong.getTitle());
            parentingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String playurl = parentingSong.getPlayurl();
                    int type = CodecUtils.parseIntSafe(playurl);
                    if (type == 3){
                        String playurl_h = parentingSong.getPlayurl_h();
                        int catid = CodecUtils.parseIntSafe(playurl_h);

                        Intent intent = new Intent(hostActivity, EgdqAlbumActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("title", parentingSong.getTitle());
                        intent.putExtra("catid", catid);
                        startActivity(intent);
                    }
                }
            });

        }
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        // Replaces the presenter that the refresh button and swipe listener call.
        this.presenter = presenter;

    }

    @Override
    public void showSongs(List<SongEntity> banners, List<SongEntity> categories, List<SongEntity> songList) {
        Log.e("====tag==", "====refreshData==" + banners);
        Log.e("====tag==", "====refreshData==" + categories);
        Log.e("====tag==", "====refreshData==" + songList);

        // Nothing changes unless all three lists are non-empty. If any one is missing or empty,
        // only the empty panel is shown and the previous content stays.
        if (banners != null && banners.size() > 0 && categories != null && categories.size() > 0 && songList != null && songList.size() > 0) {
            Log.e("====tag==", "====0000==" );
            //处理轮播图
            bannerSongs.clear();
            bannerSongs.addAll(banners);
            if (bannerSongs != null && bannerSongs.size() > 0) {
                bannerImages.clear();
                for (SongEntity entity : bannerSongs) {
                    bannerImages.add(entity.getPic_s());
                }
            }
            Log.e("====tag==", "====1111==" + banner);
            // Redraws the banner from the bannerImages list it already holds.
            banner.notifyDataSetChanged();

            //四个分类入口
            categorySongs.clear();
            categorySongs.addAll(categories);
            bindCategoryViews();

            //首页推荐
            displayList.clear();
            songs.clear();
            songs.addAll(songList);
            if (songs != null && songs.size() > 0) {
                dataLayout.setVisibility(View.GONE);
                displayList.clear();
                // 首页插入ad-----start，从第6条起每6条插入一条广告
                if (BannerAdsUtil.getInstance().isBannerEnabled()) {
                    for (int i = 0, size = this.songs.size(); i < size; i++) {
                        SongEntity entity = new SongEntity();
                        if (i == 6 || (i > 6 && (i - 6) % 6 == 0)) {
                            entity.setSongAd(BannerAdsUtil.getInstance().parseAdConfig());
                            displayList.add(entity);
                        }

                        SongEntity song = this.songs.get(i);
                        // Keeps the song's position in the raw list, since its position in
                        // displayList moves by the number of ad rows before it.
                        song.setBh(i);
                        // The -1 marker is what playAlbum uses to drop ad rows when building the
                        // play queue.
                        song.setSongAd(-1);

                        Log.e("====ads_2==", "" + BannerAdsUtil.getInstance().parseAdConfig());
                        //判断是否下载过

                        if (SongDao.isDownloaded(CodecUtils.md5(song.getPlayurl()))) {
                            song.setIsDown(2);
                        }
                        displayList.add(song);
                    }
                } else {
                    for (int i = 0, size = this.songs.size(); i < size; i++) {
                        SongEntity song = this.songs.get(i);
                        song.setBh(i);
                        song.setSongAd(-1);

                        //判断是否下载过
                        if (SongDao.isDownloaded(CodecUtils.md5(song.getPlayurl()))) {
                            song.setIsDown(2);
                        }
                        displayList.add(song);
                    }

                }
                // 首页插入ad----end
            }
            // One full redraw after the list is rebuilt.
            adapter.notifyDataChanged();
        } else {
            dataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        swipeLayout.setRefreshing(false);
        dataLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText("加载失败...");
    }

    @Override
    public void hideLoading() {
        // Only stops the pull-to-refresh spinner; the panel is left as it is.
        swipeLayout.setRefreshing(false);
    }


    //接收通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent msg) {
        //主线程
        if (msg.getMsg() != null && msg.getMsg().equals("restart_app")) {
            // On "restart_app" the stored conid list is read and written back under the same key.
            List<Integer> songEntityConid = ConfigManager.getInstance().getIntList("songEntityConid");
            ConfigManager.getInstance().putIntList("songEntityConid", songEntityConid);
            Log.e(logTag, "refresh_this:发送9 ");
        }
    }

    /**
     * A blank playurl_h plays the surrounding song list; a non-blank one is parsed as a catid and
     * opens the player in type 1 mode.
     */
    void playAlbum(SongEntity entity, List<SongEntity> songList) {

        if (entity != null) {
            String playurl = entity.getPlayurl_h();

            if (CodecUtils.isBlank(playurl)) {
                Log.e(logTag, "playAlbum: 3");
                if (songList != null && songList.size() > 0) {
                    int conid = entity.getConid();
                    // The play is reported before navigation, whether or not the route succeeds.
                    ServerSync.reportSongPlay(conid);

                    List<SongEntity> lastSongList = new ArrayList<>();
                    // Keeps only rows marked -1, so ad placeholders never reach the player's
                    // queue.
                    for (SongEntity item : songList) {
                        if (item.getSongAd() == -1) {
                            lastSongList.add(item);
                        }
                    }
                    Bundle bundle = new Bundle();
                    // The cast holds because ArrayList is Serializable.
                    bundle.putSerializable("songList", (Serializable) lastSongList);

                    ARouter.getInstance()
                            .build("/video/play")
                            .withInt("type", 3)
                            .withInt("isCategoryData", 3)
                            .withInt("conid", conid)
                            .withBundle("videoBundle", bundle)
                            .navigation();
                }
            } else {
                int catid = CodecUtils.parseIntSafe(playurl);

                ARouter.getInstance()
                        .build("/video/play")
                        .withInt("type", 1)
                        .withInt("catid", catid)
                        .navigation();
            }

        }
    }

    /**
     * The playurl holds a type code that picks the destination. Any non-blank playurl reports a
     * play, even type 1 and codes outside 1–7, which navigate nowhere.
     */
    void openSong(SongEntity entity) {

        if (entity != null && !CodecUtils.isBlank(entity.getPlayurl())) {
            int type = CodecUtils.parseIntSafe(entity.getPlayurl());

            ServerSync.reportSongPlay(entity.getConid());

            if (type == 1) {

            } else if (type == 2) {//跳到网页
                // For this type, playurl_h holds the page address passed to the web route.
                ARouter.getInstance()
                        .build("/like/web")
                        .withString("loadURL", entity.getPlayurl_h())
                        .navigation();


            } else if (type == 3) {
                String playurl = entity.getPlayurl_h();
                int catid = CodecUtils.parseIntSafe(playurl);

                ARouter.getInstance()
                        .build("/video/play")
                        .withInt("type", 1)
                        .withInt("catid", catid)
                        .navigation();
            } else if (type == 4) {
                // For type 4, conid and catid are sent to the player with the landscape flag set.
                int songnum = entity.getConid();
                int songid = entity.getCatid();

                ARouter.getInstance()
                        .build("/video/play")
                        .withInt("type", 1)
                        .withInt("isLandscape", 1)//1是横屏
                        .withInt("conid", songnum)
                        .withInt("catid", songid)
                        .navigation();
            } else if (type == 5) {//绘本
                // The picture book route gets the default picture url from SongDao, not one from
                // the entity.
                String pic_b = SongDao.getDefaultPicUrl();
                ARouter.getInstance()
                        .build("/pictrue/book")
                        .withString("pic_b", pic_b)
                        .navigation();
            } else if (type == 6) {

                // Player mode 2 needs only the conid.
                ARouter.getInstance()
                        .build("/video/play")
                        .withInt("type", 2)
                        .withInt("conid", entity.getConid())
                        .navigation();
            } else if (type == 7) {//点读绘本
                // For type 7, playurl_h holds the catid and pic_s holds the cover picture passed
                // along as catpic.
                String playurl = entity.getPlayurl_h();
                int catid = CodecUtils.parseIntSafe(playurl);
                String catpic = entity.getPic_s();
                // pic_b holds the song count; anything that is not a number gives 0.
                int songnum= CodecUtils.parseIntSafe(entity.getPic_b());
                ARouter.getInstance()
                        .build("/pictrue/signbook")
                        .withInt("catid", catid)
                        .withString("catpic", catpic)
                        .withInt("songnum", songnum)
                        .navigation();
            }
        }
    }
}
