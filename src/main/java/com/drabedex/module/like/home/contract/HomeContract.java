package com.drabedex.module.like.home.contract;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

/**
 * Pairs the home screen view with its presenter. The view receives the gallery list and two song
 * lists in one call.
 */
public interface HomeContract {

    // 作为 Presenter 的观察角色, 当 Model 中的数据发生改变时更新 View
    interface View2 extends ResultCallback<Presenter> {

        /**
         * 显示三个分类的歌曲列表
         */
        void showSongs(List<SongEntity> galleryList, List<SongEntity> songs01, List<SongEntity> songs02);

        void hideLoading();

        void showLoading();

    }

    // 作为 View 的观察角色, 当用户操作 View 时更新 Model 中的数据
    interface Presenter extends Task {
        /**
         * Always goes through the server version check. execute may read the database directly
         * instead.
         */
        void refresh();
        @Override
        void execute();
    }

}
