/*
 * Keeps shared interpolator instances for animations in this package, each created once when the
 * class loads and reused by every caller, together with a small integer interpolation helper.
 */
package com.jaltalor.platform.ui.widget.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

class Interpolators {
    static final Interpolator linearInterpolator = new LinearInterpolator();
    static final Interpolator customInterpolator1 = new FastOutSlowInInterpolator();
    static final Interpolator customInterpolator2 = new FastOutLinearInInterpolator();
    static final Interpolator customInterpolator3 = new LinearOutSlowInInterpolator();
    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Moves from a toward b by fraction t and rounds the step. For a=10, b=20, t=0.25 the step is
     * round(2.5)=3, so it returns 13. A t of 0 gives a and a t of 1 gives b.
     */
    static int lerp(int a, int b, float t) {
        return a + Math.round(t * (b - a));
    }
}
