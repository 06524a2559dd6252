/*
 * Binds SignInGoogleActivity's views: the constructor finds the required views in source, writes
 * them into the activity's fields and puts a debounced click listener on btn_back that calls
 * onBackClick; unbind clears the fields and the listener.
 */
package com.renlefen.fastemail.ui.signin;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.signin.customview.SplashScreenView;

public class SignInGoogleActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind finds null and throws IllegalStateException.
     */
    private SignInGoogleActivity target;

    /**
     * Kept only so that unbind can remove the click listener.
     */
    private View backButtonView;

    public SignInGoogleActivity_ViewBinding(final SignInGoogleActivity target, View source) {
        this.target = target;

        View view;
        target.splashScreenView = Utils.findRequiredViewAsType(source, R.id.splash_screen_view, "field 'splashScreenView'", SplashScreenView.class);
        target.rlViewContainer = Utils.findRequiredView(source, R.id.rl_view_container, "field 'rlViewContainer'");
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        SignInGoogleActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.splashScreenView = null;
        target.rlViewContainer = null;

        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
