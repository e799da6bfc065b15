/*
 * Declares the asynchronous song load that SongListRepository implements, reporting a SongEntity
 * list or onEmpty. There is no separate error outcome.
 */
package com.drabedex.module.main.repo;

import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

public interface SongListLoader {
    void loadSongs(SongListCallback callback);

    interface SongListCallback {
        void onSuccess(List<SongEntity> data);

        void onEmpty();
    }
}
