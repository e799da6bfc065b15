package com.drabedex.android.songsspeak.domain;

/**
 * 旧版数据库的播放记录（playtype 2 下载，6 收藏，3 最近播放）
 */
public class PlayEntity {
    private int conid;
    private int catid;
    private int playtype;
    private int states;

    public int getConid() {
        return conid;
    }

    public void setConid(int conid) {
        this.conid = conid;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public int getPlaytype() {
        return playtype;
    }

    public void setPlaytype(int playtype) {
        this.playtype = playtype;
    }

    public int getStates() {
        return states;
    }

    public void setStates(int states) {
        this.states = states;
    }
}
