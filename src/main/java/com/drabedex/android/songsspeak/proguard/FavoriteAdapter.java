package com.drabedex.android.songsspeak.proguard;

import android.content.Context;

import com.drabedex.android.songsspeak.R;
import com.drabedex.module.main.updateApp.FileModel;

import java.util.List;

/**
 * 收藏、最近播放的歌
 */
public class FavoriteAdapter extends FinishedSongAdapter {

    public FavoriteAdapter(Context context, List<FileModel> items) {
        super(context, items, R.layout.item_down_finish);
    }
}
