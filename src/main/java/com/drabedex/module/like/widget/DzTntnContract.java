/*
 * Pairs a song-list view, which gets its presenter through ResultCallback and receives songs plus
 * empty and content state changes, with a presenter that only extends Task.
 */
package com.drabedex.module.like.widget;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

public interface DzTntnContract {

    interface DzTntnView extends ResultCallback<DzTntnPresenter> {
        void showSongs(List<SongEntity> songs);
        void showEmpty();
        void showContent();
    }

    interface DzTntnPresenter extends Task {}
}
