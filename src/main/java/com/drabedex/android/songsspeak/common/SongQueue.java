package com.drabedex.android.songsspeak.common;

import android.content.Context;

import com.drabedex.android.songsspeak.domain.SongEntity;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.main.updateApp.FileModel;

import java.util.Date;
import java.util.List;

/**
 * 把一首歌（按播放地址找到）记入 FileModel：states 0 下载（progress 100 已下载），1 收藏，2 最近播放
 */
public class SongQueue {

    public static void enqueue(Context context, String url, int progress, int states) {
        List<SongEntity> songs = SongDao.querySongs(context, "states = 0 and playurl = ?", url);
        if (songs.isEmpty() || !SongDao.queryByUrl(context, states, url).isEmpty()) {
            return;
        }
        SongEntity song = songs.get(0);
        FileModel model = new FileModel();
        model.setFileid(song.getConid());
        model.setConid(song.getConid());
        model.setCatid(song.getCatid());
        model.setCatName(song.getCatName());
        model.setName(song.getTitle());
        model.setImg(song.getPic_s());
        model.setUrl(url);
        model.setProgress(progress);
        model.setStatus(progress == 100 ? 6 : 7);
        model.setDownloadPerSize("");
        model.setUpdateTime(String.valueOf(new Date().getTime()));
        model.setStates(states);
        SongDao.insert(context, model);
    }
}
