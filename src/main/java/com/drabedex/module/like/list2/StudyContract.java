package com.drabedex.module.like.list2;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

/**
 * The same tag value selects the server lists and the catid read from the database.
 */
public interface StudyContract {

    // 作为 Presenter 的观察角色, 当 Model 中的数据发生改变时更新 View
    interface View2 extends ResultCallback<Presenter> {

        void hideLoading();

        /**
         * 显示歌曲列表
         * @param songs 歌曲列表
         */
        void showSongs(List<SongEntity> songs);

        void showLoading();
    }

    // 作为 View 的观察角色, 当用户操作 View 时更新 Model 中的数据
    interface Presenter extends Task {
        /**
         * catid is used both as the update tag and as the catid queried.
         */
        void loadSongs(int catid);
    }
}
