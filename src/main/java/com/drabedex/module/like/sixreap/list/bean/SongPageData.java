/*
 * Serializable holder for one loaded page of songs, split into up to three lists plus a cover
 * image URL. SongListLoader fills childSongData from the first child category, pageTwoData from
 * the second, and pageThreeData from later ones.
 */
package com.drabedex.module.like.sixreap.list.bean;

import com.drabedex.module.common.bean.SongEntity;

import java.io.Serializable;
import java.util.List;

public class SongPageData implements Serializable {
    List<SongEntity> pageTwoData;
    List<SongEntity> pageThreeData;
    List<SongEntity> childSongData;
    private String pic_s;

    public void setPic_s(String pic_s) {
        this.pic_s = pic_s;
    }

    public List<SongEntity> getChildSongData() {
        return childSongData;
    }

    public void setChildSongData(List<SongEntity> childSongData) {
        this.childSongData = childSongData;
    }

    public List<SongEntity> getPageThreeData() {
        return pageThreeData;
    }

    public void setPageThreeData(List<SongEntity> pageThreeData) {
        this.pageThreeData = pageThreeData;
    }

    public List<SongEntity> getPageTwoData() {
        return pageTwoData;
    }

    public void setPageTwoData(List<SongEntity> pageTwoData) {
        this.pageTwoData = pageTwoData;
    }
}
