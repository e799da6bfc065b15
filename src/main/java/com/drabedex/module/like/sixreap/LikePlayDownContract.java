/*
 * Defines the two sides of the song-page screen: a presenter that loads by type, and a view that
 * receives pages, errors and loading state.
 */
package com.drabedex.module.like.sixreap;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.like.sixreap.list.bean.SongPageData;

public interface LikePlayDownContract {

    interface Presenter extends Task {

        void loadData(int type);
    }

    interface View2 extends ResultCallback<Presenter> {

        void showSongGroups(SongPageData pageData);

        void showLoadError();

        void showLoading();
    }
}
