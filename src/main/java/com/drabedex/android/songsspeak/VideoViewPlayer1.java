/*
 * Plays a playlist of videos passed in the launching Intent, putting an ad clip from SongManager
 * before list items and showing a countdown banner while the ad runs. onCreate finds the views,
 * loads the list and binds the listeners; 500 ms later prepareAndPlay starts the first ad, or
 * falls through to playItem when no ad path comes back. onPlaybackComplete switches between ad and
 * item using the shared adPlaying flag and applies the chosen play mode. Remote items stream
 * through the HttpProxyCacheServer, and its cache callbacks record a fully cached item in SongDao.
 * Two handlers drive the UI: mHandler shows and hides the controls, and ProgressHandler refreshes
 * the seek bar every 500 ms while the activity is resumed.
 */
package com.drabedex.android.songsspeak;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.drabedex.android.songsspeak.common.AdBannerManager;
import com.drabedex.android.songsspeak.common.SongManager;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.module.main.updateApp.FileModel;
import com.drabedex.android.songsspeak.domain.FileModelEvent;
import com.drabedex.android.songsspeak.domain.PlayListEntity;
import com.drabedex.android.songsspeak.domain.SongEntity;
import com.drabedex.android.songsspeak.domain.UserEntity;
import com.drabedex.android.songsspeak.down.DownloadService;
import com.drabedex.android.songsspeak.download.DownloadManager;
import com.drabedex.android.songsspeak.internal.util.LogUtil;
import com.drabedex.android.songsspeak.internal.util.TimeUtil;
import com.drabedex.android.songsspeak.proguard.FileListAdapter;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.common.util.NetworkUtils;
import com.baidu.cloud.videocache.CacheListener;
import com.baidu.cloud.videocache.HttpProxyCacheServer;
import com.drabedex.module.common.util.VideoCacheManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as a CacheListener for the current item's URL in playItem and unregisters in
 * onDestroy, so onCacheAvailable reports how much of the streamed file the proxy has cached.
 */
public class VideoViewPlayer1 extends BaseActivity implements CacheListener{
    VideoView videoView;
    private ProgressBar progressBar;
    private GestureDetector gestureDetector;
    TextView loadRateText;
    TextView downloadRateText;
    View topView;
    View bottomView;
    View rightView;
    View bannerView;
	TextView bannerTimeText;
	Button bannerWebBtn;
	ImageButton bannerBackButton;
	ImageButton playPauseButton;
	ImageButton playListButton;
	ListView listView;
	ImageView itemDeleteImage;
	ImageView backImage;
	TextView titleText;
	ImageView songTypeImage;
	ImageButton favImage;
	TextView totalTimeText;
	TextView currentTimeText;
    ImageView lockImage;
    SeekBar seekBar;

	/**
	 * Ad entry last returned by fetchSongPath; the banner's web button opens its getPic_s() value.
	 */
	SongEntity currentSong;
    /**
     * Index into playList of the current item; advanceIndex and preloadNext wrap it back to 0 past
     * the end.
     */
    int playIndex;
    PlayListEntity playListEntity;
    FileListAdapter listAdapter;
    List<FileModel> playList;
    Context context;
    
    int playMode = 0;// 0 loop, 1 repeat current, 2 stop after 3 songs, 3 stop after 5 songs, 4 stop after 10 songs
    /**
     * Playback position in milliseconds, saved on pause and restored on resume, on the play
     * button, or from playPositions when an error is retried.
     */
    private int savedPosition = 0;
    /**
     * Counter for modes 2 to 4; ModeMenuListener resets it whenever a mode is picked.
     */
    int playCount = 0;
    boolean favorited = false;
    
    private final int MSG_SHOW_CONTROLS = 3;
    private final int MSG_HIDE_CONTROLS = 4;
    private int controlsTimeout = 3000;
    private boolean controlsHidden = false;
    private boolean controlsVisible = true;
    boolean playListVisible = false;
    boolean isLocked = true;
    private boolean isPlaying = true;
    int progressInterval = 10000;
    int lastProgress = -1;
    RelativeLayout modeCircleLayout;
	RelativeLayout modeSingleLayout;
	RelativeLayout mode3SongsLayout;
	RelativeLayout mode5SongsLayout;
	RelativeLayout mode10SongsLayout;

	PopupWindow popupWindow;
	View popupView;
	LinearLayout advLayout;
	LinearLayout advLayout1;
	List<View> adViews=new ArrayList();
	AdBannerManager adManager;

	/**
	 * Makes the 100% branch of onCacheAvailable run once per item; playItem clears it before each
	 * start.
	 */
	boolean cacheComplete = false;
	/**
	 * Consecutive errors for the files in errorFiles; the error listener gives up on a file at 10.
	 */
	int errorCount = 0;
	List<FileModel> errorFiles=new ArrayList();
	/**
	 * Positions sampled by updateProgress every 500 ms, read backwards by playItem(0) to resume
	 * after an error.
	 */
	List<Integer> playPositions=new ArrayList();
    private final ProgressHandler progressHandler = new ProgressHandler();
	/**
	 * True while the ad clip is the current video; it starts true because the first clip played is
	 * an ad whenever fetchSongPath finds one.
	 */
	boolean adPlaying = true;
	boolean adEnabled = true;

