/*
 * Extends GSYVideoPlayer with a control-lock mode, a small/full layout switch for the video
 * surface, a bottom progress bar, and getters for the song, ad and battery views. setStateAndUi
 * maps each player state to one changeUiTo* method and then tells an optional VideoCallBack. A tap
 * on the surface container goes through onClickUiToggle, which switches between initSmallScreen
 * and initFullScreen while playing. Shared flags (isLock, lock_log, type_lock, isforScreen,
 * isOnResume, isfull and vip_no_stop) decide which containers each method shows. Lock and
 * clock-display changes go out as broadcasts through the Context, and layout switches post
 * "toSmallScreen" or "toFullScreen" MessageEvents on the default EventBus.
 */
package com.drabedex.qbvideoplayer.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.module.common.bean.MessageEvent;
import com.drabedex.module.common.util.ClickUtils;
import com.drabedex.qbvideoplayer.GSYVideoPlayer;
import com.drabedex.qbvideoplayer.R;
import com.drabedex.qbvideoplayer.listener.VideoCallBack;
import com.drabedex.qbvideoplayer.utils.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class QbVideoPlayer extends GSYVideoPlayer {

    /**
     * Mirrors the percentages passed to setProgressAndTime. It is set to 100 on auto-complete and
     * to 0 by resetProgressAndTime, and is made visible only by the clear layouts.
     */
    protected ProgressBar mBottomProgressBar;
    protected TextView mTitleTextView;
    protected LinearLayout layout_top;
    protected RelativeLayout bg_base, rl_full_screen;
    protected ImageView fullscreen, image_video_play_pause, to_pay;

    protected ImageView mSongType, mSongCollection, mSongShare, mSongFav, mSongLock, img_lock;
    /**
     * Lock state saved by setfullScreen(false) and copied back into isLock by setfullScreen(true).
     * It is cleared when the user unlocks through img_lock, and on leaving when type_lock is 2.
     */
    public boolean lock_log;

    protected ImageView mCoverImageView;
    protected ProgressBar mLoadingProgressBar;
    protected TextView mLoadingTitle;
    protected RelativeLayout mThumbImageViewLayout;

    protected ListView mListView;
    protected ImageView iv_ktv_song;

    /**
     * Ad containers for the small layout; in the code shown they are only handed out through
     * getters.
     */
    LinearLayout adv_layout, adv_layout_1;

    RelativeLayout temp_adv_layout;

    LinearLayout adv_layout_full, adv_layout_1_full;

    RelativeLayout temp_adv_full_layout;

    ImageView item_del_img,item_del_img_full;


    /**
     * surface_container gets margins in the small layout and none in the full one. rl_stroke is
     * made visible only by initSmallScreen while unlocked; the full and clear layouts hide it.
     */
    protected RelativeLayout surface_container, rl_stroke;

    private int top,left,right,bottom;

    private Context mContext;
    /**
     * True after toFullScreen and false after toSmallSreen. While it is true,
     * changeUiToPlayingShow keeps the top, right and bottom containers gone even when unlocked.
     */
    public boolean isfull;
    /**
     * Set by setfullScreen and true by default. When it is false, every show layout hides
     * mSongLock and never makes mRightContainer visible, and the clear layouts leave mTopContainer
     * as it is.
     */
    protected boolean isforScreen = true;
    /**
     * The last value sent in a time_show broadcast: false after locking or when a tap is about to
     * hide the controls, true after unlocking or when controls come back.
     */
    private boolean time_show = false;
    /**
     * Set only by setVIPStop. The next method that checks it keeps the top container or back
     * button visible, hides the bottom progress bar where relevant, and resets it to false, so it
     * applies once.
     */
    private boolean vip_no_stop = false;

    protected LinearLayout ad_layout;
    protected RelativeLayout ad_layout_full;

    /**
     * Created by play_time, and cancelled and set to null by end_play_time.
     */
    TimerTask mTimerTask_play_lock;
    Timer mTimer_play_lock;

    /**
     * isStatePlaying becomes true on the first CURRENT_STATE_PLAYING. isOnResume is set by
     * othersLayoutGone and cleared by a tap while playing or by a manual unlock through img_lock.
     * While it is true, changeUiToPlayingShow hides the containers and changeUiToPauseShow shows
     * them.
     */
    private boolean isStatePlaying, isOnResume;
    /**
     * Set to 2 only when the user unlocks through mSongLock. The next setfullScreen(false) then
     * forces lock_log to false and resets this to 0, so a manual unlock is not undone when the
     * full mode returns.
     */
    private int type_lock;
    /**
     * Used only by dismissLock to hide img_lock after a delay; it is separate from mHandler.
     */
    Handler handler = new Handler();

    // Locks the controls when the play-lock timer fires
    private Handler mHandler = new Handler() {
        // A message with what 2 comes from play_time's TimerTask. The no-argument Handler runs
        // this on the looper of the thread that built the view, so the view updates here are not
        // done on the timer thread.
        @Override
        public void handleMessage(Message msg) {
            // Auto-lock happens only when the player is not paused and isforScreen is true. For
            // example, a message arriving in CURRENT_STATE_PAUSE, or after setfullScreen(false),
            // changes nothing.
            if (msg.what == 2 && mCurrentState != CURRENT_STATE_PAUSE && isforScreen) {
                Log.e("GSYVideoPlayer", "isLock: 18");
                isLock = true;
                mSongLock.setVisibility(VISIBLE);
                Intent intent = new Intent();
                // Extra lock = 1 announces the locked state; the manual unlock in init sends lock
                // = 2 on the same action.
                intent.setAction("drabedex_lock_lanscape");
                intent.putExtra("lock", 1);
                mContext.sendBroadcast(intent);
                // Checks isLock again 2 s later, because an unlock in the meantime (mSongLock or
                // img_lock) should leave mSongLock hidden instead of forced visible.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("GSYVideoPlayer", "isLock: 19");
                        if (isLock) {
                            mSongLock.setVisibility(VISIBLE);
                        } else {
                            mSongLock.setVisibility(GONE);
                        }
                    }
                }, 2000);
                mSongLock.setImageResource(R.drawable.video_player_lock);
            }
        }
    };

    /**
     * Optional listener; setStateAndUi checks it for null before every call, so leaving it unset
     * only skips the notifications.
     */
    private VideoCallBack videoCallBack;

    public QbVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QbVideoPlayer(Context context) {
        super(context);
    }

    /**
     * Calls super.init first, then binds every view by id. Each id must exist in the layout with
     * the cast type, because lines further down (for example mThumbImageViewLayout.setVisibility)
     * dereference the results without null checks.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        mContext = context;

        mTitleTextView = (TextView) findViewById(R.id.title);
        mBottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading);
        mThumbImageViewLayout = (RelativeLayout) findViewById(R.id.thumb);
        rl_stroke = (RelativeLayout) findViewById(R.id.rl_stroke);
        mCoverImageView = (ImageView) findViewById(R.id.cover);
        fullscreen = (ImageView) findViewById(R.id.fullscreen);
        mListView = (ListView) findViewById(R.id.qb_listview);
        mSongFav = (ImageView) findViewById(R.id.fav);
        image_video_play_pause = (ImageView) findViewById(R.id.image_video_play_pause);
        to_pay = (ImageView) findViewById(R.id.to_pay);

        mSongType = (ImageView) findViewById(R.id.song_type_img);
        mSongCollection = (ImageView) findViewById(R.id.song_fav_img);
        mSongShare = (ImageView) findViewById(R.id.share);
        iv_ktv_song = (ImageView) findViewById(R.id.iv_ktv_song);
        mSongLock = (ImageView) findViewById(R.id.lock_img);
        temp_adv_layout = (RelativeLayout) findViewById(R.id.temp_layout);
        adv_layout = (LinearLayout) findViewById(R.id.adv_layout);
        adv_layout_1 = (LinearLayout) findViewById(R.id.adv_layout_1);
        item_del_img = (ImageView) findViewById(R.id.item_del_img);

        // temp_adv_full_layout and ad_layout_full below are both bound to R.id.ad_layout_full, so
        // getAdvTempLayoutFull and getAdLayoutFull return the same view.
        temp_adv_full_layout = (RelativeLayout) findViewById(R.id.ad_layout_full);
        adv_layout_full = (LinearLayout) findViewById(R.id.adv_layout_full);
        adv_layout_1_full = (LinearLayout) findViewById(R.id.adv_layout_1_full);
        item_del_img_full = (ImageView) findViewById(R.id.item_del_img_full);
        ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
        ad_layout_full = (RelativeLayout)findViewById(R.id.ad_layout_full);
        mLoadingTitle = findViewById(R.id.ts_title);
        layout_top = findViewById(R.id.layout_top);
        lin_battery = findViewById(R.id.lin_battery);
        surface_container = findViewById(R.id.surface_container);
        rl_full_screen = findViewById(R.id.rl_full_screen);
        bg_base = findViewById(R.id.bg_base);
        iv_sys_battery = (ImageView) findViewById(R.id.iv_sys_battery);
        img_lock = (ImageView) findViewById(R.id.img_lock);
        // The thumb layout starts gone, and its clicks go to this view's own onClick from the base
        // class.
        mThumbImageViewLayout.setVisibility(GONE);
        mThumbImageViewLayout.setOnClickListener(this);
        // The play/pause image works as the start button.
        image_video_play_pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes mStartButton rather than v, so the base click handling sees a
                // start-button click and toggles playback from the bottom image too.
                QbVideoPlayer.this.onClick(mStartButton);
            }
        });

        mSongLock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lock toggles only in CURRENT_STATE_PLAYING; in any other state a toast is
                // shown and isLock, time_show and the broadcasts stay untouched.
                if(mCurrentState != CURRENT_STATE_PLAYING){
                    Toast.makeText(mContext, "请先开启播放", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("GSYVideoPlayer", "isLock: 7");
                isLock = !isLock;
                if (isLock) {
                    mSongLock.setImageResource(R.drawable.video_player_lock);
                    // Locking clears the controls, switches to the full layout (which posts
                    // toFullScreen), and shows img_lock for 3 s through showLock.
                    changeUiToPlayingClear();
                    time_show = false;
                    initFullScreen();
                    showLock();
                } else {
                    // Unlocking returns to the small layout at once and shows the playing controls
                    // again 500 ms later. type_lock = 2 tells setfullScreen(false) that this
                    // unlock was manual.
                    initSmallScreen();
                    img_lock.setVisibility(GONE);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("GSYVideoPlayer", "isLock: 14:3");
                            changeUiToPlayingShow();
                        }
                    },500);
                    time_show = true;
                    type_lock = 2;
                    Intent intent = new Intent();
                    intent.setAction("drabedex_lock_lanscape");
                    intent.putExtra("lock", 2);
                    mContext.sendBroadcast(intent);
                }
                // Sent on both branches, so listeners always get time_show false after a lock and
                // true after an unlock.
                Intent intent = new Intent();
                intent.setAction("drabedex_time_show");
                intent.putExtra("time_show", time_show);
                mContext.sendBroadcast(intent);
            }
        });

        // Maps list scroll states to the dismiss-timer calls: touch scroll and fling call
        // cancelDismissControlViewTimer, and idle calls startDismissControlViewTimer. onScroll
        // does nothing.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        Log.w("-----> 333 ", "SCROLL_STATE_IDLE");
                        startDismissControlViewTimer();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Log.w("-----> 111 ", "SCROLL_STATE_TOUCH_SCROLL");
                        cancelDismissControlViewTimer();
                        break;
                    case SCROLL_STATE_FLING:
                        Log.w("-----> 222 ", "SCROLL_STATE_FLING");
                        cancelDismissControlViewTimer();
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Shows img_lock and schedules its hide 3 s later. Pending hides are never removed, so after
     * calls at 0 s and 1 s the image disappears at 3 s, not 4 s.
     */
    private void showLock() {
        img_lock.setVisibility(VISIBLE);
        dismissLock();
    }

    /**
     * Posts through handler on the thread that created the view. The hide runs whatever the lock
     * state is then.
     */
    private void dismissLock() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("====3=", "=====3++====");
                img_lock.setVisibility(GONE);
            }
        }, 3000);

    }

    /**
     * Called with false when leaving the full mode and true on return; it saves and restores the
     * lock across the switch. Example: locked, then setfullScreen(false) sets lock_log to true and
     * isLock to false; setfullScreen(true) restores isLock to true and takes the locked branch.
     * After a manual unlock (type_lock 2), lock_log is forced to false instead.
     */
    public void setfullScreen(boolean status) {
        isforScreen = status;
        if (!status) {
            Log.e("GSYVideoPlayer", "isLock:2 ");
            if (isLock) {
                Log.e("GSYVideoPlayer", "isLock: 3");
                lock_log = isLock;
            }
            // Runs after the copy above, so a manual unlock overrides any saved lock, and
            // type_lock goes back to 0 so the override applies only once.
            if(type_lock == 2){
                lock_log = false;
                type_lock = 0;
            }
            Log.e("GSYVideoPlayer", "isLock: 4");
            isLock = false;
            mRightContainer.setVisibility(GONE);
            mSongLock.setVisibility(GONE);
            // The battery layout is hidden on every branch of this method.
            lin_battery.setVisibility(GONE);
            mTopContainer.setVisibility(VISIBLE);
        } else {
            Log.e("GSYVideoPlayer", "isLock: 5");
            // Restores whatever setfullScreen(false) or the img_lock unlock left in lock_log. If
            // neither ran, lock_log is still false and the player returns unlocked.
            isLock = lock_log;
            if (!isLock) {
                Log.e("GSYVideoPlayer", "isLock: 5");
                // Unlocked return: shows all containers and mSongLock, broadcasts time_show true,
                // and writes the current hour and minute from CommonUtil.getNowTimeHm into
                // tv_sys_time.
                startDismissControlViewTimer();
                mRightContainer.setVisibility(VISIBLE);
                mTopContainer.setVisibility(VISIBLE);
                mBottomContainer.setVisibility(VISIBLE);
                mSongLock.setVisibility(VISIBLE);
                time_show = true;
                Intent intent = new Intent();
                intent.setAction("drabedex_time_show");
                intent.putExtra("time_show", time_show);
                mContext.sendBroadcast(intent);
                lin_battery.setVisibility(GONE);
                TextView tv_sys_time = findViewById(R.id.tv_sys_time);
                tv_sys_time.setText(CommonUtil.getNowTimeHm());
            } else {
                // Locked return: re-sends lock = 1 and hides the right and bottom containers. The
                // top container stays visible only while vip_no_stop is set, and the flag is not
                // reset here.
                Intent intent = new Intent();
                intent.setAction("drabedex_lock_lanscape");
                intent.putExtra("lock", 1);
                mContext.sendBroadcast(intent);
                mRightContainer.setVisibility(GONE);
                lin_battery.setVisibility(GONE);
                if(vip_no_stop){
                    mTopContainer.setVisibility(VISIBLE);
                }else {
                    mTopContainer.setVisibility(GONE);
                }
                mBottomContainer.setVisibility(GONE);
                mSongLock.setVisibility(VISIBLE);
                // Re-checks isLock 1 s later, so an unlock within that second ends with mSongLock
                // gone.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("GSYVideoPlayer", "isLock: 6");
                        if (isLock) {
                            mSongLock.setVisibility(VISIBLE);
                        } else {
                            mSongLock.setVisibility(GONE);
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Clears the lock and sets isOnResume without touching any view. Afterwards
     * changeUiToPlayingShow keeps the containers hidden and changeUiToPauseShow shows them, until
     * a tap while playing clears isOnResume. lock_log is left unchanged.
     */
    public void othersLayoutGone() {
        isOnResume = true;
        isLock = false;
        Log.e("GSYVideoPlayer", "isLock: 1");

    }

    /**
     * Shows the three containers whatever isLock, isforScreen or isfull hold.
     */
    public void othersLayoutVisiable() {

        mRightContainer.setVisibility(VISIBLE);
        mTopContainer.setVisibility(VISIBLE);
        mBottomContainer.setVisibility(VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_50_qb;
    }

    /**
     * Starts the dismiss timer right after prepareVideo instead of waiting for a state change.
     */
    @Override
    public void startPlayLogic() {
        prepareVideo();
        startDismissControlViewTimer();
    }

    public void setVideoCallBack(VideoCallBack videoCallBack) {
        this.videoCallBack = videoCallBack;
    }

    /**
     * super runs first so mCurrentState already holds the new state, and the switch reads the
     * field rather than the argument. Each branch updates the UI before notifying videoCallBack.
     * States not listed leave the UI and callback alone.
     */
    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                Log.e("GSYVideoPlayer", "setStateAndUi: 1");
                changeUiToNormal();
                if (videoCallBack != null) {
                    videoCallBack.videoNormal();
                }
                break;
            case CURRENT_STATE_PREPAREING:
                Log.e("GSYVideoPlayer", "setStateAndUi: 2");
                changeUiToPrepareingShow();
                startDismissControlViewTimer();
                if (videoCallBack != null) {
                    videoCallBack.videoPrepareing();
                }
                break;
            case CURRENT_STATE_PLAYING:
                Log.e("GSYVideoPlayer", "setStateAndUi: 3");
                // Entering playback clears isNetwork; no other line shown sets it.
                isStatePlaying = true;
                isNetwork = false;
                Log.e("GSYVideoPlayer", "isLock: 14:4");
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                if (videoCallBack != null) {
                    videoCallBack.videoPlaying();
                }
                break;
            case CURRENT_STATE_PAUSE:
                Log.e("GSYVideoPlayer", "setStateAndUi: 4");
                Log.e("GSYVideoPlayer", "isLock: 15:1");
                changeUiToPauseShow();
                cancelDismissControlViewTimer();
                if (videoCallBack != null) {
                    videoCallBack.videoPause();
                }
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                Log.e("GSYVideoPlayer", "setStateAndUi: 6");
                changeUiToCompleteShow();
                cancelDismissControlViewTimer();
                // Forces 100 because setProgressAndTime may not report a final value, and it skips
                // zeros.
                mBottomProgressBar.setProgress(100);
                if (videoCallBack != null) {
                    videoCallBack.videoAutoComplete();
                }
                break;
            case CURRENT_STATE_ERROR:
                Log.e("GSYVideoPlayer", "setStateAndUi: 5");
                changeUiToError();
                if (videoCallBack != null) {
                    videoCallBack.videoError();
                }
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                Log.e("GSYVideoPlayer", "setStateAndUi: 7");
                changeUiToPlayingBufferingShow();
                if (videoCallBack != null) {
                    videoCallBack.videoBufferingStart();
                }
                break;
        }
    }

    /**
     * Zero values are skipped, so a report of 0 leaves the bar where it was. Only
     * resetProgressAndTime drives it back to 0.
     */
    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        if (progress != 0) mBottomProgressBar.setProgress(progress);
        if (secProgress != 0) mBottomProgressBar.setSecondaryProgress(secProgress);
    }

    @Override
    protected void resetProgressAndTime() {
        super.resetProgressAndTime();
        mBottomProgressBar.setProgress(0);
        mBottomProgressBar.setSecondaryProgress(0);
    }

    /**
     * Handles the surface container and the progress bar, then always returns super.onTouch, so
     * the base class still gets every event and sets the return value.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();

                    // Percent from the seek position, with a zero duration treated as 1 to avoid
                    // division by zero. Example: mSeekTimePosition 30000 and duration 120000 give
                    // 30000*100/120000 = 25. The product is int, so positions above about 21474836
                    // overflow.
                    if (mChangePosition) {
                        int duration = getDuration();
                        int progress = mSeekTimePosition * 100 / (duration == 0 ? 1 : duration);
                        mBottomProgressBar.setProgress(progress);
                    }
                    // Only a plain tap (no seek, volume or brightness gesture) gets here.
                    // time_show is true only when unlocked and the bottom container is hidden,
                    // because this toggle is about to show the controls; the flag is broadcast
                    // before onClickUiToggle changes anything.
                    if (!mChangePosition && !mChangeVolume && !mBrightness) {
                        Log.e("GSYVideoPlayer", "isLock: 8");
                        if (!isLock) {
                            if (mBottomContainer.getVisibility() == VISIBLE) {
                                time_show = false;
                            } else {
                                time_show = true;
                            }
                        } else {
                            time_show = false;
                        }
                        Intent intent = new Intent();
                        intent.setAction("drabedex_time_show");
                        intent.putExtra("time_show", time_show);
                        mContext.sendBroadcast(intent);
                        onClickUiToggle();

                    }

                    break;
            }
        } else if (id == R.id.progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    break;
            }
        }
        return super.onTouch(v, event);
    }

    /**
     * super.showWifiDialog runs before this dialog is built. Confirm opens the system settings
     * screen by the android.settings.SETTINGS action; cancel only dismisses.
     */
    @Override
    public void showWifiDialog() {
        super.showWifiDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.no_network_title));
        builder.setMessage(getResources().getString(R.string.no_network_content));
        builder.setPositiveButton(getResources().getString(R.string.no_network_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent("android.settings.SETTINGS");
                getContext().startActivity(intent);

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no_network_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Confirm stores the 3G setting through CommonUtil.save3GConfig and sets the static
     * NETWORK_3G_TIP_DIALOG_SHOWED, so the flag is shared by every player instance. Cancel changes
     * neither.
     */
    @Override
    protected void show3GDialog() {
        super.show3GDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.network_title));
        builder.setMessage(getResources().getString(R.string.network_content));
        builder.setPositiveButton(getResources().getString(R.string.network_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CommonUtil.save3GConfig(getContext(), true);
                NETWORK_3G_TIP_DIALOG_SHOWED = true;
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.network_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * In each state, a visible bottom container selects the clear layout and a hidden one selects
     * the show layout. CURRENT_STATE_PLAYING instead switches between full and small layouts. In
     * CURRENT_STATE_NORMAL and CURRENT_STATE_ERROR a tap changes nothing here.
     */
    private void onClickUiToggle() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            if (mBottomContainer.getVisibility() == VISIBLE) {
                changeUiToPrepareingClear();
            } else {
                changeUiToPrepareingShow();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            // Clearing isOnResume lets the changeUiToPlayingShow inside initSmallScreen show the
            // containers again.
            isOnResume = false;
            if (mBottomContainer.getVisibility() == VISIBLE) {
                Log.e("GSYVideoPlayer", "isLock: 30");
                initFullScreen();
            } else {
                Log.e("GSYVideoPlayer", "isLock: 9");
                if (!isLock) {
                    Log.e("GSYVideoPlayer", "isLock: 31");
                    initSmallScreen();
                } else {
                    Log.e("GSYVideoPlayer", "isLock: 32");
                    // While locked, a tap shows img_lock only when ClickUtils.isFastDoubleClick
                    // returns false for img_lock's id with a 2000 window, so repeated taps do not
                    // keep restarting the overlay.
                    if (!ClickUtils.isFastDoubleClick(R.id.img_lock, 2000)) {
                        Log.e("GSYVideoPlayer", "isLock: 33");
                        showLock();
                    }
                    // The listener is set only while img_lock is visible, and each such tap
                    // replaces it with a new one that does the same unlock.
                    if (img_lock.getVisibility() == VISIBLE) {
                        img_lock.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("GSYVideoPlayer", "isLock: 10");
                                isLock = false;
                                // A manual unlock also drops the saved lock, so it is not
                                // restored on return.
                                lock_log = false;
                                initSmallScreen();
                                img_lock.setVisibility(GONE);
                                isOnResume = false;
                            }
                        });
                    }
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mBottomContainer.getVisibility() == VISIBLE) {
                // Unlike the other clear methods, changeUiToPauseClear returns early with a toast
                // in this state, because it only acts in CURRENT_STATE_PLAYING.
                changeUiToPauseClear();
            } else {
                Log.e("GSYVideoPlayer", "isLock: 15:2");
                changeUiToPauseShow();
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mBottomContainer.getVisibility() == VISIBLE) {
                changeUiToCompleteClear();
            } else {
                changeUiToCompleteShow();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (mBottomContainer.getVisibility() == VISIBLE) {
                changeUiToPlayingBufferingClear();
            } else {
                changeUiToPlayingBufferingShow();
            }
        }
    }

    /**
     * Posts toSmallScreen before changing the layout. rl_stroke is shown only when unlocked, and
     * changeUiToPlayingShow then picks which controls appear from isLock and isOnResume.
     */
    private void initSmallScreen() {
        EventBus.getDefault().post(new MessageEvent("toSmallScreen"));
        if(!isLock){
            rl_stroke.setVisibility(VISIBLE);
        }
        toSmallSreen();
        Log.e("GSYVideoPlayer", "isLock: 14:5");
        changeUiToPlayingShow();
    }

    /**
     * Hides rl_stroke with INVISIBLE, so it keeps its space, then clears the controls and posts
     * toFullScreen before the surface is resized.
     */
    public void initFullScreen() {
        EventBus.getDefault().post(new MessageEvent("toFullScreen"));
        rl_stroke.setVisibility(INVISIBLE);
        changeUiToPlayingClear();
        toFullScreen();
    }

    /**
     * Uses RelativeLayout.LayoutParams, so surface_container's parent must be a RelativeLayout.
     * The margins are 18, 73, 161 and 17 dp for left, top, right and bottom, converted by
     * CommonUtil.dp2Px.
     */
    private void toSmallSreen() {
        isfull = false;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        params.setMargins(CommonUtil.dp2Px(mContext, 18), CommonUtil.dp2Px(mContext, 73), CommonUtil.dp2Px(mContext, 161), CommonUtil.dp2Px(mContext, 17));
        surface_container.setLayoutParams(params);
    }

    /**
     * Fills the parent with no margins; isfull switches changeUiToPlayingShow to hiding the
     * controls.
     */
    private void toFullScreen() {
        isfull = true;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        surface_container.setLayoutParams(params);
    }

    /**
     * mSongLock shows only when isforScreen and isLock are both true. While locked nothing else
     * changes. mStartButton is set visible, but updateStartImage at the end hides it again.
     */
    private void changeUiToNormal() {
        if (isforScreen) {
            Log.e("GSYVideoPlayer", "isLock: 11");
            if (isLock) {
                mSongLock.setVisibility(VISIBLE);
            } else {
                mSongLock.setVisibility(GONE);
            }
        } else {
            mSongLock.setVisibility(GONE);
        }
        Log.e("GSYVideoPlayer", "isLock: 12");
        if (!isLock) {
            mTopContainer.setVisibility(VISIBLE);
            if (isforScreen) {
                mRightContainer.setVisibility(VISIBLE);
            }
            mBottomContainer.setVisibility(VISIBLE);
            mStartButton.setVisibility(VISIBLE);
            mLoadingTitle.setVisibility(INVISIBLE);
            mLoadingProgressBar.setVisibility(INVISIBLE);
            mCoverImageView.setVisibility(VISIBLE);
            mBottomProgressBar.setVisibility(INVISIBLE);
            updateStartImage();
        }
    }

    /**
     * Unlike changeUiToNormal, mSongLock shows whenever isforScreen is true, locked or not. While
     * locked the containers keep their previous visibility.
     */
    private void changeUiToPrepareingShow() {
        if (isforScreen) {
            mSongLock.setVisibility(VISIBLE);
        } else {
            mSongLock.setVisibility(GONE);
        }
        Log.e("GSYVideoPlayer", "isLock: 13");
        if (!isLock) {
            mTopContainer.setVisibility(VISIBLE);
            if (isforScreen) {
                mRightContainer.setVisibility(VISIBLE);
            }
            mBottomContainer.setVisibility(VISIBLE);
            mStartButton.setVisibility(INVISIBLE);
            mLoadingTitle.setVisibility(VISIBLE);
            mLoadingProgressBar.setVisibility(VISIBLE);
            mCoverImageView.setVisibility(VISIBLE);
            mBottomProgressBar.setVisibility(INVISIBLE);
        }
    }

    /**
     * The top container is hidden only when isforScreen is true. A pending vip_no_stop makes it
     * visible again and is used up here.
     */
    private void changeUiToPrepareingClear() {
        if (isforScreen) {
            mTopContainer.setVisibility(INVISIBLE);
        }
        if(vip_no_stop){
            mTopContainer.setVisibility(VISIBLE);
            vip_no_stop = false;
        }
        mRightContainer.setVisibility(INVISIBLE);
        mBottomContainer.setVisibility(INVISIBLE);
        mSongLock.setVisibility(INVISIBLE);
        mStartButton.setVisibility(INVISIBLE);
        mBottomProgressBar.setVisibility(INVISIBLE);
        mCoverImageView.setVisibility(VISIBLE);
    }

    /**
     * Containers show only when unlocked, not resuming and not full. Example: after initFullScreen
     * (isfull true), an unlocked call still hides all three. After othersLayoutGone (isOnResume
     * true), they stay hidden until a tap while playing.
     */
    private void changeUiToPlayingShow() {
        if (isforScreen) {
            mSongLock.setVisibility(VISIBLE);
        } else {
            mSongLock.setVisibility(GONE);
        }
        Log.e("GSYVideoPlayer", "isLock: 14");
        if (!isLock && !isOnResume) {
            Log.e("GSYVideoPlayer", "isLock: 14:1");
            if(!isfull){
                Log.e("GSYVideoPlayer", "isLock: 14:11");
                mTopContainer.setVisibility(VISIBLE);
                if (isforScreen) {
                    mRightContainer.setVisibility(VISIBLE);
                }
                mBottomContainer.setVisibility(VISIBLE);
                mStartButton.setVisibility(VISIBLE);
                mLoadingTitle.setVisibility(INVISIBLE);
                mLoadingProgressBar.setVisibility(INVISIBLE);
                mCoverImageView.setVisibility(INVISIBLE);
                mBottomProgressBar.setVisibility(INVISIBLE);
                updateStartImage();
            }else {
            mRightContainer.setVisibility(GONE);
            mTopContainer.setVisibility(GONE);
            mBottomContainer.setVisibility(GONE);}
        } else {
            mRightContainer.setVisibility(GONE);
            mTopContainer.setVisibility(GONE);
            mBottomContainer.setVisibility(GONE);
        }

    }

    /**
     * Shares changeUiToClear, then decides on the bottom bar. A pending vip_no_stop hides it,
     * shows the back button and is used up; otherwise the bar stays visible as the only progress
     * indicator.
     */
    private void changeUiToPlayingClear() {
        changeUiToClear();
        if (vip_no_stop) {
            mBottomProgressBar.setVisibility(GONE);
            mBackButton.setVisibility(VISIBLE);
            vip_no_stop = false;
        } else {
            mBottomProgressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * The containers appear only when isOnResume is true, the opposite of changeUiToPlayingShow.
     * After a tap while playing (isOnResume false), pausing only updates the play image, and only
     * when isforScreen is true.
     */
    private void changeUiToPauseShow() {
        if (isforScreen) {
            mSongLock.setVisibility(VISIBLE);
            mStartButton.setVisibility(VISIBLE);
            updateStartImage();
        } else {
            mSongLock.setVisibility(GONE);
        }
        Log.e("GSYVideoPlayer", "isLock: 15");
        if (!isLock && isOnResume) {
            Log.e("GSYVideoPlayer", "isLock: 15+");
            mTopContainer.setVisibility(VISIBLE);
            if (isforScreen) {
                mRightContainer.setVisibility(VISIBLE);
            }
            mBottomContainer.setVisibility(VISIBLE);
            mStartButton.setVisibility(VISIBLE);
            updateStartImage();
            mLoadingTitle.setVisibility(INVISIBLE);
            mLoadingProgressBar.setVisibility(INVISIBLE);
            mCoverImageView.setVisibility(INVISIBLE);
            mBottomProgressBar.setVisibility(INVISIBLE);

        }
    }

    /**
     * Same CURRENT_STATE_PLAYING check as the lock button; otherwise the clear goes ahead like
     * changeUiToPlayingClear.
     */
    private void changeUiToPauseClear() {

        // In the shown flow this runs from onClickUiToggle only in CURRENT_STATE_PAUSE, so that
        // path always ends at this toast.
        if(mCurrentState != CURRENT_STATE_PLAYING){
            Toast.makeText(mContext, "请先开启播放", Toast.LENGTH_SHORT).show();
            return;
        }

        changeUiToClear();
        if (vip_no_stop) {
            mBottomProgressBar.setVisibility(GONE);
            mBackButton.setVisibility(VISIBLE);
            vip_no_stop = false;
        } else {
            mBottomProgressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * The loading title and spinner show only when unlocked, as do the containers; while locked
     * only mSongLock is updated.
     */
    private void changeUiToPlayingBufferingShow() {
        if (isforScreen) {
            mSongLock.setVisibility(VISIBLE);
        } else {
            mSongLock.setVisibility(GONE);
        }
        Log.e("GSYVideoPlayer", "isLock: 16");
        if (!isLock) {
            mTopContainer.setVisibility(VISIBLE);
            if (isforScreen) {
                mRightContainer.setVisibility(VISIBLE);
            }
            mBottomContainer.setVisibility(VISIBLE);
            mStartButton.setVisibility(INVISIBLE);
            mLoadingTitle.setVisibility(VISIBLE);
            mLoadingProgressBar.setVisibility(VISIBLE);
            mCoverImageView.setVisibility(INVISIBLE);
            mBottomProgressBar.setVisibility(INVISIBLE);
        }
    }

    /**
     * Keeps the loading title and spinner visible while everything else is hidden, so buffering is
     * still shown after the controls are cleared. vip_no_stop is used up here.
     */
    private void changeUiToPlayingBufferingClear() {
        if (isforScreen) {
            mTopContainer.setVisibility(INVISIBLE);
        }
        mRightContainer.setVisibility(INVISIBLE);
        mBottomContainer.setVisibility(INVISIBLE);
        mStartButton.setVisibility(INVISIBLE);
        mSongLock.setVisibility(INVISIBLE);
        mLoadingTitle.setVisibility(VISIBLE);
        mLoadingProgressBar.setVisibility(VISIBLE);
        mCoverImageView.setVisibility(INVISIBLE);
        if (vip_no_stop) {
            mBottomProgressBar.setVisibility(GONE);
            mTopContainer.setVisibility(VISIBLE);
            mBackButton.setVisibility(VISIBLE);
            vip_no_stop = false;
        } else {
            mBottomProgressBar.setVisibility(VISIBLE);
        }
        updateStartImage();
    }

    /**
     * Common base for the playing and pause clears. In the isforScreen mode mSongLock stays
     * visible so the lock can still be tapped, and rl_stroke is always hidden.
     */
    private void changeUiToClear() {

        if (isforScreen) {
            mTopContainer.setVisibility(INVISIBLE);
            mSongLock.setVisibility(VISIBLE);
        } else {
            mSongLock.setVisibility(GONE);
        }
        mRightContainer.setVisibility(INVISIBLE);
        mBottomContainer.setVisibility(INVISIBLE);
        mStartButton.setVisibility(INVISIBLE);
        mLoadingTitle.setVisibility(INVISIBLE);
        mLoadingProgressBar.setVisibility(INVISIBLE);
        mCoverImageView.setVisibility(INVISIBLE);
        mBottomProgressBar.setVisibility(INVISIBLE);
        rl_stroke.setVisibility(INVISIBLE);
    }

    /**
     * When not in the isforScreen mode, an unlocked completion first calls initSmallScreen, which
     * posts toSmallScreen and runs changeUiToPlayingShow; the lines after it then override those
     * visibilities.
     */
    private void changeUiToCompleteShow() {
        if (isforScreen) {
            mSongLock.setVisibility(VISIBLE);
        } else {
            mSongLock.setVisibility(GONE);
        }
        Log.e("GSYVideoPlayer", "isLock: 17");
        if (!isLock) {
            mTopContainer.setVisibility(VISIBLE);
            if (isforScreen) {
                mRightContainer.setVisibility(VISIBLE);
            } else {
                initSmallScreen();
            }
            mBottomContainer.setVisibility(VISIBLE);
            mStartButton.setVisibility(VISIBLE);
            mLoadingTitle.setVisibility(INVISIBLE);
            mLoadingProgressBar.setVisibility(INVISIBLE);
            mCoverImageView.setVisibility(INVISIBLE);
            mBottomProgressBar.setVisibility(INVISIBLE);
            updateStartImage();
        }
    }

    /**
     * mStartButton is set visible, but updateStartImage at the end hides it, leaving the play
     * image on image_video_play_pause.
     */
    private void changeUiToCompleteClear() {

        if (isforScreen) {
            mTopContainer.setVisibility(INVISIBLE);
        }
        mRightContainer.setVisibility(INVISIBLE);
        mBottomContainer.setVisibility(INVISIBLE);
        mStartButton.setVisibility(VISIBLE);
        mSongLock.setVisibility(INVISIBLE);
        mLoadingTitle.setVisibility(INVISIBLE);
        mLoadingProgressBar.setVisibility(INVISIBLE);
        mCoverImageView.setVisibility(INVISIBLE);

        if (vip_no_stop) {
            mBottomProgressBar.setVisibility(GONE);
            mTopContainer.setVisibility(VISIBLE);
            mBackButton.setVisibility(VISIBLE);
            vip_no_stop = false;
        } else {
            mBottomProgressBar.setVisibility(VISIBLE);
        }
        updateStartImage();
    }

    /**
     * Shows the cover and play image with all containers hidden. A pending vip_no_stop keeps the
     * top container visible and is used up.
     */
    private void changeUiToError() {

        if (isforScreen) {
            mTopContainer.setVisibility(INVISIBLE);
        }
        if (vip_no_stop) {
            mTopContainer.setVisibility(VISIBLE);
            vip_no_stop = false;
        }
        mRightContainer.setVisibility(INVISIBLE);
        mBottomContainer.setVisibility(INVISIBLE);
        mStartButton.setVisibility(VISIBLE);
        mSongLock.setVisibility(INVISIBLE);
        mLoadingTitle.setVisibility(INVISIBLE);
        mLoadingProgressBar.setVisibility(INVISIBLE);
        mCoverImageView.setVisibility(VISIBLE);
        mBottomProgressBar.setVisibility(INVISIBLE);
        updateStartImage();
    }

    /**
     * Package-private flags shared by the lock handlers. isLock is flipped by mSongLock, set by
     * the mHandler auto-lock, and restored from lock_log.
     */
    boolean isLock;
    boolean isNetwork;

    /**
     * Always hides mStartButton, so callers that set it visible just before end with it gone;
     * state is shown only through image_video_play_pause and its label, the pause image during
     * playback and the play image otherwise.
     */
    public void updateStartImage() {
        mStartButton.setVisibility(GONE);
        Log.e("GSYVideoPlayer", "updateStartImage: "+mCurrentState );
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            image_video_play_pause.setImageResource(R.drawable.video_click_pause_bottom);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            image_video_play_pause.setImageResource(R.drawable.video_click_play_bottom);
        } else {
            image_video_play_pause.setImageResource(R.drawable.video_click_play_bottom);
        }
        ((TextView) findViewById(R.id.tv_play_pause)).setText(mCurrentState == CURRENT_STATE_PLAYING ? "暂停" : "播放");
    }

    // Posts the auto-lock message to mHandler after three seconds
    private void play_time() {
        // The Timer runs the task on its own thread, so the task only sends what 2 to mHandler,
        // and the view changes happen on mHandler's thread 3000 ms after scheduling.
        mTimer_play_lock = new Timer();
        mTimerTask_play_lock = new TimerTask() {
            @Override
            public void run() {
                Message message = mHandler.obtainMessage();
                message.what = 2;
                mHandler.sendMessage(message);
            }
        };
        mTimer_play_lock.schedule(mTimerTask_play_lock, 3000);
    }

    /**
     * Cancels and nulls the Timer and the task separately, so a second call, or a call before
     * play_time, does nothing.
     */
    private void end_play_time() {
        if (mTimer_play_lock != null) {
            mTimer_play_lock.cancel();
            mTimer_play_lock = null;
        }
        if (mTimerTask_play_lock != null) {
            mTimerTask_play_lock.cancel();
            mTimerTask_play_lock = null;
        }
    }

    private void cancelDismissControlViewTimer() {

    }

    /**
     * Static, so the field is shared by every QbVideoPlayer instance.
     */
    protected static Timer DISSMISS_LOCK_VIEW_TIMER;

    private void startDismissControlViewTimer() {
    }

    protected DismissControlViewTimerTask mDismissLockViewTimerTask;

    /**
     * Runs on a Timer thread. Outside CURRENT_STATE_NORMAL, CURRENT_STATE_ERROR and
     * CURRENT_STATE_AUTO_COMPLETE it hides img_lock through runOnUiThread. This happens only when
     * the context is an Activity; otherwise the task does nothing.
     */
    protected class DismissControlViewTimerTask extends TimerTask {

        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_NORMAL
                    && mCurrentState != CURRENT_STATE_ERROR
                    && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
                if (getContext() != null && getContext() instanceof Activity) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            img_lock.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ListView getRightListView() {
        return mListView;
    }

    public ImageView getIv_ktv_song() {
        return iv_ktv_song;
    }

    /**
     * Mode 2 picks the play_random image and mode 1 play_single. Every other value, including 0
     * and negatives, falls back to play_circulation.
     */
    public void setSongFav(int mode) {
        if (mode == 2) {
            mSongFav.setImageResource(R.drawable.play_random);
        } else if (mode == 1) {
            mSongFav.setImageResource(R.drawable.play_single);
        } else {
            mSongFav.setImageResource(R.drawable.play_circulation);
        }
    }

    /**
     * Switches to the small layout first, then overrides the visibilities initSmallScreen chose.
     * vip_no_stop is set last, so the next clear or error method that checks it keeps the top
     * container or back button visible and then resets it.
     */
    public void setVIPStop() {
        initSmallScreen();
        mSongLock.setVisibility(GONE);
        mRightContainer.setVisibility(VISIBLE);
        mBottomContainer.setVisibility(GONE);
        mStartButton.setVisibility(INVISIBLE);
        mLoadingTitle.setVisibility(INVISIBLE);
        mLoadingProgressBar.setVisibility(INVISIBLE);
        mBottomProgressBar.setVisibility(INVISIBLE);
        mCoverImageView.setVisibility(INVISIBLE);
        mBottomProgressBar.setVisibility(INVISIBLE);
        mBackButton.setVisibility(VISIBLE);
        mLoadingTitle.setVisibility(INVISIBLE);
        vip_no_stop = true;
    }

    public ImageView getSongFav() {
        return mSongFav;
    }

    public ImageView getImageVideoPlayPause() {
        return image_video_play_pause;
    }

    public ImageView getTo_pay() {
        return to_pay;
    }

    public ImageView getSongType() {
        return mSongType;
    }

    public ImageView getSongCollection() {
        return mSongCollection;
    }

    public ImageView getSongShare() {
        return mSongShare;
    }

    public ImageView getSongLock() {
        return mSongLock;
    }

    public RelativeLayout getAdvSmallTempLayout() {
        return temp_adv_layout;
    }

    public LinearLayout getAdvSmallLeftLayout() {
        return adv_layout;
    }

    public LinearLayout getAdvSmallRightLayout() {
        return adv_layout_1;
    }

    public  LinearLayout getAdLayout(){
        return ad_layout;
    }

    public RelativeLayout getAdLayoutFull(){
        return ad_layout_full;
    }

    public ImageView getAdvDel() {
        return item_del_img;
    }

    /**
     * Bound in init; setfullScreen hides lin_battery on every branch, and iv_sys_battery is handed
     * out through getBattery.
     */
    protected ImageView iv_sys_battery;
    protected LinearLayout lin_battery;

    /**
     * Logs on every call before returning the flag.
     */
    public boolean isLock() {
        Log.e("GSYVideoPlayer", "isLock: 20");
        return isLock;
    }

    public ImageView getBattery() {
        return iv_sys_battery;
    }

    public RelativeLayout getAdvTempLayoutFull() {
        return temp_adv_full_layout;
    }

    public LinearLayout getAdvLeftLayoutFull() {
        return adv_layout_full;
    }

    public LinearLayout getAdvRightLayoutFull() {
        return adv_layout_1_full;
    }

    public ImageView getAdvDelFull(){
        return item_del_img_full;
    }

    /**
     * Returning from fullscreen only runs the base class's clearFullscreenLayout; the lock and
     * layout flags here are left as they are.
     */
    @Override
    public void onBackFullscreen() {
        clearFullscreenLayout();
    }

}
