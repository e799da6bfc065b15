/*
 * Contract for loading one category's songs, with callbacks for a non-empty list or no songs.
 */
package com.drabedex.module.like.list;

import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

/**
 * 声音列表加载相关的接口
 */
public interface SongListLoader {

    void loadSongs(int categoryId, SongListCallback callback);

    interface SongListCallback {
        void onLoaded(List<SongEntity> songs);
        void onEmpty();
    }
}
