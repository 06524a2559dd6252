/*
 * Fills the dialog's title and checkbox fields from its view and wires the OK and Cancel views to
 * onTvOkClicked and onTvCancelClicked through debouncing listeners. Because the calls go through
 * the target object, overrides of onTvOkClicked in DeleteConfirmDialogFragment and
 * SpamConfirmDialogFragment run on OK. unbind clears the fields, detaches both listeners, and
 * throws if it is called a second time.
 */
package com.renlefen.fastemail.ui.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class ConfirmDialogFragment_ViewBinding implements Unbinder {
    private ConfirmDialogFragment target;

    private View viewOk;
    private View viewCancel;

    public ConfirmDialogFragment_ViewBinding(final ConfirmDialogFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitleConfirm = Utils.findRequiredViewAsType(source, R.id.tv_title_confirm, "field 'tvTitleConfirm'", TextView.class);
        target.cbConfirm = Utils.findRequiredViewAsType(source, R.id.cb_confirm, "field 'cbConfirm'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onTvOkClicked'");
        // The OK and Cancel views are kept only so unbind can remove their listeners.
        viewOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // This is a virtual call, so a subclass's override runs in place of the base
                // method.
                target.onTvOkClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onTvCancelClicked'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTvCancelClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ConfirmDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleConfirm = null;
        target.cbConfirm = null;

        viewOk.setOnClickListener(null);
        viewOk = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
