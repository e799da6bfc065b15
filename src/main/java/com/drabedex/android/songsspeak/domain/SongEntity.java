/*
 * Serializable holder for one song record, with plain getters and setters and no logic of its own.
 * When the catalog is synced, the category id, category name and state code are copied onto each
 * song from its enclosing category before the songs are saved.
 */
package com.drabedex.android.songsspeak.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding, removing or retyping a field changes it.
 */
public class SongEntity implements Serializable {
    private String catName;
    /**
     * Set during sync to the id of the category the song was listed under.
     */
    private int catid;
    private int conid;
    private String intro;
    private String pic_b;
    private String pic_s;
    private String playurl;
    private String playurl_h;
    private String star;
    /**
     * Filled from the category id during sync: 3 for id 502, 2 for ids 500 and 501, and 0 for any
     * other id.
     */
    private int states;
    private String title;

    public String getCatName() {
        return catName;
    }

    public int getCatid() {
        return catid;
    }

    public int getConid() {
        return conid;
    }

    public String getIntro() {
        return intro;
    }

    public String getPic_b() {
        return pic_b;
    }

    public String getPic_s() {
        return pic_s;
    }

    public String getPlayurl() {
        return playurl;
    }

    public String getPlayurl_h() {
        return playurl_h;
    }

    public String getStar() {
        return star;
    }

    public int getStates() {
        return states;
    }

    public String getTitle() {
        return title;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public void setConid(int conid) {
        this.conid = conid;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setPic_b(String pic_b) {
        this.pic_b = pic_b;
    }

    public void setPic_s(String pic_s) {
        this.pic_s = pic_s;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public void setPlayurl_h(String playurl_h) {
        this.playurl_h = playurl_h;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setStates(int states) {
        this.states = states;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
