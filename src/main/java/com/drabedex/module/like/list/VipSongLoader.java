/*
 * Contract for loading the VIP song lists as a single bundle, or reporting that none exist.
 */
package com.drabedex.module.like.list;

import com.drabedex.module.like.list.model.VipSongBundle;

public interface VipSongLoader {

    void loadVipSongs(VipSongCallback callback);

    interface VipSongCallback {
        void onLoaded(VipSongBundle bundle);
        void onEmpty();
    }
}
