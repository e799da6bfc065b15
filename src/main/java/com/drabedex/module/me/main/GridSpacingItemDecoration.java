/*
 * Computes per-item offsets for a grid so that the outer margins and the gaps between columns all
 * equal spacing. Items below the first row get spacing above them, and the first two positions
 * also get it when includeEdge is false. The spacing and column count come from the two-argument
 * constructor.
 */
package com.drabedex.module.me.main;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean	includeEdge;

    public GridSpacingItemDecoration() {
    }

    public GridSpacingItemDecoration(int spacing,int spanCount) {
        this();
        this.spacing = spacing;
        this.spanCount=spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){

        int position = parent.getChildAdapterPosition(view); // item position
        if (includeEdge) {
            if (position == 0) {//第一项左右不留间距
                outRect.left = 0;
                outRect.right = 0;
                return;
            }
            position++;
        } else {
            if (position == 0||position==1){
                outRect.top=spacing;
            }
        }
        // With spacing 10 and two columns, the total is 30 and each item's share is 15. Column 0
        // gets left 10 and right 5, and column 1 gets left 5 and right 10, so both edges are 10
        // and the middle gap of 5+5 is also 10.
        int totalPading =spacing *(spanCount + 1);
        int moreAvgPading = totalPading /spanCount;
        int l = position % spanCount;
        int n=l+1;
        outRect.left = spacing*n - l * moreAvgPading ;
        outRect.right = moreAvgPading * n -spacing*n ;
        //第一行以外的 item 顶部间距为 spacing
        if (position >= spanCount) {
            outRect.top = spacing;
        }

    }


}
