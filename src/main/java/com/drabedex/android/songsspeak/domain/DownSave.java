package com.drabedex.android.songsspeak.domain;

import java.io.Serializable;

/**
 * 下载存储位置：state 0 为当前选中
 */
public class DownSave implements Serializable {
    private String title;
    private String path;
    private int state;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
