package com.drabedex.module.common.base;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of BaseApplication (its "Test" + class name convention).
 * ARouter keeps its state in statics that outlive one test's application: point it at this one,
 * so routes start activities from the application of the running test.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
