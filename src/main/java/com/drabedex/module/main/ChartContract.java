/*
 * Pairs a chart screen with its controller: the presenter adds nothing to Task, while the view, a
 * ResultCallback of that presenter, takes the song list, an error signal and a loading signal.
 */
package com.drabedex.module.main;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

public interface ChartContract {

    /**
     * 界面控制器
     */
    interface ChartPresenter extends Task {
    }

    /**
     * 界面
     */
    interface ChartView extends ResultCallback<ChartPresenter> {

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
