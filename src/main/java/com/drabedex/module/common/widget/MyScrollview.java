package com.drabedex.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时告知是否已到底部。
 */
public class MyScrollview extends ScrollView {

    public interface OnScrollToBottomListener {
        void onScrollToBottom(boolean scrollBottom);
    }

    private OnScrollToBottomListener listener;

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && getChildCount() > 0) {
            listener.onScrollToBottom(t + getHeight() >= getChildAt(0).getMeasuredHeight());
        }
    }
}
