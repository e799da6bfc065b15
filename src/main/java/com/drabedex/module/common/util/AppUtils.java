/*
 * Static helpers for app-wide Android tasks: holding the application context, finding a view's
 * Activity, reading strings and the debuggable flag, converting dip to pixels, checking phone
 * numbers and digit strings, building daily update keys and reading the distribution channel from
 * manifest meta-data. init must run before getContext, getStringRes, isDebuggable and getChannel,
 * because they all read the stored application context.
 */
package com.drabedex.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    private static Context appContext;

    /**
     * Keeps the application context rather than the given one, so the static field does not hold
     * an Activity.
     */
    public static void init(Context context){
        appContext = context.getApplicationContext();
    }

    public static @NonNull Context getContext() {
        if (appContext == null) throw new NullPointerException("u should init first");
        return appContext;
    }

    /**
     * Walks the ContextWrapper chain from the view's context, moving to each base context until
     * one is an Activity. Throws IllegalStateException when the chain ends without one, for
     * example for a view inflated with the application context.
     */
    @NonNull
    public static Activity getActivity(@NonNull View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("View " + view + " is not attached to an Activity");
    }

    public static String getStringRes(@StringRes int stringResId) {
        return appContext.getResources().getString(stringResId);
    }

    /**
     * 判断当前应用是否处于debug环境
     * @return
     */
    public static boolean isDebuggable() {

        if (CodecUtils.isBlank(appContext.getPackageName())) {
            //内容为空时
            return false;
        }
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 0);
            // The app counts as debuggable when the debuggable flag bit is set in its application
            // flags. A missing package falls through to false.
            return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 该方法用于将指定的 dip像素值转成 android系统中的像素值
     *
     * @param resource
     * @param dip
     * @return
     */
    public static float dipToPx(Resources resource, float dip) {
        // Rounds to the nearest whole pixel by adding 0.5 before truncating. With density 2.0 and
        // dip 10.3 the sum is 21.1, returned as 21.0.
        final float scale = resource.getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Passes only an 11-character string that starts with 1, then a digit from 2 to 9, then nine
     * more digits, such as 13812345678. Anything else shows a toast and returns false. phone must
     * not be null.
     */
    public static boolean checkPhone(Context context, String phone) {
        boolean phonePass = false;
        if (hasLength(phone, 11) && matchPhone(phone)) {
            phonePass = true;
        } else {
            Toast.makeText(context, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
        }
        return phonePass;
    }

    private static boolean hasLength(String param, int length) {
        if (param.isEmpty()) {
            return false;
        }
        //verify length
        return !(param.length() != length);

    }

    private static boolean matchPhone(String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        } else if (param.matches("[1][23456789]\\d{9}")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否是数字字符串
     * 
     * @param str
     */
    public static boolean isDigits(String str) {
        // The pattern allows zero digits, so an empty string returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        // 进行匹配并返回
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Joins the fixed prefix, today's date from DateUtils and the index, so the same index yields
     * a new key each day.
     */
    public static String buildUpdateTag(int index) {
        return "UPDATE_DATA_APP-" + DateUtils.getToday() + "-" + index;
    }

    public static String getUpdateKey(int index) {
        return buildUpdateTag(index);
    }

    public static String getChannel() {
        String strChannel = "unknown";
        PackageManager manager = getContext().getPackageManager();
        try {
            // Reads the channel entry from manifest meta-data. Falls back to unknown when the
            // entry is absent or any step throws, including when the package has no meta-data
            // bundle.
            ApplicationInfo applicationInfo = manager.getPackageInfo(getContext().getPackageName(), 16512).applicationInfo;
            Object channelObj = applicationInfo.metaData.get("UMENG_CHANNEL");
            if (channelObj != null) {
                strChannel = String.valueOf(channelObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strChannel;
    }

    private static final DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
}
