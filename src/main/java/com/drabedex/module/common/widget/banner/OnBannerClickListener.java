package com.drabedex.module.common.widget.banner;

/**
 * 轮播图点击，position 为数据下标。
 */
public interface OnBannerClickListener {
    void onItemClick(int position);
}
