package com.drabedex.android.songsspeak.proguard;

/**
 * 网格用的分割线，同 DividerItemDecoration
 */
public class ColorDividerDecoration extends DividerItemDecoration {

    public ColorDividerDecoration(int color, int size, int paddingLeft, int paddingRight) {
        super(color, size, paddingLeft, paddingRight);
    }
}
