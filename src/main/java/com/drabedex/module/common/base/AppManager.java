package com.drabedex.module.common.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理：Activity 栈，以及各模块登记的首页 Tab
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final List<Activity> activities = new ArrayList<>();
    private final List<Class<? extends BaseFragment>> fragmentClasses = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 打开着的 Activity（副本，遍历时可以结束其中的） */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    /** 结束所有 Activity */
    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** 退出应用（调用的 Activity 不在栈里时也结束它） */
    public void exit(Context context) {
        finishAll();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** A module registers one tab of the main screen; tabs keep the order of registration. */
    public void addFragment(Class<? extends BaseFragment> fragmentClass) {
        if (!fragmentClasses.contains(fragmentClass)) {
            fragmentClasses.add(fragmentClass);
        }
    }

    /** New instances of the registered tabs, for one main screen. */
    public List<BaseFragment> getFragments() {
        List<BaseFragment> fragments = new ArrayList<>();
        for (Class<? extends BaseFragment> fragmentClass : fragmentClasses) {
            try {
                fragments.add(fragmentClass.newInstance());
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create tab " + fragmentClass.getName(), e);
            }
        }
        return fragments;
    }
}
