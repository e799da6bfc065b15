package com.drabedex.module.common.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 加载各模块的 AppDelegate。
 * A module registers its delegate in the manifest as application meta-data whose name is the class
 * and whose value is the marker, e.g.
 * {@code <meta-data android:name="com.drabedex.module.video.VideoAppDelegate" android:value="com.drabedex.module.appDelegate"/>}.
 * The class needs a constructor taking a Context, or none.
 */
public class DelegateLoader {

    /** The delegates, sorted by class name, so the order is the same on every start. */
    public static <T> List<T> loadDelegates(Context context, Class<T> type, String marker) {
        List<String> names = new ArrayList<>();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    if (marker.equals(metaData.get(key))) {
                        names.add(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Collections.sort(names);
        List<T> delegates = new ArrayList<>();
        for (String name : names) {
            delegates.add(type.cast(create(context, name)));
        }
        return delegates;
    }

    private static Object create(Context context, String className) {
        try {
            Class<?> delegateClass = Class.forName(className);
            try {
                return delegateClass.getConstructor(Context.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                return delegateClass.newInstance();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create delegate " + className, e);
        }
    }
}
