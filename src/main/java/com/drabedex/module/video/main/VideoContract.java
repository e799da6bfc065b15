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

        /**
         * Shows the loading indicator; hideProgress takes it down again.
         */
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

}
