/*
 * Declares two asynchronous song loads, one general and one filtered by a category id string. They
 * share a callback that reports either a list or empty.
 */
package com.drabedex.module.main.repo;

import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

public interface SongQueryApi {
    void loadSongs(SongQueryCallback callback);

    void loadSongsByCat(String catId, SongQueryCallback callback);

    interface SongQueryCallback {
        void onSuccess(List<SongEntity> list);

        void onEmpty();
    }
}
