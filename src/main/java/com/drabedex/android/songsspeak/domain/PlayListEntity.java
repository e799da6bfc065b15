package com.drabedex.android.songsspeak.domain;

import com.drabedex.module.main.updateApp.FileModel;

import java.io.Serializable;
import java.util.List;

/**
 * 播放列表，以 "playlist" 传给播放界面
 */
public class PlayListEntity implements Serializable {
    private List<FileModel> filelist;

    public List<FileModel> getFilelist() {
        return filelist;
    }

    public void setFilelist(List<FileModel> filelist) {
        this.filelist = filelist;
    }
}
