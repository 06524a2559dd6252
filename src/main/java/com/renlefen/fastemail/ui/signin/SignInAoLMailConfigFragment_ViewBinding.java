/*
 * Connects a SignInAoLMailConfigFragment to its inflated layout. The constructor looks up three
 * required views and stores them in the fragment's fields. It also gives rootView and btn_back
 * debounced click listeners that forward to the fragment's onClick. unbind reverses all of this,
 * and a second call throws.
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

public class SignInAoLMailConfigFragment_ViewBinding implements Unbinder {
    private SignInAoLMailConfigFragment target;
    private View rootView;
    private View backButton;

    public SignInAoLMailConfigFragment_ViewBinding(SignInAoLMailConfigFragment target, View source) {
        this.target = target;
        // The quoted text names the field in the error thrown when the id is missing or the view
        // is of the wrong type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_fragment_title, "field 'tvTitle'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        target.splashScreenView = Utils.findRequiredViewAsType(source, R.id.splash_screen_view, "field 'splashScreenView'", SplashScreenView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.rootView, "method 'onClick'");
        rootView = view;
        // The debouncing listener filters out rapid repeat clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SignInAoLMailConfigFragment target = this.target;
        // target is cleared first, so any later call fails here instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvTitle = null;
        target.webView = null;
        target.splashScreenView = null;
        // The listener is removed so the view no longer holds the fragment through the anonymous
        // class.
        rootView.setOnClickListener(null);
        rootView = null;
        backButton.setOnClickListener(null);
        backButton = null;
    }
}
