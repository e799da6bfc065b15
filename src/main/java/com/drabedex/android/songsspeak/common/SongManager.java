package com.drabedex.android.songsspeak.common;

import android.content.Context;

import com.drabedex.android.songsspeak.domain.SongEntity;

/**
 * 播放列表前插播的广告视频。广告不重建：没有广告视频可播，nextAdSong 总是 null。
 */
public class SongManager {
    private static final SongManager INSTANCE = new SongManager();

    public static SongManager getInstance() {
        return INSTANCE;
    }

    public SongEntity nextAdSong(Context context) {
        return null;
    }

    /** 广告视频的本地文件，没有下载时为它的地址 */
    public String getSongPath(Context context, SongEntity song) {
        String path = AppUtils.getLocalPath(song, context);
        return path.length() > 0 ? path : song.getPlayurl();
    }
}
