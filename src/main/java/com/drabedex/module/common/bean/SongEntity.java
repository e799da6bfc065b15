package com.drabedex.module.common.bean;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * 歌曲 (LitePal 表 SongEntity)，字段名同服务器 JSON。
 * 收藏、播放记录、下载、搜索历史和推荐各有一张表，共用这些字段。
 */
public class SongEntity extends DataSupport implements Serializable {

    private int parentid;
    private int catid;
    private String catName;
    private int catCount;
    private int category;
    private int conid;
    private String title;
    private String intro;
    private String pic_s;
    private String pic_sh;
    private String pic_b;
    private String pic_bh;
    private String playurl;
    private String playurl_h;
    private int star;
    private int hits;
    private int playHits;
    private String sid;
    private String vip_type;
    private String md5;
    private int songType;
    private int status;
    private int progress;
    private String downloadPerSize;
    private long createDate;
    private long down_time;
    private int isDown;
    private int songAd;
    private int bh;
    private int type;
    private int number;
    private transient boolean select;

    /** 下载标记 (2 = 已下载) */
    public int getIsDowm() {
        return isDown;
    }

    public void setIsDown(int isDown) {
        this.isDown = isDown;
    }

    public int getParentid() {
        return parentid;
    }

    public int getCatid() {
        return catid;
    }

    public String getCatName() {
        return catName;
    }

    public int getCatCount() {
        return catCount;
    }

    public int getCategory() {
        return category;
    }

    public int getConid() {
        return conid;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getPic_s() {
        return pic_s;
    }

    public String getPic_sh() {
        return pic_sh;
    }

    public String getPic_b() {
        return pic_b;
    }

    public String getPic_bh() {
        return pic_bh;
    }

    public String getPlayurl() {
        return playurl;
    }

    public String getPlayurl_h() {
        return playurl_h;
    }

    public int getStar() {
        return star;
    }

    public int getHits() {
        return hits;
    }

    public int getPlayHits() {
        return playHits;
    }

    public String getSid() {
        return sid;
    }

    public String getVip_type() {
        return vip_type;
    }

    public String getMd5() {
        return md5;
    }

    public int getSongType() {
        return songType;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public long getCreateDate() {
        return createDate;
    }

    public int getSongAd() {
        return songAd;
    }

    public int getBh() {
        return bh;
    }

    public int getType() {
        return type;
    }

    public int getNumber() {
        return number;
    }

    public boolean isSelect() {
        return select;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setCatCount(int catCount) {
        this.catCount = catCount;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setConid(int conid) {
        this.conid = conid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setPic_s(String pic_s) {
        this.pic_s = pic_s;
    }

    public void setPic_sh(String pic_sh) {
        this.pic_sh = pic_sh;
    }

    public void setPic_b(String pic_b) {
        this.pic_b = pic_b;
    }

    public void setPic_bh(String pic_bh) {
        this.pic_bh = pic_bh;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public void setPlayurl_h(String playurl_h) {
        this.playurl_h = playurl_h;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void setPlayHits(int playHits) {
        this.playHits = playHits;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSongType(int songType) {
        this.songType = songType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setDown_time(long down_time) {
        this.down_time = down_time;
    }

    public void setSongAd(int songAd) {
        this.songAd = songAd;
    }

    public void setBh(int bh) {
        this.bh = bh;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
