/*
 * Connects a SignInAoLMainGuideConfigFragment to its inflated layout. The constructor looks up
 * four required views and stores them in the fragment's fields. It then attaches debounced click
 * listeners to five views, and each listener forwards to the fragment's onClick, where a switch on
 * the view id picks the action. The five views are kept in fields only so that unbind can remove
 * their listeners. unbind clears the fields and listeners once, and any later call throws.
 */
package com.renlefen.fastemail.ui.signin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class SignInAoLMainGuideConfigFragment_ViewBinding implements Unbinder {
    private SignInAoLMainGuideConfigFragment target;
    private View rootView;
    private View allowAccessButton;
    private View cancelButton;
    private View backButton;
    private View cantSignInView;

    public SignInAoLMainGuideConfigFragment_ViewBinding(SignInAoLMainGuideConfigFragment target, View source) {
        this.target = target;
        // Each lookup throws if the layout lacks the id or the view has another type, so the
        // layout must provide all four views.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_fragment_title, "field 'tvTitle'", TextView.class);
        target.tvContent1 = Utils.findRequiredViewAsType(source, R.id.tv_content_1, "field 'tvContent1'", TextView.class);
        target.tvContent2 = Utils.findRequiredViewAsType(source, R.id.tvcontent_2, "field 'tvContent2'", TextView.class);
        target.ivGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'ivGuide'", ImageView.class);
        View view;
        // rootView also forwards to onClick, but the switch there has no case for its id, so these
        // clicks change nothing.
        view = Utils.findRequiredView(source, R.id.rootView, "method 'onClick'");
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This view reaches the case that adds the next fragment with a slide-in.
        view = Utils.findRequiredView(source, R.id.btn_allow_access, "method 'onClick'");
        allowAccessButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Cancel and back share one case in onClick, and both call the activity's back handling.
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
        // This view reaches the case that opens getHelpUrl outside the app.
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
        SignInAoLMainGuideConfigFragment target = this.target;
        // The null check makes a second unbind fail loudly instead of clearing already-null
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvTitle = null;
        target.tvContent1 = null;
        target.tvContent2 = null;
        target.ivGuide = null;
        // Each listener is removed before its field is nulled, because the field is the only way
        // left to reach that view.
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
