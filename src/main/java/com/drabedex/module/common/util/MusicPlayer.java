/*
 * Plays one audio URL at a time through a single shared MediaPlayer. Remote URLs are routed
 * through VideoCacheManager so the stream is cached while it plays. Each play call resets and
 * reuses the player, prepares it asynchronously and starts it once it is prepared. The optional
 * CompletionListener fires when playback ends, after a playback error, or when setup throws.
 * release frees the player, and the next play call builds a new one.
 */
package com.drabedex.module.common.util;

import android.media.MediaPlayer;
import android.util.Log;

import com.baidu.cloud.videocache.CacheListener;

import java.io.File;

public class MusicPlayer {
    /**
     * Shared by every call; it is null until the first play and again after release.
     */
    private static MediaPlayer player;
    private static VideoCacheManager cacheProxy = VideoCacheManager.getInstance();
    public static void play(String mp3) {
        playWithCallback(mp3, null);
    }

    public static void playWithCallback(String mp3, final CompletionListener listener) {
        try {
            if (player == null) {
                player = new MediaPlayer();
            }
            else {
                // Resetting returns a used player to its idle state, which setDataSource needs
                // before a new source can be set.
                player.reset();
            }
            // For a null or empty source, the player is left reset and idle and the listener is
            // not called.
            if (mp3 != null && mp3.length() > 0) {
                String proxyUrl = cacheProxy.getProxyUrl(AppUtils.getContext(), mp3);
                // The cache manager holds only one listener, so each call replaces the previous
                // one; this one only logs progress.
                cacheProxy.setListener(new CacheListener() {
                    @Override
                    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                        Log.w("=========","====22=="+String.format("onCacheAvailable. percents: %d, file: %s, url: %s", percentsAvailable, cacheFile, url));
                    }
                });
                player.setDataSource(proxyUrl);
                // 准备播放器，并异步缓冲音频/视频
                player.prepareAsync();
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false makes MediaPlayer go on to call the completion listener,
                        // so errors also reach listener.onComplete.
                        return false;
                    }
                });
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Setup failures still signal completion, so a caller waiting on the listener hears
            // back.
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    public static void release() {
        try {
            if (player != null) {
                player.release();
                // Clearing the field makes the next play create a fresh player instead of
                // resetting a released one.
                player = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface CompletionListener {
        void onComplete();
    }
}
