/*
 * Plays audio as an Android Service that is controlled through local broadcasts and a "play" start
 * command, and it reports its state back through local broadcasts. onCreate builds the shared
 * MediaPlayer and progress Timer, registers the media button receiver and two local receivers, and
 * controlReceiver routes its actions to startPlayback, pausePlayback and resumePlayback.
 * startPlayback prepares the track on a background thread and starts it in onPrepared, while a
 * one-second timer broadcasts the position. AudioFocusListener pauses, resumes, releases or
 * restarts the player as audio focus changes, using pausedPosition, currentPath and two flags that
 * it shares with these methods. onDestroy undoes the registrations and releases the player.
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
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MusicService extends Service{

    private MediaPlayer mediaPlayer = null;
    /**
     * Written by pausePlayback just after pausing, and read when focus is regained so playback can
     * restart from that point in milliseconds.
     */
    public int pausedPosition;
    /**
     * The last path passed to startPlayback, kept so a focus gain can restart the same track.
     */
    private String currentPath;

    /**
     * Each start or resume cancels this timer and replaces it, because a cancelled java.util.Timer
     * cannot accept new tasks.
     */
    private Timer progressTimer;

    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;
    private AudioFocusListener audioFocusListener;
    /**
     * Set only when a transient focus loss paused a playing track, so the next focus gain resumes
     * it.
     */
    private boolean resumeOnFocusGain = false;
    /**
     * Set when a transient loss arrives while nothing is playing, so the next gain leaves the
     * player paused instead of restarting it.
     */
    private boolean skipNextFocusGain = false;

    int notifyId = 15030001;

    private LocalBroadcastManager localBroadcastManager;

    private boolean showNotification;

    private boolean firstIsPlaying = true;
    private String currentPlaymusicName = "";


    /**
     * Handles "action.recieve_data", whose "data" extra is an absolute position in milliseconds.
     */
    private BroadcastReceiver seekReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.recieve_data")) {
                if (mediaPlayer != null) {
                    try {
                        // IllegalStateException is caught because seekTo is refused while the
                        // player is idle or still preparing.
                        mediaPlayer.seekTo(intent.getIntExtra("data",0));
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * The main command channel: it seeks by percentage, starts a track, toggles play and pause,
     * and records notification settings.
     */
    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.newProgress")){
                if (mediaPlayer == null) {
                    return;
                }
                // "newProgress" is a percentage of the track, so 25 on a 200000 ms track gives 25
                // * 200000 / 100 = 50000 ms. The multiplication happens before the division so
                // that integer division does not truncate the percentage to zero.
                int playbackPosition = intent.getIntExtra("newProgress", 0) * mediaPlayer.getDuration() / 100;
                try {
                    mediaPlayer.seekTo(playbackPosition);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }else if (action.equals("action.playmusic")){
                currentPath = intent.getStringExtra("path");
                int progress = intent.getIntExtra("progress", 0);
                // Unlike the "play" start command, this path starts playback without requesting
                // audio focus first.
                startPlayback(currentPath,progress);
                Log.e("MusicService", "--playmusic--");
            }else if (action.equals("action.playorpause")){
                Log.e("MusicService", "---isPlaying-111--"+(mediaPlayer != null && mediaPlayer.isPlaying()));
                // Both toggles do nothing when the player is null, which is the case after a
                // permanent focus loss has released it.
                if (mediaPlayer != null){
                    if (mediaPlayer.isPlaying()) {
                        pausePlayback();
                    } else {
                        resumePlayback();
                    }
                }
            }else if (action.equals("action.playorpause_media_button")){
                Log.e("MusicService", "---isPlaying--222-"+(mediaPlayer != null && mediaPlayer.isPlaying()));
                Intent i;
                if (mediaPlayer != null){
                    if (mediaPlayer.isPlaying()) {
                        pausePlayback();
                        i = new Intent();
                        i.setPackage("com.drabedex.module.common.play");
                        i.setAction("action.playorpausemp3");
                        i.putExtra("play", 2);
                        localBroadcastManager.sendBroadcast(i);
                    } else {
                        resumePlayback();
                        i = new Intent();
                        i.setPackage("com.drabedex.module.common.play");
                        i.setAction("action.playorpausemp3");
                        i.putExtra("play", 1);
                        localBroadcastManager.sendBroadcast(i);
                    }
                }
            } else if (action.equals("action.notification")) {
                showNotification = intent.getBooleanExtra("ifShowNotification",true);
                currentPlaymusicName = intent.getStringExtra("playmusic_name");
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("MusicService", "----------onCreate");

        // This must be assigned before the receivers are registered, because every handler sends
        // its replies through it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        if (progressTimer == null)
            progressTimer = new Timer();
        audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        // Media button events are sent to MediaButtonReceiverOwn in this package.
        mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceiverOwn.class.getName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

        audioFocusListener = new AudioFocusListener();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.newProgress");
        intentFilter.addAction("action.playmusic");
        intentFilter.addAction("action.playorpause");
        intentFilter.addAction("action.playorpause_media_button");
        intentFilter.addAction("action.notification");
        localBroadcastManager.registerReceiver(controlReceiver, intentFilter);

        IntentFilter seekIntentFilter = new IntentFilter();
        seekIntentFilter.addAction("action.recieve_data");
        localBroadcastManager.registerReceiver(seekReceiver, seekIntentFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may recreate the service and pass a null intent, so a null
        // intent is skipped.
        if (intent != null) {
            String action = intent.getAction();
            switch (action) {
                case "play":
                    Log.e("MusicService", "----------onStartCommand");
                    // Playback starts only if focus is granted. Otherwise the intent is ignored
                    // and nothing is broadcast.
                    int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        currentPath = intent.getStringExtra("path");
                        int progress = intent.getIntExtra("progress", 0);
                        startPlayback(currentPath,progress);
                        currentPlaymusicName = intent.getStringExtra("first_playmusic_name");
                        firstIsPlaying = intent.getBooleanExtra("first_isplaying",true);
                    }
                    break;
            }
        }
        // START_STICKY asks the system to restart the service if it is killed.
        return START_STICKY;
    }

    /**
     * Returns at once. The player work runs on a new thread, and the progress timer is rescheduled
     * on the caller's thread.
     */
    private void startPlayback(final String path,final int progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the service keeps two overlapping start requests from interleaving
                // reset and setDataSource on the shared player.
                synchronized (MusicService.this) {
                try {
                    // A null or empty path leaves the player untouched and sends no error
                    // broadcast, though the progress timer below is still rescheduled.
                    if (path == null || path.length() == 0) {
                        return;
                    }
                    if (mediaPlayer == null) {
                        // This recreates the player after a permanent focus loss has released it
                        // and set the field to null.
                        mediaPlayer = new MediaPlayer();
                    }
                    // reset returns the player to the idle state, so setDataSource is legal
                    // whatever state the previous track left it in.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // The seek waits for onPrepared, since the player refuses it while preparing.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // 定位播放开始点
                            try {
                                // progress is a start position in milliseconds, for example
                                // pausedPosition when playback is restarted after a focus gain.
                                mp.seekTo(progress);
                            }catch (IllegalStateException e){
                                e.printStackTrace();
                            }
                            mp.start();
                            Log.e("MusicService", "--setOnPreparedListener--");
                            //发送广播，用于界面更改
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent i = new Intent();
                                    i.setPackage("com.drabedex.module.common.play");
                                    i.setAction("action.play");
                                    localBroadcastManager.sendBroadcast(i);
                                }
                            }, 300);

                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mediaPlayer != null) {
                                // Stops position updates once the track ends, then asks listeners
                                // to advance with "action.nextsong".
                                progressTimer.cancel();
                            }
                            //发送广播，用于自动播放
                            Intent i = new Intent();
                            i.setPackage("com.drabedex.module.common.play");
                            i.setAction("action.nextsong");
                            localBroadcastManager.sendBroadcast(i);
                        }
                    });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            //发送广播，用于界面更改
                            Intent i = new Intent();
                            i.setPackage("com.drabedex.module.common.play");
                            i.setAction("action.errorplay");
                            localBroadcastManager.sendBroadcast(i);
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // go on to call the completion listener, and no "action.nextsong"
                            // follows an error.
                            return true;
                        }
                    });
                } catch (IOException e) {
                    // This catches the IOException that setDataSource throws for a path it cannot
                    // open, and it reports the failure the same way as a playback error.
                    e.printStackTrace();
                    //发送广播，用于界面更改
                    Intent i = new Intent();
                    i.setPackage("com.drabedex.module.common.play");
                    i.setAction("action.errorplay");
                    localBroadcastManager.sendBroadcast(i);
                }
            }
                }
        }).start();

        try {
            progressTimer.cancel();
            progressTimer = new Timer();
            // Ticks start at once and then every 1000 ms. Ticks that arrive before onPrepared send
            // nothing, because isPlaying is still false.
            progressTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        int pos = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();
                        // Clamping a duration of 0 to 1 keeps the pos / duration division from
                        // throwing ArithmeticException.
                        if (duration == 0) {
                            duration = 1;
                        }
                        Intent i = new Intent();
                        i.setPackage("com.drabedex.module.common.play");
                        i.setAction("action.updateplayedtime");
                        i.putExtra("playedTime", pos);
                        i.putExtra("duration", duration);
                        i.putExtra("progrees", pos / duration);
                        localBroadcastManager.sendBroadcast(i);
                    }
                }
            }, 0, 1000);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Cancelling the timer stops the position broadcasts while paused, and resumePlayback
     * schedules a fresh timer.
     */
    private void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            pausedPosition = mediaPlayer.getCurrentPosition();
            progressTimer.cancel();
            Log.e("MusicService", "--pause--");
        }

    }
    /**
     * Callers must check that mediaPlayer is not null, because this method calls start without
     * checking.
     */
    private void resumePlayback() {
        Log.e("MusicService", "--continuePlaying--");
        mediaPlayer.start();
        try {
            progressTimer.cancel();
            progressTimer = new Timer();
            progressTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        int pos = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();
                        if (duration == 0) {
                            duration = 1;
                        }
                        Intent i = new Intent();
                        i.setPackage("com.drabedex.module.common.play");
                        i.setAction("action.updateplayedtime");
                        i.putExtra("playedTime", pos);
                        i.putExtra("duration", duration);
                        i.putExtra("progrees", pos / duration);
                        localBroadcastManager.sendBroadcast(i);
                    }
                }
            }, 0, 1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // The timer is cancelled before release so that a late tick does not query a released
            // player.
            progressTimer.cancel();
            mediaPlayer.release();
        }
        localBroadcastManager.unregisterReceiver(controlReceiver);
        localBroadcastManager.unregisterReceiver(seekReceiver);
        // Undoes each registration made in onCreate and gives up any audio focus still held.
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Translates focus changes into pause, resume, release or restart, and broadcasts
     * "action.playorpausemp3" with play 3 on a permanent loss, 2 on a transient pause and 1 on a
     * resume.
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Intent i;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus for an unbounded amount of time: stop playback and release media player
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            pausePlayback();
                        }
                        resumeOnFocusGain = false;
                        i = new Intent();
                        i.setPackage("com.drabedex.module.common.play");
                        i.setAction("action.playorpausemp3");
                        i.putExtra("play", 3);
                        localBroadcastManager.sendBroadcast(i);
                        // After release the field is set to null. Every later handler and receiver
                        // then skips the player until startPlayback creates a new one.
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    // Focus is given up here, so a fresh focus request is needed before audio
                    // plays again.
                    audioManager.abandonAudioFocus(audioFocusListener);
                    break;
                // This case has no break, so a transient loss is handled exactly like a loss that
                // allows ducking, and both pause the player.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time, but we have to stop
                    // playback. We don't release the media player because playback
                    // is likely to resume
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time; playback is paused as well
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            pausePlayback();
                            resumeOnFocusGain = true;
                            i = new Intent();
                            i.setPackage("com.drabedex.module.common.play");
                            i.setAction("action.playorpausemp3");
                            i.putExtra("play", 2);
                            localBroadcastManager.sendBroadcast(i);
                        } else {
                            // The track was already paused, for example by the user, so the coming
                            // gain must not start it.
                            skipNextFocusGain = true;
                            resumeOnFocusGain = false;
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (mediaPlayer != null) {
                        // Resumes only a track that a transient loss paused, and clears the flag
                        // so a second gain does not act again.
                        if (!mediaPlayer.isPlaying() && resumeOnFocusGain) {
                            resumeOnFocusGain = false;
                            resumePlayback();
                            i = new Intent();
                            i.setPackage("com.drabedex.module.common.play");
                            i.setAction("action.playorpausemp3");
                            i.putExtra("play", 1);
                            localBroadcastManager.sendBroadcast(i);
                        }else if (skipNextFocusGain || mediaPlayer.isPlaying()) {
                            skipNextFocusGain = false;
                            resumeOnFocusGain = false;
                        } else {
                            // Restart playback from the paused position
                            int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                startPlayback(currentPath,pausedPosition);
                            }
                        }
                    }

                    break;
            }

        }
    }

}
