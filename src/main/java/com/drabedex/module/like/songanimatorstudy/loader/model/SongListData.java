/*
 * Holds the three song lists that one load produces: category, topic and popular. Each setter
 * stores the given list; a field never set stays null, as happens when a category is missing from
 * the payload.
 */
package com.drabedex.module.like.songanimatorstudy.loader.model;

import com.drabedex.module.common.bean.SongEntity;

import java.io.Serializable;
import java.util.List;

public class SongListData implements Serializable{
    /**
     * The fields are package-private, so code in this package can read them without the getters.
     */
    List<SongEntity> categoryData;
    List<SongEntity> topicData;
    List<SongEntity> popularData;
    public void setCategoryData(List<SongEntity> dataList) {
        this.categoryData = dataList;
    }
    public List<SongEntity> getCategoryData() {
        return categoryData;
    }
    public List<SongEntity> getTopicData() {
        return topicData;
    }
    public void setTopicData(List<SongEntity> topicData) {
        this.topicData = topicData;
    }
    public List<SongEntity> getPopularData() {
        return popularData;
    }
    public void setPopularData(List<SongEntity> popularData) {
        this.popularData = popularData;
    }

}
