/*
 * Abstracts loading a category's song list, which ends in either a non-empty list or an empty
 * result through the callback.
 */
package com.drabedex.module.video.data;

import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

/**
 * 视频列表数据源抽象
 *
 */
public interface VideoListSource {

    interface LoadCallback {
        void onLoaded(List<SongEntity> songList);

        void onEmpty();
    }

    void load(int categoryId, LoadCallback callback);
}
