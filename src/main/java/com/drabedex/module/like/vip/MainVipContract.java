/*
 * Pairs the VIP page's presenter, which loads the data, with its view, which shows loading, songs
 * or an error. View2 extends ResultCallback typed with that presenter.
 */
package com.drabedex.module.like.vip;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.like.list.model.VipSongBundle;

public interface MainVipContract {

    interface Presenter extends Task{

        void loadData();

    }

    interface View2 extends ResultCallback<Presenter>{

        void showLoading();

        void showSongs(VipSongBundle data);

        void showLoadError();

    }

}
