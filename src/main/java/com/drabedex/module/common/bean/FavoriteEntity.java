package com.drabedex.module.common.bean;

/**
 * 播放记录 (SongDao.saveFavorite)
 */
public class FavoriteEntity extends SongEntity {

}
