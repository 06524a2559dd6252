package com.renlefen.fastemail.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades for the "sending" bar, and the send markers that match a send result to its send.
 */
public class AnimationUtils3 {
    private static final long DURATION = 300;

    /**
     * Time of the last send queued from the mail detail screen and from any other screen. MailClient
     * puts the one of the send's origin into the TimestampedFlag it posts with the result.
     */
    public static long lastDetailSendTime;
    public static long lastOtherSendTime;

    /**
     * The send whose result MainActivity waits for; set together with the marker of its origin.
     */
    public static long lastSendTimestamp;

    public static void fadeIn(View v) {
        v.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        v.startAnimation(animation);
    }

    /**
     * The view keeps its visibility; the listener decides what happens at the end.
     */
    public static void fadeOut(View v, Animation.AnimationListener l) {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(l);
        v.startAnimation(animation);
    }
}
