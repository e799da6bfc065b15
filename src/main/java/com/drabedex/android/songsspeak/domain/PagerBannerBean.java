package com.drabedex.android.songsspeak.domain;

/**
 * 首页轮播的一项（首页只用到这个类型）
 */
public class PagerBannerBean {
}
