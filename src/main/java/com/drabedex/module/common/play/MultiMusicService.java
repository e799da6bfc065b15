/*
 * Plays one audio path at a time through the mediaPlayer field, driven by a start intent with
 * action "play" and by local broadcasts, and reports status back as local broadcasts set to
 * package "com.drabedex.module.common.play". onStartCommand requests audio focus before starting.
 * startPlayback then prepares the player on a worker thread while a one-second timer broadcasts
 * played time and duration. The focus listener, pausePlayback and resumePlayback share
 * mediaPlayer, pausedPosition, currentPath and two focus flags, which decide whether regained
 * focus resumes, is ignored or restarts the track. A full focus loss releases the player and sets
 * it to null, so later control actions skip their work until startPlayback creates a new one.
 */
package com.drabedex.module.common.play;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Background player driven by local broadcasts. It reports its state back on the same manager
 * under package "com.drabedex.module.common.play". Binding is not supported.
 */
public class MultiMusicService extends Service {
    /**
     * Created in onCreate, released and set to null on a full focus loss, and recreated by
     * startPlayback; handlers check it for null before use.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Points at MediaButtonReceiverOwn; registered for media button events in onCreate and
     * unregistered in onDestroy.
     */
    private ComponentName mediaButtonReceiver;
    private AudioFocusListener focusListener;
    private AudioManager audioManager;
    /**
     * Millisecond position saved by pausePlayback. A focus gain with no pending resume, while
     * nothing plays, restarts currentPath from here.
     */
    public int pausedPosition;
    /**
     * Path last started by the "play" start intent or an "action.playmusic" broadcast; a focus
     * gain reuses it to restart playback.
     */
    private String currentPath;
    /**
     * Set when a transient focus loss paused a playing track, so the next focus gain resumes it
     * and broadcasts play=1.
     */
    private boolean resumeOnFocusGain = false;
    /**
     * Set when a transient loss arrives while nothing plays, so the next focus gain leaves
     * playback stopped.
     */
    private boolean ignoreNextFocusGain = false;
    private LocalBroadcastManager broadcastManager;
    int notificationId = 15030001;
    private boolean isPlaying = true;
    private boolean showNotification;
    private String playingName = "";
    /**
     * Drives the progress broadcast. Each restart cancels it and builds a new Timer, because a
     * cancelled java.util.Timer cannot schedule again.
     */
    private Timer progressTimer;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means bindService gets no interface; control goes through broadcasts
        // only.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceiverOwn.class.getName());
        // Hardware media button events go to MediaButtonReceiverOwn. The focus listener is created
        // here, but focus is requested only when a "play" intent or a focus gain starts playback.
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        focusListener = new AudioFocusListener();
        // Control actions go to controlReceiver, while absolute millisecond seeks go to
        // seekReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.newProgress");
        intentFilter.addAction("action.playmusic");
        intentFilter.addAction("action.playorpause");
        intentFilter.addAction("action.playorpause_media_button");
        intentFilter.addAction("action.notification");
        broadcastManager.registerReceiver(controlReceiver, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("action.recieve_data");
        broadcastManager.registerReceiver(seekReceiver, intentFilter1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, so nothing is played in that case.
        if (intent != null) {
            String key = intent.getAction();
            switch (key) {
                case "play":
                    Log.e("onStartCommand----", "111");
                    // Playback starts only when focus is granted; otherwise the extras are dropped
                    // and no state changes.
                    int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        currentPath = intent.getStringExtra("path");
                        int progress = intent.getIntExtra("progress", 0);
                        startPlayback(currentPath, progress);
                        // The name and playing flag are stored after startPlayback returns, which
                        // only launches the worker thread and timer.
                        playingName = intent.getStringExtra("first_playmusic_name");
                        isPlaying = intent.getBooleanExtra("first_isplaying", true);
                    }
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Maps focus changes onto resume, pause and release, and announces them via
     * "action.playorpausemp3": play=1 when resumed, 2 after a transient pause, 3 on a full loss.
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Intent intent;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    if (mediaPlayer == null) {
                        return;
                    }
                    // Example: a phone call causes a transient loss while playing, which pauses
                    // and sets resumeOnFocusGain, so the gain after the call resumes at the same
                    // position.
                    if (!mediaPlayer.isPlaying() && resumeOnFocusGain) {
                        resumeOnFocusGain = false;
                        resumePlayback();
                        intent = new Intent();
                        intent.setPackage("com.drabedex.module.common.play");
                        intent.setAction("action.playorpausemp3");
                        intent.putExtra("play", 1);
                        broadcastManager.sendBroadcast(intent);
                    } else if (ignoreNextFocusGain) {
                        ignoreNextFocusGain = false;
                    } else if (!mediaPlayer.isPlaying()) {
                        // Neither flag is set and nothing plays, so focus is requested again and
                        // the track restarts from pausedPosition.
                        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            startPlayback(currentPath, pausedPosition);
                        }
                    }
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS: {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            pausePlayback();
                        }
                        // Clearing the flag keeps a later gain from resuming a player that is
                        // about to be released.
                        resumeOnFocusGain = false;
                        intent = new Intent();
                        intent.setPackage("com.drabedex.module.common.play");
                        intent.setAction("action.playorpausemp3");
                        intent.putExtra("play", 3);
                        broadcastManager.sendBroadcast(intent);
                        mediaPlayer.release();
                        // With the field null, the gain case and the control handlers return early
                        // until startPlayback builds a new player.
                        mediaPlayer = null;
                    }
                    // After focus is abandoned, this listener hears nothing more until a new
                    // requestAudioFocus call.
                    audioManager.abandonAudioFocus(focusListener);
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            pausePlayback();
                            resumeOnFocusGain = true;
                            intent = new Intent();
                            intent.setPackage("com.drabedex.module.common.play");
                            intent.setAction("action.playorpausemp3");
                            intent.putExtra("play", 2);
                            broadcastManager.sendBroadcast(intent);
                        } else {
                            // Nothing was playing, so the coming gain must not start the track;
                            // clearing resumeOnFocusGain keeps the first gain branch from taking
                            // it.
                            ignoreNextFocusGain = true;
                            resumeOnFocusGain = false;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Switches the player to path at progress milliseconds. A worker thread resets and prepares
     * the player while the caller restarts the progress timer at once. A null or empty path leaves
     * the old player as it was.
     */
    private void startPlayback(final String path, final int progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the service serialises overlapping startPlayback threads, so two
                // reset and prepare sequences cannot interleave on the same player.
                synchronized (MultiMusicService.this) {
                try {
                    if (path == null || path.length() == 0) {
                        return;
                    }
                    if (mediaPlayer != null) {
                        // stop ends the current track before reset. The null check below covers a
                        // player that a full focus loss released.
                        mediaPlayer.stop();
                    }
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    Log.e("prepareAsync", "--------prepareAsync");
                    // prepareAsync returns at once; playback begins in onPrepared below.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            Log.e("onPrepared", "--------start");
                            // The saved position is applied once preparation has finished.
                            mediaPlayer.seekTo(progress);
                            mediaPlayer.start();
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            if (mediaPlayer != null) {
                                // Completion stops the progress ticks and asks listeners for the
                                // next track via "action.nextsong"; the service does not choose
                                // it.
                                progressTimer.cancel();
                            }
                            Intent intent = new Intent();
                            intent.setPackage("com.drabedex.module.common.play");
                            intent.setAction("action.nextsong");
                            broadcastManager.sendBroadcast(intent);
                        }
                    });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Intent intent = new Intent();
                            intent.setPackage("com.drabedex.module.common.play");
                            intent.setAction("action.errorplay");
                            broadcastManager.sendBroadcast(intent);
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // also call the completion listener.
                            return true;
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    Intent intent = new Intent();
                    intent.setPackage("com.drabedex.module.common.play");
                    intent.setAction("action.errorplay");
                    broadcastManager.sendBroadcast(intent);
                }
                }
            }
        }).start();
        try {
            // The timer is replaced even if the worker thread returns early. Its ticks broadcast
            // only while the player is playing.
            progressTimer.cancel();
            progressTimer = new Timer();
            progressTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // 获取歌曲总时长
                        int playedTime = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();
                        // Raising a zero duration to 1 keeps the division below from throwing
                        // ArithmeticException.
                        if (duration == 0) {
                            duration = 1;
                        }
                        Intent intent = new Intent();
                        intent.setPackage("com.drabedex.module.common.play");
                        intent.setAction("action.updateplayedtime");
                        // The "playedTime" and "duration" extras are in milliseconds; "progrees"
                        // carries their integer quotient.
                        intent.putExtra("playedTime", playedTime);
                        intent.putExtra("duration", duration);
                        intent.putExtra("progrees", playedTime / duration);
                        broadcastManager.sendBroadcast(intent);
                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //暂停
    private void pausePlayback() {
        // Saves the position used when a focus gain restarts the track, and stops progress ticks
        // until resumePlayback makes a new timer.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            pausedPosition = mediaPlayer.getCurrentPosition();
            progressTimer.cancel();
        }
    }

    //播放
    private void resumePlayback() {
        // Calls start with no null check, so mediaPlayer must exist; each caller in this class
        // checks it first. The timer setup repeats the one in startPlayback.
        mediaPlayer.start();
        try {
            progressTimer.cancel();
            progressTimer = new Timer();
            progressTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // 获取歌曲总时长
                        int playedTime = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();
                        if (duration == 0) {
                            duration = 1;
                        }
                        Intent intent = new Intent();
                        intent.setPackage("com.drabedex.module.common.play");
                        intent.setAction("action.updateplayedtime");
                        intent.putExtra("playedTime", playedTime);
                        intent.putExtra("duration", duration);
                        intent.putExtra("progrees", playedTime / duration);
                        broadcastManager.sendBroadcast(intent);
                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles seek-by-percent, new track, plain toggle, media button toggle and notification
     * settings, picked by the intent action.
     */
    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getAction();
            if (key.equals("action.newProgress")) {
                if (mediaPlayer == null) {
                    return;
                }
                int newPosition = intent.getIntExtra("newProgress", 0);
                // 按百分比换算跳转位置
                int toPosition = newPosition * mediaPlayer.getDuration() / 100;
                try {
                    // seekTo throws IllegalStateException when the player is in a state that
                    // cannot seek, for example while prepareAsync is still running; the exception
                    // is logged and ignored.
                    mediaPlayer.seekTo(toPosition);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else if (key.equals("action.playmusic")) {
                currentPath = intent.getStringExtra("path");
                int progress = intent.getIntExtra("progress", 0);
                // Unlike the "play" start intent, this path does not request audio focus first.
                startPlayback(currentPath, progress);
            } else if (key.equals("action.playorpause")) {
                // Toggles without broadcasting, unlike the media button action below.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        pausePlayback();
                    } else {
                        resumePlayback();
                    }
                }
            } else if (key.equals("action.playorpause_media_button")) {
                // Also broadcasts play=2 after pausing or play=1 after resuming, so listeners can
                // follow the button press.
                if (mediaPlayer != null) {
                    Intent intent1;
                    if (mediaPlayer.isPlaying()) {
                        pausePlayback();
                        intent1 = new Intent();
                        intent1.setPackage("com.drabedex.module.common.play");
                        intent1.setAction("action.playorpausemp3");
                        intent1.putExtra("play", 2);
                        broadcastManager.sendBroadcast(intent1);
                    } else {
                        resumePlayback();
                        intent1 = new Intent();
                        intent1.setPackage("com.drabedex.module.common.play");
                        intent1.setAction("action.playorpausemp3");
                        intent1.putExtra("play", 1);
                        broadcastManager.sendBroadcast(intent1);
                    }
                }
            } else if (key.equals("action.notification")) {
                // Only stores the values; each boolean defaults to true when its extra is missing.
                showNotification = intent.getBooleanExtra("ifShowNotification", true);
                isPlaying = intent.getBooleanExtra("isplaying", true);
                playingName = intent.getStringExtra("playmusic_name");
            }
        }
    };
    /**
     * Seeks to the absolute millisecond value in the "data" extra, 0 if absent, unlike the
     * percentage used by "action.newProgress".
     */
    private BroadcastReceiver seekReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getAction();
            if (key.equals("action.recieve_data")) {
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.seekTo(intent.getIntExtra("data", 0));
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled only when a player exists; after a full focus loss the player is
        // already released and null.
        if (mediaPlayer != null) {
            progressTimer.cancel();
            mediaPlayer.release();
        }
        // Unregisters both receivers and the media button component and abandons focus, undoing
        // what onCreate and playback set up.
        broadcastManager.unregisterReceiver(controlReceiver);
        broadcastManager.unregisterReceiver(seekReceiver);
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        audioManager.abandonAudioFocus(focusListener);
    }
}
