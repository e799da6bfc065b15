/*
 * Plays a list of song videos full screen, with a playlist, play-mode cycling, favorites, a screen
 * lock, auto-hiding controls and a sleep mode that stops after some minutes or some songs. The
 * launching intent supplies a song and a list type; for types 1 and 2 the presenter loads the list
 * and hands it back through showSongs, which picks the starting index and calls playSong. playSong
 * switches to a song: it resets the progress display, applies the VIP gate and plays through a
 * caching proxy URL. Timer tasks run on background threads and only post messages to uiHandler, so
 * their view changes happen on the main thread. ProgressHandler polls the playback position every
 * 500 ms between onResume and onPause.
 */
package com.drabedex.module.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.cloud.videocache.CacheListener;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.LifecycleTracker;
import com.drabedex.module.common.util.ScreenUtil;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.StringUtil;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.VideoCacheManager;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.main.adapter.SongListAdapter;
import com.drabedex.module.main.util.PlayModeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class VideoViewActivity extends BaseActivity implements PlaybackView {
    /**
     * True while the screen lock is on; surface taps then only bring back the unlock button
     * instead of toggling the controls.
     */
    private boolean locked = false;
    /**
     * Follows whichever of hideControls or showControls ran last; the surface tap reads it to
     * toggle.
     */
    private boolean controlsHidden = false;
    private ImageView backButton, playModeImage, playPauseButton, lockButton, favButton, unlockButton, songTypeButton, downloadButton;
    private TextView titleText, currentTimeText, totalTimeText,sleepPatternText;
    private RelativeLayout strokeLayout, surfaceContainer;
    RelativeLayout sleepPatternLayout;
    private LinearLayout topLayout, bottomLayout, rightLayout, loadingLayout;
    private Button resetButton;
    ImageView sleepExitImage;
    private VideoView videoView;
    private SeekBar progressBar;
    private RecyclerView recyclerView;
    private SongEntity currentSong;
    private SongListAdapter songAdapter;
    /**
     * currentIndex is the position in songs being played and highlighted; targetConid is parsed
     * from the launching song and used by showSongs to find where to start.
     */
    private int currentIndex =0,targetConid=0;
    private boolean shouldResume = true;
    /**
     * savedPosition holds the milliseconds reached at onPause so onResume can seek back; listType
     * is the intent's type extra, 0 when absent.
     */
    private int savedPosition = 0, listType;
    private List<SongEntity> songs = new ArrayList<>();
    private VideoPresenter presenter;
    private Context context;
    private VideoCacheManager cacheManager;
    /**
     * Reset to 15 when controls come back or the screen resumes, and sent as arg1 of the
     * hide-controls message.
     */
    private int controlsTimeout = 15;
    int sleepMinutes, sleepSongCount;
    /**
     * sleepSongsPlayed counts finished songs in song-count sleep mode; sleepTickMillis is the
     * sleep timer's delay, set to 60000 for the minute modes.
     */
    private int sleepSongsPlayed = 0, sleepTickMillis;
    /**
     * Non-null while the VIP dialog is up; showVipDialog uses it as a guard so repeated gate hits
     * open one dialog.
     */
    AlertDialog.Builder vipDialogBuilder = null;
    /**
     * Each Timer is created fresh by its start method and cancelled and nulled by its cancel
     * method, since a cancelled Timer cannot schedule again.
     */
    Timer sleepTimer, hideTimer;
    TimerTask sleepTimerTask, hideTimerTask;
    /**
     * How long the unlock button stays visible after the screen is locked or tapped.
     */
    private int hideDelayMillis = 5000;
    /**
     * Message codes for uiHandler, alongside codes 1 for the sleep tick and 2 for hiding the
     * controls.
     */
    private final int showLockMessage = 3;
    private final int hideLockMessage = 4;
    /**
     * sleepActive keeps onResume from restarting playback while sleep mode is on; sleepByCount
     * selects the song-count mode instead of the minute mode.
     */
    private boolean sleepActive, sleepByCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is already full screen when
        // the content is laid out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        this.context = this;
        bindViews();
        setListeners();
        cacheManager = VideoCacheManager.getInstance();
        // Only types 1 and 2 lead to list loading below; type 2 also makes showSongs start at a
        // random song.
        listType = getIntent().getIntExtra("type", 0);
        currentSong = (SongEntity) getIntent().getSerializableExtra("item");
        updatePlayModeIcon(PlayModeManager.getPlayMode());
        songAdapter = new SongListAdapter(this.context, songs, R.layout.item_play);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(songAdapter);
        songAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<SongEntity>() {
            @Override
            public void onItemClick(View view, int pos1, int pos2, SongEntity item) {
                // pos2 is taken as the index into songs; playSong then highlights the same index
                // through the adapter.
                currentIndex = pos2;
                SongEntity song = songs.get(currentIndex);
                playSong(song);
            }
        });

        // The presenter field is filled through setPresenter and must be set by the time loadSongs
        // is reached below.
        new VideoPresenterImpl(this).start();
        if (listType==1||listType==2){
            // playurl is read as a number that selects how playurl_h is parsed: 4 means it holds a
            // conid and a parent separated by a comma, so 12,7 gives targetConid 12 and loads
            // parent 7; 3 means it holds the parent alone. Other values load nothing.
            int num = CodecUtils.parseIntSafe(currentSong.getPlayurl());
            if (num == 4) {
                String[] ints = currentSong.getPlayurl_h().split(",");
                if (ints != null) {
                    if (ints.length >= 2) {
                        targetConid = CodecUtils.parseIntSafe(ints[0]);
                        int parent = CodecUtils.parseIntSafe(ints[1]);
                        presenter.loadSongs(parent);
                    }
                }
            } else if (num == 3) {
                int parent = CodecUtils.parseIntSafe(currentSong.getPlayurl_h());
                presenter.loadSongs(parent);
            }
        }
    }

    public int getLayoutId() {
        return R.layout.activity_video_view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timers and pending messages are dropped so they cannot touch views after destroy.
        // Progress updates were already stopped in onPause.
        cancelSleepTimer();
        cancelHideTimer();
        // Codes 1 and 2 come from timer tasks that may have posted just before their timers were
        // cancelled.
        uiHandler.removeMessages(1);
        uiHandler.removeMessages(2);
        uiHandler.removeMessages(showLockMessage);
        removeHideLockMessage();
        videoView.stopPlayback();
    }

    @Override
    public void setPresenter(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadFinished() {

    }

    /**
     * Any exception while switching is printed and swallowed, leaving the screen in whatever state
     * it had reached.
     */
    void playSong(SongEntity song) {
        try {
            currentSong = song;
            // A new song starts from zero, so a later onResume does not seek to the previous
            // video's position.
            savedPosition = 0;
            //迅速更新UI
            currentTimeText.setText("00:00");
            totalTimeText.setText("00:00");
            progressBar.setProgress(0);
            String playURL = song.getPlayurl();
            titleText.setText(song.getTitle());
            songAdapter.setSelectedPosition(currentIndex);
            // The old video is stopped before the gate, so a blocked song leaves nothing playing;
            // after a gate return the loading layout stays visible.
            videoView.stopPlayback();
            resetButton.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            UserEntity user = SongDao.getUser();
            // vip_type 1 and 4 need a signed-in user; type 1 is also blocked while PlayModeManager
            // reports a restriction, while type 4 plays for any signed-in user. Other types skip
            // the gate.
            int type = CodecUtils.parseIntSafe(song.getVip_type());
            if (type == 1 || type == 4) {
                if (user == null) {
                    showVipDialog();
                    return;
                } else {
                    if ("1".equals(song.getVip_type()) && PlayModeManager.isVipRestricted()) {
                        showVipDialog();
                        return;
                    }
                }
            }

            // The listener is replaced on each switch, so the secondary progress shows the cached
            // share of the current URL on the seek bar's 0 to 100 scale.
            cacheManager.setListener(new CacheListener() {
                @Override
                public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                    progressBar.setSecondaryProgress(percentsAvailable);
                }
            });
            // The video view is given the cache manager's proxy URL, not the song's own URL.
            String proxyUrl = cacheManager.getProxyUrl(context, playURL);
            videoView.setVideoPath(proxyUrl);
            videoView.start();
            updateFavoriteIcon(song);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void showVipDialog() {
        // Both buttons null the builder again, and setCancelable(false) leaves no other way to
        // close the dialog, so the guard is released each time it closes.
        if (vipDialogBuilder == null) {
            videoView.stopPlayback();
            vipDialogBuilder = new AlertDialog.Builder(context);
            vipDialogBuilder.setTitle("VIP尊享");
            vipDialogBuilder.setMessage("小朋友,你还不是VIP,加入VIP观看更多精彩内容哦!");
            vipDialogBuilder.setCancelable(false);
            vipDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    vipDialogBuilder = null;
                }
            });
            vipDialogBuilder.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    vipDialogBuilder = null;
                    // The pay screen opens on top; when it returns, onResume runs the VIP gate
                    // again.
                    Intent intent = new Intent(context, PayActivity.class);
                    startActivity(intent);
                }
            });
            vipDialogBuilder.create();
            vipDialogBuilder.show();
        }
    }

    @Override
    public void showSongs(List<SongEntity> mList) {
        // A null or empty list is ignored and nothing starts playing.
        if (mList != null && mList.size() > 0) {
            if(listType==2){
                // Type 2 starts at a random song; a list of 10 gives an index from 0 to 9.
                currentIndex = new Random().nextInt(mList.size());
            }else{
                // Without a match currentIndex keeps its value; with duplicate conids the last
                // match wins.
                for (int i = 0; i < mList.size(); i++) {
                    int conid = mList.get(i).getConid();
                    if (targetConid == conid) {
                        currentIndex = i;
                    }
                }
            }
            // The adapter was built on this same list object, so it is cleared and refilled in
            // place rather than replaced.
            songs.clear();
            songs.addAll(mList);
            songAdapter.notifyDataSetChanged();
            // This local shadows the field; playSong assigns the field itself.
            SongEntity currentSong = mList.get(currentIndex);
            playSong(currentSong);
        }
    }

    public void bindViews() {
        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.title);

        sleepPatternLayout = findViewById(R.id.relative_sleep_pattern);
        sleepPatternText = findViewById(R.id.text_sleep_pattern);
        sleepExitImage = findViewById(R.id.image_sleep_exit);
        playPauseButton = findViewById(R.id.image_video_play_pause);
        lockButton = findViewById(R.id.lock_img);
        unlockButton = findViewById(R.id.iv_lock_right);
        songTypeButton = findViewById(R.id.song_type_img);
        favButton = findViewById(R.id.song_fav_img);
        downloadButton = findViewById(R.id.iv_btn_download);
        strokeLayout = findViewById(R.id.rl_stroke);
        topLayout = findViewById(R.id.layout_top);
        bottomLayout = findViewById(R.id.layout_bottom);
        rightLayout = findViewById(R.id.layout_right);
        resetButton = findViewById(R.id.btn_reset);
        totalTimeText = findViewById(R.id.total);
        currentTimeText = findViewById(R.id.current);
        progressBar = findViewById(R.id.seekBar);
        // A 0 to 100 scale: updateProgress and the seek listener convert between percent and
        // milliseconds.
        progressBar.setMax(100);

        playModeImage = findViewById(R.id.iv_play_mode);
        surfaceContainer = findViewById(R.id.surface_container2);
        loadingLayout = findViewById(R.id.lin_loading);
        videoView = findViewById(R.id.videoView);
        recyclerView = findViewById(R.id.qb_listview);
    }

    /**
     * Switches to sleep mode from the saved setting, hiding the controls and cancelling both
     * timers first so no older countdown or hide message overlaps the new one.
     */
    private void applySleepSetting() {
        hideControls();
        cancelSleepTimer();
        cancelHideTimer();
        sleepPatternLayout.setVisibility(View.VISIBLE);
        sleepActive=true;
        // A new choice clears the other mode: its minutes, or its song count and progress.
        sleepMinutes = 0;
        sleepSongCount = 0;
        sleepByCount = false;
        sleepSongsPlayed = 0;
        String time = ConfigManager.getInstance().getString("SETTING_SLEEP_TIME");
        // No setting or an empty one falls back to 15 minutes; an unrecognised value turns sleep
        // mode on with neither minutes nor a count, and the text keeps its last value.
        if (time == null || time.equals("") || time.equals("15分")) {
            sleepMinutes = 15;
            sleepTickMillis = 60000;
            // Minute modes count down in 60000 ms ticks; 30 minutes means 30 ticks through
            // uiHandler.
            startSleepTimer();
        } else if (time.equals("30分")) {
            sleepMinutes = 30;
            sleepTickMillis = 60000;
            startSleepTimer();
        } else if (time.equals("45分")) {
            sleepMinutes = 45;
            sleepTickMillis = 60000;
            startSleepTimer();
        } else if (time.equals("60分")) {
            sleepMinutes = 60;
            sleepTickMillis = 60000;
            startSleepTimer();
        } else if (time.equals("3首")) {
            // Count modes start no timer; the completion listener counts finished songs instead.
            sleepSongCount = 3;
            sleepByCount = true;
        } else if (time.equals("5首")) {
            sleepSongCount = 5;
            sleepByCount = true;
        } else if (time.equals("10首")) {
            sleepSongCount = 10;
            sleepByCount = true;
        }
        if (sleepMinutes > 0) {
            sleepPatternText.setText(sleepMinutes + "分钟后停止播放");
        } else if (sleepSongCount > 1) {
            sleepPatternText.setText(sleepSongCount + "首播放完后停止播放");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stored so onResume can seek back when the activity returns.
        savedPosition = videoView.getCurrentPosition();
        progressHandler.stopUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldResume) {
            // The seek comes before the VIP gate, which repeats playSong's rules; a gate return
            // also skips LifecycleTracker.onResume and the restart of progress updates.
            videoView.seekTo(savedPosition);
            if (songs != null && songs.size() > 0) {
                SongEntity song = songs.get(currentIndex);
                UserEntity user = SongDao.getUser();
                int type = CodecUtils.parseIntSafe(song.getVip_type());
                if (type == 1 || type == 4) {
                    if (user == null) {
                        videoView.stopPlayback();
                        return;
                    } else {
                        if ("1".equals(song.getVip_type()) && PlayModeManager.isVipRestricted()) {
                            videoView.stopPlayback();
                            return;
                        }
                    }
                }
            }
            controlsTimeout = 15;
            // While sleep mode is on, resuming does not start playback, so a video paused by the
            // countdown stays paused.
            if(!sleepActive)videoView.start();
        }
        LifecycleTracker.onResume();
        progressHandler.startUpdates();
    }


    /**
     * Any mode other than 1 or 2 shows the list-loop icon, matching the play-mode listener, which
     * treats such values like the last step of its cycle.
     */
    private void updatePlayModeIcon(int mode) {
        if (mode == 2) {
            playModeImage.setImageResource(R.drawable.play_random);
        } else if (mode == 1) {
            playModeImage.setImageResource(R.drawable.play_single);
        } else {
            playModeImage.setImageResource(R.drawable.play_circulation);
        }
    }

    /**
     * Percent is current times 100 over duration: 30000 ms of 120000 ms gives 25. Until the video
     * is prepared the duration is not positive and nothing is updated.
     */
    private void updateProgress() {
        int current = videoView.getCurrentPosition(), duration = videoView.getDuration(), progress = 0;
        if (duration > 0) {
            progress = current * 100 / duration;
            progressBar.setProgress(progress);
            currentTimeText.setText(StringUtil.formatDuration(current));
            totalTimeText.setText(StringUtil.formatDuration(duration));
        }
    }

    private void removeHideLockMessage() {
        uiHandler.removeMessages(hideLockMessage);
    }

    private final ProgressHandler progressHandler = new ProgressHandler();

    // Refreshes the seek bar and time labels every 500 ms while running
    private final class ProgressHandler extends Handler {

        /**
         * Each call queues one message and each message queues the next, so a call should follow
         * stopUpdates to keep a single chain.
         */
        public void startUpdates() {
            sendEmptyMessage(0);
        }

        public void stopUpdates() {
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            updateProgress();
            // Posting itself again keeps the refresh running until stopUpdates removes the pending
            // message.
            sendEmptyMessageDelayed(0, 500L);
        }
    }

    /**
     * Hides the controls one minute after it is started unless cancelled first; the task runs on
     * the timer's thread, so it only posts message 2 to uiHandler.
     */
    private void startHideTimer() {
        hideTimer = new Timer();
        hideTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = uiHandler.obtainMessage();
                message.what = 2;
                message.arg1 = controlsTimeout;
                uiHandler.sendMessage(message);
            }
        };
        hideTimer.schedule(hideTimerTask, 1000 * 60);
    }

    // Counts the sleep timer down, and shows or hides the unlock button while the screen is locked
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler is created on the main thread when the field is initialised, so every
            // case runs there and may touch views.
            switch (msg.what) {
                case 1:
                    // One tick a minute, arg1 being the minutes that were left: the last one pauses.
                    if (msg.arg1 <= 1) {
                        // Starting from 15, the ticks carrying 15 down to 2 each lower the count
                        // and restart the timer, and the tick carrying 1 pauses, about 15 minutes
                        // after the start.
                        cancelSleepTimer();
                        videoView.pause();
                        sleepPatternText.setText("停止播放，休息一下!");
                    } else {
                        sleepMinutes = msg.arg1 - 1;
                        sleepPatternText.setText(sleepMinutes + "分钟后停止播放");
                        // A new Timer is made each time because startSleepTimer schedules a single
                        // run per timer.
                        cancelSleepTimer();
                        startSleepTimer();
                    }
                    break;
                case 2:
                    hideControls();
                    break;
                case showLockMessage:
                    unlockButton.setVisibility(View.VISIBLE);
                    break;
                case hideLockMessage:
                    unlockButton.setVisibility(View.GONE);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, which this plain
            // Handler leaves empty.
            return false;
        }
    });

    /**
     * Works when no timer was started, and leaves both fields null for the next startSleepTimer.
     */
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

    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTimerTask != null) {
            hideTimerTask.cancel();
            hideTimerTask = null;
        }
    }

    /**
     * With no margins the video fills the whole screen while the bars are gone.
     */
    private void hideControls() {
        controlsHidden = true;
        strokeLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        surfaceContainer.setLayoutParams(linearParams);
    }

    private void showControls() {
        controlsHidden = false;
        strokeLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // Margins in dp go left, top, right, bottom: 18, 73, 161 and 17.
        linearParams.setMargins(((int) ScreenUtil.dpToPx(context, 18)), ((int) ScreenUtil.dpToPx(context, 73)),
                ((int) ScreenUtil.dpToPx(context, 161)), ((int) ScreenUtil.dpToPx(context, 17)));// 使CONTENT控件事先预留训示出来的空。
        surfaceContainer.setLayoutParams(linearParams);
    }

    /**
     * Runs once after sleepTickMillis with the current sleepMinutes; case 1 in uiHandler starts
     * the next run.
     */
    private void startSleepTimer() {
        sleepTimer = new Timer();
        sleepTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = uiHandler.obtainMessage();
                message.what = 1;
                message.arg1 = sleepMinutes;
                uiHandler.sendMessage(message);
            }
        };
        // sleepTickMillis must already be set; applySleepSetting sets it to 60000 before each
        // call.
        sleepTimer.schedule(sleepTimerTask, sleepTickMillis);
    }

    /**
     * Callers remove any pending hide first, so only one is queued and the 5 s count starts from
     * the latest action.
     */
    private void scheduleHideLock() {
        uiHandler.sendEmptyMessageDelayed(hideLockMessage, hideDelayMillis);
    }

    /**
     * The icon is switched to the new state first, then the change is stored and announced.
     */
    void toggleFavorite(SongEntity currentSong) {
        if (SongDao.isFavorite(currentSong)) {
            favButton.setImageResource(R.drawable.fav_false);
            SongDao.removeFavorite(currentSong);
            ToastUtils.showShort("取消收藏");
        } else {
            favButton.setImageResource(R.drawable.fav_true);
            SongDao.saveFavorite(currentSong);
            ToastUtils.showShort("收藏成功");

        }
    }

    void updateFavoriteIcon(SongEntity song) {
        if (SongDao.isFavorite(song)) {
            favButton.setImageResource(R.drawable.fav_true);
        } else {
            favButton.setImageResource(R.drawable.fav_false);
        }
    }

    public void setListeners() {
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and its word show the action the next tap will take.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseButton.setImageResource(R.drawable.video_click_play_bottom);
                    ((TextView) findViewById(R.id.tv_play_pause)).setText(R.string.main_play);
                } else {
                    videoView.start();
                    playPauseButton.setImageResource(R.drawable.video_click_pause_bottom);
                    ((TextView) findViewById(R.id.tv_play_pause)).setText(R.string.main_pause);
                }
            }
        });

        songTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySleepSetting();
            }
        });
        sleepExitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sleep state is cleared after 500 ms, then the controls return and the
                // one-minute hide timer starts; playback is not restarted here.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sleepPatternLayout.setVisibility(View.GONE);
                        sleepActive = false;
                        sleepByCount =false;
                        sleepSongsPlayed=0;
                        cancelSleepTimer();
                        showControls();
                        controlsTimeout=15;
                        startHideTimer();
                    }
                }, 500);
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songs != null && songs.size() > 0) {
                    if (currentIndex < songs.size()) {
                        SongEntity song = songs.get(currentIndex);
                        if (song != null) {
                            // Only songs with a positive conid can be favorited.
                            if (song.getConid() > 0) {
                                toggleFavorite(song);
                            }
                        }
                    }
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songs == null || songs.size() <= 0) return;
                List<SongEntity> hasSongList = new ArrayList<>();
                // isVip becomes true if any song in the list has VIP type 1 or 4.
                boolean isVip = false;
                for (SongEntity song : songs) {
                    int type = CodecUtils.parseIntSafe(song.getVip_type());
                    if (type == 1 || type == 4) {
                        isVip = true;
                        break;
                    }
                }
                boolean canDown = true;
                if (isVip) {
                    UserEntity user = SongDao.getUser();
                    if (user == null) {
                        showVipDialog();
                        canDown = false;
                    } else {
                        canDown = false;
                        hasSongList.clear();
                        // A user whose vip parses as 0 gets only the non-VIP songs collected and
                        // cannot download; any other value takes the whole list.
                        if (CodecUtils.parseIntSafe(user.getVip()) == 0) {
                            for (SongEntity song : songs) {
                                int type = CodecUtils.parseIntSafe(song.getVip_type());
                                if (type == 1 || type == 4) {
                                } else {
                                    hasSongList.add(song);
                                }
                            }
                            canDown = false;
                            ToastUtils.showShort("您还不是vip会员，不能下载vip内容...");
                        } else {
                            hasSongList.addAll(songs);
                            if (hasSongList.size() > 0) {
                                canDown = true;
                            }
                        }
                    }
                } else {
                    // A list with no VIP songs keeps canDown true.
                    hasSongList.clear();
                    hasSongList.addAll(songs);
                }
                if (canDown) {
                    ToastUtils.showShort("下载中...");
                }
            }
        });
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking hides the controls and shows the unlock button, which scheduleHideLock
                // hides again after 5 s.
                locked = true;
                hideControls();
                unlockButton.setVisibility(View.VISIBLE);
                removeHideLockMessage();
                scheduleHideLock();
            }
        });

        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locked = false;
                uiHandler.removeMessages(showLockMessage);
                removeHideLockMessage();
                showControls();
                unlockButton.setVisibility(View.GONE);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button is made visible only by the error listener; this replays the
                // song at currentIndex from the start.
                resetButton.setVisibility(View.GONE);
                playSong(songs.get(currentIndex));
            }
        });

        surfaceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While locked, a tap shows the unlock button again after 1 ms and restarts its 5
                // s hide; otherwise it toggles the controls.
                if (locked) {
                    removeHideLockMessage();
                    scheduleHideLock();
                    uiHandler.removeMessages(showLockMessage);
                    uiHandler.sendEmptyMessageDelayed(showLockMessage, 1);
                } else {
                    if (controlsHidden) {
                        controlsHidden = false;
                        showControls();
                    } else {
                        controlsHidden = true;
                        hideControls();
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playModeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0 list loop, 1 single, 2 random and back to 0; any other stored value is
                // handled like 2 and goes to 0.
                int mode = PlayModeManager.getPlayMode();
                if (mode == 0) {
                    ToastUtils.showShort("单曲播放");
                    PlayModeManager.setPlayMode(1);
                    updatePlayModeIcon(1);
                } else if (mode == 1) {
                    ToastUtils.showShort("随机播放");
                    PlayModeManager.setPlayMode(2);
                    updatePlayModeIcon(2);
                } else {
                    ToastUtils.showShort("列表循环");
                    PlayModeManager.setPlayMode(0);
                    updatePlayModeIcon(0);
                }
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the percent is mapped to milliseconds, so 40 on a 200000
                // ms video seeks to 80000.
                if (fromUser) {
                    int buffPro = seekBar.getSecondaryProgress();
                    int total = videoView.getDuration();
                    int playPosition = progress * total / 100;
                    videoView.seekTo(playPosition);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling stops during a drag so the 500 ms refresh does not move the thumb under
                // the finger.
                progressHandler.stopUpdates();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressHandler.startUpdates();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The loading layout shown by playSong stays up until the player is prepared.
                loadingLayout.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // In song-count sleep mode playback stops once that many songs have finished.
                if (sleepByCount && ++sleepSongsPlayed >= sleepSongCount) {
                    // With a count of 3, the third completion raises sleepSongsPlayed to 3 and no
                    // next song is started.
                    sleepPatternText.setText("停止播放，休息一下!");
                    return;
                }
                int mode = PlayModeManager.getPlayMode();
                // List-loop mode advances, wrapping from the last song to the first; random mode
                // picks any song; single mode replays currentIndex. songs must be non-empty here.
                if (mode == 0) {
                    currentIndex++;
                    if (currentIndex >= songs.size())
                        currentIndex = 0;
                } else if (mode == 2) {
                    currentIndex = new Random().nextInt(songs.size());
                }
                SongEntity song = songs.get(currentIndex);
                playSong(song);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error drops the lock and its pending messages, brings back the controls and
                // shows the retry button.
                locked = false;
                uiHandler.removeMessages(showLockMessage);
                removeHideLockMessage();
                unlockButton.setVisibility(View.GONE);
                showControls();
                loadingLayout.setVisibility(View.GONE);
                resetButton.setVisibility(View.VISIBLE);
                // Returning true marks the error as handled, so the player does not go on to call
                // the completion listener, which would start the next song.
                return true;
            }
        });
    }

}
