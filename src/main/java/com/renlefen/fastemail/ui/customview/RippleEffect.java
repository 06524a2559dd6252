/*
 * Draws a looping pulse of concentric circles, clipped to bounds that the host view passes to
 * setBounds. The host must call draw from its own drawing. start stamps startTime and begins
 * 2-second cycles; stop stamps fadeStartTime and begins a 1-second fade. While either phase is
 * active, draw schedules the next frame through ViewCompat.postInvalidateOnAnimation. All state is
 * plain fields read and written by these methods, with no synchronization.
 */
package com.renlefen.fastemail.ui.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

final class RippleEffect {

    private final Paint paint = new Paint();
    private final RectF boundsF = new RectF();
    /**
     * One interpolator shared by all instances; it maps progress to circle scale in drawRipple and
     * to the fade layer width in draw.
     */
    private static final Interpolator interpolator = RippleInterpolator.create();
    private long startTime;
    /**
     * A value above 0 means a fade is in progress; draw sets it back to 0 once the fade ends.
     */
    private long fadeStartTime;
    /**
     * Both start and stop set this to 0; the reveal circle is drawn only when it is above 0.
     */
    private float revealProgress;
    private boolean animating;
    private View view;

    private int colorDark;
    private int colorClear;
    private int colorLight;
    private int colorMid;

    /**
     * Every draw call clips to this rectangle, which stays empty until setBounds is called.
     */
    private Rect clipBounds = new Rect();

    public RippleEffect(View view) {
        this.view = view;
        colorDark = 0xB3000000; // 70% black
        colorClear = 0x80000000; // 50% black
        colorLight = 0x4D000000; // 30% black
        colorMid = 0x1A000000; // 10% black
    }

    void setColors(int colorDark, int colorClear, int colorLight, int colorMid) {
        this.colorDark = colorDark;
        this.colorClear = colorClear;
        this.colorLight = colorLight;
        this.colorMid = colorMid;
    }

    /**
     * Ignored while already animating, so repeated calls do not restart the cycle. postInvalidate
     * may be called from a thread other than the UI thread.
     */
    void start() {
        if (!animating) {
            revealProgress = 0;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            animating = true;
            view.postInvalidate();
        }
    }

    /**
     * Ignored when not animating. Setting fadeStartTime here switches draw into its fade branch.
     */
    void stop() {
        if (animating) {
            revealProgress = 0;
            fadeStartTime = AnimationUtils.currentAnimationTimeMillis();
            animating = false;
            view.postInvalidate();
        }
    }

