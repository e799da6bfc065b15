/*
 * Pairs the song screen's roles: View2 receives loaded SongListData, load errors and status
 * changes, and Presenter is a Task the view holds.
 */
package com.drabedex.module.like.songanimatorstudy;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.like.songanimatorstudy.loader.model.SongListData;

public interface SongAnimatorStudyContract {

    interface View2 extends ResultCallback<Presenter> {
        void showSongs(SongListData doubanIndex);

        void showMoreSongs(SongListData doubanIndex);

        void showLoadError();

        void showLoading();
    }

    interface Presenter extends Task {
    }
}
