/*
 * Constructed with the fragment and its root view, it looks up the title, two content texts and
 * the guide image by id into the fragment's fields, and hangs a DebouncingOnClickListener that
 * forwards each tap to target.onClick on five views. Each listened view is kept in a field so
 * unbind can remove its listener. unbind clears the fragment's fields and these listeners once; a
 * second call throws IllegalStateException because target is already null.
 */
package com.renlefen.fastemail.ui.signin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

/**
 * Binds the guide's four views and sends clicks on the root view, allow access, cancel, back and
 * "can't sign in" to onClick, which tells them apart by id.
 */
public class SignInYahooMainGuideConfigFragment_ViewBinding implements Unbinder {
    private SignInYahooMainGuideConfigFragment target;
    private View rootView;
    private View allowAccessButton;
    private View cancelButton;
    private View backButton;
    private View cantSignInView;

    public SignInYahooMainGuideConfigFragment_ViewBinding(final SignInYahooMainGuideConfigFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType fails with an exception naming the field when the id is missing
        // from the layout or the view has another type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_fragment_title, "field 'tvTitle'", TextView.class);
        target.tvContent1 = Utils.findRequiredViewAsType(source, R.id.tv_content_1, "field 'tvContent1'", TextView.class);
        target.tvContent2 = Utils.findRequiredViewAsType(source, R.id.tvcontent_2, "field 'tvContent2'", TextView.class);
        target.ivGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'ivGuide'", ImageView.class);
        // One local is reused for each clickable view before it is stored in its own field.
        View view;
        // onClick has no case for R.id.rootView, so taps there are taken and ignored.
        view = Utils.findRequiredView(source, R.id.rootView, "method 'onClick'");
        rootView = view;
        // The debouncing listener passes one click and ignores further ones until it re-enables
        // itself on the main thread, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_allow_access, "method 'onClick'");
        allowAccessButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        cancelButton = view;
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
        view = Utils.findRequiredView(source, R.id.tv_cant_sign_in, "method 'onClick'");
        cantSignInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // target is read into a local and nulled first, so a repeat unbind hits the check above
        // and throws.
        SignInYahooMainGuideConfigFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvTitle = null;
        target.tvContent1 = null;
        target.tvContent2 = null;
        target.ivGuide = null;
        // Each listener is removed before its view reference is dropped, so the views no longer
        // call into the fragment.
        rootView.setOnClickListener(null);
        rootView = null;
        allowAccessButton.setOnClickListener(null);
        allowAccessButton = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        backButton.setOnClickListener(null);
        backButton = null;
        cantSignInView.setOnClickListener(null);
        cantSignInView = null;
    }
}
