/*
 * Pairs a playlist screen with its controller: the presenter adds nothing to Task, and the view
 * takes a song list, an error signal and a call to hide its loading indicator.
 */
package com.drabedex.module.main;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

public interface PlaylistContract {

    /**
     * 界面控制器
     */
    interface PlaylistPresenter extends Task {
    }

    /**
     * 界面
     */
    interface PlaylistView extends ResultCallback<PlaylistPresenter> {

        /**
         * 展示歌曲列表
         *
         * @param songs 歌曲列表
         */
        void showSongs(List<SongEntity> songs);

        void showError();

        void hideLoading();


    }

}
