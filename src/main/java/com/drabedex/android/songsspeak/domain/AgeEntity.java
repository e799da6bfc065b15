package com.drabedex.android.songsspeak.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 分类（专辑），表 AgeEntity；cat_contents 为服务器返回的分类下歌曲
 */
public class AgeEntity implements Serializable {
    private int states;
    private int catid;
    private String catname;
    private String introduction;
    private String ads;
    private String catpic;
    private int orders;
    private List<SongEntity> cat_contents;

    public int getStates() {
        return states;
    }

    public void setStates(int states) {
        this.states = states;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getAds() {
        return ads;
    }

    public void setAds(String ads) {
        this.ads = ads;
    }

    public String getCatpic() {
        return catpic;
    }

    public void setCatpic(String catpic) {
        this.catpic = catpic;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public List<SongEntity> getCat_contents() {
        return cat_contents;
    }

    public void setCat_contents(List<SongEntity> cat_contents) {
        this.cat_contents = cat_contents;
    }
}
