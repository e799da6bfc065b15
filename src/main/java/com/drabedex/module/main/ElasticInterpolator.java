/*
 * Supplies a springy timing curve, and a helper that uses it to pop a view from half size to full
 * size.
 */
package com.drabedex.module.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 自定义动画插值器
 */
public class ElasticInterpolator implements Interpolator {

    private float factor;

    public ElasticInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // Computes 2^(-10t)·sin((t−factor/4)·2π/factor)+1. At t=0 the sine is −1, so the result is
        // 0; the oscillation then decays toward 1.
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }

    public static void playScaleAnimation(View view) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f);//水平方向放大
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f);//竖直方向放大
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        // With factor 0.4, t=0.2 gives 0.25·sin(π/2)+1=1.25, so the scale reaches
        // 0.5+0.5·1.25=1.125 before it settles near 1.
        animatorSet.setInterpolator(new ElasticInterpolator(0.4f));
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

}
