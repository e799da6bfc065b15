package com.drabedex.module.like.vip2;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.like.list.model.VipSongBundle;

import java.util.List;

public interface VipContract {

    /**
     * The view receives its presenter through setPresenter when the presenter is constructed.
     */
    interface VipView extends ResultCallback<VipPresenter> {
        void showSongs(VipSongBundle bundle, List<SongEntity> moreList);
        void showEmpty();
        void hideLoading();
    }

    interface VipPresenter {}
}
