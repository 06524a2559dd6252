package com.renlefen.fastemail.ui.signin.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading overlay of the sign-in screens: laid over the whole screen, it takes every touch so the
 * form below cannot be used while a sign-in runs, and shows a spinning progress bar while loading.
 * The screens show and hide the overlay itself with setVisibility.
 */
public class SplashScreenView extends FrameLayout {

    private final ProgressBar progressBar;

    public SplashScreenView(Context context) {
        this(context, null);
    }

    public SplashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Starts or stops the progress animation.
     */
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
    }

    /**
     * Another name for setLoading.
     */
    public void setAnimating(boolean animating) {
        setLoading(animating);
    }
}
