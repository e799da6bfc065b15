/*
 * Callback contract through which VipDataLoaderImpl reports a bundle plus an extra list, or that
 * nothing is stored.
 */
package com.drabedex.module.like.vip2;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.like.list.model.VipSongBundle;

import java.util.List;

public interface VipDataLoader {
    interface LoadCallback {
        void onLoaded(VipSongBundle bundle, List<SongEntity> moreList);
        void onEmpty();
    }
}
