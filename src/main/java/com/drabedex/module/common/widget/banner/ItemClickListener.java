package com.drabedex.module.common.widget.banner;

import android.view.View;

/**
 * 列表条目里某个按钮的点击（如下载按钮），带条目下标和数据。
 */
public interface ItemClickListener<T> {
    void onItemClick(View view, int position, T data);
}
