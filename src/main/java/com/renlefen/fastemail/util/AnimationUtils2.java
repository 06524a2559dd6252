package com.renlefen.fastemail.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Click feedback and fades; the fades are those of AnimationUtils3.
 */
public class AnimationUtils2 {

    /** A short flash of a tapped view. */
    public static final Animation fadeInAnimation = createClickAnimation();
    public static final Animation CLICK_ANIMATION = fadeInAnimation;

    private static Animation createClickAnimation() {
        Animation animation = new AlphaAnimation(0.4f, 1f);
        animation.setDuration(200);
        return animation;
    }

    /**
     * Fades the view in, or out and then removes it (GONE).
     */
    public static void fadeView(final View v, boolean show) {
        if (show) {
            AnimationUtils3.fadeIn(v);
            return;
        }
        AnimationUtils3.fadeOut(v, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public static void animateVisibility(View v, boolean show) {
        fadeView(v, show);
    }
}
