/*
 * Debounces repeated clicks on the same view by remembering the time and view id of the last
 * accepted click. Both are kept in static fields shared by all callers.
 */
package com.drabedex.module.common.util;

import android.util.Log;

/**
 * 防多次点击工具类 <br>
 * 避免多次点击连续操作
 */
public class ClickUtils {
    /**
     * 判断当前点击事件是否多次点击 <br>
     * 允许两次View不同的点击事件，也是可以的。但相同的点击事件，短时间内，点击多次，判定为无效 <br>
     * 例如A按钮点击跳转登录，B按钮点击跳转商品，短时间交叉点击，是可以的。 但两次点击A按钮，就是不允许的了。
     **/
    public static boolean isFastDoubleClick(int viewId, long time) {
        long currentMillis = System.currentTimeMillis();
        long spaceTime = currentMillis - lastClickTime;
        long save = lastClickTime;

        // Only a repeat of the same id within time ms counts as fast. With time 1000, A at t then
        // A at t+400 is rejected. A rejected click leaves the stored time alone, so A at t+1100 is
        // accepted.
        if (lastViewId == viewId && save > 0 && spaceTime < time) {
            Log.e("isFastDoubleClick", "短时间内view被多次点击");
            return true;
        }
        lastClickTime = currentMillis;
        lastViewId = viewId;
        return false;
    }

    private static long lastClickTime;

    private static int lastViewId = -1;

    private static long defaultInterval = 1000;
}
