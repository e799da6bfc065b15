package com.drabedex.module.common.widget.banner;

/**
 * 为轮播图的每一页创建一个页面 holder（ImageHolder）。
 */
public interface HolderCreator {
    Object createHolder();
}
