package com.drabedex.module.common.bean;

/**
 * 搜索历史
 */
public class SearchHistoryEntity extends SongEntity {

}
