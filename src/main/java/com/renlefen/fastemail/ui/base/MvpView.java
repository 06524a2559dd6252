/*
 * Lets a presenter reach a Context through its view, as BasePresenter.getString does.
 */
package com.renlefen.fastemail.ui.base;

import android.content.Context;

public interface MvpView {
    Context getViewContext();
}
