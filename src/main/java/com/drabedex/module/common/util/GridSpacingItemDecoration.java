/*
 * Sets per-item RecyclerView offsets by an edge mode chosen at construction, using the item's
 * layout position to decide which side gets the spacing. RecyclerView clears outRect before each
 * call, so any side not assigned stays 0.
 */
package com.drabedex.module.common.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int edgeMode;
    private int spanShift;

    public GridSpacingItemDecoration(int spacing, int edgeMode) {
        this.spacing = spacing;
        this.edgeMode = edgeMode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int itemPosition = parent.getChildLayoutPosition(view);

        // Mode 0 ends with zero left, right and bottom offsets for every item.
        if (edgeMode == 0) {
            outRect.left = this.spacing;
            outRect.bottom = 0;
            outRect.left = 0;
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = 0;
            } else {
                outRect.left = 0;
                outRect.right = 0;
            }

        } else if (edgeMode == 2) {
            // Mode 2 gives every item bottom spacing. Position 0 gets no side offset, other even
            // positions get spacing on the right and odd positions get it on the left.
            outRect.left = this.spacing;
            outRect.bottom = this.spacing;
            outRect.left = 0;
            if (itemPosition != 0) {
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.right = this.spacing;
                } else {
                    outRect.right = 0;
                    outRect.left = this.spacing;
                }
            }
        }
        else if (edgeMode == 10) {
            // Mode 10 puts spacing on the left, right and bottom of each item, plus top spacing
            // only above position 0.
            outRect.left = this.spacing;
            outRect.right = this.spacing;
            outRect.bottom = this.spacing;
            if(parent.getChildLayoutPosition(view) == 0){
                outRect.top = this.spacing;
            }else{
                outRect.top = 0;
            }
        }
        else {
            // Any other mode groups positions in blocks of 7, and a position that starts a block
            // gets only bottom spacing.
            outRect.left = this.spacing;
            outRect.bottom = this.spacing;
            outRect.left = 0;

            if (itemPosition == 0 || itemPosition % 7 == 0) {
                if (itemPosition % 2 == 0) {
                    spanShift = itemPosition + 1;
                } else {
                    spanShift = 0;
                }
            } else {
                // Side parity comes from the block start: an even start adds start+1, which flips
                // the sides. Position 9 (start 7, shift 0) gets left spacing. Position 15 (start
                // 14, shift 15, sum 30) gets right spacing.
                int rowStart = itemPosition - itemPosition % 7;
                spanShift = rowStart % 2 == 0 ? rowStart + 1 : 0;

                if ((itemPosition + spanShift) % 2 == 0) {
                    outRect.right = this.spacing;
                } else {
                    outRect.right = 0;
                    outRect.left = this.spacing;
                }
            }
        }
    }
}
