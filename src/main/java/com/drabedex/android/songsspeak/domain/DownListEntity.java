package com.drabedex.android.songsspeak.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 存储位置列表，以 "savelist" 传给存储位置界面
 */
public class DownListEntity implements Serializable {
    private List<DownSave> savelist;

    public List<DownSave> getSavelist() {
        return savelist;
    }

    public void setSavelist(List<DownSave> savelist) {
        this.savelist = savelist;
    }
}
