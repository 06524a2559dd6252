package com.renlefen.fastemail.ui.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

/**
 * A thin strip that draws an animated progress drawable across the top of the view.
 */
public class HorizontalRefreshLayout extends View {
    private RippleEffect progressDrawable;
    private int progressOffset;
    private boolean refreshing = false;

    /**
     * Simple constructor to use when creating a HorizontalRefreshLayout from code.
     */
    public HorizontalRefreshLayout(Context context) {
        this(context, null);
    }


    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ensures draw() runs, so the progress drawable is painted.
        setWillNotDraw(false);
        progressDrawable = new RippleEffect(this);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Strip height is 4dp in pixels, for example 8px at density 2.0. The int cast truncates.
        progressOffset = (int) (4 * metrics.density);
        final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Index 0 is android:enabled, matching the ATTRS order, and it defaults to true when
        // unset.
        setEnabled(a.getBoolean(0, true));
        // The TypedArray must be recycled after reading.
        a.recycle();
    }

    /**
     * Set the color resources used in the progress animation from color resources.
     *
     * @param colorResId1 The resource id of the first color in the progress animation.
     * @param colorResId2 The resource id of the second color in the progress animation.
     * @param colorResId3 The resource id of the third color in the progress animation.
     * @param colorResId4 The resource id of the fourth color in the progress animation.
     */
    public void setColorSchemeColors(int colorResId1, int colorResId2, int colorResId3,
                                     int colorResId4) {
        final Resources res = getResources();
        // The arguments are color resource ids, not color values. Each one is resolved here before
        // it is passed on.
        final int color1 = res.getColor(colorResId1);
        final int color2 = res.getColor(colorResId2);
        final int color3 = res.getColor(colorResId3);
        final int color4 = res.getColor(colorResId4);
        progressDrawable.setColors(color1, color2, color3, color4);
    }

    private static final int[] ATTRS = new int[]{
            android.R.attr.enabled
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super so the strip sits on top of the view's own content.
        progressDrawable.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getWidth();
        getMeasuredHeight();

        // The strip spans the full width at the top edge, and is recomputed on every layout.
        progressDrawable.setBounds(0, 0, width, progressOffset);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Notify the widget that refresh state has changed.
     *
     * @param refreshing Whether or not the view should show refresh progress.
     */
    public void setRefreshing(boolean refreshing) {
        // Only a real state change starts or stops the animation, so repeated calls with the same
        // value do nothing.
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            if (this.refreshing) {
                progressDrawable.start();
                Log.e("Progress", "Start" + this.refreshing);
            } else {
                progressDrawable.stop();
                Log.e("Progress", "Stop" + this.refreshing);
            }
        }

    }

}
