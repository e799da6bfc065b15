package com.drabedex.module.like.list2;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.like.list.model.VipSongBundle;

import java.util.List;

/**
 * The view receives a bundle of category lists plus one extra list as a separate argument.
 */
public interface ListContract {

    // 作为 Presenter 的观察角色, 当 Model 中的数据发生改变时更新 View
    interface View2 extends ResultCallback<Presenter> {

        void hideLoading();

        /**
         * 显示歌曲列表
         * @param vipSongs 各分类的歌曲列表
         */
        void showSongs(VipSongBundle vipSongs, List<SongEntity> songs);

        void showLoading();
    }

    // 作为 View 的观察角色, 当用户操作 View 时更新 Model 中的数据
    interface Presenter {
    }
}
