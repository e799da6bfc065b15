/*
 * Pairs a song-list screen with its controller: the presenter adds nothing to Task, and the view
 * receives the songs, an error signal and a loading signal.
 */
package com.drabedex.module.main;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

public interface SongContract {

    /**
     * 界面控制器
     */
    interface SongPresenter extends Task {
    }

    /**
     * 界面
     */
    interface SongView extends ResultCallback<SongPresenter> {

        /**
         * 展示歌曲列表
         *
         * @param songs 歌曲列表
         */
        void showSongs(List<SongEntity> songs);

        void showError();

        void showLoading();


    }

}
