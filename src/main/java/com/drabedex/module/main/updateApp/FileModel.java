/*
 * Plain Serializable holder for one file row, filled field by field through setters in queryFiles
 * and read back by getters, for example getConid to look up the file's songs. Most fields are
 * package-private, so classes in this package can also reach them directly; status alone is
 * private. The setters for isPaused and isWait are named setPaused and setWait.
 */
package com.drabedex.module.main.updateApp;

import java.io.Serializable;

/**
 * One row of the legacy FileModel table as filled by queryFiles. isPaused and isWait keep the
 * stored integers; states is never set by queryFiles.
 */
public class FileModel implements Serializable{


   String catName;
   /**
    * Matched against SongEntity.conid when UpdateAppActivity loads a file's songs, so it is the
    * key between the two tables.
    */
   int conid;
   int catid;
   int fileid;
   String url;
   String name;
   String img;
   /**
    * A value of 100 together with states 0 is what getCompletedFiles selects as a finished
    * download.
    */
   int progress;
   int isPaused;
   int isWait;
   /**
    * Kept as the raw text of the updateTime column, with no parsing.
    */
   String updateTime;
   private int status;
   String downloadPerSize;
   int states;
    public void setFileid(int fileid) {
        this.fileid = fileid;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }
    public void setPaused(int isPaused) {
        this.isPaused = isPaused;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setImg(String img) {
        this.img = img;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getConid() {
        return conid;
    }

    public void setConid(int conid) {
        this.conid = conid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    public void setWait(int isWait) {
        this.isWait = isWait;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public int getFileid() {
        return fileid;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getCatName() {
        return catName;
    }

    public int getCatid() {
        return catid;
    }

    public int getProgress() {
        return progress;
    }

    public int getIsPaused() {
        return isPaused;
    }

    public int getIsWait() {
        return isWait;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getStatus() {
        return status;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public int getStates() {
        return states;
    }

    public void setStates(int states) {
        this.states = states;
    }
}
