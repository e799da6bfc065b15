/*
 * Groups up to five song lists for one VIP screen. Among the loaders shown, only the top list and
 * the second list are ever assigned. VipDataLoaderImpl passes getFourthList to its callbacks.
 */
package com.drabedex.module.like.list.model;

import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

/**
 * VIP分类的聚合数据
 */
public class VipSongBundle {
    List<SongEntity> topList;
    List<SongEntity> secondList;
    List<SongEntity> thirdList;
    List<SongEntity> fourthList;
    private List<SongEntity> fifthList;

    /**
     * This class has no setter for fourthList; only same-package code can assign it, and otherwise
     * it is null.
     */
    public List<SongEntity> getFourthList() {
        return fourthList;
    }

    public List<SongEntity> getTopList() {
        return topList;
    }

    public void setTopList(List<SongEntity> topList) {
        this.topList = topList;
    }

    public List<SongEntity> getSecondList() {
        return secondList;
    }

    public void setSecondList(List<SongEntity> secondList) {
        this.secondList = secondList;
    }

    public void setThirdList(List<SongEntity> thirdList) {
        this.thirdList = thirdList;
    }

    public List<SongEntity> getThirdList() {
        return thirdList;
    }

    public void setFifthList(List<SongEntity> fifthList) {
        this.fifthList = fifthList;
    }

    public List<SongEntity> getFifthList() {
        return fifthList;
    }
}
