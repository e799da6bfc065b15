/*
 * Plays the videos of a playlist passed in the launching intent, with a side list, favourites, a
 * play-mode menu and a rotating ad banner. Playback runs as a loop: playAt picks the item at the
 * shared position, resolves a local or remote address through resolvePlayUrl, sets up the player
 * and records history and analytics. The player callbacks feed back into playAt on completion or
 * error, and a fully cached video triggers a download request for the next item. The fields
 * position, isFirstPlay, playMode and playCount are shared by all these paths, so each caller sets
 * isFirstPlay before calling playAt.
 */
package com.drabedex.android.songsspeak;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.android.songsspeak.common.AdBannerManager;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.common.HomeKeyWatcher;
import com.drabedex.module.main.updateApp.FileModel;
import com.drabedex.android.songsspeak.domain.FileModelEvent;
import com.drabedex.android.songsspeak.domain.PlayListEntity;
import com.drabedex.android.songsspeak.domain.UserEntity;
import com.drabedex.android.songsspeak.down.DownloadService;
import com.drabedex.android.songsspeak.download.DownloadManager;
import com.drabedex.android.songsspeak.internal.util.LogUtil;
import com.drabedex.android.songsspeak.proguard.FileListAdapter;
import com.drabedex.module.common.util.NetworkUtils;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.baidu.cloud.videocache.Util;
import com.drabedex.qbvideoplayer.GSYVideoPlayer;
import com.drabedex.qbvideoplayer.listener.VideoCacheListener;
import com.drabedex.qbvideoplayer.listener.VideoCallBack;
import com.drabedex.qbvideoplayer.utils.OrientationUtils;
import com.drabedex.qbvideoplayer.video.QbGSYVideoPlayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放列表视频的播放界面
 */
public class VideoViewPlayer extends BaseActivity {

    Context context;
    QbGSYVideoPlayer player;
    OrientationUtils orientationUtils;

    ListView playListView;
    FileListAdapter playListAdapter;
    /**
     * Index into fileModels of the item being played; advanceIndex moves it and wraps to 0 past
     * the end.
     */
    int position;
    PlayListEntity playList;
    List<FileModel> fileModels;

    File cacheDir;
    String currentUrl;
    LinearLayout advLayout;
    LinearLayout advLayout1;
    ImageView advDelView;
    AdBannerManager advHelper;
    PopupWindow popupWindow;
    View popView;
    RelativeLayout singleModeLayout, circleModeLayout, play3ModeLayout, play5ModeLayout;
    RelativeLayout play10ModeLayout;

    // State flags
    boolean isFirstPlay = true;
    /**
     * Mirrors whether the current item is stored as a favourite; updateFavState refreshes it on
     * every playAt, and the favourite button toggles it.
     */
    boolean isFavorite = false;
    /**
     * Counts playAt calls since the last mode change, so modes 2, 3 and 4 know when to stop; mode
     * 0 resets it on every call.
     */
    int playCount = 0;
    /**
     * Consecutive playback errors; videoPlaying resets it to 0, so only failures in a row reach
     * the limit of 10 in videoError.
     */
    int errorCount = 0;

    /**
     * Time of the previous playAt, in milliseconds; it starts at 0, so the first call is always
     * more than 3000 ms later and is always added to history.
     */
    private long previousPlayTime;
    private long currentPlayTime;
    private HomeKeyWatcher homeKeyWatcher;

    /**
     * Keeps the mobile-data toast to one showing per activity instance.
     */
    private boolean dataWarningShown = false;
    Handler handler = new Handler();
    /**
     * Posted 3000 ms after loading for non-VIP users and removed in onDestroy, so it cannot run
     * after the activity is gone.
     */
    Runnable showAdvTask = new Runnable() {
        @Override
        public void run() {
            showAdv();
        }
    };

    //各种广告的View,banner图
    List<View> advViews = new ArrayList<View>();
    //播放模式 0为循环,1为单曲,2/3/4为播放3/5/10部后停止
    int playMode = 0;