    void draw(Canvas canvas) {
        final int w = clipBounds.width();
        final int h = clipBounds.height();
        // Circle radii are scaled from cx, so circles are sized by half the width.
        final int cx = w / 2;
        final int cy = h / 2;
        int restoreCount = canvas.save();
        canvas.clipRect(clipBounds);
        if (animating || fadeStartTime > 0) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            final long timeParent = 2000;

            // Each animation cycle starts every 2 seconds.
            long timeRemainder = (time - startTime) % timeParent;
            // Example: 4700 ms after start gives a remainder of 700, 2 repeats and a position of
            // 35. numberOfRepeats is 0 for the whole first 2 seconds.
            long numberOfRepeats = (time - startTime) / timeParent;

            // Position within the current cycle, from 0 to 100.
            float animationPosition = ((float) timeRemainder) / 20;
            boolean reveal = false;
            if (!animating) {
                // Fading out: draw into a transparent layer that widens from the center
                // until fadeStartTime runs out.
                long fadeTime = time - fadeStartTime;
                // The fade lasts half a cycle (1000 ms). The canvas is restored before the early
                // return so the save count stays balanced.
                if (fadeTime >= timeParent / 2) {
                    fadeStartTime = 0;
                    canvas.restoreToCount(restoreCount);
                    return;
                }
                // t runs from 0 to 100 over the fade. Example: fadeTime 500 gives t 50, so the
                // layer spans cx times the interpolated value of 0.5 on each side of the center.
                float t = (fadeTime % (timeParent / 2)) / 10F;
                final float radius = cx * interpolator.getInterpolation(t / 100);
                boundsF.set(cx - radius, 0, cx + radius, h);
                // The layer is composited with alpha 0 when it is restored, which happens at the
                // end of draw.
                canvas.saveLayerAlpha(boundsF, 0, 0);
                reveal = true;
            }
            // Background color for the current quarter of the cycle
            if (0 == numberOfRepeats) {
                // During the first cycle the background stays colorDark in every quarter.
                canvas.drawColor(colorDark);
            } else {
                // Example: position 35 falls in the second quarter, so the background is
                // colorDark.
                if (animationPosition >= 0 && animationPosition < 25) {
                    canvas.drawColor(colorMid);
                } else if (animationPosition >= 25 && animationPosition < 50) {
                    canvas.drawColor(colorDark);
                } else if (animationPosition >= 50 && animationPosition < 75) {
                    canvas.drawColor(colorClear);
                } else {
                    canvas.drawColor(colorLight);
                }
            }
            // Overlapping growing circles, each one spanning half of the cycle
            if (animationPosition >= 0 && animationPosition <= 25) {
                // Progress runs from 0.5 to 1.0 here, which finishes the colorDark ring that began
                // at position 75 of the previous cycle.
                drawRipple(canvas, w / 2, h / 2, colorDark, ((float) animationPosition + 25) * 2 / 100);
            }
            if (animationPosition >= 0 && animationPosition <= 50) {
                drawRipple(canvas, w / 2, h / 2, colorClear, ((float) animationPosition) * 2 / 100);
            }
            if (animationPosition >= 25 && animationPosition <= 75) {
                drawRipple(canvas, w / 2, h / 2, colorLight, (((float) animationPosition) - 25) * 2 / 100);
            }
            if (animationPosition >= 50 && animationPosition <= 100) {
                // Each ring covers 50 positions, so progress runs from 0 to 1. Example: position
                // 60 gives colorMid at progress 0.2.
                drawRipple(canvas, w / 2, h / 2, colorMid, (((float) animationPosition) - 50) * 2 / 100);
            }
            if (animationPosition >= 75 && animationPosition <= 100) {
                // Progress runs from 0 to 0.5 here and continues at position 0 of the next cycle,
                // so this ring grows without a break across cycles.
                drawRipple(canvas, w / 2, h / 2, colorDark, (((float) animationPosition) - 75) * 2 / 100);
            }
            // The reveal circle is redrawn outside the fade layer, on a freshly clipped save, so
            // the layer's alpha does not hide it.
            if (revealProgress > 0 && reveal) {
                canvas.restoreToCount(restoreCount);
                restoreCount = canvas.save();
                canvas.clipRect(clipBounds);
                drawRevealCircle(canvas, cx, cy);
            }
            // Schedules the next frame, which keeps the loop running while animating or fading.
            ViewCompat.postInvalidateOnAnimation(view);
        } else if (revealProgress > 0 && revealProgress <= 1.0) {
            drawRevealCircle(canvas, cx, cy);
        }
        canvas.restoreToCount(restoreCount);

    }

    private void drawRevealCircle(Canvas canvas, int cx, int cy) {
        paint.setColor(colorDark);
        canvas.drawCircle(cx, cy, cx * revealProgress, paint);
    }

    /**
     * The canvas is moved to the center and scaled by the interpolated progress, so the drawn
     * radius is cx times that value. save and restore keep the transform from affecting later
     * draws.
     */
    private void drawRipple(Canvas canvas, float cx, float cy, int color, float progress) {
        paint.setColor(color);
        canvas.save();
        canvas.translate(cx, cy);
        final float radius = interpolator.getInterpolation(progress);
        canvas.scale(radius, radius);
        canvas.drawCircle(0, 0, cx, paint);
        canvas.restore();
    }

    /**
     * Called by the host whenever its bounds change; draw reads this rectangle for both the clip
     * and the center.
     */
    void setBounds(int left, int top, int right, int bottom) {
        clipBounds.left = left;
        clipBounds.top = top;
        clipBounds.right = right;
        clipBounds.bottom = bottom;
    }
}
