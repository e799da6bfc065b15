/*
 * Defines an asynchronous list-loading contract: load takes a numeric type and answers through
 * onLoaded or onEmpty.
 */
package com.drabedex.module.like.songanimatorstudy.loader;

import com.drabedex.module.like.songanimatorstudy.loader.model.SongListData;

/**
 * 条目列表加载接口
 *
 */
public interface SongListLoader {

    void load(LoadCallback callback, int type);

    interface LoadCallback {
        void onLoaded(SongListData data);
        void onEmpty();
    }
}