    /**
     * Plays the current item, advancing to the next one unless this is the first play.
     */
    private void playAt(int index) {
        // Handle initial play state
        if (isFirstPlay) {
            // While isFirstPlay is true the current position is replayed without advancing; item
            // clicks, the Wi-Fi dialog and early errors set it for that reason.
            isFirstPlay = false;
            FileModel model = currentFile();
            if (model == null) {
                return;
            }
            player.getTitleTextView().setText(model.getName());
        } else {
            advanceIndex();
        }

        // Mode 1 repeats one item and never counts. For example, after mode 2 is picked (count
        // reset to 0), the first and second calls play and the third finishes the activity
        // instead.
        if (playMode != 1) {
            playCount++;
            if (playMode == 2 && playCount == 3) {
                Toast.makeText(context, "3部播放停止", Toast.LENGTH_LONG).show();
                GSYVideoPlayer.releaseAllVideos();
                finish();
                return;
            } else if (playMode == 3 && playCount == 5) {
                Toast.makeText(context, "5部播放停止", Toast.LENGTH_LONG).show();
                GSYVideoPlayer.releaseAllVideos();
                finish();
                return;
            } else if (playMode == 4 && playCount == 10) {
                Toast.makeText(context, "10部播放停止", Toast.LENGTH_LONG).show();
                GSYVideoPlayer.releaseAllVideos();
                finish();
                return;
            } else if (playMode != 2 && playMode != 3 && playMode != 4) {
                playCount = 0;
            }
        }

        // Update list UI
        if (fileModels.size() > 0) {
            playListAdapter.setSelectedPosition(position);
            playListAdapter.notifyDataSetChanged();
            if (index == 0) {
                if (position == 0) {
                    playListView.setSelection(position);
                } else {
                    playListView.setSelection(position - 1);
                }
            }
        }


        updateFavState();
        FileModel lastModel = currentFile();
        if (lastModel == null) {
            return;
        }
        // A resolved path containing "http:" means there is no usable local file, so any stored
        // record and pending download for this URL are dropped and the model URL is streamed.
        currentUrl = lastModel.getUrl();
        String finalUrl = resolvePlayUrl(lastModel);
        if (finalUrl.contains("http:")) {
            SongDao.deleteByUrl(context, lastModel.getUrl());
            DownloadService.sendCancel(context, lastModel.getUrl());
            finalUrl = lastModel.getUrl();
        } else if (!SongDao.exists(context, lastModel.getUrl())) {
            lastModel.setStates(0);
            lastModel.setUpdateTime("" + new Date().getTime());
            lastModel.setProgress(100);
            SongDao.insert(context, lastModel);
            lastModel.setStatus(6);
            FileModelEvent event = new FileModelEvent();
            event.setFileModel(lastModel);
            event.setTag("2");
            event.setMsg("ACTION_DOWNLOAD_BROAD_CAST");
            EventBus.getDefault().post(event);
        }
        // The player is released before setUp so the previous video stops before the new address
        // is loaded.
        player.release();
        player.setUp(finalUrl, true, cacheDir, "");
        if (finalUrl.contains("http:")) {
            // checkNetworkAllowed returns true only when Wi-Fi-only is on and Wi-Fi is absent,
            // having already shown the dialog; with no connection it shows a toast but returns
            // false, so playback is still started.
            if (!checkNetworkAllowed(finalUrl)) {
                player.startPlayLogic();
                if (!AppUtils.isWifiOnly(context) && !NetworkUtils.isWifi()) {
                    if (!dataWarningShown) {
                        Toast.makeText(context, "你当前使用的是手机流量", Toast.LENGTH_SHORT).show();
                        dataWarningShown = true;
                    }
                }
            }

        } else {
            player.startPlayLogic();
        }
        AppUtils.recordPlay(context, lastModel);

        //友盟统计
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "book");
        map.put("play", "3");
        MobclickAgent.onEvent(context, "purchase", map);