    /**
     * Runs showControls or hideControls on the main thread. Sending MSG_HIDE_CONTROLS with a 1 ms
     * delay hides the controls on the next loop pass, and scheduleAutoHide uses the same message
     * for the 3 s timeout.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_SHOW_CONTROLS:
                    showControls();
                    break;
                case MSG_HIDE_CONTROLS:
                    hideControls();
                    break;
            }
            return false;
        }
    });

	/**
	 * Posted 3 s after load when shouldShowAd allows it; removed in onDestroy so it cannot run
	 * after the activity is gone.
	 */
	Runnable showAdTask = new Runnable() {
	@Override
	public void run() {
		showAdOverlay();
		}
	};
	/**
	 * Retry posted 3 s after a playback error: it marks the ad as over and calls playItem(0),
	 * which resumes the same item from its last recorded position.
	 */
	Runnable playSongAfterError = new Runnable() {
        @Override
        public void run() {
        	adPlaying = false;
            playItem(0);
        }
    };
    Runnable draftTask = new Runnable(){  
        @Override  
        public void run() {  
        	try {
        		if(lastProgress==progressBar.getProgress()){
        			LogUtil.debug("===============pb==进度条没有更新");
        		}else{
        			LogUtil.debug("===============pb.getProgress="+progressBar.getProgress());
        		}
                mHandler.postDelayed(this, progressInterval);
				lastProgress=progressBar.getProgress();
			} catch (Exception e) {
			}  
        }  
    };
    /**
     * The order matters: loadData reads views that initViews looked up, and the playback it posts
     * 500 ms later relies on the listeners that bindListeners sets in the meantime.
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
	/**
	 * Handles the five rows of the play-mode popup; each row sets playMode to 0 through 4 and
	 * swaps the top-bar icon to match.
	 */
	public class ModeMenuListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			popupWindow.dismiss();
			playCount = 0;// Set playCount to zero when new playmode is
							// selected.
			if (view.equals(modeCircleLayout)) {
				playMode = 0;
				songTypeImage
						.setImageResource(R.drawable.circle_mode);
			} else if (view.equals(modeSingleLayout)) {
				playMode = 1;
				songTypeImage
						.setImageResource(R.drawable.single_mode);
			} else if (view.equals(mode3SongsLayout)) {
				playMode = 2;
				songTypeImage
						.setImageResource(R.drawable.play3songs);
			} else if (view.equals(mode5SongsLayout)) {
				playMode = 3;
				songTypeImage
						.setImageResource(R.drawable.play5songs);
			} else if (view.equals(mode10SongsLayout)) {
				playMode = 4;
				songTypeImage
						.setImageResource(R.drawable.play10songs);
			}
		}
	}
	   /**
	    * Self-rescheduling ticker: every message 0 refreshes the progress UI and posts the next
	    * one 500 ms later until stopProgressUpdates removes the pending message.
	    */
	   private final class ProgressHandler extends Handler {
	        /**
	         * Sends the first tick at once; the chain then runs by itself from handleMessage.
	         */
	        public void startProgressUpdates() {
	            sendEmptyMessage(0);
	        }

	        public void stopProgressUpdates() {
	            removeMessages(0);
	        }

	        /**
	         * Runs updateProgress before queueing the next tick, so each tick leaves exactly one
	         * message pending for stopProgressUpdates to remove.
	         */
	        public void handleMessage(Message msg) {
	            updateProgress();
	            sendEmptyMessageDelayed(0, 500);
	        }
	    }
    /**
     * Marks the adapter row at index with progress -1 and redraws the list before handing the URL
     * to DownloadService; any exception, such as an index outside the adapter's list, is dropped.
     */
    private void startDownload(int index,final String url,final FileModel model) {
		try {
            listAdapter.fileList.get(index).setProgress(-1);
            listAdapter.notifyDataSetChanged();
			DownloadService.sendDownload(context,index, url, model);
		} catch (Exception e) {
		}
	}
    /**
     * Starts the ad clip for the current item. If fetchSongPath returns an empty path, no ad is
     * played and the item itself starts through playItem(1).
     */
    private void prepareAndPlay() {
        String path = fetchSongPath();
        // An ad is available: the banner with its countdown shows, while the lock icon and
        // controls are hidden so taps cannot operate the player during the ad.
        if (path.length() > 0) {
            bannerView.setVisibility(View.VISIBLE);
        	lockImage.setVisibility(View.GONE);
    		mHandler.removeMessages(MSG_HIDE_CONTROLS);
    		mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 1);
        	if (playList.size() > 0) {
    			listAdapter.setSelectedPosition(playIndex);
    			listAdapter.notifyDataSetChanged();
    			// Scrolls the list one row above the current item so the row before it stays in
    			// view; row 0 has nothing above, so it is used directly.
    			if (playIndex == 0) {
    				listView.setSelection(playIndex);
    			} else {
    				listView.setSelection(playIndex - 1);
    			}
    		}
            videoView.setVideoURI(Uri.parse(path));
    		videoView.start();
        } else {
            // No ad, so the flag is cleared before the item plays; gestures and showControls
            // depend on it.
            adPlaying = false;
            playItem(1);
        }
    }
    /**
     * Called by ProgressHandler every 500 ms. The seek bar runs 0 to 100, so the position is
     * turned into a percentage, e.g. 45000 ms of 180000 ms gives 25. Before a clip is prepared the
     * duration can be 0; the division then throws and the catch skips this tick.
     */
    private void updateProgress() {
        try {
            int position = videoView.getCurrentPosition();
            int duration = videoView.getDuration();
            int newPercent = (position * 100) / videoView.getDuration();
            seekBar.setProgress(newPercent);
            totalTimeText.setText(TimeUtil.formatTime(duration));
            currentTimeText.setText(TimeUtil.formatTime(position));
            // Each tick appends a sample, so playItem(0) can later find the last non-zero position
            // to resume from.
            playPositions.add(position);
            // During an ad the banner counts down the seconds left, e.g. a 30 s clip at 12 s shows
            // 18.
            if (adPlaying) {
				int totalTime = TimeUtil.toSeconds(duration);
				int currentTime =TimeUtil.toSeconds(position);
				int s=totalTime - currentTime;
	            bannerTimeText.setText("广告还有 "+s+" S");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Builds the play-mode popup once from listview_pop, with a transparent background, and gives
	 * each of its five rows its own ModeMenuListener.
	 */
	private void initPopup() {
		popupView = LayoutInflater.from(context).inflate(
				R.layout.listview_pop, null);
		popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		modeCircleLayout = (RelativeLayout) popupView
				.findViewById(R.id.rel1);
		modeSingleLayout = (RelativeLayout) popupView
				.findViewById(R.id.rel2);
		mode3SongsLayout = (RelativeLayout) popupView
				.findViewById(R.id.rel3);
		mode5SongsLayout = (RelativeLayout) popupView
				.findViewById(R.id.rel4);
		mode10SongsLayout = (RelativeLayout) popupView
				.findViewById(R.id.rel5);

		modeCircleLayout.setOnClickListener(new ModeMenuListener());
		modeSingleLayout.setOnClickListener(new ModeMenuListener());
		mode3SongsLayout.setOnClickListener(new ModeMenuListener());
		mode5SongsLayout.setOnClickListener(new ModeMenuListener());
		mode10SongsLayout.setOnClickListener(new ModeMenuListener());

	}

    
    /**
     * Removes any pending hide so that the next scheduleAutoHide restarts the 3 s countdown
     * instead of adding a second one.
     */
    private void cancelAutoHide() {
		mHandler.removeMessages(MSG_HIDE_CONTROLS);
	}

	private void scheduleAutoHide() {
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, controlsTimeout);
	}
    /**
     * Shows the controls on screen.
     */
    private void showControls() {
    	bottomView.setVisibility(View.VISIBLE);
    	topView.setVisibility(View.VISIBLE);
    	// The playlist panel reappears only if the user left it open with the playlist button.
    	if(playListVisible){
    		rightView.setVisibility(View.VISIBLE);
    	}if(!adPlaying){
        	   lockImage.setVisibility(View.VISIBLE);
           }else{
        	   lockImage.setVisibility(View.GONE);
           }
    	controlsHidden = false;
    	controlsVisible = true;
    }

    /**
     * Hides the controls from the screen.
     */
    private void hideControls() {
    	// The mode popup is dismissed too, since its anchor, the top bar, is going away.
    	popupWindow.dismiss();
    	bottomView.setVisibility(View.GONE);
    	topView.setVisibility(View.GONE);
    	rightView.setVisibility(View.GONE);
    	controlsHidden = true;
    	controlsVisible = false;
        // With isLocked false the icon stays visible outside ads, so it is still there to be
        // tapped with the other controls hidden.
        if(isLocked){
        	lockImage.setVisibility(View.GONE);
        }else{
        	if(!adPlaying){
        		lockImage.setVisibility(View.VISIBLE);
        	}else{
        		lockImage.setVisibility(View.GONE);
        	}
        }
    }
    /**
     * Chooses the source for an item: the local path from AppUtils.getLocalPath when it is usable,
     * otherwise the remote URL. Any returned path that contains "http:" is treated by playItem as
     * a stream.
     */
    String resolvePath(FileModel model) {
        String path = AppUtils.getLocalPath(model,context);
		LogUtil.debug("=====path111======"+path);
		// An item already on the check list is taken off it; it goes back on only when there is no
		// local copy and the URL is used instead.
		if(AppUtils.isInCheckList(context,model)){
		   AppUtils.removeFromCheckList(model,context);
			if(path.length()==0){
				path= model.getUrl();
				AppUtils.saveInt(context, 0,"ischecknum");
				AppUtils.addToCheckList(model,context);
			}
		}else {
			// No local copy, or a local path that is still an http address: stream the URL and put
			// the item on the check list.
			if (path.length() == 0||path.contains("http:")) {
				path = model.getUrl();
				AppUtils.saveInt(context, 0,"ischecknum");
				AppUtils.addToCheckList(model,context);
			} else if (!SongDao.exists(context,model.getUrl())) {
				model.setStates(0);
				model.setUpdateTime("" + new Date().getTime());
				model.setProgress(100);
				SongDao.insert(context,model);
				AppUtils.saveInt(context, 0,"ischecknum");
				model.setStatus(6);
				FileModelEvent event = new FileModelEvent();
				event.setFileModel(model);
				event.setTag("2");
				event.setMsg("ACTION_DOWNLOAD_BROAD_CAST");
				EventBus.getDefault().post(event);
			}
		}
        return path;
    }
    /**
     * Looks up every widget used by the player; the controls are taken from inside the top,
     * bottom, right and banner containers.
     */
    @Override
    protected void initViews() {
        videoView = (VideoView) findViewById(R.id.buffer);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        topView = (View) findViewById(R.id.videotop);
        bottomView = (View) findViewById(R.id.videobottom);
        rightView = (View) findViewById(R.id.videoright);
        downloadRateText = (TextView) findViewById(R.id.download_rate);
        loadRateText = (TextView) findViewById(R.id.load_rate);
        backImage = (ImageView) topView.findViewById(R.id.back_img);
        titleText = (TextView) topView.findViewById(R.id.title_tv);
        seekBar = (SeekBar) bottomView.findViewById(R.id.video_seekbar);
        // Seek bar positions are percentages, matching updateProgress and the cache percentages
        // from onCacheAvailable.
        seekBar.setMax(100);
        listView = (ListView) rightView.findViewById(R.id.listview);
        songTypeImage = (ImageView) topView.findViewById(R.id.song_type_img);
        favImage = (ImageButton) bottomView.findViewById(R.id.song_fav_img);
        totalTimeText = (TextView) bottomView.findViewById(R.id.video_time_total);
        currentTimeText = (TextView) bottomView.findViewById(R.id.video_time_current);
        lockImage = (ImageView) findViewById(R.id.lock_img);
        playPauseButton = (ImageButton) bottomView.findViewById(R.id.video_play_pause);
        playListButton = (ImageButton) bottomView.findViewById(R.id.video_play_list);
		advLayout = (LinearLayout) findViewById(R.id.adv_layout);
		advLayout1 = (LinearLayout) findViewById(R.id.adv_layout_1);
		itemDeleteImage = (ImageView) findViewById(R.id.item_del_img);
		bannerView= (View) findViewById(R.id.videoBanner);
		bannerTimeText = (TextView) findViewById(R.id.banner_time_tv);
		bannerWebBtn = (Button) bannerView.findViewById(R.id.banner_web_btn);
		bannerBackButton = (ImageButton) bannerView.findViewById(R.id.banner_back);
    }
    /**
     * Shows the mode popup under parent at offset x, y; focusable and outside-touchable let a tap
     * elsewhere close it. The type argument is not read.
     */
    public void showPopup(View parent, int x, int y,int type) {
		LogUtil.debug("=======");
		popupWindow.showAsDropDown(parent, x, y);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		if (popupWindow.isShowing()) {

		}
	}
    /**
     * Returns true when playback of url must not start. With no network it blocks and warns only
     * for http URLs; with a network it blocks only when the wifi-only setting is on and the device
     * is not on Wi-Fi. In every other case it returns false.
     */
    boolean shouldBlockPlayback(String url) {
    	boolean bNet = NetworkUtils.isNetworkAvailable();
        boolean blocked = true;
    	if (!bNet) {
    		if(url.contains("http:")){
    			Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_LONG).show();
    		}
    	} else {
    		if (AppUtils.isWifiOnly(context)) {
    			boolean WiFiConnected = NetworkUtils.isWifi();
    			if (!WiFiConnected) {
    				Toast.makeText(context, R.string.no_wifi_tip, Toast.LENGTH_LONG).show();
    			} else {
                    blocked = false;
                }
    		} else {
                blocked = false;
            }
    	}
        return blocked;
    }
    /**
     * Reads the "pos" and "playlist" extras. Without a playlist the activity shows an error toast
     * and finishes; otherwise it sets up the list, popup, ad timer and favourite icon, then starts
     * playback 500 ms later.
     */
    @Override
    protected void loadData() {
    	rightView.setVisibility(View.GONE);
    	adViews.clear();
    	adViews.add(advLayout);
    	adViews.add(advLayout1);
        // A missing "pos" extra starts at index 0.
        playIndex = getIntent().getIntExtra("pos", 0);
		playListEntity = (PlayListEntity) getIntent().getSerializableExtra("playlist");
		LogUtil.debug("====pos==="+playIndex);
		playList = new ArrayList<FileModel>();
        // A null playlist means nothing can play; finish() returns control to the caller, and
        // nothing after it in this method runs.
        if (playListEntity==null) {
        	Toast.makeText(context, "播放列表错误!", Toast.LENGTH_SHORT).show();
        	finish();
		} else {
			playList.clear();
			playList.addAll(playListEntity.getFilelist());
			if (playList.size()>0) {
				listAdapter=new FileListAdapter(context, playList);
				listView.setAdapter(listAdapter);
			}
			initPopup();
			// VIP users, as decided by shouldShowAd, get no ad banner; for others it appears 3 s
			// after load.
			if(shouldShowAd()){  
		      mHandler.postDelayed(showAdTask, 3000);  
	        }
			updateFavIcon();
			// Playback starts half a second later on a fresh Handler, with only the ad banner
			// showing, which also gives bindListeners time to set the listeners prepareAndPlay
			// depends on.
			new Handler().postDelayed(new Runnable() {
			    public void run() {
			    	topView.setVisibility(View.GONE);
			    	bottomView.setVisibility(View.GONE);
			    	rightView.setVisibility(View.GONE);
			    	bannerView.setVisibility(View.VISIBLE);
			    	prepareAndPlay();
			    }
			}, 500);
		}
    }
    /**
     * Called when the activity is finished.
     */
    @Override
    public void onDestroy() {
    	LogUtil.debug("=====onDestroy==");
    	// Drops a pending ad start and stops the ad manager so neither runs against a destroyed
    	// activity.
    	mHandler.removeCallbacks(showAdTask); 
		if (adManager != null) {
			adManager.stop();
		}
    	if (popupWindow!=null) {
    		popupWindow.dismiss();
		}
        super.onDestroy();    	
        videoView.stopPlayback();
		// Unregistering here ends the cache callbacks that playItem registered for each streamed
		// URL.
		HttpProxyCacheServer proxy = VideoCacheManager.getProxy(this);
		proxy.unregisterCacheListener(this);
    }

    /**
     * Called when a clip finishes, and after the 10th error on one file. When an ad path is
     * available adPlaying flips, so a finished ad leads to its item and a finished item leads to
     * the next ad; with no ad path the index moves on and the next item plays directly.
     */
    void onPlaybackComplete() {
        videoView.stopPlayback();
		// Fetched here only to see whether an ad is available; prepareAndPlay fetches again when
		// it plays the ad.
		String path = fetchSongPath();
		if (path.length() > 0) {
			adPlaying = !adPlaying;
		}else {
			// No ad: the item list moves on at once, because no ad clip will come between this
			// item and the next.
			adPlaying = false;
			advanceIndex();
		}
		if (!adPlaying) {
			playPositions.clear();
			errorFiles.clear();
			// Mode 1 replays the current item from the start; advanceIndex leaves the index
			// unchanged in this mode.
			if (playMode == 1) {
				savedPosition=0;
				playItem(1);
			} else {
				// playCount counts finished items since the mode was chosen. Modes 2, 3 and 4
				// finish the activity at 3, 5 and 10 and start nothing more. Mode 0 keeps it at 0.
				if (playMode == 2) {
					playCount++;
					if (playCount == 3) {
						Toast.makeText(context, "3部播放停止", Toast.LENGTH_LONG).show();
						videoView.stopPlayback();
						finish();
						return;
					}
				} else if (playMode == 3) {
					playCount++;
					if (playCount == 5) {
						Toast.makeText(context, "5部播放停止", Toast.LENGTH_LONG).show();
						videoView.stopPlayback();
						finish();
						return;
					}
				} else if (playMode == 4) {
					playCount++;
					if (playCount == 10) {
						Toast.makeText(context, "10部播放停止", Toast.LENGTH_LONG).show();
						videoView.stopPlayback();
						finish();
						return;
					}
				} else {
					playCount = 0;
				}
				playItem(1);
			}
			
		} else {
			// The next item comes after the next ad, so the index moves first and prepareAndPlay
			// then highlights that item while the ad plays.
			advanceIndex();
			prepareAndPlay();
		}
    }
    @Override
    public void onPause() {
    	// Records the position before the video surface goes away, so onResume can seek back to
    	// it.
    	LogUtil.debug("=====onPause==");
    	savedPosition = videoView.getCurrentPosition();
    	if (adManager != null) {
			adManager.stop();
		}
    	mHandler.removeCallbacks(draftTask);
    	mHandler.removeCallbacks(playSongAfterError);
        super.onPause();
        progressHandler.stopProgressUpdates();
    }

    @Override
    public void onResume() {
    	LogUtil.debug("=====onResume==");
    	// Resumes only if the user had not paused it; on the first resume savedPosition is still
    	// 0.
    	if(isPlaying){
    		videoView.seekTo(savedPosition);
            videoView.start();
            cancelAutoHide();	    			
			scheduleAutoHide();
    	}
        super.onResume();
        progressHandler.startProgressUpdates();
		// Whether a user is VIP can change while away, for example after logging in on the banner
		// screen, so the ad manager is resumed or stopped again here.
		if(shouldShowAd()){   
			if (adManager != null) {
				adManager.resume();
			}
        }else{
        	if (adManager != null) {
    			adManager.stop();
    		}
        }
    }
    /**
     * Gestures go first; only an event the detector does not consume reaches the default handling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = gestureDetector.onTouchEvent(event);
        if (!result) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
            }
            result = super.onTouchEvent(event);
        }
        return result;
    }
    /**
     * The seek bar's secondary progress follows the cache, and the seek listener ignores drags
     * past it.
     */
    public void onCacheAvailable(File cacheFile, String url, int percents) {
		seekBar.setSecondaryProgress(percents);
    	Log.d("VideoViewPlayer", String.format("onCacheAvailable. percents: %d, file: %s, url: %s", percents, cacheFile, url));
    	if (percents<=100) {
    		loadRateText.setText(percents+"%");
		}
    	// At 100% the item counts as downloaded: the checking counter is reset, the item gets a
    	// SongDao row or has its progress set to 100, it leaves the check list, and the error
    	// history is cleared.
    	if (percents==100) {
    		if(!cacheComplete){
    			AppUtils.saveInt(context, 0,"ischecknum");
				cacheComplete = true;
				FileModel model = currentModel();
				// A new row is recorded as complete and announced on EventBus with tag "2", as
				// resolvePath does for local files.
				if (!SongDao.exists(context, model.getUrl())) {
					model.setStates(0);
					model.setProgress(100);
					model.setUpdateTime(""+new Date().getTime());
					SongDao.insert(context, model);
					model.setStatus(6);
					FileModelEvent event = new FileModelEvent();
					event.setFileModel(model);
					event.setTag("2");
					event.setMsg("ACTION_DOWNLOAD_BROAD_CAST");
					EventBus.getDefault().post(event);
				}else {
					SongDao.updateProgress(context, model.getUrl(),percents);
				}
				AppUtils.removeFromCheckList(model,context);
				playPositions.clear();
				errorFiles.clear();
				errorCount=0;
		   }
		}
       
    }

	/**
	 * Starts the ad banners over the video only when the stored "isShow" value is 0; the manager
	 * is kept for onPause, onResume and onDestroy.
	 */
	void showAdOverlay() {  
        	if(AppUtils.getInt(context, "isShow")==0){
				adManager = new AdBannerManager(VideoViewPlayer1.this, adViews, itemDeleteImage);
				adManager.start();
        	}
	}
	/**
	 * Returns false only for a logged-in user whose vip_time, in epoch seconds, is not before now.
	 * For example, a vip_time 100 s in the future hides ads, and one 1 s in the past shows them; a
	 * user with no vip_time always sees ads.
	 */
	boolean shouldShowAd() {  
        boolean show=true;
        if(AppUtils.getInt(context,"isLogin")!=0){
        UserEntity user=AppUtils.getUser(context);
        if (user!=null&&user.getVip_time()!=null&&user.getVip_time().length()>0) {
			 // getTime() is in milliseconds, so dividing by 1000 compares in the same unit as
			 // vip_time.
			 long ts=new Date().getTime()/1000;
			 long ae=Long.parseLong(user.getVip_time());
        	if(ae>=ts){
        		show=false;
        	}
		}
        }
        return show;
	}  
	/**
	 * Hides both ad layouts and the close icon and sets the banner background colour before the
	 * banner activity opens.
	 */
	void hideAdViews() {
		itemDeleteImage.setVisibility(View.INVISIBLE);
		advLayout.setVisibility(View.INVISIBLE);
		advLayout1.setVisibility(View.INVISIBLE);
		advLayout.setBackgroundColor(getResources().getColor(R.color.banner_bg_gone));
	}

	/**
	 * Asks SongManager for the next ad and returns its path, or an empty string when there is
	 * none; every caller treats the empty string as "play no ad".
	 */
	String fetchSongPath() {
		String path = "";
		SongEntity song = SongManager.getInstance().nextAdSong(context);
		if (song!=null) {
			currentSong = song;
			// The banner's web button is shown only when the ad has a non-empty getPic_s() value
			// for it to open.
			if (currentSong.getPic_s().length() == 0) {
				bannerWebBtn.setVisibility(View.GONE);
			} else
				bannerWebBtn.setVisibility(View.VISIBLE);

			path = SongManager.getInstance().getSongPath(context, song);
		}
		return path;
	}
	/**
	 * Throws if playIndex is outside playList.
	 */
	FileModel currentModel() {
		return playList.get(playIndex);
	}
	/**
	 * Starts downloading the item after the current one, wrapping to 0 after the last, when it has
	 * no local copy or its local path is still an http address.
	 */
	void preloadNext() {
		int next = playIndex + 1;
		int prev = next - 1;
		if (next < 0) {
			next = playList.size() - 1;
		} else if (next == playList.size()) {
			next = 0;
		}
		if (prev < 0) {
			prev = playList.size() - 1;
		} else if (prev == playList.size()) {
			prev = 0;
		}
		FileModel geFileModel = playList.get(next);
		String path = AppUtils.getLocalPath(geFileModel, context);
		if (path.length() == 0 || path.contains("http:")) {
			startDownload(next, geFileModel.getUrl(),geFileModel);
		}
	}
	/**
	 * Moves to the next item, e.g. index 4 of 5 becomes 0, and puts its name in the title. Mode 1
	 * keeps the same item.
	 */
	void advanceIndex() {
		if (playMode == 1) {
		} else {
			playIndex = (playIndex + 1);
			if (playIndex < 0) {
				playIndex = playList.size() - 1;
			} else if (playIndex == playList.size()) {
				playIndex = 0;
			}
		}
		FileModel geFileModel = currentModel();
		titleText.setText(geFileModel.getName().toString());
	}
	/**
	 * Sets the favourite icon and the favorited flag from AppUtils for the current item; playItem
	 * calls it so the icon follows each change of item.
	 */
	void updateFavIcon() {
		FileModel geFileModel = currentModel();
		if(AppUtils.isFavorite(context, geFileModel)){
			favorited=true;
			favImage.setImageResource(R.drawable.fav_true);
		}else {
			favorited=false;
			favImage.setImageResource(R.drawable.fav_false);
		}
	}
	void removeFavorite() {
		FileModel geFileModel = currentModel();
		AppUtils.removeFavorite(context, geFileModel);
	}
	/**
	 * Plays playList[playIndex] with the loading overlay shown and the ad banner hidden. A path
	 * containing "http:" streams through the cache proxy, and playcurrent 0 resumes from the last
	 * recorded position. Either way the play is logged to history and analytics, and the next item
	 * is preloaded.
	 */
	private void playItem(int playcurrent) {
		// A new item needs its own 100% cache event, so the guard is reset.
		cacheComplete = false;
		progressBar.setVisibility(View.VISIBLE);
		loadRateText.setText("0%");
		loadRateText.setVisibility(View.VISIBLE);
		downloadRateText.setVisibility(View.VISIBLE);
		bannerView.setVisibility(View.GONE);
		updateFavIcon();
		FileModel geFileModel = currentModel();
		String path = resolvePath(geFileModel);
		titleText.setText(geFileModel.getName().toString());
		if (playList.size()>0) {
			listAdapter.setSelectedPosition(playIndex);
			listAdapter.notifyDataSetChanged();
			if (playIndex == 0) {
				listView.setSelection(playIndex);
			} else {
				listView.setSelection(playIndex - 1);
			}
		}
		// Controls flash on and are then hidden on the next loop pass, so the new title briefly
		// shows.
		showControls();
		mHandler.removeMessages(MSG_HIDE_CONTROLS);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 1);
		if (path.contains("http:")) {
			// A streamed item has no finished local copy, so any stale SongDao row is removed
			// before the stream starts.
			SongDao.deleteByUrl(context, geFileModel.getUrl());
			AppUtils.saveInt(context, 0,"ischecknum");
			// Without a usable network nothing starts and the method ends here, leaving the
			// loading overlay visible.
			if(shouldBlockPlayback(geFileModel.getUrl())){
				return;
			}
			// Any DownloadService task for the same URL is cancelled while the proxy fetches the
			// file for playback.
			DownloadService.sendCancel(context,geFileModel.getUrl());
			String url =geFileModel.getUrl();
			HttpProxyCacheServer proxy = VideoCacheManager.getProxy(this);
			// The proxy serves the remote file through a local URL while caching it; the listener
			// reports progress back to onCacheAvailable.
			proxy.registerCacheListener(this,url);
			Uri uri = Uri.parse(proxy.getProxyUrl(url));
			videoView.setVideoPath(uri.toString());
			// Error retry: walks playPositions from newest to oldest and takes the first non-zero
			// value, e.g. samples [0, 1500, 3000, 0] resume at 3000 ms; if all are zero, the
			// earlier savedPosition is used.
			if (playcurrent==0) {
				// resume from the last recorded position greater than zero
				for(int i=playPositions.size();i>0;i--){
					if (playPositions.get(i-1)>0) {
						System.out.println("=="+String.valueOf(playPositions.get(i-1)));
						savedPosition=playPositions.get(i-1);
						break;
					}
				}
				System.out.println("============onError="+savedPosition);
				videoView.seekTo(savedPosition);
			}
			videoView.start();
		} else {
			// A local file missing from SongDao is recorded as complete and announced, as in
			// resolvePath.
			if(!SongDao.exists(context,geFileModel.getUrl())){
				geFileModel.setStates(0);
				geFileModel.setUpdateTime("" + new Date().getTime());
				geFileModel.setProgress(100);
				SongDao.insert(context,geFileModel);
				geFileModel.setStatus(6);
				FileModelEvent event = new FileModelEvent();
				event.setFileModel(geFileModel);
				event.setTag("2");
				event.setMsg("ACTION_DOWNLOAD_BROAD_CAST");
				EventBus.getDefault().post(event);
			}
			// The local file is fully available, so the whole seek bar can be dragged.
			seekBar.setSecondaryProgress(100);
			videoView.setVideoURI(Uri.parse(path));
			videoView.start();
		}
		// History, analytics and preloading run after playback starts, for local and streamed
		// items.
		AppUtils.savePlayHistory(context,geFileModel);
		MobclickAgent.onEvent(context, "play");
		HashMap<String , String > cmd = new HashMap<String , String >();
		cmd.put("type", "book");
		cmd.put("play", "3");
		MobclickAgent.onEvent(context, "purchase", cmd);
		AppUtils.addRecentPlay(context,geFileModel);
		preloadNext();
	}
	/**
	 * Wires every control. The gesture detector is created here too, so taps before this runs
	 * would reach a null detector in onTouchEvent.
	 */
	@Override
	protected void bindListeners() {
		// Opens the current ad's link in CommonWebActivity; nothing happens before an ad has been
		// fetched.
		bannerWebBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentSong != null) {
					String url = currentSong.getPic_s();
					Intent intent = new Intent(context, CommonWebActivity.class);
					intent.putExtra("url", url);
					context.startActivity(intent);
				}
			}
		});
		bannerBackButton.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
				 finish();
	         }
	     });
		// The ad close icon needs a login: guests are sent to LoginActivity, while logged-in users
		// get the ads hidden and the banner activity opened.
		itemDeleteImage.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
				 if (AppUtils.getInt(context,"isLogin")==0) {
						Toast.makeText(context, "请先登录或注册", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}else {
				       hideAdViews();
					   Intent intent=new Intent(context,BannerActivity.class);
					   context.startActivity(intent);
				   }
	         }
	     });
		backImage.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
				 finish();
	         }
	     });
		// Counts errors per file and retries the same item 3 s later; on the 10th error in a row
		// for one file it gives up and moves on.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
        		System.out.println("============onError="); 
        		FileModel fileModel = playList.get(playIndex);
        		// An error on a file not yet in the list restarts the count, so the 10 must come
        		// from one file without a clear in between.
        		if (!AppUtils.containsFile(errorFiles,fileModel)) {
        			errorCount=0;
        			errorFiles.add(fileModel);
				}
        		errorCount++;
    			// Giving up: the file's downloads, SongDao row and download task are removed, a
    			// network or incomplete-file message is shown, and the completion flow picks what
    			// plays next.
    			if(errorCount==10){
    				AppUtils.saveInt(context, 0,"ischecknum");
    				playPositions.clear();
    				errorFiles.clear();
    				errorCount=0;
					if (!NetworkUtils.isNetworkAvailable()) {
						Toast.makeText(context, R.string.no_net_tip, Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(context, "视频文件不完整，请重新下载该文件", Toast.LENGTH_LONG).show();
					}
    				DownloadService.sendCancel(context,fileModel.getUrl());
    				AppUtils.saveInt(context, 0,"ischecknum");
    				// The task key comes from DownloadManager for this URL, so the stored task row
    				// is deleted along with the song row.
    				SongDao.deleteByUrl(context, fileModel.getUrl());
    				SongDao.deleteTask(context, DownloadManager.getInstance().getKey(fileModel.getUrl()));

    				AppUtils.addToCheckList(fileModel,context);
    				AppUtils.removeFromCheckList(fileModel,context);
					onPlaybackComplete();
				}else{
					progressBar.setVisibility(View.VISIBLE);
					// The spinner shows during the 3 s wait; onPause removes this pending retry.
					mHandler.postDelayed(playSongAfterError, 3000);
				}
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
        // Both the ad and item clips end here, and onPlaybackComplete uses adPlaying to decide
        // which one just ended.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
            	onPlaybackComplete();
            }
        });
        // Once a clip is ready, the loading overlay goes away and the 3 s auto-hide starts; during
        // an ad the banner shows the full length, since the position is 0.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                System.out.println("==================onPrepared=");
                progressBar.setVisibility(View.GONE);
                loadRateText.setVisibility(View.GONE);
                downloadRateText.setVisibility(View.GONE);
        		cancelAutoHide();
        		scheduleAutoHide();
                if (adPlaying) {
					int totalTime = TimeUtil.toSeconds(videoView.getDuration());
					int currentTime = 0;
					int s=totalTime - currentTime;
		            bannerTimeText.setText("广告还有 "+s+" S");
                }
            }
        });
        // A drag seeks only within what is cached: a target above the secondary progress is
        // ignored. For example, with 60% cached, a drag to 25% of a 200000 ms clip seeks to 50000
        // ms, while a drag to 70% is ignored.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (seekBar.getSecondaryProgress()<progress) {

                    } else{
                        int newPosition = videoView.getDuration() * progress / 100;
                        videoView.seekTo(newPosition);
                    }
                }
            }

            // Ticks are stopped while dragging, so updateProgress cannot move the thumb under the
            // user's finger.
            public void onStartTrackingTouch(SeekBar seekBar) {
                progressHandler.stopProgressUpdates();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                progressHandler.startProgressUpdates();
            }
        });
        // Taps are ignored during an ad or while isLocked is false; otherwise a single or double
        // tap toggles the controls and restarts the 3 s auto-hide.
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if(!adPlaying&&isLocked){
                	if (!controlsVisible) {
                		showControls();
            			cancelAutoHide();
            			scheduleAutoHide();
        			} else {
        				hideControls();
            			cancelAutoHide();
            			scheduleAutoHide();
        			}
                }
                return true;
            }

            // Uses controlsHidden where the single tap uses controlsVisible; both are always set
            // together, as opposites.
            public boolean onDoubleTap(MotionEvent e) {
            	if(!adPlaying&&isLocked){
            	if (controlsHidden) {
            		showControls();
        			cancelAutoHide();
        			scheduleAutoHide();
    			} else {
    				hideControls();
        			cancelAutoHide();
        			scheduleAutoHide();
    			}
            	}
                return true;
            }

            public void onLongPress(MotionEvent e) {

            }
        });
		// Pause keeps the position in savedPosition; play seeks back to it before starting, the
		// same way onResume does.
		playPauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPlaying) {
					cancelAutoHide();
					scheduleAutoHide();
					savedPosition = videoView.getCurrentPosition();
					LogUtil.debug("=====positions222======"+savedPosition);
					videoView.pause();
					isPlaying = false;
					playPauseButton
							.setImageResource(R.drawable.mediacontroller_play);

				} else {
					cancelAutoHide();
					scheduleAutoHide();
					
					LogUtil.debug("=====positions111======"+savedPosition);
					videoView.seekTo(savedPosition);
					videoView.start();
					isPlaying = true;
					playPauseButton
							.setImageResource(R.drawable.mediacontroller_pause);
				}
			}

		});
		// Scrolling the playlist keeps the controls up by restarting the hide countdown.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				cancelAutoHide();
				scheduleAutoHide();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
		// A chosen item starts from the top, with no resume history, and gets an ad first when one
		// is available.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playPositions.clear();
				errorFiles.clear();
				playIndex = position;
				adPlaying = true;
				prepareAndPlay();
			}
		});
        // Switches isLocked. Going to false hides the controls at once and leaves only this icon
        // to tap; going to true shows them again with a fresh 3 s timeout.
        lockImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLocked) {
            		mHandler.removeMessages(MSG_HIDE_CONTROLS);
            		mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 1);
            		isLocked = false;
                    lockImage.setImageResource(R.drawable.video_player_lock);
                } else {
            		mHandler.removeMessages(MSG_SHOW_CONTROLS);
            		mHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTROLS, 1);
        			cancelAutoHide();
        			scheduleAutoHide();
            		isLocked = true;
                    lockImage.setImageResource(R.drawable.video_player_unlock);
                }
            }
        });
		songTypeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelAutoHide();
				scheduleAutoHide();
				// The popup opens under the top bar, 126 pixels left of its right edge.
				showPopup(topView,topView.getWidth()-126,0,0);
			}

		});
        // Toggles the favourite state of the current item both in AppUtils storage and on the
        // icon.
        favImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (favorited) {
					Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
					favImage.setImageResource(R.drawable.fav_false);
					removeFavorite();
					favorited=false;
				} else {
					favorited=true;
					Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
					favImage.setImageResource(R.drawable.fav_true);
					FileModel geFileModel = currentModel();
					AppUtils.addFavorite(context,geFileModel);
				}
			}

		});
        // The panel state is kept in playListVisible so showControls can restore it after the
        // controls hide.
        playListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
        		cancelAutoHide();
    			scheduleAutoHide();
                if (!playListVisible) {
                	playListVisible = true;
            		rightView.setVisibility(View.VISIBLE);
                } else {
                	playListVisible = false;
            		rightView.setVisibility(View.GONE);
                }
            }
        });
	}
	
}
