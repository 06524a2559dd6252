/*
 * Wires one language row of the change-language list to its holder. The constructor looks up the
 * radio button and label by id and stores them in the holder. It also gives the row container a
 * debounced click listener that calls the holder's onViewClicked. unbind reverses all of this and
 * may run once per binding.
 */
package com.renlefen.fastemail.ui.dialog.changelanguage;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class ChangeLanguageAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ChangeLanguageAdapter.ViewHolder target;
    private View viewItemChangeLanguage;

    public ChangeLanguageAdapter$ViewHolder_ViewBinding(final ChangeLanguageAdapter.ViewHolder target, View source) {
        this.target = target;
        target.rbLanguage = Utils.findRequiredViewAsType(source, R.id.cb_country, "field 'rbLanguage'", RadioButton.class);
        target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tvLanguage'", TextView.class);
        // The container view is kept so unbind can detach its listener later; findRequiredView
        // throws, using the given description, if the id is missing.
        View view = Utils.findRequiredView(source, R.id.ll_item_change_language, "method 'onViewClicked'");
        this.viewItemChangeLanguage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ChangeLanguageAdapter.ViewHolder target = this.target;
        if (target == null) {
            // A second unbind fails here because the first call already cleared the target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rbLanguage = null;
        target.tvLanguage = null;
        this.viewItemChangeLanguage.setOnClickListener(null);
        this.viewItemChangeLanguage = null;
    }
}