        // The analytics id is the last path segment with ".mp4" removed, e.g. ".../abc.mp4" gives
        // "abc"; any exception here is dropped so playback is not affected.
        try {
            String sid = lastModel.getUrl().substring(lastModel.getUrl().lastIndexOf("/") + 1, lastModel.getUrl().length()).replace(".mp4", "");
            HashMap<String, String> play = new HashMap<>();
            play.put("sid", sid);
            play.put("conid", "" + lastModel.getConid());
            MobclickAgent.onEvent(context, "play", play);
        } catch (Exception e) {
        }

        //添加播放历史
        currentPlayTime = System.currentTimeMillis();
        // Calls closer than 3000 ms apart record only the first; e.g. an error retry 1200 ms after
        // a start adds no second history entry.
        if ((currentPlayTime - previousPlayTime) > 3000) {
            AppUtils.addHistory(context, lastModel);
        }
        previousPlayTime = currentPlayTime;
    }

    /**
     * Sets the list item's progress to -1 and refreshes the list before asking the download
     * service for the file; an exception, such as an index outside the adapter's list, is dropped.
     */
    private void downloadFile(int index, String url, FileModel lastModel) {
        try {
            playListAdapter.fileList.get(index).setProgress(-1);
            playListAdapter.notifyDataSetChanged();
            DownloadService.sendDownload(context, index, url, lastModel);
        } catch (Exception e) {
        }
    }

    /**
     * Must run after the player exists; layouts rel1 to rel5 of the player's popup map to play
     * modes 0 to 4 in PlayModeClickListener, which tells them apart by comparing the clicked view.
     */
    private void bindPopupViews() {
        popView = player.getPopView();
        popupWindow = player.getPopupWindow();

        circleModeLayout = (RelativeLayout) popView.findViewById(R.id.rel1);
        singleModeLayout = (RelativeLayout) popView.findViewById(R.id.rel2);
        play3ModeLayout = (RelativeLayout) popView.findViewById(R.id.rel3);
        play5ModeLayout = (RelativeLayout) popView.findViewById(R.id.rel4);
        play10ModeLayout = (RelativeLayout) popView.findViewById(R.id.rel5);

        circleModeLayout.setOnClickListener(new PlayModeClickListener());
        singleModeLayout.setOnClickListener(new PlayModeClickListener());
        play3ModeLayout.setOnClickListener(new PlayModeClickListener());
        play5ModeLayout.setOnClickListener(new PlayModeClickListener());
        play10ModeLayout.setOnClickListener(new PlayModeClickListener());
    }

    /**
     * 播放模式点击事件
     */
    public class PlayModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            // Resetting the counter makes a 3, 5 or 10 limit count from the moment the mode is
            // chosen.
            playCount = 0;
            if (v.equals(circleModeLayout)) {
                playMode = 0;
                player.getSongType().setImageResource(R.drawable.circle_mode);
            } else if (v.equals(singleModeLayout)) {
                playMode = 1;
                player.getSongType().setImageResource(R.drawable.single_mode);
            } else if (v.equals(play3ModeLayout)) {
                playMode = 2;
                player.getSongType().setImageResource(R.drawable.play3songs);
            } else if (v.equals(play5ModeLayout)) {
                playMode = 3;
                player.getSongType().setImageResource(R.drawable.play5songs);
            } else if (v.equals(play10ModeLayout)) {
                playMode = 4;
                player.getSongType().setImageResource(R.drawable.play10songs);
            }
        }
    }


    //创建下载保存目录/qinbao/mp4
    private void createDownloadDir() {
        // An empty stored path falls back to the default storage path; a path that AppUtils treats
        // as a storage path is resolved first. The result of mkdirs is not checked.
        String path = AppUtils.getStoragePath(this);
        if (path.length() == 0) {
            path = AppUtils.getDefaultStoragePath();
        } else if (AppUtils.isStoragePath(path)) {
            path = AppUtils.resolveStoragePath(path, this).replace("/qinbao", "");
        }
        File file = new File(path, "qinbao/mp4");
        if (!file.exists())
            file.mkdirs();
    }


    /**
     * 注册监听Home键或电源键
     */
    private void registerHomeKeyListener() {
        // Only a Home press pauses the video; the other callbacks just log. The watcher is started
        // in onResume and stopped in onPause.
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomePressed() {//监听home键
                Log.w("=====lock", "onHomePressed ========================================");
                player.onVideoPause();
            }

            @Override
            public void onHomeLongPressed() {
                Log.w("=====lock", "onHomeLongPressed ========================================");
            }

            @Override
            public void onScreenOn() {
                Log.w("=====screen", "onScreenPressed ========================================");

            }

            @Override
            public void onScreenOff() {
                Log.w("=====screen", "offScreenPressed ========================================");
            }
        });
    }

    /**
     * 返回播放的url
     *
     * @return
     */
    String resolvePlayUrl(FileModel lastModel) {
        // Not a pure lookup: every branch may change play counters, the stored "ischecknum" value
        // or the song database. The result falls back to the model URL whenever the resolved path
        // is empty or remote.
        String finalUrl = AppUtils.getPlayPath(lastModel, context);
        // Over the play limit, a local play is counted; the online fallback only happens when no
        // local path was found.
        if (AppUtils.isOverPlayLimit(context, lastModel)) {
            AppUtils.countLocalPlay(lastModel, context);
            if (finalUrl.length() == 0) {
                finalUrl = lastModel.getUrl();
                AppUtils.putInt(this, 0, "ischecknum");
                AppUtils.countOnlinePlay(lastModel, this);
            }
        } else if (finalUrl.length() != 0) {
            // A remote path is replaced by the model URL, and the online play is counted here, not
            // in playAt.
            if (finalUrl.contains("http:")) {
                finalUrl = lastModel.getUrl();
                AppUtils.putInt(this, 0, "ischecknum");
                AppUtils.countOnlinePlay(lastModel, this);
            } else {
                // A local file with no database row is recorded as fully downloaded (progress 100,
                // status 6) and announced through EventBus.
                if (!SongDao.exists(this, lastModel.getUrl())) {
                    lastModel.setStates(0);
                    lastModel.setUpdateTime("" + new Date().getTime());
                    lastModel.setProgress(100);
                    SongDao.insert(this, lastModel);
                    AppUtils.putInt(this, 0, "ischecknum");
                    lastModel.setStatus(6);
                    FileModelEvent event = new FileModelEvent();
                    event.setFileModel(lastModel);
                    event.setTag("2");
                    event.setMsg("ACTION_DOWNLOAD_BROAD_CAST");
                    EventBus.getDefault().post(event);
                }
            }
        } else {
            finalUrl = lastModel.getUrl();
            AppUtils.putInt(this, 0, "ischecknum");
            AppUtils.countOnlinePlay(lastModel, this);
        }
        return finalUrl;
    }

    @Override
    protected void initViews() {
        player = (QbGSYVideoPlayer) findViewById(R.id.video_player);
        // 这里 song_type_img 是播放模式、fav 是收藏，换掉布局按视频页写的两个字
        ((TextView) player.findViewById(R.id.tv_song_type)).setText("模式");
        ((TextView) player.findViewById(R.id.tv_fav)).setText("收藏");
    }

    /**
     * 显示菜单
     *
     * @param view
     */
    public void showPopup(View view, int offsetX, int offsetY, int gravity) {
        // Focus and outside-touch settings are applied after the window is shown, so update() is
        // called to make them take effect on the open popup.
        LogUtil.debug("=======");
        popupWindow.showAsDropDown(view, offsetX, offsetY);//默认从控件的左边向下偏移 offsetX x轴偏移 offsetY y轴偏移
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        if (popupWindow.isShowing()) {
        }
    }

    /**
     * 检查网络是否允许播放
     *
     * @return true表示不允许，false表示可以播放
     */
    boolean checkNetworkAllowed(String finalUrl) {
        // Returns true, after releasing the player and showing the Wi-Fi dialog, only when
        // Wi-Fi-only is on and the device is connected but not on Wi-Fi; every other case returns
        // false.
        boolean isNotWate = true;
        if (!NetworkUtils.isConnected()) {
            if (finalUrl.contains("http:")) {
                Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_LONG).show();
            }
        } else if (AppUtils.isWifiOnly(context) && !NetworkUtils.isWifi()) {
            player.release();
            showWifiDialog();
            return isNotWate;//返回true，不播放
        }
        return !isNotWate;//继续播放
    }

    /**
     * Runs after initViews, because it uses the player. A missing playlist finishes the activity,
     * but onCreate still calls bindListeners, which is why that method checks playListView for
     * null.
     */
    @Override
    protected void loadData() {
        createDownloadDir();
        homeKeyWatcher = new HomeKeyWatcher(this);
        registerHomeKeyListener();

        position = getIntent().getIntExtra("pos", 0);
        playList = (PlayListEntity) getIntent().getSerializableExtra("playlist");
        fileModels = new ArrayList<>();
        if (playList == null) {
            Toast.makeText(context, "播放列表错误!", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            fileModels.clear();
            fileModels.addAll(playList.getFilelist());
            cacheDir = Util.getVideoCacheDir(this);
            // Reads position from the intent with default 0; the list and adapter share the same
            // fileModels instance.
            currentUrl = fileModels.size() > 0 ? fileModels.get(position).getUrl() : null;
            player.getTitleTextView().setVisibility(View.VISIBLE);
            player.getBackButton().setVisibility(View.VISIBLE);
            //外部辅助的旋转，帮助全屏
            orientationUtils = new OrientationUtils(this, player);
            //初始化不打开外部的旋转
            orientationUtils.setEnable(false);
            player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orientationUtils.resolveByClick();
                }
            });
            player.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            playListView = player.getRightListView();
            if (fileModels.size() > 0 && playListView != null) {
                playListAdapter = new FileListAdapter(context, fileModels);
                playListView.setAdapter(playListAdapter);
            }

            bindPopupViews();
            player.setVideoCallBack(new VideoCallBack() {
                @Override
                public void videoPlaying() {//in playing
                    errorCount = 0;//播放中，错误次数从0开始
                }

                @Override
                public void videoError() {
                    Log.w("======videoError==", "====" + errorCount);
                    FileModel model = currentFile();
                    if (model == null) {
                        return;
                    }
                    String finalUrl = model.getUrl();
                    if (!NetworkUtils.isConnected()) {
                        if (finalUrl.contains("http:")) {
                            Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_LONG).show();
                            player.release();
                            return;
                        }
                    } else if (AppUtils.isWifiOnly(context) && !NetworkUtils.isWifi()) {
                        player.release();
                        showWifiDialog();
                        return;
                    }

                    // Below 10 errors isFirstPlay is set true, so playAt(0) reloads the same item.
                    // At 10, local records and counters for the item are cleared and isFirstPlay
                    // is false, so playAt moves on to the next item.
                    errorCount++;
                    if (errorCount == 10) {//播放错误时次数+1 等于10时删除原有文件，播放在线地址
                        errorCount = 0;
                        Toast.makeText(context, "视频文件不完整，请重新下载该文件", Toast.LENGTH_LONG).show();
                        isFirstPlay = false;
                        DownloadService.sendCancel(context, model.getUrl());
                        AppUtils.putInt(context, 0, "ischecknum");
                        SongDao.deleteByUrl(context, model.getUrl());
                        SongDao.delete(context, DownloadManager.getInstance().getKey(model.getUrl()));
                        AppUtils.countOnlinePlay(model, context);
                        AppUtils.countLocalPlay(model, context);
                    } else {
                        isFirstPlay = true;
                    }
                    playAt(0);
                }

                @Override
                public void videoAutoComplete() {//play completed
                    playAt(0);
                }

                @Override
                public void videoBufferingStart() {

                }

                @Override
                public void videoPause() {

                }

                @Override
                public void videoNormal() {

                }

                @Override
                public void videoPrepareing() {
                }
            });
            player.setVideoCacheListener(new VideoCacheListener() {
                @Override
                public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                    // Only a fully cached video counts: it is recorded as downloaded if new, or
                    // has its stored progress updated, and then the next item is queued for
                    // download.
                    if (percentsAvailable == 100) {
                        FileModel lastModel = currentFile();
                        if (lastModel == null) {
                            return;
                        }
                        //缓存完成，数据库中没有记录时保存为已下载
                        if (!SongDao.exists(context, lastModel.getUrl())) {
                            lastModel.setStates(0);
                            lastModel.setProgress(100);
                            lastModel.setUpdateTime("" + new Date().getTime());
                            SongDao.insert(context, lastModel);
                            lastModel.setStatus(6);
                            FileModelEvent event = new FileModelEvent();
                            event.setFileModel(lastModel);
                            event.setTag("2");
                            event.setMsg("ACTION_DOWNLOAD_BROAD_CAST");
                            EventBus.getDefault().post(event);
                        } else {
                            SongDao.updateProgress(context, lastModel.getUrl(), percentsAvailable);//更新缓存中进度
                        }

                        AppUtils.countLocalPlay(lastModel, context);
                        playNextFile();
                    }
                }
            });
            // The first playAt is posted 200 ms later, so it runs after onCreate has also called
            // bindListeners.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playAt(0);
                }
            }, 200);
            if (isNotVip())
                handler.postDelayed(showAdvTask, 3000);
        }
    }

    /**
     * Clicking a list row sets the position and forces a replay without advancing, passing 1 so
     * the list does not scroll.
     */
    @Override
    protected void bindListeners() {
        // 播放列表错误时界面已关闭，列表不存在
        if (playListView != null) {
            playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    isFirstPlay = true;
                    position = pos;
                    playAt(1);
                }
            });
        }
        //收藏
        player.getSongFav().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFavorite) {
                    Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
                    player.setSongFav(0);
                    saveFav();
                    isFavorite = false;
                } else {
                    isFavorite = true;
                    Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                    player.setSongFav(1);
                    FileModel lastModel = currentFile();
                    if (lastModel == null) {
                        return;
                    }
                    AppUtils.addFavorite(context, lastModel);
                }
            }
        });
        //播放类型
        player.getSongType().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View view1 = player.getTopView();
                showPopup(view1, view1.getWidth() - 126, 0, 0);
            }
        });
        // Logged-out users (isLogin 0) are sent to login; logged-in users get the ads hidden and
        // the banner screen opened.
        player.getAdvDel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.getInt(context, "isLogin") == 0) {
                    Toast.makeText(context, "请先登录或注册", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    hideAdv();
                    Intent intent = new Intent(context, BannerActivity.class);
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Builds the banner rotation only when the stored "isShow" value is 0; otherwise advHelper
     * stays null and the lifecycle methods skip it.
     */
    void showAdv() {
        if (AppUtils.getInt(context, "isShow") == 0) {
            advLayout = player.getAdvLayout();
            advLayout1 = player.getAdvLayout1();
            advDelView = player.getAdvDel();
            advViews.clear();
            advViews.add(advLayout);
            advViews.add(advLayout1);
            advHelper = new AdBannerManager(this, advViews, advDelView);
            advHelper.start();
        }
    }


    //播放列表中的下一个
    void playNextFile() {
        // Computes the next index without changing position, wrapping to 0; e.g. with 4 items and
        // position 3, index 4 becomes 0.
        int index = position;
        index++;
        if (index < 0) {
            index = fileModels.size() - 1;//如果小于零就跳到结尾
        } else if (index == fileModels.size()) {
            index = 0;//如果超过了最大值，就表示重头开始
        }

        FileModel lastModel = fileModels.get(index);
        String fPath = AppUtils.getPlayPath(lastModel, context);
        // A download is requested only when the next item has no local copy, meaning its resolved
        // path is empty or remote.
        if (fPath.length() == 0 || fPath.contains("http:")) {
            downloadFile(index, lastModel.getUrl(), lastModel);
        }
    }

    //判断是否为非vip用户，非vip时显示广告条
    boolean isNotVip() {
        // vip_time is compared with the current time in whole seconds; a value equal to or later
        // than now counts as VIP and disables ads. Logged-out users are always non-VIP.
        if (AppUtils.getInt(context, "isLogin") != 0) {
            UserEntity user = AppUtils.getUser(context);
            if (user != null && user.getVip_time() != null && user.getVip_time().length() > 0) {
                long zeroTime = new Date().getTime() / 1000;
                if (Long.parseLong(user.getVip_time()) >= zeroTime) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Called from playAt, so the favourite icon follows each new item.
     */
    void updateFavState() {
        FileModel lastModel = currentFile();
        if (lastModel == null) {
            return;
        }
        if (AppUtils.isFavorite(context, lastModel)) {
            isFavorite = true;
            player.setSongFav(1);
        } else {
            isFavorite = false;
            player.setSongFav(0);
        }
    }

    //步进一个
    void advanceIndex() {
        // Mode 1 keeps the position, so single mode replays the same item; e.g. with 3 items,
        // position 2 advances to 3 and wraps to 0.
        if (playMode != 1) {//非单曲模式
            position++;
            if (position < 0) {
                position = fileModels.size() - 1;//如果小于零就跳到结尾
            } else if (position == fileModels.size()) {
                position = 0;//如果超过了最大值，就表示重头开始
            }
        }
        FileModel lastModel = currentFile();
        if (lastModel != null)
            player.getTitleTextView().setText(lastModel.getName());
    }

    //正在播放的
    FileModel currentFile() {
        // Returns null only for an empty list; every caller checks for null before use.
        return fileModels.size() > 0 ? fileModels.get(position) : null;
    }

    /**
     * Removes the current item from the favourites store; the caller updates the flag and icon.
     */
    void saveFav() {
        FileModel lastModel = currentFile();
        if (lastModel != null) {
            AppUtils.removeFavorite(context, lastModel);
        }
    }


    //隐藏广告
    void hideAdv() {
        // Views are made invisible, not gone, so their layout space is kept.
        player.getAdvDel().setVisibility(View.INVISIBLE);
        player.getAdvLayout().setVisibility(View.INVISIBLE);
        player.getAdvLayout1().setVisibility(View.INVISIBLE);
        player.getAdvLayout().setBackgroundColor(getResources().getColor(R.color.banner_bg_gone));
    }

    //流量提示框
    void showWifiDialog() {
        // The dialog cannot be cancelled by back or outside touch. Confirm turns off Wi-Fi-only
        // and replays the current item; cancel leaves the player released.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppUtils.disableWifiOnly(context);
                isFirstPlay = true;
                playAt(0);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // When the orientation helper reports screen type 0, back is turned into a
        // fullscreen-button click and the activity stays open.
        if (orientationUtils.getScreenType() == 0) {
            player.getFullscreenButton().performClick();
            return;
        }
        GSYVideoPlayer.releaseAllVideos();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onBackPressed();
        } else {
            this.finish();
        }
    }

    /**
     * The order matters: context and views must exist before loadData sets up the player, and
     * loadData must create the list before bindListeners attaches to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer);
        context = this;
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending task prevents showAdv from running on a destroyed activity.
        handler.removeCallbacks(showAdvTask);
        if (advHelper != null)
            advHelper.stop();
    }

    @Override
    protected void onPause() {
        // Ad rotation and the Home-key watcher run only while the activity is in the foreground.
        super.onPause();
        if (advHelper != null)
            advHelper.stop();
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stopWatch();
        }
    }

    /**
     * VIP status is checked again on each resume, so ads stop if the user became VIP in another
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        homeKeyWatcher.startWatch();
        player.onVideoPlay();
        if (isNotVip()) {
            if (advHelper != null)
                advHelper.resume();
        } else {
            if (advHelper != null)
                advHelper.stop();
        }
    }
}
