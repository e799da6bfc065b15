package com.drabedex.module.common.widget;

import android.view.animation.RotateAnimation;

/**
 * 绕中心旋转一圈 (0 → 360°)。
 */
public class SpinAnimation extends RotateAnimation {

    private SpinAnimation() {
        super(0, 360, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
    }

    public static SpinAnimation create() {
        return new SpinAnimation();
    }
}
