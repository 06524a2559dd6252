/*
 * Marks a view that a presenter can use; BaseActivity implements it by returning itself.
 */
package com.renlefen.fastemail.ui.base;

import android.content.Context;

public interface BaseMvpView extends MvpView {

    @Override
    Context getViewContext();
}
