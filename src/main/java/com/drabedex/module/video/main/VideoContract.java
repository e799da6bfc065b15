/*
 * Groups the view and presenter interfaces of the video screen. The presenter is asked to load a
 * category's songs by catid. The video view receives the presenter, then the resulting list or a
 * failed or success state. The list view shows a list, shows or hides progress, and extends
 * ResultCallback over PositionView, which selects a position.
 */
package com.drabedex.module.video.main;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

/**
 * 视频播放契约接口
 *
 */
public interface VideoContract {

    /**
     * 视频列表视图接口
     */
    interface VideoListView extends ResultCallback<VideoContract.PositionView> {

        /**
         * 显示视频列表
         */
        void showList(List<SongEntity> list);

        void showProgress();

        void hideProgress();
    }

    /**
     * 播放器位置视图接口
     */
    interface PositionView extends Task {

        /**
         * 选中指定位置的视频
         */
        void selectPosition(int position);
    }

    /**
     * 播放页视图接口
     */
    interface VideoView {

        void setPresenter(VideoPresenter presenter);

        /**
         * 显示分类下的歌曲列表
         */
        void showSongList(List<SongEntity> songList);

        void showLoadFailed();

        void showLoadSuccess();
    }

    /**
     * 播放页逻辑接口
     */
    interface VideoPresenter {

        /**
         * 加载分类 catid 下的歌曲列表
         */
        void loadSongList(int catid);
    }

}
