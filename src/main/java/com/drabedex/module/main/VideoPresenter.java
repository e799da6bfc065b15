package com.drabedex.module.main;

/**
 * 旧版播放页控制器
 */
public interface VideoPresenter {

    void start();

    /**
     * 加载分类 parent 下的歌曲
     */
    void loadSongs(int parent);
}
