package com.drabedex.android.songsspeak.proguard;

import android.view.View;

/**
 * 整行的点击：(行 View, 行号, 数据)
 */
public interface ItemClickListener<T> {
    void onItemClick(View view, int position, T data);
}
