package com.drabedex.module.common.bean;

import java.io.Serializable;

/**
 * 下载目录 (可用空间)
 */
public class SettingDownPathEntity implements Serializable {

    private String title;
    private long totallong;
    private String total;
    private String surplus;
    private String path;
    private int state;

    public String getTitle() {
        return title;
    }

    public long getTotallong() {
        return totallong;
    }

    public String getTotal() {
        return total;
    }

    public String getSurplus() {
        return surplus;
    }

    public String getPath() {
        return path;
    }

    public int getState() {
        return state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotallong(long totallong) {
        this.totallong = totallong;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setState(int state) {
        this.state = state;
    }
}
