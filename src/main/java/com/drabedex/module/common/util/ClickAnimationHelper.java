/*
 * Plays the click animation resource on a view and reports its progress to the listener the caller
 * passes in.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.drabedex.module.common.R;

/**
 * 点击动画帮助类
 */
public class ClickAnimationHelper {
    /**
     * 开启点击动画
     * @param view 动画控件
     * @param context
     * @param animationListener 动画监听器
     */
    public static void startClickAnimation(View view, Context context, Animation.AnimationListener animationListener){
        Animation click_animation = AnimationUtils.loadAnimation(context, R.anim.click_gallery_animation);
        view.startAnimation(click_animation);
        // The listener is set on the same Animation instance the view is running, so its callbacks
        // follow that run.
        click_animation.setAnimationListener(animationListener);
    }
}
