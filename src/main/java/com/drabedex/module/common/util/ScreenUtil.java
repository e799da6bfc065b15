/*
 * Converts dp to pixels by multiplying by the display density and rounding, so 10 dp at density
 * 2.5 gives 25 px.
 */
package com.drabedex.module.common.util;

import android.content.Context;

public class ScreenUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * getDensityScale(context));
    }

    private static float getDensityScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
