package com.drabedex.module.common.bean;

/**
 * 收藏
 */
public class CollectionEntity extends SongEntity {

}
