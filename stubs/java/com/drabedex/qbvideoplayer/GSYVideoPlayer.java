package com.drabedex.qbvideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cloud.videocache.CacheListener;
import com.baidu.cloud.videocache.HttpProxyCacheServer;
import com.drabedex.qbvideoplayer.listener.VideoCacheListener;
import com.drabedex.qbvideoplayer.utils.CommonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the GSYVideoPlayer-style player base (GSYVideoPlayer and its ijkplayer engine are
 * not served). It plays through android.media.MediaPlayer: setUp takes the URL (through the video
 * cache when asked), startPlayLogic/prepareVideo prepare it, and each engine event moves the state
 * (normal 0, preparing 1, playing 2, buffering 3, paused 5, completed 6, error 7) through
 * setStateAndUi, which subclasses extend. The layout from getLayoutId() holds the base ids start,
 * back, fullscreen, layout_top, layout_bottom, layout_right, surface_container, progress, current
 * and total. Only the members the app calls are here.
 */
public abstract class GSYVideoPlayer extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** Set once the user has agreed to play over mobile data. */
    public static boolean NETWORK_3G_TIP_DIALOG_SHOWED = false;

    private static GSYVideoPlayer current;
    private static final Map<String, HttpProxyCacheServer> PROXIES = new HashMap<>();

    protected int mCurrentState = -1;
    protected View mStartButton;
    protected ImageView mBackButton, mFullscreenButton;
    protected ViewGroup mTopContainer, mBottomContainer, mRightContainer;
    protected ViewGroup mTextureViewContainer;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView, mTotalTimeTextView;
    /** Gesture flags read by subclasses on touch-up; this base seeks only through the progress bar. */
    protected boolean mChangePosition, mChangeVolume, mBrightness;
    protected int mSeekTimePosition;

    protected String mOriginUrl, mUrl;

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private Surface surface;
    private VideoCacheListener cacheListener;
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mCurrentState == CURRENT_STATE_PLAYING) {
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                setProgressAndTime(duration > 0 ? (int) (position * 100L / duration) : 0, 0, position, duration);
                progressHandler.postDelayed(this, 300);
            }
        }
    };
    private final CacheListener cacheBridge = new CacheListener() {
        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            if (percentsAvailable < 100 && mediaPlayer != null) {
                setProgressAndTime(0, percentsAvailable, mediaPlayer.getCurrentPosition(), getDuration());
            }
            if (cacheListener != null) {
                cacheListener.onCacheAvailable(cacheFile, url, percentsAvailable);
            }
        }
    };

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mStartButton = findViewById(R.id.start);
        mBackButton = (ImageView) findViewById(R.id.back);
        mFullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        mTopContainer = (ViewGroup) findViewById(R.id.layout_top);
        mBottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        mRightContainer = (ViewGroup) findViewById(R.id.layout_right);
        mTextureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        mProgressBar = (SeekBar) findViewById(R.id.progress);
        mCurrentTimeTextView = (TextView) findViewById(R.id.current);
        mTotalTimeTextView = (TextView) findViewById(R.id.total);
        NETWORK_3G_TIP_DIALOG_SHOWED = NETWORK_3G_TIP_DIALOG_SHOWED || CommonUtil.read3GConfig(context);

        mStartButton.setOnClickListener(this);
        mTextureViewContainer.setOnClickListener(this);
        mTextureViewContainer.setOnTouchListener(this);
        mProgressBar.setOnTouchListener(this);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null && prepared) {
                    mediaPlayer.seekTo((int) ((long) seekBar.getProgress() * mediaPlayer.getDuration() / 100));
                }
            }
        });

        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        mTextureViewContainer.addView(textureView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public abstract int getLayoutId();

    public abstract void startPlayLogic();

    /**
     * Takes the URL to play. With cacheWithPlay an http URL goes through the video cache in
     * cachePath: the cached file when complete, the URL otherwise while the cache fills.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        mOriginUrl = url;
        mUrl = url;
        if (cacheWithPlay && url != null && url.startsWith("http")) {
            HttpProxyCacheServer proxy = proxy(cachePath);
            proxy.registerCacheListener(cacheBridge, url);
            mUrl = proxy.getProxyUrl(url);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    private HttpProxyCacheServer proxy(File cachePath) {
        String key = String.valueOf(cachePath);
        HttpProxyCacheServer proxy = PROXIES.get(key);
        if (proxy == null) {
            proxy = new HttpProxyCacheServer.Builder(getContext().getApplicationContext()).cacheDirectory(cachePath).build();
            PROXIES.put(key, proxy);
        }
        return proxy;
    }

    public void setVideoCacheListener(VideoCacheListener listener) {
        this.cacheListener = listener;
    }

    /** Starts the engine on the URL given to setUp; a URL it cannot open ends in the error state. */
    protected void prepareVideo() {
        if (current != null && current != this) {
            current.release();
        }
        current = this;
        releasePlayer();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) return;
                prepared = true;
                mp.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                progressHandler.post(progressTask);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mediaPlayer) return;
                progressHandler.removeCallbacks(progressTask);
                setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    progressHandler.removeCallbacks(progressTask);
                    setStateAndUi(CURRENT_STATE_ERROR);
                }
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mp != mediaPlayer) return false;
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
                    setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                    setStateAndUi(CURRENT_STATE_PLAYING);
                }
                return false;
            }
        });
        try {
            player.setDataSource(mUrl);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR) {
            resetProgressAndTime();
        }
    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (progress != 0) mProgressBar.setProgress(progress);
        if (secProgress != 0) mProgressBar.setSecondaryProgress(secProgress);
        mCurrentTimeTextView.setText(time(currentTime));
        mTotalTimeTextView.setText(time(totalTime));
    }

    protected void resetProgressAndTime() {
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(0);
        mCurrentTimeTextView.setText(time(0));
        mTotalTimeTextView.setText(time(0));
    }

    private static String time(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The start button: plays, pauses or resumes; asks first when offline or on mobile data. */
    @Override
    public void onClick(View v) {
        if (v != mStartButton) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mUrl == null) {
                return;
            }
            if (mUrl.startsWith("http")) {
                NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    showWifiDialog();
                    return;
                }
                if (network.getType() != ConnectivityManager.TYPE_WIFI && !NETWORK_3G_TIP_DIALOG_SHOWED) {
                    show3GDialog();
                    return;
                }
            }
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoPlay();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /** Subclasses show the no-network dialog. */
    public void showWifiDialog() {
    }

    /** Subclasses ask for consent to play over mobile data. */
    protected void show3GDialog() {
    }

    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && mediaPlayer != null && prepared) {
            mediaPlayer.pause();
            progressHandler.removeCallbacks(progressTask);
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoPlay();
    }

    /** Plays on from a pause. */
    public void onVideoPlay() {
        if (mCurrentState == CURRENT_STATE_PAUSE && mediaPlayer != null && prepared) {
            mediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            progressHandler.post(progressTask);
        }
    }

    /** Stops and frees the engine; the player goes back to the normal state. */
    public void release() {
        releasePlayer();
        if (current == this) {
            current = null;
        }
        if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != -1) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
    }

    private void releasePlayer() {
        progressHandler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            prepared = false;
            player.release();
        }
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
        }
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getTopView() {
        return mTopContainer;
    }

    /** This player never moves to a separate full-screen window, so there is nothing to take down. */
    protected void clearFullscreenLayout() {
    }

    public void onBackFullscreen() {
    }
}
