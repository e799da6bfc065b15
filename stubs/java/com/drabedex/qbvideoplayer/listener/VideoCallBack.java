package com.drabedex.qbvideoplayer.listener;

/**
 * Stand-in (GSYVideoPlayer-style player, not served): the player's state callbacks, one per state
 * the player enters.
 */
public interface VideoCallBack {

    void videoNormal();

    void videoPrepareing();

    void videoPlaying();

    void videoPause();

    void videoError();

    void videoAutoComplete();

    void videoBufferingStart();
}
