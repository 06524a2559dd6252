package com.renlefen.fastemail.ui.customview;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

/**
 * The easing of RippleEffect's circles: maps [0, 1] to [0, 1], starting fast and slowing towards
 * the end, like the progress bar of SwipeRefreshLayout.
 */
final class RippleInterpolator {

    private RippleInterpolator() {
    }

    static Interpolator create() {
        return new FastOutSlowInInterpolator();
    }
}
