package com.drabedex.android.songsspeak.proguard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线：每项下面一条 size 像素的 color 线（左右留 paddingLeft / paddingRight）；网格里每项右边也有一条
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int paddingLeft;
    private final int paddingRight;

    public DividerItemDecoration(int color, int size, int paddingLeft, int paddingRight) {
        paint.setColor(color);
        this.size = size;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    private static boolean grid(RecyclerView parent) {
        return parent.getLayoutManager() instanceof GridLayoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, grid(parent) ? size : 0, size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(child.getLeft() + paddingLeft, child.getBottom(), child.getRight() - paddingRight, child.getBottom() + size, paint);
            if (grid(parent)) {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            }
        }
    }
}
