package com.drabedex.module.common.bean;

/**
 * 下载列表
 */
public class DownSongEntity extends SongEntity {

}
