package com.drabedex.android.songsspeak.proguard;

import android.view.View;

/**
 * 列表回调
 */
public class AdapterCallbacks {

    /** 行内子 View 的点击：(子 View, 子 View 的 id, 行号, 数据) */
    public interface ItemChildClickCallback<T> {
        void onItemChildClick(View view, int viewId, int position, T data);
    }
}
