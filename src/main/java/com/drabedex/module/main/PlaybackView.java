package com.drabedex.module.main;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

/**
 * 旧版播放页（VideoViewActivity）界面：控制器经 setPresenter 交给界面
 */
public interface PlaybackView extends ResultCallback<VideoPresenter> {

    void onLoadStarted();

    void onLoadFinished();

    /**
     * 展示分类下的歌曲
     */
    void showSongs(List<SongEntity> songs);
}
