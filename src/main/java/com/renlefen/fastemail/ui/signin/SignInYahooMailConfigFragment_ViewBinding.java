/*
 * Binds SignInYahooMailConfigFragment's title, WebView and splash view, and routes clicks on
 * rootView and btn_back to its onClick through debounced listeners. unbind clears the fields and
 * removes both listeners.
 */
package com.renlefen.fastemail.ui.signin;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.signin.customview.SplashScreenView;

public class SignInYahooMailConfigFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind finds null and throws IllegalStateException.
     */
    private SignInYahooMailConfigFragment target;

    /**
     * Holds the view with id rootView, not the source view passed in, so that unbind can remove
     * its listener.
     */
    private View rootView;
    private View backButtonView;

    public SignInYahooMailConfigFragment_ViewBinding(final SignInYahooMailConfigFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_fragment_title, "field 'tvTitle'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        target.splashScreenView = Utils.findRequiredViewAsType(source, R.id.splash_screen_view, "field 'splashScreenView'", SplashScreenView.class);
        // Both listeners pass the clicked view, and onClick chooses what to do by that view's id.
        view = Utils.findRequiredView(source, R.id.rootView, "method 'onClick'");
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SignInYahooMailConfigFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.webView = null;
        // With this cleared, the fragment's setLoadingVisible null check keeps later page events
        // away from the splash view.
        target.splashScreenView = null;

        rootView.setOnClickListener(null);
        rootView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
