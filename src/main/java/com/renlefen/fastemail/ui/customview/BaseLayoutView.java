/*
 * Abstract RelativeLayout base that inflates the subclass layout into itself, binds ButterKnife
 * fields, then runs initViews and onViewReady in that order. These hooks run from the superclass
 * constructor, so subclass field initializers have not yet run when they execute.
 */
package com.renlefen.fastemail.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public abstract class BaseLayoutView extends RelativeLayout {
    public BaseLayoutView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutResource(), this, true);
        ButterKnife.bind(this);
        initViews();
        onViewReady();
    }

    public BaseLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutResource(), this, true);
        ButterKnife.bind(this);
        // readAttributes runs only in this constructor, after binding and before initViews, so
        // attribute values can shape view setup.
        readAttributes(attrs);
        initViews();
        onViewReady();
    }

    protected void readAttributes(AttributeSet attrs) {
    }

    protected abstract int getLayoutResource();

    protected abstract void initViews();

    protected void onViewReady() {
    }
}
