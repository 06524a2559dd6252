/*
 * Connects the language dialog's views to its fields. The title and the list are looked up by id.
 * Cancel and OK are looked up, cast to TextView and stored, and each gets a debounced click
 * listener that calls onViewClicked with the clicked view, which then switches on its id. unbind
 * clears the fields, detaches both listeners, and throws on a second call.
 */
package com.renlefen.fastemail.ui.dialog.changelanguage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class ChangeLanguageDialogFragment_ViewBinding implements Unbinder {
    private ChangeLanguageDialogFragment target;
    private View viewTvCancel;
    private View viewTvOk;

    public ChangeLanguageDialogFragment_ViewBinding(final ChangeLanguageDialogFragment target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rcvChangeLanguage = Utils.findRequiredViewAsType(source, R.id.rcv_change_language, "field 'rcvChangeLanguage'", RecyclerView.class);
        // One lookup serves both the field and the listener; castView throws if the view with this
        // id is not a TextView.
        View view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        this.viewTvCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
        target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
        this.viewTvOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChangeLanguageDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvTitle = null;
        target.rcvChangeLanguage = null;
        target.tvCancel = null;
        target.tvOk = null;
        // Both listeners are removed as well as the fields cleared, so clicks after unbind no
        // longer reach the fragment.
        this.viewTvCancel.setOnClickListener(null);
        this.viewTvCancel = null;
        this.viewTvOk.setOnClickListener(null);
        this.viewTvOk = null;
    }
}
