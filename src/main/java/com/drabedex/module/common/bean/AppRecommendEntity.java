package com.drabedex.module.common.bean;

/**
 * 应用推荐
 */
public class AppRecommendEntity extends SongEntity {

}
