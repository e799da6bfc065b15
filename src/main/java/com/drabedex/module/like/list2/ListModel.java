package com.drabedex.module.like.list2;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.like.list.model.VipSongBundle;

import java.util.List;

public interface ListModel {

    /**
     * key is the stored version name, tagId the update tag, and id1 to id4 the catids.
     */
    void requestSongs(Callback2 callback, int tagId, int id1, int id2, int id3, int id4,String versionPath,String key,String listPath);

    interface Callback2 {

        void onFailure();

        void onSuccess(VipSongBundle vipSongs,List<SongEntity> songs);
    }
}
