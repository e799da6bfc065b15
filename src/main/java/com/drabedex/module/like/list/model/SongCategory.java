/*
 * Serializable holder of a title and its songs, read through two getters; songAd starts at -1.
 */
package com.drabedex.module.like.list.model;

import com.drabedex.module.common.bean.SongEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 音频类别实体
 */
public class SongCategory implements Serializable{
    public String getTitle() {
        return title;
    }

    public List<SongEntity> getList() {
        return list;
    }

    String title;
    List<SongEntity> list;
    private int songAd = -1;
}
