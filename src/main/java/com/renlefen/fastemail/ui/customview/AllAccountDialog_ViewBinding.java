/*
 * Binds AllAccountDialog's account list view and routes taps on the add-account row to the
 * dialog's onClick through a debouncing listener. unbind clears both and throws if it is called a
 * second time.
 */
package com.renlefen.fastemail.ui.customview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class AllAccountDialog_ViewBinding implements Unbinder {
    private AllAccountDialog target;
    private View lnlAddAccountView;

    public AllAccountDialog_ViewBinding(final AllAccountDialog target, View source) {
        this.target = target;
        target.rvAllAccounts = Utils.findRequiredViewAsType(source, R.id.rv_accounts, "field 'rvAllAccounts'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.lnl_add_account, "method 'onClick'");
        // Held so unbind can remove the click listener, because the dialog has no field for this
        // row.
        lnlAddAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AllAccountDialog target = this.target;
        // Nulling target first is what turns a repeated unbind into an IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rvAllAccounts = null;
        lnlAddAccountView.setOnClickListener(null);
        lnlAddAccountView = null;
    }
}
