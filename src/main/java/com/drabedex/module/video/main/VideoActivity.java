/*
 * Runs a video player screen that fills a play list from one of several sources, chosen by
 * playMode, and plays its items by index. Around playback it offers download, favorites, sharing,
 * a sleep timer and banner ads. Loads go through the presenter, whose callbacks showSongList,
 * showLoadSuccess and showLoadFailed fill songs and the side list rightListSongs. Every play
 * request passes through requestPermissionAndPlay, which asks for storage permission and only then
 * calls play(). currentIndex indexes songs and is shared by list taps, the side list, tabs and
 * auto-advance, so it must be set before each request. One main-thread uiHandler carries the sleep
 * countdown ticks that timer threads send, and it runs every delayed Runnable here.
 */
package com.drabedex.module.video.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.banner.BannerAdController;
import com.drabedex.module.common.banner.BannerAdManager;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.FavoriteEntity;
import com.drabedex.module.common.bean.MessageEvent;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.download.DownloadManager;
import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.NetworkUtils;
import com.baidu.cloud.videocache.Util;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.StorageUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.main.d.UserPayState;
import com.drabedex.module.me.userCenter.login.LoginActivity;
import com.drabedex.module.share.ShareDialog;
import com.drabedex.module.video.IconListFactory;
import com.drabedex.module.video.R;
import com.drabedex.module.video.manager.RedPackManager;
import com.drabedex.module.video.manager.listener.Listener;
import com.drabedex.module.video.manager.registry.ListenerRegistry;
import com.drabedex.module.video.data.model.ListState;
import com.drabedex.qbvideoplayer.listener.VideoCacheListener;
import com.drabedex.qbvideoplayer.listener.VideoCallBack;
import com.drabedex.qbvideoplayer.video.QbVideoPlayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleDialog;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class VideoActivity extends BaseActivity implements Listener, VideoContract.VideoView {

    //---------基础---开始-----------
    private static QbVideoPlayer videoPlayer;
    private TextView titleText, messageText;
    TextView titleCountText, introText;
    private ProgressBar loadingBar;
    private ListView videoListView;
    private LinearLayout tabLayoutContainer2, tabLayoutContainer3, aheadLayout;
    RelativeLayout advSmallTempLayout;
    LinearLayout advSmallLeftLayout, advSmallRightLayout;
    ImageView advSmallDel;
    private TabLayout songListTabs;
    private ViewPager songListPager;
    private List<Fragment> fragments;
    //---------基础---结束-----------

    //---------顶部---开始-----------
    private Context context;
    private Button goButton;
    private UserEntity currentUser;
    /**
     * screenWidth is read once in initData and sets the height of the portrait player.
     * sleepTickMillis is the delay before the next sleep countdown tick: 60000 for minute steps
     * and 1000 for the final seconds.
     */
    private int screenWidth = 0, sleepTickMillis;
    /**
     * currentIndex indexes songs and picks what play() starts; list taps, side-list taps, tabs and
     * auto-advance set it before each play request. tabIndex and defaultTabIndex record the tab
     * that initTabs opened.
     */
    int currentIndex = 0, tabIndex = 0, defaultTabIndex = 0;
    private VideoContract.VideoPresenter presenter;
    AlertDialog.Builder vipDialogBuilder = null;
    View popView, popDownloadView, vipHeaderView;
    RelativeLayout advFullTempLayout;
    LinearLayout advFullLeftLayout, advFullRightLayout;
    ImageView advFullDel, sleepExitButton;
    Bundle intentExtras; // 传入的参数 Bundle
    Timer sleepTimer; // 睡眠定时器
    TimerTask sleepTimerTask; // 睡眠定时任务：每次到点后发送 Handler 消息更新 UI
    VipGirlAdapter vipGirlAdapter;
    VipVideoAdapter rightAdapter;
    VipTopicAdapter topicAdapter;
    List<ListState> vipVideos;
    List<SongEntity> topicSongs;
    /**
     * rightListSongs backs the side list inside the player and is read by the download and share
     * buttons. setRightListSongs replaces its contents in place, so rightAdapter keeps holding the
     * same list object.
     */
    List<SongEntity> rightListSongs = null, pendingSongs = null, historySongs = null, downloadSongs = null;
    /**
     * The count left in the sleep countdown: minutes while sleepTickMillis is 60000, then seconds
     * once the last minute starts.
     */
    int sleepMinutes;
    boolean loadFailed = false;
    /**
     * playMode selects the branch initData takes: 1 and 6 load a category through the presenter, 2
     * loads a VIP series, 3 takes a list from the database or the extras, 4 and 5 open tab 1 or
     * tab 2, and any other value opens the tabs. playingConid names the item to start on,
     * sourceType picks where playMode 3 finds its list, and landscapeOnStart 1 turns the screen to
     * landscape at the end of initData.
     */
    int playMode = 0, playingConid = 0, categoryId = 0,
            sourceType = 0, landscapeOnStart = 1;
    /**
     * introContent fills the intro text in initView, and webUrl is the page that goButton opens.
     */
    String introContent = "", webUrl = "";
    //---------顶部---结束-----------

    //---------List---开始-----------
    private VideoListAdapter listAdapter;
    private List<SongEntity> songs = null;
    private int playOrderMode = 0;//顺序：0列表循环  1：单曲循环  2：随机循环
    //---------List---结束-----------

    //---------banner---开始-----------
    BannerAdManager smallBanner;//小屏广告
    BannerAdController fullBanner;//全屏广告
    /**
     * Read only in onResume, to choose between resuming the full-screen banner and resuming the
     * small one.
     */
    private boolean useFullBanner = false;
    private boolean resumeFlag = false;
    List<View> smallAdLeftViews = new ArrayList<>();
    List<View> smallAdRightViews = new ArrayList<>();
    //---------banner---结束-----------

    //---------导航栏顶部---开始-----------
    private ImageView navBarLeftImage, selectAllImage, sleepButton, downloadButton,
            collectionButton, fullButton, shareButton;
    private TextView navBarNameText, downloadCountText, sleepPatternText;
    private RelativeLayout downloadPanelLayout, sleepPatternLayout;
    private ListView downloadListView;
    private DownloadAdapter downloadAdapter;
    private List<SongEntity> downloadPanelSongs;
    private boolean allSelected = false; //是否被全选
    private boolean episodeSleep;// 是否集数停止
    private boolean sleepActive;
    private boolean loggedIn;
    /**
     * The number of items to play before stopping when a '首' sleep option is chosen. playedCount
     * counts finished items against it and is reset when sleep mode starts or exits.
     */
    int sleepEpisodes;
    int totalEpisodes = 0;
    private int playedCount = 0;
    //---------导航栏顶部---结束-----------

    //---------监听---开始-----------
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // Registered in registerReceivers and unregistered in onDestroy. It reacts to the
        // time-show broadcast by showing or hiding the time and title, and to battery changes by
        // updating the player's battery icon.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                // While sleep mode is active the time stays shown, whatever the flag says.
                // Otherwise the flag also shows or hides the player's title; hiding uses
                // INVISIBLE, so the title keeps its space.
                if (action.equals("drabedex_time_show")) {
                    boolean flag = intent.getBooleanExtra("time_show", false);
                    if (sleepActive) {
                        setTimeVisible(true);
                    } else {
                        setTimeVisible(flag);
                        if (flag) {
                            videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
                        } else {
                            //继续锁定屏幕，不显示时间
                            videoPlayer.getTitleTextView().setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (action.equals("drabedex_lock_lanscape")) {

                } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    int level = intent.getExtras().getInt("level");// 获得当前电量
                    int scale = intent.getExtras().getInt("scale");// 获得手机总电量
                    // Integer percent of charge. For example, level 55 of scale 100 gives 55 and
                    // the middle icon; above 70 shows the fullest icon, and 40 or less shows the
                    // lowest.
                    int percent = level * 100 / scale;
                    if (percent > 70) {
                        videoPlayer.getBattery().setImageResource(R.drawable.battery3);
                    } else if (percent > 40) {
                        videoPlayer.getBattery().setImageResource(R.drawable.battery2);
                    } else {
                        videoPlayer.getBattery().setImageResource(R.drawable.battery1);
                    }
                }
            }
        }
    };
    SongEntity lastSong = null;
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            setTimeVisible(false);
        }
    };
    /**
     * Marks the side-list row whose conid equals playingConid and scrolls the side list to it. If
     * no row matches, row 0 is used.
     */
    private Runnable seekToPlayingRunnable = new Runnable() {
        @Override
        public void run() {
            int size = rightListSongs.size(), pos = 0, finalPos = 0;
            for (int i = 0; i < size; i++) {
                if (rightListSongs.get(i).getConid() == playingConid) {
                    pos = i;
                    break;
                }
            }
            // The two checks leave finalPos equal to pos in every case: pos 5 becomes 4 and then 5
            // again, while pos 0 stays 0 because 0 is not -1.
            if (pos != 0) {
                finalPos = pos - 1;
            }
            if (finalPos == pos - 1) {
                finalPos = pos;
            }
            rightAdapter.setSelected(pos);
            rightAdapter.notifyDataSetChanged();
            videoPlayer.getRightListView().setSelection(finalPos);
        }
    };
    /**
     * Runs on uiHandler 100 ms after the "下载中" dialog is shown. Every path that does not call
     * startDownload dismisses that dialog here; startDownload dismisses it once the songs are
     * queued or found already downloaded. The user is re-read from SongDao because login may
     * have changed since the panel opened.
     */
    private Runnable downloadSelectedRunnable = new Runnable() {
        @Override
        public void run() {
            if (downloadAdapter != null) {
                List<SongEntity> selected = downloadAdapter.selectedSongs;
                if (selected != null && selected.size() > 0) {
                    currentUser = SongDao.getUser();
                    List<SongEntity> result = new ArrayList<>();
                    boolean containsVipSong = false;
                    // A single item with vip_type 1 or 4 marks the whole selection as VIP content;
                    // the loop stops at the first such item.
                    for (SongEntity song : selected) {
                        int vipType = CodecUtils.parseIntSafe(song.getVip_type());
                        if (vipType == 1 || vipType == 4) {
                            containsVipSong = true;
                            break;
                        }
                    }
                    boolean needsDownload = true;
                    if (containsVipSong) {
                        // With no logged-in user, nothing is downloaded and the VIP dialog is
                        // offered instead.
                        if (currentUser == null) {
                            needsDownload = false;
                            dismissDownloadDialog();
                            showVipDialog();
                        } else {
                            result.clear();
                            int vip = CodecUtils.parseIntSafe(currentUser.getVip());
                            // A logged-in user whose vip parses to 0 gets a toast, the dialog
                            // closes and nothing is queued.
                            if (vip == 0) {
                                for (SongEntity song : selected) {
                                    int vipType = CodecUtils.parseIntSafe(song.getVip_type());
                                    if (vipType != 1 && vipType != 4) {
                                        result.add(song);
                                    }
                                }
                                ToastUtils.showShort("您还不是vip会员，不能下载vip内容...");
                                dismissDownloadDialog();
                                return;
                            } else {
                                result.addAll(selected);
                                if (result.size() <= 0) needsDownload = false;
                            }
                        }
                    } else {
                        result.clear();
                        result.addAll(selected);
                    }
                    // Only a non-empty result reaches startDownload, which dismisses the dialog
                    // itself once the items are queued or found already downloaded. Every other
                    // outcome dismisses the dialog here.
                    if (needsDownload) {
                        if (result.size() > 0) {
                            startDownload(result);
                        } else {
                            dismissDownloadDialog();
                        }
                    } else {
                        dismissDownloadDialog();
                    }
                } else {
                    dismissDownloadDialog();
                }
            } else {
                dismissDownloadDialog();
            }
        }
    };
    //---------监听---结束-----------

    //---------下载---开始-----------
    List<SongEntity> toDownloadSongs = new ArrayList<>();
    List<SongEntity> existingSongs = new ArrayList<>();//已下载列表
    List<SongEntity> queuedSongs = new ArrayList<>();//队列列表
    String currentMd5 = "";  //当前要下载的文件md5
    /**
     * Gains playingConid each time startDownload queues something, and is then written to
     * ConfigManager under 'songEntityConid'. It is never cleared here, so a conid can appear more
     * than once.
     */
    List<Integer> downloadConids = new ArrayList<>();
    ProgressDialog downloadDialog = null;
    /**
     * Main-thread handler for the sleep countdown. The timer thread sends what 1 with arg1 set to
     * sleepMinutes as it stood when the timer fired, and each handled tick schedules the next one.
     * The same handler also runs every delayed Runnable in this class.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 计数到 0 时暂停视频播放
                if (msg.arg1 == 0) {
                    // The timer is stopped before the pause, so a late tick cannot restart the
                    // countdown.
                    cancelSleepTimer();
                    videoPlayer.onVideoPause();
                    sleepPatternText.setText("停止播放，休息一下!");
                    return;
                }
                //修改睡眠时间
                sleepMinutes--;
                // 剩最后1分钟时，改为按秒倒计时
                if (sleepMinutes == 1 && sleepTickMillis == 1 * 60 * 1000) {
                    // Switches to counting seconds for the last minute. Trace for 15 minutes:
                    // minute ticks lower sleepMinutes from 15 down to 2, and the next tick lowers
                    // it to 1. That 1 is replaced by 60 with a 1000 ms tick; the seconds then run
                    // 59 down to 0, and the tick after 0 pauses the video.
                    sleepMinutes = 1 * 60;
                    sleepTickMillis = 1000;
                }
                if (sleepTickMillis == 1 * 60 * 1000) {
                    sleepPatternText.setText(sleepMinutes + "分钟停止播放");
                } else if (sleepTickMillis == 1000) {
                    sleepPatternText.setText(sleepMinutes + "秒后停止播放");
                }
                // Each tick schedules exactly one more, so the countdown is a chain of one-shot
                // timers that cancelSleepTimer can break at any point.
                startSleepTimer();
            }
        }
    };
    private boolean isFullScreen = false;
    //---------下载---结束-----------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The EventBus registration and the login flag are set before super.onCreate. immersive is
        // also assigned here, so it already holds while the base class's onCreate runs.
        EventBus.getDefault().register(this);
        loggedIn = SongDao.hasUser();
        immersive = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        context = this;
        ARouter.getInstance().inject(this);
        currentUser = SongDao.getUser();
        // The order matters. initView finds the player and panels that initData and initListener
        // use. initData creates songs and may create the presenter, both of which the listeners
        // read later.
        initView();
        initData();
        initListener();

    }

    @Override
    protected void initView() {
        // Only looks up views. initDownloadPanel also runs here, so the download panel's views
        // exist before any listener can open the panel.
        titleText = (TextView) findViewById(R.id.tv_song_title);
        videoPlayer = (QbVideoPlayer) findViewById(R.id.video_player);
        videoPlayer.setVisibility(View.VISIBLE);
        tabLayoutContainer2 = (LinearLayout) findViewById(R.id.linearlayout_tablayout_2);
        tabLayoutContainer3 = (LinearLayout) findViewById(R.id.linearlayout_tablayout_3);
        videoListView = (ListView) findViewById(R.id.lv_video);
        songListTabs = (TabLayout) findViewById(R.id.tablayout_song_list);
        songListPager = (ViewPager) findViewById(R.id.viewpager_song_list);

        sleepButton = (ImageView) findViewById(R.id.iv_btn_sleep);
        downloadButton = (ImageView) findViewById(R.id.iv_btn_download);
        collectionButton = (ImageView) findViewById(R.id.iv_btn_collection);
        fullButton = (ImageView) findViewById(R.id.iv_btn_full);
        shareButton = (ImageView) findViewById(R.id.iv_btn_share);
        aheadLayout = (LinearLayout) findViewById(R.id.lin_ahead_1);
        sleepPatternLayout = (RelativeLayout) findViewById(R.id.relative_sleep_pattern);
        sleepPatternText = (TextView) findViewById(R.id.text_sleep_pattern);
        sleepExitButton = (ImageView) findViewById(R.id.image_sleep_exit);
        loadingBar = (ProgressBar) findViewById(R.id.tv_progress);
        messageText = (TextView) findViewById(R.id.tv_message);
        ((TextView) findViewById(R.id.tv_intro)).setText(introContent);
        goButton = (Button) findViewById(R.id.btn_go);

        initDownloadPanel();
    }

    @Override
    protected void initData() {
        // songs and fragments are created first, because the loading branches below and the
        // presenter callbacks fill them.
        songs = new ArrayList<>();
        fragments = new ArrayList<>();
        AppManager.getInstance().addActivity(this);
        // Registers this screen under a fixed key; onDestroy unregisters this instance from
        // ListenerRegistry.
        ListenerRegistry.getInstance().register("FUNCTION_WITH_PARAM_AND_RESULT_ACTIVITY", this);
        //--一、加载布局
        ImageView backButton = videoPlayer.getBackButton();
        backButton.setVisibility(View.VISIBLE);

        //注册广播
        registerReceivers();

        //--二、变量赋值
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The window is switched to full screen, or out of it, to match the starting orientation;
        // landscapeOnStart may override this at the end of the method.
        final int iOrientation = getResources().getConfiguration().orientation;

        if (iOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setLandscape(false);
        } else {
            setLandscape(true);
        }
        //--三、自动隐藏播放控制UI
        hideControlsDelayed();
        //
        initRightList();
        //
        if (playMode == 3) {
            // playMode 3 takes its list locally when it can and uses the presenter only as a
            // fallback.
            tabLayoutContainer3.setVisibility(View.GONE);
            Log.e("=====1===", "" + categoryId + "+====conid==+" + playingConid);
            // categoryId : 分类 id
            List<SongEntity> songList = null;
            // sourceType 0 reads the stored songs of categoryId. Types 1, 2, 3, 4 and 6 take the
            // serialized 'songList' from intentExtras, and any other value leaves the list null.
            if (sourceType == 0) {
                songList = SongDao.getSongsByCatId(categoryId);
            } else if (sourceType == 1) {//收藏
                songList = (List<SongEntity>) intentExtras.getSerializable("songList");
            } else if (sourceType == 2) {//下载
                songList = (List<SongEntity>) intentExtras.getSerializable("songList");
            } else if (sourceType == 3) {//历史
                songList = (List<SongEntity>) intentExtras.getSerializable("songList");
            } else if (sourceType == 4) {//vip
                songList = (List<SongEntity>) intentExtras.getSerializable("songList");
            } else if (sourceType == 6) {//movie(分类下)
                songList = (List<SongEntity>) intentExtras.getSerializable("songList");
            }

            // Drops entries whose songAd is 1. i is stepped back after each removal, so the item
            // that slides into slot i is checked too. Example: songAd values 0, 1, 1, 0 leave two
            // items.
            if (songList != null) {
                for (int i = 0; i < songList.size(); i++) {
                    if (songList.get(i).getSongAd() == 1) {
                        songList.remove(i);
                        i--;
                    }
                }
            }
            initListView();

            // A local list plays at once. The side list and songs get the same items, and
            // currentIndex becomes the row whose conid equals playingConid; it stays 0 if no row
            // matches.
            if (songList != null && songList.size() > 0) {
                setRightListSongs(songList);
                loadingBar.setVisibility(View.GONE);
                messageText.setVisibility(View.GONE);

                songs.clear();
                songs.addAll(songList);
                //
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                for (int i = 0, len = songs.size(); i < len; i++) {
                    if (songs.get(i).getConid() == playingConid) {
                        currentIndex = i;
                        break;
                    }
                }
                Log.e("====tag==", "==playSongPos==00==" + currentIndex);
                requestPermissionAndPlay();
            } else {
                // An empty local list falls back to the presenter, which is created and called 100
                // ms later on uiHandler. Its result arrives through showSongList.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 请求获取视频详情
                        presenter = new VideoPresenterImpl(VideoActivity.this);
                        presenter.loadSongList(categoryId);
                    }
                }, 100);
            }
        } else if (playMode == 1) {
            // playMode 1 is a plain category list. The presenter is created 100 ms later and loads
            // categoryId, and its result replaces songs in showSongList.
            tabLayoutContainer3.setVisibility(View.GONE);
            Log.e("=====1===", "" + categoryId + "+====conid==+" + playingConid);
            // categoryId : 分类 id
            initListView();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 请求获取视频详情
                    presenter = new VideoPresenterImpl(VideoActivity.this);
                    presenter.loadSongList(categoryId);
                }
            }, 100);
        } else if (playMode == 2) {
            //VIP内容
            tabLayoutContainer3.setVisibility(View.GONE);
            // playMode 2 shows a VIP series. The stored item for playingConid supplies the episode
            // total (pic_b) and the category to load (playurl_h), and its header is built before
            // the load starts. If playingConid is 0 or the item is not stored, no presenter is
            // created.
            vipVideos = new ArrayList<>();
            Log.e("=====2===", "+====conid==+" + playingConid);
            if (playingConid != 0) {
                // 取出歌曲
                SongEntity selectedSong = SongDao.getSongByConid(playingConid);
                if (selectedSong != null) {
                    totalEpisodes = CodecUtils.parseIntSafe(selectedSong.getPic_b());
                    int catid = CodecUtils.parseIntSafe(selectedSong.getPlayurl_h());
                    // 设置 UI
                    initVipHeader(selectedSong);
                    // 请求获取视频详情
                    presenter = new VideoPresenterImpl(this);
                    presenter.loadSongList(catid);
                }
            }
        } else if (playMode == 4) {
            // playModes 4 and 5 open the tab pager on tab 1 and tab 2, and the tabs are built 100
            // ms later.
            tabLayoutContainer3.setVisibility(View.GONE);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(1);
                }
            }, 100);
        } else if (playMode == 5) {
            tabLayoutContainer3.setVisibility(View.GONE);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(2);
                }
            }, 100);
        } else if (playMode == 6) {
            // playMode 6 shows the second tab container and loads categoryId without delay;
            // showSongList treats it like playMode 1.
            tabLayoutContainer3.setVisibility(View.GONE);
            tabLayoutContainer2.setVisibility(View.VISIBLE);
            Log.e("=====1===", "" + categoryId + "+====conid==+" + playingConid);
            // categoryId : 分类 id
            initListView();
            presenter = new VideoPresenterImpl(this);
            presenter.loadSongList(categoryId);
        } else {
            // Any other playMode opens the tabs: tab 2 when at least one favorite is stored,
            // otherwise tab 0.
            List<FavoriteEntity> favoriteEntityList = SongDao.getFavorites();
            if (favoriteEntityList != null && favoriteEntityList.size() > 0) {
                defaultTabIndex = 2;
            } else {
                defaultTabIndex = 0;
            }
            initTabs(defaultTabIndex);
        }

        // Banners are built only for users whom isShowBanner counts as seeing ads. Otherwise
        // smallBanner and fullBanner stay null, and every later banner call is skipped by its null
        // check.
        if (isShowBanner()) {
            initSmallBanner();
            initFullBanner();
        }
        // With the default landscapeOnStart of 1, the screen is turned to sensor landscape after
        // everything above is set up.
        if (landscapeOnStart == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            setLandscape(true);
        }
    }

    @Override
    protected void initListener() {

        // Both this button and fullButton only request landscape. setLandscape swaps the controls
        // at once, without waiting for the rotation.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                setLandscape(true);
            }
        });

        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Player state callbacks. Only playing, error and auto-complete change state here; the
        // others only log.
        videoPlayer.setVideoCallBack(new VideoCallBack() {
            @Override
            public void videoNormal() {
                Log.e("播放状态", "videoNormal: ");
            }

            @Override
            public void videoPrepareing() {
                Log.e("播放状态", "videoPrepareing: ");
            }

            @Override
            public void videoPlaying() {
                Log.e("播放状态", "videoPlaying: ");
                // A successful start clears the count of consecutive errors.
                errorCount = 0;
            }

            @Override
            public void videoPause() {
                Log.e("播放状态", "videoPause: ");
            }

            @Override
            public void videoError() {
                Log.e("播放状态", "videoError: ");
                Log.w("======videoError==", "====" + errorCount);
                // Each error retries the current item through the permission request. The 30th
                // error in a row stops the retry, resets the count and shows a toast; for example,
                // 29 failures give 29 retries and the 30th gives only the toast.
                errorCount++;
                if (errorCount == 30) {
                    errorCount = 0;
                    ToastUtils.showShort("网络不稳定，请重新再试...");
                } else {
                    requestPermissionAndPlay();
                }
            }

            @Override
            public void videoAutoComplete() {
                // Reports the finished conid to analytics, then picks and plays the next item
                // unless sleep-by-count ends playback.
                Log.e("====tag==", "==videoAutoComplete==0000==");
                Map<String, String> map = new HashMap<>();
                map.put("conid", playingConid + "");
                MobclickAgent.onEvent(context, "play_time", map);
                if (songs != null && songs.size() > 0) {
                    Log.e("====tag==", "==videoAutoComplete==1111==");
                    //是否到点睡眠
                    if (episodeSleep) {
                        // Example with the '3首' option: after the first and second endings the
                        // text counts down 2 and then 1. After the third ending, 3 − 3 is 0 and
                        // playback pauses without advancing.
                        playedCount++;//增加一集
                        if (sleepEpisodes - playedCount == 0) {
                            videoPlayer.onVideoPause();
                            sleepPatternText.setText("停止播放，休息一下!");
                            return;
                        } else {
                            sleepPatternText.setText(sleepEpisodes - playedCount + "首播放完后停止播放");
                        }
                        if (playedCount == sleepEpisodes) {
                            return;
                        }
                    }
                    Log.e("====tag==", "==videoAutoComplete==2222==");
                    // playOrderMode 2 picks a random index, which may be the same one. Mode 1
                    // leaves currentIndex unchanged, so the item repeats. Mode 0 moves to the next
                    // item and wraps; for example, index 4 of 5 items becomes 0.
                    if (playOrderMode == 2) {
                        //随机循环
                        Random rand = new Random();
                        int nextPos = rand.nextInt(songs.size());
                        currentIndex = nextPos;
                    } else if (playOrderMode != 1) {
                        //列表循环：下一首，到末尾后回到第一首
                        int position = currentIndex + 1;
                        if (position == songs.size()) {
                            position = 0;
                        }
                        currentIndex = position;
                    }
                    Log.e("====tag==", "==videoAutoComplete==3333==");
                    SongEntity song = songs.get(currentIndex);
                    // An item without a positive conid or catid is skipped by one step, wrapping
                    // with modulo; only a single step is taken. Example: with 5 items, index 4
                    // with catid 0 moves to index 0.
                    if (song.getConid() <= 0 || song.getCatid() <= 0) {
                        currentIndex = (currentIndex + 1) % songs.size();
                    }

                    Log.e("====tag==", "==videoAutoComplete==4444==");
                    requestPermissionAndPlay();
                }
            }

            @Override
            public void videoBufferingStart() {
                Log.e("播放状态", "videoBufferingStart: ");
            }

        });
        //竖屏
        videoPlayer.getSongType().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player's song-type button starts sleep mode, and the small banner is hidden
                // while sleeping.
                startSleepMode();
                if (smallBanner != null) {
                    smallBanner.hideBanner();
                }
            }
        });
        videoPlayer.getSongFav().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles 0→1→2→0 and passes the mode to the player icon; videoAutoComplete reads
                // it when choosing the next item.
                playOrderMode++;//0=列表循环，1=单曲循环，2=随机播放
                if (playOrderMode == 3) {
                    playOrderMode = 0;
                }
                videoPlayer.setSongFav(playOrderMode);

                if (playOrderMode == 2) {
                    ToastUtils.showShort("随机播放");
                } else if (playOrderMode == 1) {
                    ToastUtils.showShort("单曲播放");
                } else {
                    ToastUtils.showShort("列表循环");
                }

            }
        });
        //竖屏结束--

        //横屏
        videoPlayer.getTo_pay().setVisibility(View.GONE);
        // Hidden right away. Its handler goes to payment when logged in, and otherwise to
        // LoginActivity with loginType 1.
        videoPlayer.getTo_pay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loggedIn) {
                    ARouter.getInstance().build("/mainModule/pay").navigation();
                } else {
                    ToastUtils.showShort("请先登录...");
                    Intent intent = new Intent(VideoActivity.this, LoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivity(intent);
                }
            }
        });

        sleepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSleepMode();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same VIP rules as downloadSelectedRunnable, but over the whole side
                // list. The panel opens only when the rules allow a download, and it then lists
                // every item of rightListSongs.
                if (rightListSongs != null && rightListSongs.size() > 0) {
                    ToastUtils.showShort("下载中...");

                    //检查vip会员 是否可以下载vip内容
                    List<SongEntity> songDownloadableList = new ArrayList<>();
                    boolean containsVipSong = false;
                    for (SongEntity song : rightListSongs) {
                        int vipType = CodecUtils.parseIntSafe(song.getVip_type());
                        if (vipType == 1 || vipType == 4) {
                            containsVipSong = true;
                            break;
                        }
                    }
                    boolean needsDownload = true;
                    if (containsVipSong) {
                        // currentUser here is the value cached in onCreate, onResume or
                        // onActivityResult; it is not re-read at the tap.
                        if (currentUser == null) {
                            needsDownload = false;
                            showVipDialog();
                        } else {
                            songDownloadableList.clear();
                            int vip = CodecUtils.parseIntSafe(currentUser.getVip());
                            if (vip == 0) {
                                for (SongEntity song : rightListSongs) {
                                    int vipType = CodecUtils.parseIntSafe(song.getVip_type());
                                    if (vipType != 1 && vipType != 4) {
                                        songDownloadableList.add(song);
                                    }
                                }
                                ToastUtils.showShort("您还不是vip会员，不能下载vip内容...");
                                return;
                            } else {
                                songDownloadableList.addAll(rightListSongs);
                                if (songDownloadableList.size() <= 0) needsDownload = false;
                            }
                        }
                    } else {
                        songDownloadableList.clear();
                        songDownloadableList.addAll(rightListSongs);
                    }
                    if (needsDownload) {
                        showDownloadPanel();
                        downloadPanelSongs.clear();
                        downloadPanelSongs.addAll(songDownloadableList);
                        downloadAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the side-list item at currentIndex. Any vip_type other than 0 is refused.
                // A successful share by a logged-in user is submitted through
                // ServerSync.submitDailyTask.
                if (rightListSongs != null && rightListSongs.size() > 0 && currentIndex < rightListSongs.size()) {
                    SongEntity song = rightListSongs.get(currentIndex);
                    if (CodecUtils.parseIntSafe(song.getVip_type()) != 0) {
                        ToastUtils.showShort("本曲目为 VIP 内容，无法分享!");
                    } else {
                        new ShareDialog(context, VideoActivity.this, true, R.mipmap.icon, song.getTitle(), song.getPlayurl())
                                .setShareListener(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA platform) {
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        ToastUtils.showShort("分享成功啦");
                                        if (currentUser != null) {
                                            ServerSync.submitDailyTask(currentUser);
                                        }
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        ToastUtils.showShort("分享失败啦");
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                        ToastUtils.showShort("分享取消了");
                                    }
                                });

                    }
                }
            }
        });

        collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only items with a positive conid can be collected; toggleCollection flips both
                // the stored state and the portrait icon.
                if (songs != null && songs.size() > 0 && currentIndex < songs.size()) {
                    SongEntity ent = songs.get(currentIndex);
                    if (ent != null && ent.getConid() > 0) {
                        toggleCollection(ent);
                    }
                }
            }
        });

        fullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                setLandscape(true);
            }
        });

        sleepExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open-lock icon shows for 500 ms before sleep mode is torn down. Then both
                // sleep flags and playedCount are cleared, the countdown stops, and the idle timer
                // restarts with 15.
                sleepExitButton.setImageResource(R.drawable.sleep_lock_open);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sleepPatternLayout.setVisibility(View.GONE);
                        sleepActive = false;
                        episodeSleep = false;
                        playedCount = 0;
                        cancelSleepTimer();
                        setTimeVisible(false);
                        idleMinutes = 15;
                        startIdleTimer();
                    }
                }, 500);
            }
        });
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry works only after showLoadFailed. playMode 1 reloads categoryId and
                // playMode 2 reloads the category in lastSong's playurl_h; other modes only reset
                // the text and show the progress bar.
                if (loadFailed) {
                    loadFailed = false;
                    loadingBar.setVisibility(View.VISIBLE);
                    messageText.setText("加载中...");
                    // 详情
                    if (playMode == 1) {
                        presenter.loadSongList(categoryId);
                    } else if (playMode == 2) {
                        presenter.loadSongList(CodecUtils.parseIntSafe(lastSong.getPlayurl_h()));
                    }
                }
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens webUrl through the web route; an empty webUrl is passed on as it is.
                String url = webUrl;
                ARouter.getInstance().build("/like/web")
                        .withString("loadURL", url)
                        .navigation();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the static player through the class name; when the player is in full mode, the
        // surrounding layouts are hidden again.
        if (VideoActivity.videoPlayer.isfull) {
            VideoActivity.videoPlayer.othersLayoutGone();
        }

        // Each return resets the idle count to 15 and reloads the user and the login flag, which
        // login or payment screens may have changed.
        idleMinutes = 15;
        currentUser = SongDao.getUser();
        loggedIn = SongDao.hasUser();

        //恢复播放
        if (!sleepActive) {
            // A video paused by sleep mode stays paused while sleep mode is active.
            if (videoPlayer != null) {
                videoPlayer.onVideoResume();
            }
        }
        //恢复广告 Banner
        if (isShowBanner()) {
            // Only one banner resumes: the full banner when useFullBanner is set, otherwise the
            // small one.
            if (useFullBanner) {
                if (fullBanner != null) {
                    fullBanner.show();
                }
            } else {
                if (smallBanner != null) {
                    smallBanner.resume();
                }
            }
        }
    }

    /**
     * Pauses only when the player reports CURRENT_STATE_PLAYING, so a stopped or preparing player is
     * left alone.
     */
    void pauseVideo() {
        if (videoPlayer != null) {
            if (videoPlayer.getCurrentState() == QbVideoPlayer.CURRENT_STATE_PLAYING) {
                VideoActivity.videoPlayer.onVideoPause();
            }
        }
    }

    /**
     * Static because videoPlayer is static. It plays only from CURRENT_STATE_PAUSE, so the share
     * callbacks do not start a video that was not paused.
     */
    public static void resumeVideo() {
        if (videoPlayer != null) {
            if (videoPlayer.getCurrentState() == QbVideoPlayer.CURRENT_STATE_PAUSE) {
                VideoActivity.videoPlayer.onVideoPlay();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The idle timer stops while the screen is hidden; the sleep timer keeps running.
        cancelIdleTimer();
        if (listAdapter != null) {
            listAdapter.releaseAd();
        }
        if (isShowBanner()) {
            //暂停广告
            if (smallBanner != null) {
                smallBanner.pause();
            }
            if (fullBanner != null) {
                fullBanner.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches everything that could call back after destroy: EventBus, both timers, the
        // posted runnables, the listener registry and the receiver.
        EventBus.getDefault().unregister(this);
        cancelIdleTimer();
        cancelSleepTimer();
        uiHandler.removeCallbacks(hideControlsRunnable);
        uiHandler.removeCallbacks(seekToPlayingRunnable);
        uiHandler.removeCallbacks(vipRefreshRunnable);
        ListenerRegistry.getInstance().unregister(this);
        unregisterReceiver(batteryReceiver);
        // 取消Banner广告
        if (smallBanner != null) {
            smallBanner.stopRefresh();
        }
        if (fullBanner != null) {
            fullBanner.stopRefresh();
        }
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held back key acts only on its first event, so repeats do not close panels or the
        // screen more than once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 过滤掉vip的广告
    boolean isShowBanner() {
        // Trace: with no user, ads are shown. A vip other than 0 means no ads. A vip of 0 with
        // vip_time, in seconds, at or after now also means no ads. Otherwise
        // UserPayState.isCurrentUserUnpaid() decides. Example: vip '0' with vip_time one hour
        // ahead gives false.
        boolean flag = true;
        if (currentUser != null) {
            if (CodecUtils.parseIntSafe(currentUser.getVip()) == 0) {
                long vipTime = CodecUtils.parseIntSafe(currentUser.getVip_time());
                if (vipTime >= DateUtils.currentTimeMillis() / 1000) {
                    flag = false;
                }
            } else {
                flag = false;
            }
            if (flag) {//未付费才显示广告
                flag = UserPayState.isCurrentUserUnpaid();
            }
        }
        Log.e("=======isShowBanner==", "=======" + flag);
        return flag;
    }

    void initSmallBanner() {
        // Wires the small banner to views owned by the player. The delete and close actions both
        // go to payment for a logged-in user, and otherwise to the login route with request code
        // 7, which onActivityResult follows with payment.
        advSmallTempLayout = videoPlayer.getAdvSmallTempLayout();
        advSmallLeftLayout = videoPlayer.getAdvSmallLeftLayout();
        advSmallRightLayout = videoPlayer.getAdvSmallRightLayout();
        advSmallDel = videoPlayer.getAdvDel();
        advSmallDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentUser != null) {
                    ARouter.getInstance().build("/mainModule/pay").navigation();
                } else {
                    ToastUtils.showShort("请先登录...");
                    ARouter.getInstance().build("/userCenter/login")
                            .withInt("videoType", 1)
                            .navigation(VideoActivity.this, 7);
                }
            }
        });
        //-----------------
        smallAdLeftViews.clear();
        smallAdLeftViews.add(advSmallLeftLayout);
        smallAdRightViews.clear();
        smallAdRightViews.add(advSmallRightLayout);
        smallBanner = new BannerAdManager(this, advSmallTempLayout, smallAdLeftViews, advSmallDel, smallAdRightViews);
        smallBanner.setCloseListener(new BannerAdManager.CloseListener() {
            @Override
            public void onClose() {
                if (currentUser != null) {
                    ARouter.getInstance().build("/mainModule/pay").navigation();
                } else {
                    ToastUtils.showShort("请先登录...");
                    ARouter.getInstance().build("/userCenter/login")
                            .withInt("videoType", 1)
                            .navigation(VideoActivity.this, 7);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // popView is null until the download panel first opens. Reading it then throws, the catch
        // keeps GONE, and back goes on to leave the screen.
        int visibility = View.GONE;
        try {
            visibility = popView.getVisibility();
        } catch (Exception e) {
        }
        if (visibility == View.VISIBLE) {
            hideDownloadPanel();
        } else {
            // Leaving releases the player and stops both banner refreshes before the default back
            // handling finishes the screen.
            videoPlayer.release();
            if (smallBanner != null) {
                smallBanner.stopRefresh();
            }
            if (fullBanner != null) {
                fullBanner.stopRefresh();
            }
            super.onBackPressed();
        }
    }

    //下载列表====开始====
    private void initDownloadPanel() {
        // All three views share one click dispatcher, DownloadPanelClickListener, which branches
        // on the view id.
        downloadPanelSongs = new ArrayList<>();
        downloadPanelLayout = (RelativeLayout) findViewById(R.id.relative_download);
        downloadCountText = (TextView) findViewById(R.id.text_download_count);
        selectAllImage = (ImageView) findViewById(R.id.image_select_all);
        downloadListView = (ListView) findViewById(R.id.recycle_video_downlaod);
        navBarLeftImage = (ImageView) findViewById(R.id.image_navigation_bar_left);
        navBarNameText = (TextView) findViewById(R.id.text_navigation_bar_name);

        downloadPanelLayout.setOnClickListener(new DownloadPanelClickListener());
        navBarLeftImage.setOnClickListener(new DownloadPanelClickListener());
        selectAllImage.setOnClickListener(new DownloadPanelClickListener());
    }

    private void showDownloadPanel() {

        // popDownloadView slides in, and popView covers the rest of the screen as a backdrop that
        // closes the panel when tapped.
        popDownloadView = findViewById(R.id.view_pop_download);
        popDownloadView.setVisibility(View.VISIBLE);
        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.popshow_anim);
        popDownloadView.startAnimation(showAnim);

        popView = findViewById(R.id.rel_pop_view);
        popView.setVisibility(View.VISIBLE);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDownloadPanel();
            }
        });

        selectAllImage.setImageResource(R.drawable.circle_select_all);
        // A fresh adapter each time clears earlier selections. downloadPanelSongs is filled by the
        // caller after this method returns.
        downloadAdapter = new DownloadAdapter(context, downloadPanelSongs, R.layout.item_video_down);
        downloadListView.setAdapter(downloadAdapter);
        downloadCountText.setText("");

        downloadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Toggles a row by its playurl, keeping selectedUrls and selectedSongs in step;
                // rows with an empty playurl cannot be selected. The count text shows, for
                // example, '(3)' and is blank at zero.
                SongEntity entity = downloadPanelSongs.get(position);
                if (!TextUtils.isEmpty(entity.getPlayurl())) {
                    if (!downloadAdapter.selectedUrls.containsKey(entity.getPlayurl())) {
                        downloadAdapter.selectedUrls.put(entity.getPlayurl(), true);
                        if (!downloadAdapter.selectedSongs.contains(entity)) {
                            downloadAdapter.selectedSongs.add(entity);
                        }
                    } else {
                        downloadAdapter.selectedUrls.remove(entity.getPlayurl());
                        if (downloadAdapter.selectedSongs.contains(entity)) {
                            downloadAdapter.selectedSongs.remove(entity);
                        }
                    }
                }
                if (downloadAdapter.selectedSongs.size() > 0) {
                    downloadCountText.setText("(" + downloadAdapter.selectedSongs.size() + ")");
                } else {
                    downloadCountText.setText("");
                }
                downloadAdapter.notifyDataSetChanged();
            }
        });
    }

    private void hideDownloadPanel() {
        // The backdrop disappears at once; the sheet stays visible until its hide animation ends.
        popView.setVisibility(View.GONE);
        Animation hiddenAnim = AnimationUtils.loadAnimation(context, R.anim.pophidden_anim);
        popDownloadView.startAnimation(hiddenAnim);
        hiddenAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popDownloadView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //下载列表====结束====

    //注册广播====开始====
    private void registerReceivers() {
        //===注册广播===
        IntentFilter filter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the battery icon is set as soon as the
        // receiver is registered.
        filter.addAction("drabedex_lock_lanscape");
        filter.addAction("action.play_song_video");
        filter.addAction("drabedex_time_show");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);
    }
    //注册广播====结束====

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int iOrientation = getResources().getConfiguration().orientation;
        }
    }

    private void updateVipHeader(SongEntity lastSong) {
        // Keeps lastSong for the intro and retry paths and refreshes totalEpisodes from pic_b
        // inside the title. It refills topicSongs in place from the category in pic_bh, so
        // topicAdapter keeps its list.
        this.lastSong = lastSong;

        // 设置标题（共多少集）
        titleCountText.setText(lastSong.getTitle() + "（共" + (totalEpisodes = CodecUtils.parseIntSafe(lastSong.getPic_b())) + "集）");
        // 设置简介内容
        introText.setText(lastSong.getIntro());

        // 重新设置导航列表内容
        int catid = CodecUtils.parseIntSafe(lastSong.getPic_bh());
        List<SongEntity> tempSongs = SongDao.getSongsByCatId(catid);
        topicSongs.clear();
        if (tempSongs != null && tempSongs.size() > 0) {
            topicSongs.addAll(tempSongs);
        }
        topicAdapter.notifyDataSetChanged();
    }

    private void initVipHeader(final SongEntity selectedSong) {
        // 创建列表
        topicSongs = new ArrayList<>();
        // The header and the list start hidden; showLoadSuccess reveals both and showLoadFailed
        // hides them. The header is added before setAdapter, so it is row 0 of videoListView.
        vipHeaderView = LayoutInflater.from(context).inflate(R.layout.include_vip_header, null);
        vipHeaderView.setVisibility(View.GONE);
        videoListView.setVisibility(View.GONE);
        videoListView.addHeaderView(vipHeaderView);

        titleCountText = (TextView) vipHeaderView.findViewById(R.id.tv_title_count);
        introText = (TextView) vipHeaderView.findViewById(R.id.tv_msg1);
        // 查看全部简介

        ((TextView) vipHeaderView.findViewById(R.id.tv_btn_msg2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lastSong != null) {
                    String content = lastSong.getPic_sh();
                    if (!CodecUtils.isBlank(content)) {
                        Intent intent = new Intent(context, VideoVipMarkActivity.class);
                        intent.putExtra("pic_sh", content);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort("没有相关简介...");
                    }
                }
            }
        });

        // 女孩头像
        RecyclerView recyclerView = (RecyclerView) vipHeaderView.findViewById(R.id.girls_recycler_view);
        // Six columns of episode icons built from vipVideos. An enabled icon plays the same index
        // in songs and marks the side list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 适配器
        vipGirlAdapter = new VipGirlAdapter(context, vipVideos, R.layout.item_video_vip);
        recyclerView.setAdapter(vipGirlAdapter);
        vipGirlAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<ListState>() {
            @Override
            public void onItemClick(View view, int viewType, int position, ListState data) {
                if (data.isEnabled()) {
                    currentIndex = position;
                    rightAdapter.setSelected(currentIndex);
                    rightAdapter.notifyDataSetChanged();
                    requestPermissionAndPlay();
                } else {
                    ToastUtils.showShort("工程师正在攻城中...");
                }
            }
        });
        // 话题列表适配器
        topicAdapter = new VipTopicAdapter(context, topicSongs, R.layout.item_video_vip_topic);
        videoListView.setAdapter(topicAdapter);
        // 给 videoListView 设置点击监听
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position − 1 maps a row to topicSongs because the header is row 0; a tap on the
                // header is ignored.
                if (topicSongs != null && topicSongs.size() > 0 && position > 0) {
                    // 第一条是头部，需要去除
                    SongEntity song = topicSongs.get(position - 1);
                    int playurl = CodecUtils.parseIntSafe(song.getPlayurl());
                    // playurl 3 switches to another series in place: the header is refilled,
                    // currentIndex goes back to 0, and the new category is loaded.
                    if (playurl == 3) { // 改变 categoryId 重新获取列表
                        currentIndex = 0;
                        videoListView.smoothScrollToPositionFromTop(currentIndex, 0);
                        updateVipHeader(song);
                        int catid = CodecUtils.parseIntSafe(song.getPlayurl_h());
                        //
                        loadingBar.setVisibility(View.VISIBLE);
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText("加载中...");
                        vipHeaderView.setVisibility(View.GONE);
                        videoListView.setVisibility(View.GONE);
                        // 请求获取视频详情
                        presenter.loadSongList(catid);
                    } else if (playurl == 6) {
                        // 转到分类下
                        int catid = CodecUtils.parseIntSafe(song.getPlayurl_h());
                        // playurl 6 leaves the VIP layout. The play is reported, the topic and
                        // side lists are cleared, the header is removed, and a plain list for the
                        // category is loaded.
                        int conid = song.getConid();
                        ServerSync.reportSongPlay(conid);
                        // categoryId : 分类 id
                        tabLayoutContainer3.setVisibility(View.GONE);
                        Log.e("=====1===", "" + catid + "+====conid==+" + conid);
                        loadingBar.setVisibility(View.VISIBLE);
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText("加载中...");
                        topicSongs.clear();
                        rightListSongs.clear();
                        vipHeaderView.setVisibility(View.GONE);
                        videoListView.setVisibility(View.VISIBLE);
                        // From here this screen behaves as playMode 1, including the retry on
                        // messageText, which reloads this category.
                        playMode = 1;
                        categoryId = catid;
                        //适配器
                        vipGirlAdapter.notifyDataSetChanged();
                        topicAdapter.notifyDataSetChanged();
                        try {
                            videoListView.removeHeaderView(vipHeaderView);
                        } catch (Exception e) {

                        }
                        initListView();
                        // 请求获取视频详情
                        presenter.loadSongList(catid);
                    } else if (playurl == 4) { // 按照配置截取播放
                        // playurl 4 expects two comma-separated numbers in playurl_h; fewer than
                        // two parts gives a configuration toast.
                        String cutTime = song.getPlayurl_h();
                        String[] strs = cutTime.split(",");
                        if (strs.length > 1) {
                            int time1 = CodecUtils.parseIntSafe(strs[0]);
                            int time2 = CodecUtils.parseIntSafe(strs[1]);
                        } else {
                            ToastUtils.showShort("配置错误!(-1000)");
                        }
                    }
                }
            }
        });
        updateVipHeader(selectedSong);
    }

    private void hideControlsDelayed() {
        // Runs hideControlsRunnable two seconds after initData.
        uiHandler.postDelayed(hideControlsRunnable, 2000L);
    }

    private void setTimeVisible(final boolean show) {
    }

    /**
     * Splits the selection into items already recorded as downloads and items still to fetch, then
     * records and enqueues the rest. The lookup is async, so everything after it runs in the
     * LitePal callback. Example: of three selected items, one whose playurl md5 matches a stored
     * record, two are queued.
     */
    private void startDownload(final List<SongEntity> selectedItems) {

        final int listSize = selectedItems.size();
        //
        toDownloadSongs.clear();
        existingSongs.clear();

        toDownloadSongs.addAll(selectedItems);

        //region ------1.1查询是否存在--------
        DataSupport.where("songType = ?", "0")
                .findAsync(DownSongEntity.class)
                .listen(new FindMultiCallback() {
                    @Override
                    public <T> void onFinish(List<T> t) {
                        if (t != null && t.size() > 0) {

                            List<DownSongEntity> allDownSongList = (List<DownSongEntity>) t;
                            //循环已下载的记录
                            for (DownSongEntity downSong : allDownSongList) {
                                // Both sides are matched by the md5 of playurl. Each stored record
                                // marks at most one selected item, the first one that matches.
                                String dsMd5 = CodecUtils.md5(downSong.getPlayurl());
                                //循环选的item
                                for (int i = 0; i < listSize; i++) {
                                    SongEntity song = toDownloadSongs.get(i);
                                    String md5 = CodecUtils.md5(song.getPlayurl());
                                    if (dsMd5.equals(md5)) {
                                        existingSongs.add(song);
                                        break;
                                    }
                                }
                            }
                            // removeAll removes by equals, so only the selected items matched
                            // above are dropped.
                            if (existingSongs.size() > 0) {
                                toDownloadSongs.removeAll(existingSongs);
                            }
                            if (toDownloadSongs.size() > 0) {
                                downloadConids.add(playingConid);
                                // The conid list is saved before the download records are written.
                                ConfigManager.getInstance().putList("songEntityConid", downloadConids);
                                Log.e("HttpClient", "refresh_this:发送3 ");
                                ToastUtils.showShort("下载中");
                                Log.e("====111=", "=======没有下载过======");

                                markDownloading(toDownloadSongs);

                                //先存在数据库
                                List<DownSongEntity> downSongList = new ArrayList<>();
                                for (SongEntity song : toDownloadSongs) {
                                    DownSongEntity ent = SongDao.toDownSong(song);
                                    Log.e("=========", "====md50111==" + ent.getMd5());
                                    downSongList.add(ent);
                                }
                                // Queuing waits until the records are saved. On success every item
                                // is enqueued, startNext is called, and the dialog closes.
                                DataSupport.saveAllAsync(downSongList).listen(new SaveCallback() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if (success) {
                                            for (SongEntity entity : toDownloadSongs) {
                                                //下载
                                                addDownloadTask(entity);
                                            }
                                            //启动下载
                                            DownloadManager.getInstance().startNext();
                                            dismissDownloadDialog();
                                        }
                                    }
                                });

                            } else {
                                ToastUtils.showShort("已下载");
                                Log.e("====222=", "=======已经下载过======");
                                dismissDownloadDialog();
                            }
                        } else {
                            // With no stored records at all, every selected item is new and
                            // follows the same save-then-enqueue path.
                            downloadConids.add(playingConid);
                            ConfigManager.getInstance().putList("songEntityConid", downloadConids);
                            Log.e("HttpClient", "refresh_this:发送4 ");
                            ToastUtils.showShort("下载中");
                            //
                            Log.e("====000=", "=======没有下载过======");
                            //添加下载
                            if (toDownloadSongs.size() > 0) {
                                markDownloading(toDownloadSongs);
                                //
                                List<DownSongEntity> downSongList = new ArrayList<>();
                                for (SongEntity song : toDownloadSongs) {
                                    DownSongEntity ent = SongDao.toDownSong(song);
                                    Log.e("=========", "====md50000==" + ent.getMd5());
                                    downSongList.add(ent);
                                }
                                DataSupport.saveAllAsync(downSongList).listen(new SaveCallback() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if (success) {
                                            for (SongEntity entity : toDownloadSongs) {
                                                Log.e("=========", "====md5==" + entity.getMd5());
                                                //下载
                                                addDownloadTask(entity);
                                            }
                                            //启动下载
                                            DownloadManager.getInstance().startNext();
                                            dismissDownloadDialog();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Sets status 1 on items that are not finished, not status 7 and not already 1. The change is
     * made in memory and in the DownSongEntity and SongEntity rows with the same md5, and those
     * items are added to queuedSongs. startNext runs first, before startDownload saves this
     * batch's records.
     */
    private void markDownloading(final List<SongEntity> songList) {
        if (songList != null && songList.size() > 0) {
            DownloadManager.getInstance().startNext();
            ContentValues values = new ContentValues();
            values.put("status", 1);
            for (int i = 0, len = songList.size(); i < len; i++) {
                SongEntity song = songList.get(i);
                // 未完成、未下载成功且不在下载中的才标记为下载中
                if (song.getProgress() < 100 && song.getStatus() != 7 && song.getStatus() != 1) {
                    // currentMd5 ends as the md5 of the last item marked; each async update takes
                    // the value current when it is issued.
                    currentMd5 = CodecUtils.md5(song.getPlayurl());
                    song.setStatus(1);
                    song.setDown_time(DateUtils.currentTimeMillis());
                    //
                    DataSupport.updateAllAsync(DownSongEntity.class, values, "md5 = ?", currentMd5).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {

                        }
                    });
                    DataSupport.updateAllAsync(SongEntity.class, values, "md5=?", currentMd5).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {

                        }
                    });
                    queuedSongs.add(song);
                }
            }
        }
    }

    /**
     * Closes the dialog only if it exists and is showing, so any path can call this without
     * checking first.
     */
    private void dismissDownloadDialog() {
        //
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    //等待
    private void showDownloadDialog() {
        // The dialog cannot be cancelled by back or by outside taps; only dismissDownloadDialog
        // closes it.
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setMessage("下载中...");
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);

        downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        downloadDialog.show();
    }

    // 添加任务到下载
    private void addDownloadTask(SongEntity song) {
        DownloadManager.getInstance().enqueue(song);
    }
//==========

    void updateCollectionIcons(SongEntity song) {
        // Sets both the portrait and the landscape collection icons from the stored state.
        if (SongDao.isCollected(song)) {
            collectionButton.setImageResource(R.drawable.video_icon_collection_portrait_select);
            videoPlayer.getSongCollection().setImageResource(R.drawable.fav_true);
        } else {
            collectionButton.setImageResource(R.drawable.video_icon_collection_portrait);
            videoPlayer.getSongCollection().setImageResource(R.drawable.fav_false);
        }
    }

    void toggleCollection(SongEntity song) {
        // Flips the stored state and the portrait icon; toggleFullCollection handles the landscape
        // icon.
        if (SongDao.isCollected(song)) {
            collectionButton.setImageResource(R.drawable.video_icon_collection_portrait);
            SongDao.removeCollection(song);
            ToastUtils.showShort("取消收藏");
        } else {
            collectionButton.setImageResource(R.drawable.video_icon_collection_portrait_select);
            SongDao.addCollection(song);
            ToastUtils.showShort("收藏成功");
        }
    }

    void updateFullCollectionIcon(SongEntity song) {
        if (SongDao.isCollected(song)) {
            videoPlayer.getSongCollection().setImageResource(R.drawable.fav_true);
        } else {
            videoPlayer.getSongCollection().setImageResource(R.drawable.fav_false);
        }
    }

    void toggleFullCollection(SongEntity song) {
        if (SongDao.isCollected(song)) {
            videoPlayer.getSongCollection().setImageResource(R.drawable.fav_false);
            SongDao.removeCollection(song);
            ToastUtils.showShort("取消收藏");
        } else {
            videoPlayer.getSongCollection().setImageResource(R.drawable.fav_true);
            SongDao.addCollection(song);
            ToastUtils.showShort("收藏成功");
        }
    }

    void initRightList() {
        // 初始化右边列表
        rightListSongs = new ArrayList<>();
        // The side list inside the player. A tap finds the item in songs by conid, so the right
        // item plays even where the two lists differ in order. If no conid matches, currentIndex
        // keeps its old value.
        ListView rightListView = videoPlayer.getRightListView();
        rightAdapter = new VipVideoAdapter(this, rightListSongs, R.layout.item_video_right);
        rightListView.setAdapter(rightAdapter);
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rightAdapter.setSelected(position);
                rightAdapter.notifyDataSetChanged();
                int listSize = songs.size();
                for (int i = 0; i < listSize; i++) {
                    if (songs.get(i).getConid() == rightListSongs.get(position).getConid()) {
                        currentIndex = i;
                        break;
                    }
                }
                // Pausing first stops the old item while the permission request runs.
                videoPlayer.onVideoPause();
                requestPermissionAndPlay();
            }
        });
    }

    void updateVipSelection() {
        // Skipped until a VIP list exists, which only playMode 2 creates.
        if (vipVideos == null || vipVideos.size() <= 0) {
            return;
        }
        if (vipGirlAdapter != null) {
            vipGirlAdapter.setSelected(currentIndex);
            vipGirlAdapter.notifyDataSetChanged();
        }
    }

    void updateListSelection() {
        if (songs == null || songs.size() <= 0) {
            return;
        }
        if (listAdapter != null) {
            listAdapter.setSelected(currentIndex);
            listAdapter.notifyDataSetChanged();
        }
    }

    void setRightListSongs(List<SongEntity> songList) {
        // A null or empty list leaves the side list as it was.
        if (songList != null && songList.size() > 0) {
            rightListSongs.clear();
            rightListSongs.addAll(songList);
            rightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 播放item选中
     */
    void selectPlaying(SongEntity song) {
        // 记录正在播放的 conid
        playingConid = song.getConid();
        // 10 毫秒后定位
        uiHandler.postDelayed(seekToPlayingRunnable, 10);
    }

    /**
     * Scrolls videoListView to currentIndex. As in seekToPlayingRunnable, the checks end at
     * currentIndex itself: 3 goes to 2 and back to 3, and 0 stays 0.
     */
    private Runnable scrollToCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            int finalPos = 0;
            if (currentIndex == 0) {
                finalPos = 0;
            } else {
                finalPos = currentIndex - 1;
            }
            if (finalPos == currentIndex - 1) {
                finalPos = currentIndex;
            }
            videoListView.setSelection(finalPos);
        }
    };

    void scrollToCurrent() {
        // Posted to uiHandler, so it runs after the current message has finished.
        uiHandler.post(scrollToCurrentRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user is re-read for every result code, because login or payment may have happened in
        // the screen that was launched.
        currentUser = SongDao.getUser();
        // Codes 5, 6 and 8 stop the small banner once the user no longer sees ads, then replay;
        // code 5 replays only when vip is not 0. Code 7 comes from the banner login route and
        // continues to payment.
        if (requestCode == 5) {
            if (currentUser != null) {
                boolean showAds = isShowBanner();
                if (!showAds) {
                    //取消显示广告
                    if (smallBanner != null) {
                        smallBanner.stopRefresh();
                    }
                }
                if (CodecUtils.parseIntSafe(currentUser.getVip()) != 0) {
                    requestPermissionAndPlay();
                }
            }
        } else if (requestCode == 6) {
            if (currentUser != null) {
                boolean showAds = isShowBanner();
                if (!showAds) {
                    //取消显示广告
                    if (smallBanner != null) {
                        smallBanner.stopRefresh();
                    }
                }
                requestPermissionAndPlay();
            }
        } else if (requestCode == 7) {
            if (currentUser != null) {
                ARouter.getInstance().build("/mainModule/pay").navigation();
            }
        } else if (requestCode == 8) {
            if (currentUser != null) {
                boolean showads = isShowBanner();
                if (!showads) {
                    //取消显示广告
                    if (smallBanner != null) {
                        smallBanner.stopRefresh();
                    }
                }
                requestPermissionAndPlay();
            }
        } else if (requestCode == 300) {
            // 300 is the request code of the permission settings dialog opened by
            // checkAlwaysDenied.
            ToastUtils.showShort("权限申请失败,您到设置页面手动授权，否则功能无法正常使用！");
        }

    }

    void showVipDialog() {
        // vipDialogBuilder doubles as a guard: while one dialog is open, no second one is built,
        // and both buttons reset it to null.
        if (vipDialogBuilder == null) {
            // The player is told to stop for VIP content before the dialog appears.
            videoPlayer.setVIPStop();
            vipDialogBuilder = new AlertDialog.Builder(context);
            vipDialogBuilder.setTitle("VIP尊享");
            vipDialogBuilder.setMessage("小朋友,你还不是VIP,加入VIP观看更多精彩内容哦!");
            vipDialogBuilder.setCancelable(false);
            vipDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    vipDialogBuilder = null;
                }
            });
            vipDialogBuilder.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    vipDialogBuilder = null;
                    ARouter.getInstance().build("/mainModule/pay").navigation();
                }
            });
            vipDialogBuilder.create();
            vipDialogBuilder.show();
        }

    }

    void showNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否打开2G/3G/4G网络播放或下载");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                dialog.dismiss();
                // Stores consent for playback over mobile networks, so play() skips this dialog
                // next time, then retries the current item.
                ConfigManager.getInstance().putInt("NETWORK_OPEN_CLOSE", 1);
                requestPermissionAndPlay();
            }
        });
        builder.create();
        builder.show();
    }

    String getLocalPath(SongEntity song) {
        // Looks for md5(playurl) plus the url's extension in every download directory. The last
        // directory that holds the file wins, and '' means none does.
        List<String> paths = StorageUtils.getDownloadPaths(context);
        String filePath = "";
        String fileName;
        for (String path : paths) {
            // 从下载目录获取
            String url = song.getPlayurl();
            String ext = CodecUtils.getExtension(url);
            fileName = CodecUtils.md5(url) + ext;

            File file = new File(path, fileName);
            if (file.exists()) {
                filePath = file.getPath();
            }
        }
        return filePath;
    }

    /**
     * 权限服务
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // Request code 100 is the storage request from requestPermissionAndPlay; a grant goes
            // straight to play().
            switch (requestCode) {
                case 100: {

                    play();
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case 100: {
                    ToastUtils.showShort("你拒绝了我们的权限申请，真是不能愉快的玩耍了！");
                    break;
                }
            }
            // 用户否勾选了不再提示并且拒绝授予权限。
            checkAlwaysDenied(VideoActivity.this, deniedPermissions);
        }
    };

    private void checkAlwaysDenied(Activity activity, @NonNull List<String> deniedPermissions) {
        if (activity == null) return;
        // 这里支持单个或者多个权限判断是否有权限拒绝并不再询问。
        if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
            if (activity == null) return;
            // When a permission was denied with 'don't ask again', the settings dialog opens with
            // request code 300, which comes back in onActivityResult.
            SettingDialog request = AndPermission.defaultSettingDialog(activity, 300);
            if (!activity.isFinishing()) request.show();
        }
    }

    private void showRationale(Activity activity, Rationale rationale) {
        // 这里使用一个Dialog询问用户是否继续授权。
        if (activity == null) return;
        RationaleDialog request = AndPermission.rationaleDialog(context, rationale);
        if (!((Activity) context).isFinishing()) request.show();
    }

    /**
     * 要获取的权限
     */
    void requestPermissionAndPlay() {
        // The single entry to playback: storage permission is requested each time, and play() runs
        // only from the success callback.
        AndPermission.with(VideoActivity.this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        showRationale(VideoActivity.this, rationale);
                    }
                })
                .start();
    }

    /**
     * 播放当前歌曲
     */
    void play() {
        // Any exception inside is caught and ignored, which leaves the player released.
        try {
            if (songs != null && songs.size() > 0) {
                Log.e("====tag==", "==videoAutoComplete==5555==");
                // The previous item is released before the new one is chosen, so a VIP or network
                // refusal below leaves nothing playing.
                videoPlayer.release();
                // 根据 currentIndex 获取歌曲
                final SongEntity song = songs.get(currentIndex);
                // 标题
                titleText.setText(song.getTitle());
                // vip_type=1 或者 4 为 vip 内容
                int vipType = CodecUtils.parseIntSafe(song.getVip_type());
                // vip_type 1 and 4 need a logged-in user, and type '1' also needs the user to
                // count as paid. Type 4 plays with any login.
                if (vipType == 1 || vipType == 4) {
                    if (currentUser == null) {
                        showVipDialog();
                        return;
                    } else {
                        //是否已付费
                        if ("1".equals(song.getVip_type())) {
                            if (UserPayState.isCurrentUserUnpaid()) {
                                showVipDialog();
                                return;
                            }
                        }
                    }
                }
                Log.e("====tag==", "==videoAutoComplete==6666==");

                videoPlayer.getTitleTextView().setText(song.getTitle());
                videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);

                // 播放
                String path = song.getPlayurl();

                // The selection, scroll and icons are updated before the source is chosen, so the
                // lists already point at the item even when a dialog stops the play.
                selectPlaying(song);
                // In playMode 2, videoListView shows the topic rows behind the VIP header rather
                // than songs, so currentIndex does not address its rows.
                if (playMode != 2) {
                    scrollToCurrent();
                }
                //列表选中
                updateListSelection();
                //VIP图标
                updateVipSelection();
                //收藏图标
                updateCollectionIcons(song);
                // A downloaded item plays from its local file when one is found. Otherwise, on a
                // connected non-Wi-Fi network, playback waits until NETWORK_OPEN_CLOSE is stored
                // as 1.
                if (SongDao.isDownloaded(song.getMd5())) {
                    String newPath = getLocalPath(song);
                    if (!CodecUtils.isBlank(newPath)) {
                        path = newPath;
                    }
                } else {
                    // 提示开关，3g或4g网络等
                    if (NetworkUtils.isConnected()) {
                        if (!NetworkUtils.isWifi()) {
                            // 不是 Wifi 网络，需要查看打开提示
                            int isOpenNetwork = ConfigManager.getInstance().getInt("NETWORK_OPEN_CLOSE", 0);
                            if (isOpenNetwork == 0) {
                                showNetworkDialog();
                                return;
                            }
                        }
                    }
                }
                Log.e("====tag==", "==videoAutoComplete==7777==");
                videoPlayer.setUp(path, true, Util.getVideoCacheDir(context), "");
                videoPlayer.setVideoCacheListener(new VideoCacheListener() {
                    @Override
                    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                        // When an url's cache reaches 100% for the first time in this screen, the
                        // item is recorded as a finished download (status 7, progress 100) unless
                        // a record already exists. cachedUrls stops repeat records.
                        if (percentsAvailable == 100 && !cachedUrls.contains(url)) {
                            cachedUrls.add(url);
                            if (!SongDao.isDownloaded(song.getMd5())) {
                                //新添加一条下载记录
                                song.setStatus(7);
                                song.setProgress(100);
                                song.setSongType(0);
                                DownSongEntity ent = SongDao.toDownSong(song);
                                ent.save();
                            }
                        }
                    }
                });
                videoPlayer.startPlayLogic();

                Log.e("====tag==", "==videoAutoComplete==8888==");
                // 上传数据
                ServerSync.reportSongPlay(song.getConid());
                // For a logged-in user, each play restarts the 30-second delay of
                // vipRefreshRunnable.
                if (currentUser != null) {
                    scheduleVipRefresh();
                }
                // 播放量 + 1
                song.setPlayHits(song.getPlayHits() + 1);
                // The raised play count and the current time are stored through
                // SongDao.saveFavorite.
                song.setCreateDate(DateUtils.currentTimeMillis());
                SongDao.saveFavorite(song);

                // sid is the last path segment of playurl with '.mp4' removed; for example,
                // '.../clip42.mp4' gives 'clip42'.
                String sid = song.getPlayurl().substring(song.getPlayurl().lastIndexOf("/") + 1, song.getPlayurl().length());
                sid = sid.replace(".mp4", "");  // 去掉扩展名
                Map<String, String> map = new HashMap<>();
                map.put("sid", sid);
                map.put("conid", song.getConid() + "");
                MobclickAgent.onEvent(context, "play", map);
            }
        } catch (Exception e) {
        }


    }

    /**
     * Starts RedPackManager with the user that is cached at the moment the runnable runs.
     */
    Runnable vipRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            RedPackManager.getInstance().start(VideoActivity.this, currentUser);
        }
    };

    /**
     * Urls whose cache has already reached 100% in this screen.
     */
    List<String> cachedUrls = new ArrayList<>();

    void scheduleVipRefresh() {
        // Removing first means only the latest play's delay counts, so quick skips never let it
        // run.
        uiHandler.removeCallbacks(vipRefreshRunnable);
        uiHandler.postDelayed(vipRefreshRunnable, 30 * 1000);
    }

    private void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        if (sleepTimerTask != null) {
            sleepTimerTask.cancel();
            sleepTimerTask = null;
        }
    }

    /**
     * The value carried in the idle timer's message; it is reset to 15 on resume and on leaving
     * sleep mode.
     */
    private int idleMinutes = 15;

    // 空闲计时器：一分钟后发送消息 2
    private void startIdleTimer() {
        // A one-shot timer: a minute later, the timer thread sends what 2 with idleMinutes to
        // uiHandler.
        idleTimer = new Timer();
        idleTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = uiHandler.obtainMessage();
                msg.what = 2;
                msg.arg1 = idleMinutes;
                uiHandler.sendMessage(msg);
            }
        };
        idleTimer.schedule(idleTimerTask, 1 * 60 * 1000);
    }

    Timer idleTimer;
    TimerTask idleTimerTask;

    private void cancelIdleTimer() {
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
        if (idleTimerTask != null) {
            idleTimerTask.cancel();
            idleTimerTask = null;
        }
    }

    private void startSleepTimer() {
        // Cancelling first keeps a single countdown chain; the new task fires once after
        // sleepTickMillis.
        cancelSleepTimer();
        sleepTimer = new Timer();
        sleepTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = uiHandler.obtainMessage();
                msg.what = 1;
                msg.arg1 = sleepMinutes;
                uiHandler.sendMessage(msg);
            }
        };
        sleepTimer.schedule(sleepTimerTask, sleepTickMillis);
    }

    private void startSleepMode() {
        // Shows the closed-lock icon, then stops both timers before the new countdown, so an idle
        // tick cannot overlap sleep mode.
        sleepExitButton.setImageResource(R.drawable.sleep_lock);
        //
        setTimeVisible(true);

        cancelSleepTimer();
        cancelIdleTimer();

        // 设置带透明度的背景
        sleepPatternLayout.setVisibility(View.VISIBLE);
        sleepActive = true;
        playedCount = 0;

        // 读取设置的睡眠时间
        String timeString = ConfigManager.getInstance().getString("SETTING_SLEEP_TIME");
        // An unset or empty setting means 15 minutes; each minute option starts a chain of
        // one-minute ticks.
        if (timeString == null || timeString.equals("") || timeString.equals("15分")) {
            sleepMinutes = 15;
            sleepTickMillis = 1 * 60 * 1000;
            startSleepTimer();
        } else if (timeString.equals("30分")) {
            sleepMinutes = 30;
            sleepTickMillis = 1 * 60 * 1000;
            startSleepTimer();
        } else if (timeString.equals("45分")) {
            sleepMinutes = 45;
            sleepTickMillis = 1 * 60 * 1000;
            startSleepTimer();
        } else if (timeString.equals("60分")) {
            sleepMinutes = 60;
            sleepTickMillis = 1 * 60 * 1000;
            startSleepTimer();
        } else if (timeString.equals("3首")) {
            // The count options set sleepMinutes to 0, so the text below shows the count and no
            // timer starts; videoAutoComplete ends playback instead.
            sleepEpisodes = 3;
            sleepMinutes = 0;
            episodeSleep = true;
        } else if (timeString.equals("5首")) {
            sleepEpisodes = 5;
            sleepMinutes = 0;
            episodeSleep = true;
        } else if (timeString.equals("10首")) {
            sleepEpisodes = 10;
            sleepMinutes = 0;
            episodeSleep = true;
        }
        // An unknown setting changes neither value, so the text reflects whatever the previous run
        // left.
        if (sleepMinutes > 0) {
            sleepPatternText.setText(sleepMinutes + "分钟后停止播放");
        } else if (sleepEpisodes > 1) {
            sleepPatternText.setText(sleepEpisodes + "首播放完后停止播放");
        }
    }

    /**
     * Consecutive playback errors; videoError keeps retrying until this count reaches 30.
     */
    int errorCount = 0;

    void exitFullScreenWindow() {
        // On Lollipop and later, the status bar takes the black_alpha60 color when leaving full
        // screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black_alpha60));
        }
    }

    void enterFullScreenWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //fullSong
    protected void setLandscape(final boolean isLandscape) {
        // Landscape shows the full set of player controls and binds their collection and share
        // handlers. Portrait hides them and shows the full-screen button.
        if (isLandscape) {
            enterFullScreenWindow();
            videoPlayer.getFullscreenButton().setVisibility(View.GONE);
            videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
            videoPlayer.getSongType().setVisibility(View.VISIBLE);
            videoPlayer.getIv_ktv_song().setVisibility(View.GONE);
            videoPlayer.getSongLock().setVisibility(View.VISIBLE);
            videoPlayer.getSongFav().setVisibility(View.VISIBLE);
            videoPlayer.getSongCollection().setVisibility(View.VISIBLE);
            videoPlayer.getSongShare().setVisibility(View.VISIBLE);
            videoPlayer.setfullScreen(isLandscape);
            setVideoViewLayout(isLandscape);
            // If the player is locked, its lock button shows the locked icon.
            if (videoPlayer.isLock()) {
                videoPlayer.getSongLock().setImageResource(R.drawable.video_player_lock);
            }
            if (rightListSongs != null && rightListSongs.size() > 0) {
                if (currentIndex < rightListSongs.size()) {
                    updateFullCollectionIcon(rightListSongs.get(currentIndex));
                }
            }

            // Rebound on every switch to landscape; each call replaces the previous listener.
            videoPlayer.getSongCollection().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (songs != null && songs.size() > 0 && currentIndex < songs.size()) {
                        SongEntity ent = songs.get(currentIndex);
                        if (ent != null && ent.getConid() > 0) {
                            toggleFullCollection(ent);
                        }
                    }
                }
            });
            videoPlayer.getSongShare().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightListSongs != null && rightListSongs.size() > 0 && currentIndex < rightListSongs.size()) {
                        Log.e("====tag==", "==playSongPos==" + currentIndex);
                        SongEntity song = rightListSongs.get(currentIndex);
                        int conid = song.getConid();
                        Map<String, String> map = new HashMap<>();
                        map.put("conid", conid + "");
                        MobclickAgent.onEvent(context, "android_share", map);
                        CodecUtils.parseIntSafe(song.getVip_type());
                        // Landscape sharing pauses playback when the share starts and resumes it
                        // on result, error or cancel; resumeVideo only restarts a paused player.
                        new ShareDialog(context, VideoActivity.this, true, R.mipmap.icon, song.getTitle(), song.getPlayurl())
                                .setShareListener(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA platform) {
                                        VideoActivity.this.pauseVideo();
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        ToastUtils.showShort("分享成功啦");
                                        VideoActivity.resumeVideo();
                                        if (currentUser != null) {
                                            ServerSync.submitDailyTask(currentUser);
                                        }
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        ToastUtils.showShort("分享失败啦");
                                        VideoActivity.resumeVideo();
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                        VideoActivity.resumeVideo();
                                        ToastUtils.showShort("分享取消了");
                                    }
                                });
                    }
                }
            });
        } else {
            exitFullScreenWindow();
            videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
            videoPlayer.getSongFav().setVisibility(View.GONE);

            videoPlayer.getSongType().setVisibility(View.GONE);
            videoPlayer.getSongLock().setVisibility(View.GONE);

            videoPlayer.getSongCollection().setVisibility(View.GONE);
            videoPlayer.getSongShare().setVisibility(View.GONE);

            videoPlayer.getIv_ktv_song().setVisibility(View.GONE);
            //
            videoPlayer.getTitleTextView().setVisibility(View.INVISIBLE);
            videoPlayer.getTopView().setBackgroundColor(getResources().getColor(R.color.transparent));

            videoPlayer.setfullScreen(isLandscape);
            setVideoViewLayout(isLandscape);

            // Portrait refreshes the collection icons for the current item.
            if (songs != null && songs.size() > 0) {
                updateCollectionIcons(songs.get(currentIndex));
            }
        }
    }

    public void setVideoViewLayout(boolean isLandscape) {
        // Landscape fills the parent and centers the player. Portrait sets a 16:9 height from
        // screenWidth, for example 1080 * 9 / 16 = 607, aligned to the top.
        RelativeLayout.LayoutParams playlp = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        if (isLandscape) {
            Log.e("全屏", "setVideoViewLayout: ");
            playlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            //播放窗口居中
            playlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            Log.e("全屏", "setVideoViewLayout: 22222");
            playlp.height = screenWidth * 9 / 16;
            //播放窗口居上
            playlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        playlp.setMargins(0, 0, 0, 0);
        videoPlayer.setLayoutParams(playlp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event.getMsg() != null) {
            // 'toFullScreen' moves ad refresh to the full banner, and any other message moves it
            // to the small one. The banners swap only for users shown ads; isFullScreen is updated
            // either way.
            if (event.getMsg().equals("toFullScreen")) {
                //显示广告
                Log.e("====tag==", "====toFullScreen");
                isFullScreen = true;
                if (isShowBanner()) {
                    if (smallBanner != null) {
                        smallBanner.stopRefresh();
                    }
                    if (fullBanner != null) {
                        fullBanner.startRefresh();
                    }
                    //

                    videoPlayer.getAdLayout().setVisibility(View.GONE);
                    videoPlayer.getAdLayoutFull().setVisibility(View.VISIBLE);
                }
            } else {
                //显示广告
                Log.e("====tag==", "====toSmallScreen");
                isFullScreen = false;
                if (isShowBanner()) {
                    if (smallBanner != null) {
                        smallBanner.startRefresh();
                    }
                    if (fullBanner != null) {
                        fullBanner.stopRefresh();
                    }
                    //
                    videoPlayer.getAdLayout().setVisibility(View.VISIBLE);
                    videoPlayer.getAdLayoutFull().setVisibility(View.GONE);
                }
            }


        }

    }

    //全屏广告相关
    List<View> fullAdLeftViews = new ArrayList<>();
    List<View> fullAdRightViews = new ArrayList<>();

    private void initFullBanner() {
        Log.e("HttpClient", "getVipTimeShowBannerFull: ");
        // Mirrors initSmallBanner for the player's full-screen ad views, with the same payment and
        // login routes.
        advFullTempLayout = videoPlayer.getAdLayoutFull();
        advFullLeftLayout = videoPlayer.getAdvLeftLayoutFull();
        advFullRightLayout = videoPlayer.getAdvRightLayoutFull();
        advFullDel = videoPlayer.getAdvDelFull();
        advFullDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentUser != null) {
                    ARouter.getInstance().build("/mainModule/pay").navigation();
                } else {
                    ToastUtils.showShort("请先登录...");
                    ARouter.getInstance().build("/userCenter/login")
                            .withInt("videoType", 1)
                            .navigation(VideoActivity.this, 7);
                }
            }
        });
        fullAdLeftViews.clear();
        fullAdLeftViews.add(advFullLeftLayout);
        fullAdRightViews.clear();
        fullAdRightViews.add(advFullRightLayout);
        fullBanner = new BannerAdController(this, advFullTempLayout, fullAdLeftViews, advFullDel, fullAdRightViews);
        fullBanner.setCloseListener(new BannerAdController.BannerCloseListener() {
            @Override
            public void onClose() {
                if (currentUser != null) {
                    ARouter.getInstance().build("/mainModule/pay").navigation();
                } else {
                    ToastUtils.showShort("请先登录...");
                    ARouter.getInstance().build("/userCenter/login")
                            .withInt("videoType", 1)
                            .navigation(VideoActivity.this, 7);
                }
            }
        });

    }

    @Override
    public void setPresenter(VideoContract.VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSongList(List<SongEntity> songList) {
        // Receives the results of presenter.loadSongList. The side list always takes the list.
        // playModes 1 and 6 also replace songs and locate playingConid, and playMode 2 rebuilds
        // the episode grid. Any non-empty result ends in a play request.
        if (songList != null && songList.size() > 0) {
            // 详情＋列表
            setRightListSongs(songList);
            if (playMode == 1 || playMode == 6) {
                // 播放列表
                songs.clear();
                songs.addAll(songList);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                // playingConid：要播放的 conid
                if (playingConid > 0) {
                    int listSize = songs.size();
                    for (int i = 0; i < listSize; i++) {
                        if (songs.get(i).getConid() == playingConid) {
                            currentIndex = i;
                            break;
                        }
                    }
                }
            } else if (playMode == 2) {
                songs.clear();
                songs.addAll(songList);
                vipVideos.clear();
                // Grid trace: 12 items with totalEpisodes 20 give 12 icons from the items plus
                // fromIconRange(12, 20). With totalEpisodes 10 and 12 items, within maxCount,
                // entries 10 and 11 are removed.
                vipVideos.addAll(IconListFactory.getInstance().fromSongs(songList.size(), songList));
                // 如果添加的列表少于总集数，则补充
                int currentListSize = songList.size();
                if (totalEpisodes > currentListSize) {
                    vipVideos.addAll(IconListFactory.getInstance().fromIconRange(currentListSize, totalEpisodes));
                } else {
                    if (currentListSize <= IconListFactory.getInstance().maxCount) {
                        List<ListState> temp = new ArrayList<>();
                        for (int index = totalEpisodes; index < currentListSize; index++) {
                            temp.add(vipVideos.get(index));
                        }
                        vipVideos.removeAll(temp);
                    }
                }

                if (vipGirlAdapter != null) {
                    vipGirlAdapter.notifyDataSetChanged();
                }
            }
            requestPermissionAndPlay();
        }
    }


    @Override
    public void showLoadFailed() {
        // loadFailed arms the retry on messageText, and the header and list are hidden.
        loadFailed = true;
        loadingBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText("加载失败，点击刷新...");
        if (vipHeaderView != null) {
            vipHeaderView.setVisibility(View.GONE);
            videoListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadSuccess() {
        loadingBar.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        // The hidden text is reset to the loading message for the next load.
        messageText.setText("加载中...");
        if (vipHeaderView != null) {
            vipHeaderView.setVisibility(View.VISIBLE);
            videoListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tabs 0, 1 and 2 list the local songs of sourceType 1, 2 and 3: collected, downloaded and
     * played. A tap on a row plays that tab's list here, starting at the row. The opening tab's
     * songs also fill songs and the side list, which landscape shows.
     */
    private void initTabs(int index) {
        // The tabs replace the plain list, and the three fragments for types 1, 2 and 3 are
        // rebuilt on each call.
        loadingBar.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        videoListView.setVisibility(View.GONE);
        tabLayoutContainer3.setVisibility(View.VISIBLE);
        fragments.clear();
        for (int type = 1; type <= 3; type++) {
            fragments.add(SongTabFragment.newInstance(type));
        }
        final String[] titles = getResources().getStringArray(R.array.video_song_tabs);
        songListPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        songListTabs.setupWithViewPager(songListPager);
        songListPager.setCurrentItem(index);
        tabIndex = index;
        // Tab index i loads the songs of type i + 1; for example, tab 2 loads type 3.
        setTabSongs(SongTabFragment.loadSongs(index + 1));
    }

    private void setTabSongs(List<SongEntity> tabSongs) {
        // The side list and songs take the same items. setRightListSongs ignores an empty list, so
        // the side list keeps its earlier items while songs is emptied.
        setRightListSongs(tabSongs);
        songs.clear();
        songs.addAll(tabSongs);
    }

    void playTabSong(List<SongEntity> tabSongs, int position) {
        // Takes a tab's list and a row; the row becomes currentIndex directly, because songs now
        // holds that list.
        setTabSongs(tabSongs);
        currentIndex = position;
        requestPermissionAndPlay();
    }

    private void initListView() {
        // The adapter wraps songs itself, so later changes to songs need only
        // notifyDataSetChanged. A tap plays that row.
        listAdapter = new VideoListAdapter(context, songs);
        videoListView.setAdapter(listAdapter);
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentIndex = position;
                requestPermissionAndPlay();
            }
        });
    }

    public class DownloadPanelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The download action shows the blocking dialog, runs downloadSelectedRunnable 100 ms
            // later and hides the panel.
            if (view.getId() == R.id.relative_download) {
                //
                showDownloadDialog();
                uiHandler.postDelayed(downloadSelectedRunnable, 100);
                hideDownloadPanel();
            } else if (view.getId() == R.id.image_navigation_bar_left) {
                hideDownloadPanel();
            } else if (view.getId() == R.id.image_select_all) {
                // Select-all toggles. Both selection stores are cleared, and they are refilled
                // with every row that has a playurl only when turning selection on.
                if (allSelected) {
                    allSelected = false;
                    selectAllImage.setImageResource(R.drawable.circle_select_all);
                } else {
                    allSelected = true;
                    selectAllImage.setImageResource(R.drawable.song_select_true);
                }
                downloadAdapter.selectedUrls.clear();
                downloadAdapter.selectedSongs.clear();//旧的
                if (downloadPanelSongs != null && downloadPanelSongs.size() > 0) {
                    for (SongEntity entity : downloadPanelSongs) {
                        if (!TextUtils.isEmpty(entity.getPlayurl())) {
                            if (allSelected) {
                                downloadAdapter.selectedUrls.put(entity.getPlayurl(), true);
                                downloadAdapter.selectedSongs.add(entity);
                            }
                        }
                    }
                    if (downloadAdapter.selectedSongs.size() > 0) {
                        downloadCountText.setText("(" + downloadAdapter.selectedSongs.size() + ")");
                    } else {
                        downloadCountText.setText("");
                    }
                    downloadAdapter.notifyDataSetChanged();
                }
            } else if (view.getId() == R.id.relative_no_user_background) {
                hideDownloadPanel();
            }

        }
    }

    int currentType = 0;

}
