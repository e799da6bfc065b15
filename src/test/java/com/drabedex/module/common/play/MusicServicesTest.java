package com.drabedex.module.common.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The two music services started with their "play" intent, answering on local broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MusicServicesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Intent> heard = new ArrayList<>();

    private List<String> play(Class<? extends Service> service) {
        List<String> actions = start(service, new Intent("play").putExtra("path", "/sdcard/songbox/song.mp3"));
        // the headset's play/pause key, through the manifest's media button receiver
        new MediaButtonReceiverOwn().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
        ShadowLooper.idleMainLooper();
        Intent last = heard.get(heard.size() - 1);
        assertEquals("action.playorpausemp3", last.getAction());
        assertEquals(1, last.getIntExtra("play", 0));
        return actions;
    }

    /** Starts the service with its "play" intent and returns the actions it broadcast until the song ended or failed. */
    private List<String> start(Class<? extends Service> service, Intent play) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 100));
        IntentFilter filter = new IntentFilter("action.play");
        filter.addAction("action.nextsong");
        filter.addAction("action.errorplay");
        filter.addAction("action.playorpausemp3");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        Robolectric.buildService(service, play).create().startCommand(0, 1);
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < 500 && !actions.contains("action.nextsong") && !actions.contains("action.errorplay"); i++) {
            sleep();
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            actions.clear();
            for (Intent intent : heard) {
                actions.add(intent.getAction());
            }
        }
        return actions;
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void musicServicePlaysToTheEndAndTheHeadsetKeyStartsItAgain() {
        List<String> actions = play(MusicService.class);
        assertEquals("action.play", actions.get(0));
        assertTrue(actions.contains("action.nextsong"));
    }

    @Test
    public void multiMusicServicePlaysToTheEndAndTheHeadsetKeyStartsItAgain() {
        assertTrue(play(MultiMusicService.class).contains("action.nextsong"));
    }

    @Test
    public void musicServiceStartsAtTheAskedPositionWithoutAPlayerError() {
        // as on a device: a MediaPlayer call made in a state that refuses it gives error -38
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        try {
            List<String> actions = start(MusicService.class,
                    new Intent("play").putExtra("path", "/sdcard/songbox/song.mp3").putExtra("progress", 500));
            assertEquals(Arrays.asList("action.play", "action.nextsong"), actions);
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }
}
