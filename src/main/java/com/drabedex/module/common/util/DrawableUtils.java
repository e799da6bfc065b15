/*
 * Builds backgrounds in code: a shape with corner radius, stroke and fill, plus pressed/normal
 * pairs as a StateListDrawable or a ColorStateList.
 */
package com.drabedex.module.common.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * background
 */
public class DrawableUtils {

    public static GradientDrawable createShapeDrawable(int shape,
                                                       int cornerRadius, int strokeWidth, int strokeColor, int solidColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(shape);
        gd.setCornerRadius(cornerRadius);
        gd.setColor(solidColor);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    public static StateListDrawable createPressedSelector(Drawable normal,
                                                          Drawable pressed) {
        StateListDrawable sld = new StateListDrawable();
        // The first matching state wins, and the empty set added next matches every state, so the
        // pressed state must be added first.
        sld.addState(new int[] { android.R.attr.state_pressed }, pressed);
        sld.addState(new int[] {}, normal);
        return sld;
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        int[][] states = new int[][] { new int[] { android.R.attr.state_pressed },
                new int[] { -android.R.attr.state_pressed },
                new int[] { android.R.attr.state_focused },
                new int[] { -android.R.attr.state_focused }, };
        // Colors match the state specs by index. The first two specs already cover every state, so
        // the color depends only on whether the view is pressed.
        int[] colors = new int[] { pressed, normal, pressed, normal };
        return new ColorStateList(states, colors);
    }

}
